/*
 * Checks one text value; the implementations here return true when the text is invalid.
 */
package com.dalnenex.router.validation.common.strategy

interface ValidationStrategy {
    fun validate(text: String?): Boolean
}
