/*
 * Immutable holder for two counters and an optional message; equality compares all three values.
 */
package com.dalnenex.router.models

data class RetryModel(val retryCount: Int, val resetCount: Int, val additionalMessage:String?)
