/*
 * Failure hook shared by every pen callback; code and text are optional.
 */
package com.dalnenex.router.neopencontroller.methods_callers.base

interface NeoPenMethodCallback {
    fun onMethodCallFailed(message: Int? = null, messageString: String? = null)
}
