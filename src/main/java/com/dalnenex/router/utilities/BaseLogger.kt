package com.dalnenex.router.utilities

import android.util.Log

/**
 * Base class for logging recognized messages
 */
object BaseLogger {

    /**
     * Method for handling exceptions' logging
     *
     * @param tag simpleClassName of class where exception is called
     *
     * @param exception required exception to log
     */
    fun logError(tag: String, exception: Exception) {
        // Only the message is logged, not the stack trace. A null message is logged as an empty
        // string.
        Log.e(tag, exception.message ?: "")
    }

    /**
     * Method for handling errors' logging
     *
     * @param tag simpleClassName of class where error is called
     *
     * @param error required error to log
     */
    fun logError(tag: String, error: String?) {
        // A null error is logged as an empty string.
        Log.e(tag, error ?: "")
    }


    /**
     * Method for handling logDebugMessage logging
     *
     * @param tag simpleClassName of class where error is called
     *
     * @param message required logDebugMessage to log
     */
    fun logDebugMessage(tag: String, message: String?) {
        // A null message becomes an empty string.
        Log.d(tag, message ?: "")
    }

    /**
     * Method for handling logWarningMessage logging
     *
     * @param tag simpleClassName of class where error is called
     *
     * @param message required logWarningMessage to log
     */
    fun logWarningMessage(tag: String, message: String?) {
        // A null message becomes an empty string.
        Log.w(tag, message ?: "")
    }

    /**
     * Method for handling info logging
     *
     * @param tag simpleClassName of class where error is called
     *
     * @param message required info to log
     */
    fun logInfo(tag: String, message: String?) {
        // A null message becomes an empty string.
        Log.i(tag, message ?: "")
    }

}
