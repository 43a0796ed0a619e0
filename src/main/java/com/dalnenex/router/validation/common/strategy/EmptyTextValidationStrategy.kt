/*
 * Returns true, meaning invalid, when text is null or empty; whitespace-only text passes.
 */
package com.dalnenex.router.validation.common.strategy

import android.text.TextUtils

class EmptyTextValidationStrategy : ValidationStrategy {
    override fun validate(text: String?): Boolean {
        return TextUtils.isEmpty(text)
    }
}
