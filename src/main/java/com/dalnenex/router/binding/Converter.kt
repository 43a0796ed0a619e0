/*
 * Gives data binding a static cast to String, which throws ClassCastException for any non-String
 * value.
 */
package com.dalnenex.router.binding

import kotlin.jvm.JvmStatic

object Converter {
    @JvmStatic
    fun toString(any: Any): String {
        return any as String
    }
}
