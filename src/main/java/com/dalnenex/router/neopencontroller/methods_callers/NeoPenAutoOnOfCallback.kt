/*
 * Callback that receives the auto power-on result from the pen, plus the shared failure hook.
 */
package com.dalnenex.router.neopencontroller.methods_callers

import com.dalnenex.router.neopencontroller.methods_callers.base.NeoPenMethodCallback

interface NeoPenAutoOnOfCallback : NeoPenMethodCallback {
    fun onAutoOnActivated(isOn: Boolean)
}
