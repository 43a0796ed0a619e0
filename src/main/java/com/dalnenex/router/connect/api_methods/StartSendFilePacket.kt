/*
 * Builds the body fields that start a packetised file upload under startsendfilepacket. It writes
 * the filename, packet count, block size and total size, each as its own element. These are
 * followed by one self-closing doc element whose type attribute defaults to form.
 */
package com.dalnenex.router.connect.api_methods

import android.content.Context

class StartSendFilePacket(
        context: Context?,
        var fileName: String = "",
        private val maxPackets: Int = 0,
        private val blockSize: Int = 0,
        private val fileSize: Int = 0,
        private val pinCode: String? = null,
        private val docType: String = "form"
) : SecureObject(context, "startsendfilepacket") {

    override fun buildXmlFields(): String {
        val builder = StringBuilder()

        val fileNameXml = String.format(FILE_NAME_XML, fileName)
        builder.append(fileNameXml)

        val maxpackets = String.format(MAX_PACKETS_XML, maxPackets)
        builder.append(maxpackets)

        val blocksize = String.format(BLOCK_SIZE_XML, blockSize)
        builder.append(blocksize)

        val filesize = String.format(FILE_SIZE_XML, fileSize)
        builder.append(filesize)
        // DOC_TYPE leaves the doc tag open so an optional pincode attribute can follow, and
        // CLOSE_TAG below ends it.
        val doctype = String.format(DOC_TYPE, docType)
        builder.append(doctype)

        // The match ignores case, so "Notary" also adds the attribute; docType "notary" with a
        // null pinCode yields <doc type="notary" pincode="" />.
        if(docType.equals("notary", true)) {
            val pincode = String.format(PIN_CODE, pinCode ?: "")
            builder.append(pincode)
        }
        builder.append(CLOSE_TAG)
        return builder.toString()
    }

    companion object {
        private const val FILE_NAME_XML = "<filename>%1\$s</filename>\n"
        private const val MAX_PACKETS_XML = "<maxpackets>%1\$d</maxpackets>\n"
        private const val BLOCK_SIZE_XML = "<blocksize>%1\$d</blocksize>\n"
        private const val FILE_SIZE_XML = "<filesize>%1\$d</filesize>\n"
        private const val DOC_TYPE = "<doc type=\"%1\$s\" "
        private const val PIN_CODE = "pincode=\"%1\$s\" "
        private const val CLOSE_TAG = "/>\n"
    }
}
