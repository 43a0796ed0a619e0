/*
 * Shared numeric constants: a marker for unset values and milliseconds per second.
 */
package com.dalnenex.router.constants

object NumberConstants {

    const val UNDEFINED_VALUE = -1
    const val MILLS_IN_SECOND = 1000
}
