/*
 * Shared constants for starting and stopping the foreground service, including a cancelable start.
 */
package com.dalnenex.router.constants

object BaseConstants {

    const val START_FOREGROUND = "com.dalnenex.router.startservice"
    const val STOP_FOREGROUND = "com.dalnenex.router.stopservice"

    const val BASE_KEY = "BASE_KEY_PLACEHOLDER"

    const val FOREGROUND_SERVICE = 200
    const val START_FOREGROUND_CANCELABLE = "com.dalnenex.router.startservice.cancelable"

}
