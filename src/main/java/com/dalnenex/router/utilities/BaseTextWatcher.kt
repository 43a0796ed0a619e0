/*
 * Gives TextWatcher subclasses empty before and after callbacks, so only onTextChanged has to be
 * written.
 */
package com.dalnenex.router.utilities

import android.text.Editable
import android.text.TextWatcher

abstract class BaseTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // required callback
    }

    override fun afterTextChanged(s: Editable?) {
        // required callback
    }

}
