package com.dalnenex.router.neopencontroller.helpers

import android.arch.lifecycle.MutableLiveData

import com.dalnenex.router.neopencontroller.callbacks.CertificateDeleteCallback
import com.dalnenex.router.neopencontroller.callbacks.CertificateUpdateCallback
import com.dalnenex.router.neopencontroller.helpers.contracts.EncryptionContract
import com.dalnenex.router.neopencontroller.methods_callers.DeleteCertificateMethodCall
import com.dalnenex.router.neopencontroller.methods_callers.base.BaseNeoPenCall
import com.dalnenex.router.neopencontroller.models.EncryptionModel

import kr.neolab.sdk.pen.penmsg.PenMsg

/**
 * Keeps the pen's encryption state and the certificates the server handed at login.
 */
class EncryptionHelper : EncryptionContract {

    override var encryptionModel: EncryptionModel? = null

    val isEncryptionEnabled = MutableLiveData<Boolean>()

    var csrString: String? = null
        private set

    private var certificateUpdateCallback: CertificateUpdateCallback? = null
    private var deleteCertificateMethodCall: BaseNeoPenCall<CertificateDeleteCallback>? = null

    override fun getIsEncryptionEnabled(): MutableLiveData<Boolean> = isEncryptionEnabled

    override fun setIsEncryptionEnabled(isEnabled: Boolean) {
        isEncryptionEnabled.value = isEnabled
        if (isEnabled) {
            certificateUpdateCallback?.onCertificateUpdateSuccess()
            certificateUpdateCallback = null
        }
    }

    override fun setCSRString() {
        csrString = encryptionModel?.csr
    }

    /**
     * Hands the server's certificate to the pen; the pen then reports encryption on (message 240),
     * which completes the call. Fails without a certificate.
     */
    override fun uploadCertificate(callback: CertificateUpdateCallback) {
        val certificate = encryptionModel?.certificate
        if (certificate == null) {
            callback.onMethodCallFailed()
            return
        }
        certificateUpdateCallback = callback
        object : BaseNeoPenCall<CertificateUpdateCallback>() {
            override fun callNeoPenMethod() = neoPenController.penController.reqCertificationUpload(certificate)

            override fun handlePenMessage(address: String?, penMsg: PenMsg) {}
        }.callMethod(callback)
    }

    override fun deleteCertificate(callback: CertificateDeleteCallback) {
        val serialNumber = encryptionModel?.serialNumber
        if (serialNumber == null) {
            callback.onMethodCallFailed()
            return
        }
        deleteCertificateMethodCall = DeleteCertificateMethodCall(serialNumber)
        deleteCertificateMethodCall?.callMethod(callback)
    }

    /**
     * The pen powers off once its certificate is removed: the pending delete call completes.
     */
    override fun onEventPowerOff(penMsg: PenMsg) {
        deleteCertificateMethodCall?.handlePenMessage(null, penMsg)
        deleteCertificateMethodCall = null
        setIsEncryptionEnabled(false)
    }
}
