/*
 * Shared pen defaults, where an unsupported password uses the same "0000" value as the default.
 */
package com.dalnenex.router.neopencontroller

object PenConstants {
    const val DEFAULT_BATTERY_LEVEL = 100
    const val DEFAULT_MEMORY = 0
    const val DEFAULT_PASSWORD = "0000"
    const val UNSUPPORTED_PASSWORD = DEFAULT_PASSWORD
    const val PASSWORD_LENGTH = 4
}
