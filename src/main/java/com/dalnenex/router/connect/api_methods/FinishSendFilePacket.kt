/*
 * Request for the finishsendfilepacket function that adds the file name and packet count as fields
 * inside the message SecureObject builds.
 */
package com.dalnenex.router.connect.api_methods

import android.content.Context

class FinishSendFilePacket(
    context: Context?,
    private val fileName: String = "",
    private val maxPackets: Int = -1
) : SecureObject(context, "finishsendfilepacket") {

    companion object {
        const val FILE_NAME_XML = "<filename>%1\$s</filename>\n"
        const val MAX_PACKETS_XML = "<maxpackets>%1\$d</maxpackets>\n"
    }

    /**
     * With the defaults this yields an empty filename element and <maxpackets>-1</maxpackets>, in
     * that order.
     */
    override fun buildXmlFields(): String {
        val filename = String.format(FILE_NAME_XML, fileName)
        val maxpackets = String.format(MAX_PACKETS_XML, maxPackets)

        return filename + maxpackets
    }
}
