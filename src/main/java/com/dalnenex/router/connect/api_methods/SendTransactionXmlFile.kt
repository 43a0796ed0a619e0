/*
 * Supplies the body fields for sendtransactionxmlfile: a filename element, then a
 * transactionxmldata element. The given XML text is inserted as is, so the transaction markup ends
 * up nested inside that element.
 */
package com.dalnenex.router.connect.api_methods

import android.content.Context

class SendTransactionXmlFile(
        context: Context?,
        var fileName: String = "",
        private val transactionXmlData: String = ""
) : SecureObject(context, "sendtransactionxmlfile") {
    override fun buildXmlFields(): String {
        val fileNameXml = String.format(FILE_NAME_XML, fileName)
        val transactionxmldata = String.format(TRANSACTION_DATA_XML, transactionXmlData)
        return fileNameXml + transactionxmldata
    }

    companion object {
        private const val FILE_NAME_XML = "<filename>%1\$s</filename>\n"
        private const val TRANSACTION_DATA_XML = "<transactionxmldata>%1\$s</transactionxmldata>\n"
    }
}
