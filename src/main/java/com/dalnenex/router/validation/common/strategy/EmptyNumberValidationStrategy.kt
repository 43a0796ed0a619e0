/*
 * Returns true, meaning invalid, for null, empty or exactly "0"; other strings such as "00" pass.
 */
package com.dalnenex.router.validation.common.strategy

import android.text.TextUtils

class EmptyNumberValidationStrategy : ValidationStrategy {
    override fun validate(text: String?): Boolean {
        return TextUtils.isEmpty(text) || text != null && text == EMPTY_NUMBER_VALUE
    }

    companion object {
        private const val EMPTY_NUMBER_VALUE = "0"
    }
}
