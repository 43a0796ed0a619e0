/*
 * Collects the names of all NotEmptyModels whose EditText is empty and reports them as one
 * message.
 */
package com.dalnenex.router.validation

import android.text.TextUtils
import java.util.ArrayList

class NotEmptyDataValidator(private val list: List<NotEmptyModel>) : BaseValidator {

    override fun validate(): String? {
        val emptyNames = ArrayList<String>()
        for (model in list) {
            if (TextUtils.isEmpty(model.editText.text)) {
                emptyNames.add(model.name)
            }
        }
        // Null means every field is filled; otherwise the names are joined by ", ", e.g. "email,
        // phone".
        return if (emptyNames.isEmpty()) null else emptyNames.joinToString()
    }

}
