package com.dalnenex.router.neopencontroller.callbacks

import com.dalnenex.router.neopencontroller.methods_callers.base.NeoPenMethodCallback

interface CertificateDeleteCallback : NeoPenMethodCallback {
    fun onCertificateDeleteSuccess()
}
