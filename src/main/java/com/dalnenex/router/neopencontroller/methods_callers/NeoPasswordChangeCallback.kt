/*
 * Callback told when the pen accepts a password change; failures arrive through
 * onMethodCallFailed.
 */
package com.dalnenex.router.neopencontroller.methods_callers

import com.dalnenex.router.neopencontroller.methods_callers.base.NeoPenMethodCallback

interface NeoPasswordChangeCallback : NeoPenMethodCallback {
    fun onPasswordChangeSuccess()
}
