package com.dalnenex.router.neopencontroller.helpers

interface NeoPasswordRequiredCallback {
    fun onPasswordInputRequired(passwordRetryCount: Int, passwordResetCount: Int)
}
