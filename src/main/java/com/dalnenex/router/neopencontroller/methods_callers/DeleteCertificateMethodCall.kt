/*
 * Asks the pen to delete a certificate identified by a serial number, and tells the callback once
 * any pen message is routed back.
 */
package com.dalnenex.router.neopencontroller.methods_callers

import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.neopencontroller.callbacks.CertificateDeleteCallback
import com.dalnenex.router.neopencontroller.methods_callers.base.BaseNeoPenCall
import kr.neolab.sdk.pen.bluetooth.lib.ByteConverter
import kr.neolab.sdk.pen.penmsg.PenMsg

class DeleteCertificateMethodCall(private var serialNumber: String) :
    BaseNeoPenCall<CertificateDeleteCallback>() {
    override fun handlePenMessage(address: String?, penMsg: PenMsg) {

        // Any message routed here counts as success, because the message type is not checked.
        callback?.onCertificateDeleteSuccess()
    }

    override fun callNeoPenMethod() {
        // The serial must be a decimal number that fits in a Long. Otherwise toLong throws a
        // NumberFormatException before any request is sent.
        NeoPenController.penController.reqCertificationDelete(
            ByteConverter.longTobyte(
                serialNumber.toLong()
            )
        )
    }
}
