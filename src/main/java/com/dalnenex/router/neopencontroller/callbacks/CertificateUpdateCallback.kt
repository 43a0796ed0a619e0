package com.dalnenex.router.neopencontroller.callbacks

import com.dalnenex.router.neopencontroller.methods_callers.base.NeoPenMethodCallback

interface CertificateUpdateCallback : NeoPenMethodCallback {
    fun onCertificateUpdateSuccess()
}
