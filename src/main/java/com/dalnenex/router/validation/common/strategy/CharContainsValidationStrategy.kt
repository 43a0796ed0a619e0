/*
 * Returns true, meaning invalid, when text contains any listed character; null text or an empty
 * array returns false.
 */
package com.dalnenex.router.validation.common.strategy

class CharContainsValidationStrategy(private val array: CharArray) : ValidationStrategy {

    override fun validate(text: String?): Boolean {
        for (c in array) {
            if (text != null && text.contains(c)) {
                return true
            }
        }
        return false
    }
}
