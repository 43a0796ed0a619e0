/*
 * Sends the old and new passcodes to the pen and maps its setup reply onto the callback.
 */
package com.dalnenex.router.neopencontroller.methods_callers

import com.dalnenex.router.neopencontroller.methods_callers.base.BaseNeoPenCall
import kr.neolab.sdk.pen.penmsg.PenMsg

class PasswordChangeMethodCall(
    private var oldPasscode: String,
    private var newPasscode: String
) :
    BaseNeoPenCall<NeoPasswordChangeCallback>() {

    override fun handlePenMessage(address: String?, penMsg: PenMsg) {
        // Type 83 is passed on as the failure code. Every type other than 82 and 83 is ignored, so
        // the callback fires only after one of those two arrives.
        when (penMsg.penMsgType) {
            // Pen setup success
            82 -> {
                callback?.onPasswordChangeSuccess()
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
        neoPenController.penController.reqSetupPassword(
            oldPasscode,
            newPasscode
        )
    }
}
