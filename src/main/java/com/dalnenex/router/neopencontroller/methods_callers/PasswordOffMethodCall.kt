/*
 * Asks the pen to turn its password off using the current passcode. Reply type 82 reports success,
 * 83 is forwarded as the failure code, and every other message type is ignored.
 */
package com.dalnenex.router.neopencontroller.methods_callers

import com.dalnenex.router.neopencontroller.methods_callers.base.BaseNeoPenCall
import com.dalnenex.router.utilities.BaseLogger
import kr.neolab.sdk.pen.penmsg.PenMsg

class PasswordOffMethodCall(private var oldPasscode: String) :
    BaseNeoPenCall<NeoPasswordOffCallback>() {

    override fun handlePenMessage(address: String?, penMsg: PenMsg) {
        when (penMsg.penMsgType) {
            // Pen setup success
            82 -> {
                callback?.onPasswordOffSuccess()
            }

            // Pen setup failure
            83 -> {
                callback?.onMethodCallFailed(83)
            }

            else -> {
                //Do nothing
            }
        }
    }

    override fun callNeoPenMethod() {
        // An exception thrown while sending is caught here. Its message is logged and the callback
        // gets a failure with no code, so the error does not reach the code that called
        // callMethod.
        try {
            neoPenController.penController?.reqSetUpPasswordOff(oldPasscode)
        } catch (e: java.lang.Exception) {
            BaseLogger.logError(TAG, e.message)
            callback?.onMethodCallFailed()
        }
    }

    companion object {
        private const val TAG = "PassOfMethod"
    }
}
