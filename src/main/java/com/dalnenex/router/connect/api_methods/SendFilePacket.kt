/*
 * Builds the body fields for one file packet under sendfilepacket: a filedata element with the
 * text inserted verbatim, then a packetindex element, which holds -1 unless an index is given.
 */
package com.dalnenex.router.connect.api_methods

import android.content.Context

class SendFilePacket(
    context: Context?,
    var fileData: String = "",
    var packetIndex: Int = -1
) : SecureObject(context, "sendfilepacket") {
    override fun buildXmlFields(): String {
        val filedata = String.format(FILE_DATA_XML, fileData)
        val packetindex = String.format(PACKET_INDEX_XML, packetIndex)
        return filedata + packetindex
    }

    companion object {
        private const val FILE_DATA_XML = "<filedata>%1\$s</filedata>\n"
        private const val PACKET_INDEX_XML = "<packetindex>%1\$d</packetindex>\n"
    }
}
