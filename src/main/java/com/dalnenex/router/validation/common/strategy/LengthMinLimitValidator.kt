/*
 * Returns true, meaning invalid, for null, empty, or text shorter than limitValue; with a limit of
 * 3, "ab" fails.
 */
package com.dalnenex.router.validation.common.strategy

import android.text.TextUtils

class LengthMinLimitValidator(private var limitValue: Int) : ValidationStrategy {
    override fun validate(text: String?): Boolean {
        return TextUtils.isEmpty(text) || text!!.length < limitValue
    }
}
