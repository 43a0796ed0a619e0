/*
 * Sends the pen's automatic power-on setting and passes the reply to an auto-on callback. The base
 * class either sends the request at once or connects first, and pen replies come back through
 * handlePenMessage.
 */
package com.dalnenex.router.neopencontroller.methods_callers

import com.dalnenex.router.neopencontroller.methods_callers.base.BaseNeoPenCall
import com.dalnenex.router.utilities.BaseLogger
import kr.neolab.sdk.pen.penmsg.PenMsg

class AutoOnMethodCall(private var autoOnEnable: Boolean) :
    BaseNeoPenCall<NeoPenAutoOnOfCallback>() {

    override fun handlePenMessage(address: String?, penMsg: PenMsg) {
        onAutoPowerOnResult(penMsg)
    }

    override fun callNeoPenMethod() {
        neoPenController.penController.reqSetupAutoPowerOnOff(autoOnEnable)
    }


    private fun onAutoPowerOnResult(penMsg: PenMsg) {
        try {
            val contentByJSON = penMsg.contentByJSONObject
            // If reading the reply fails, for example because the "result" key is missing, the
            // error is logged and the fixed code 22 is reported.
            callback?.onAutoOnActivated(contentByJSON.getBoolean("result"))
        } catch (e: Exception) {
            BaseLogger.logError(TAG, e)
            callback?.onMethodCallFailed(22)
        }
    }

    companion object {
        private const val TAG = "AutoOnCall"
    }
}
