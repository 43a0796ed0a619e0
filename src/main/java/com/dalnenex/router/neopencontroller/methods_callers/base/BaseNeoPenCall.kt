/*
 * Shared flow for one pen request: callMethod stores the callback, then sends the request at once
 * if a device is connected, or connects first and sends after that succeeds. Subclasses supply the
 * send step and handle the pen's replies, and results are reported through the stored callback.
 */
package com.dalnenex.router.neopencontroller.methods_callers.base

import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.neopencontroller.helpers.NeoPenConnectedCallback
import kr.neolab.sdk.pen.penmsg.PenMsg

abstract class BaseNeoPenCall<T : NeoPenMethodCallback> {

    protected var callback: T? = null
    /**
     * Refers to the NeoPenController object itself, so penIndex and the connection helper are
     * shared by every call.
     */
    protected var neoPenController = NeoPenController
    fun callMethod(callback: T?) {
        // The callback is stored before sending, so replies and connection failures can reach it.
        // If it is null, results are dropped.
        this.callback = callback
        if (neoPenController.penController.connectedDevice != null) {
            callNeoPenMethod()
        } else {
            connectToNeoPen()
        }
    }

    protected abstract fun callNeoPenMethod()

    private fun connectToNeoPen() {
        this.let {
            neoPenController.penConnectionHelper.connectToNeopen(object : NeoPenConnectedCallback {
                override fun onNeopenConnected(address: String?) {
                    // This listener is detached before the request is sent.
                    neoPenController.penConnectionHelper.setNeoPenConnectedCallback(null)
                    callNeoPenMethod()
                }

                override fun onNeoPenConnectionFailed(messageType: Int) {
                    // Pen indexes are tried in turn. With three devices starting at index 0,
                    // failures move the index to 1 and then 2. A failure at index 2 resets it to 0
                    // and reports the message type.
                    if (neoPenController.isLastDeviceIndexSelected()) {
                        neoPenController.penIndex = 0
                        neoPenController.penConnectionHelper.setNeoPenConnectedCallback(null)
                        callback?.onMethodCallFailed(messageType)
                    } else {
                        neoPenController.penIndex = neoPenController.penIndex + 1
                        connectToNeoPen()
                    }
                }

            })
        }
    }

    abstract fun handlePenMessage(address: String?, penMsg: PenMsg)
}
