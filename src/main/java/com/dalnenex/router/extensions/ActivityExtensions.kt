/*
 * Hides the soft keyboard for whichever view in an activity has focus, and sends any exception to
 * the shared logger instead of the caller.
 */
package com.dalnenex.router.extensions

import android.app.Activity
import android.view.inputmethod.InputMethodManager

private const val TAG: String = "ActivityExt"

internal fun Activity.hideKeyboard(){
    avoidException(TAG){
        val currentFocus = this.currentFocus
        // With no focused view there is no window token, so nothing happens. HIDE_NOT_ALWAYS
        // leaves a keyboard open if it was force-shown.
        if(currentFocus!=null){
            (this.getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
