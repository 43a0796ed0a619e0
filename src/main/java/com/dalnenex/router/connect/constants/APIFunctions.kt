/*
 * Holds string constants named after API operations; as const val they are inlined where used, so
 * changing a value means rebuilding the code that uses it.
 */
package com.dalnenex.router.connect.constants

object APIFunctions {

    const val LOGIN_USER = "validateuserondevice"

    const val LOGOUT_USER = "logoutuserfromdevice"

    const val UPDATE_PIN_CODE = "updatepenpincode"

    const val CHECK_CONNECTION = "checkconnection"

    const val SEND_TRANSACTION_XML = "sendtransactionxmlfile"

    const val SEND_FILE_PACKET = "sendfilepacket"

    const val FINISH_SEND_FILE_PACKET = "finishsendfilepacket"

    const val START_SEND_TRANSACTION_PACKET = "startsendfilepacket"

    const val GET_VERIFICATION_UPDATES = "getmobileverificationupdates"
}
