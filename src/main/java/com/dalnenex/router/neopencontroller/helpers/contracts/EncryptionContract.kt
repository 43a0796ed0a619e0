/*
 * Contract for pen encryption: it toggles encryption, builds a CSR string, and uploads or deletes
 * a certificate with result callbacks. It also handles power-off events and exposes the encryption
 * state as observable data.
 */
package com.dalnenex.router.neopencontroller.helpers.contracts

import android.arch.lifecycle.MutableLiveData

import com.dalnenex.router.neopencontroller.callbacks.CertificateDeleteCallback
import com.dalnenex.router.neopencontroller.callbacks.CertificateUpdateCallback
import com.dalnenex.router.neopencontroller.models.EncryptionModel

import kr.neolab.sdk.pen.penmsg.PenMsg

interface EncryptionContract {
    fun onEventPowerOff(penMsg: PenMsg)
    fun setCSRString()
    fun setIsEncryptionEnabled(isEnabled: Boolean)
    fun uploadCertificate(callback: CertificateUpdateCallback)
    fun deleteCertificate(callback: CertificateDeleteCallback)

    var encryptionModel: EncryptionModel?
    fun getIsEncryptionEnabled(): MutableLiveData<Boolean>
}
