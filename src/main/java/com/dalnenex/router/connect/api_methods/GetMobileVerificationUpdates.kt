/*
 * Request for the getmobileverificationupdates function that sends the phone number plus the
 * current app and print version numbers. SecureObject.buildXml places these fields between its
 * header and the closing data tag.
 */
package com.dalnenex.router.connect.api_methods

import android.content.Context

/**
 * Has New Updates
 */
class GetMobileVerificationUpdates(
    context: Context?,
    private var telephoneNumber: String,
    private var currentAppVersion: Long,
    private var currentPrintVersion: Long
) : SecureObject(context, "getmobileverificationupdates") {

    companion object {
        private const val CURRENT_APP_VERSION = "<currentappversion>%1\$d</currentappversion>\n"
        private const val CURRENT_PRINT_VERSION = "<currentprintversion>%1\$d</currentprintversion>\n"
        private const val TELEPHONE_NUMBER_XML = "<telephonenumber>%1\$s</telephonenumber>\n"
    }

    /**
     * Fields come out as phone, app version, then print version; for example, versions 12 and 3
     * give <currentappversion>12</currentappversion> followed by
     * <currentprintversion>3</currentprintversion>.
     */
    override fun buildXmlFields(): String {
        val phoneNumber = String.format(TELEPHONE_NUMBER_XML, telephoneNumber)
        val appVersion = String.format(CURRENT_APP_VERSION, currentAppVersion)
        val printVersion = String.format(CURRENT_PRINT_VERSION, currentPrintVersion)
        return phoneNumber + appVersion + printVersion
    }
}
