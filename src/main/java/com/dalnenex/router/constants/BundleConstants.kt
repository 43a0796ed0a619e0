/*
 * Key strings for passing token expiry, transaction, title and storage flags through bundles.
 */
package com.dalnenex.router.constants

object BundleConstants {

    const val TOKEN_EXPIRED: String = "tokenExpired"
    const val PEN_TRANSACTION_KEY = "penTransactionKey"
    const val SEND_TITLE = "sendTitle"
    const val SHOULD_SET_ALL_STORED_DATA = "setStorageData"
}
