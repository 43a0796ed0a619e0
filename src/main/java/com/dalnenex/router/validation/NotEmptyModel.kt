/*
 * Names a required field; the name is lowercased with the default locale.
 */
package com.dalnenex.router.validation

import android.widget.EditText
import java.util.Locale

data class NotEmptyModel(
    var editText: EditText,
    var name: String
) {
    init {
        this.name = name.lowercase(Locale.getDefault())
    }
}
