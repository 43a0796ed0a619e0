/*
 * Builds an EncryptionModel from the certdata element of a certificate response. The public entry
 * takes the first certdata element and passes its children to a private builder, which reads them
 * by position: slot 0 as certificate or serial, slot 1 as csr, slot 2 as serial. Positions count
 * every child node, text nodes included. Any exception, such as a missing certdata element, makes
 * the entry return null.
 */
package com.dalnenex.router.connect.parsers.encryption

import com.dalnenex.router.neopencontroller.models.EncryptionModel
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList

object EncryptionParserFromResponse {

    const val PEN_CERTIFICATE = "cert"
    const val PEN_SERIAL_NUMBER = "remove"
    const val PEN_CSR = "key"
    const val CERTIFICATES_DATA = "certdata"

    const val CERTIFICATE_DATA_INDEX = 0
    const val CERTIFICATE_OR_SERIAL_NUMBER_INDEX = 0
    const val CSR_INDEX = 1
    const val SERIAL_NUMBER_INDEX = 2


    /**
     * This method parses the returned data from the get certificates call to the web service
     * and generates a new EncryptionModel from it; returns null if there is no data or parsing fails
     */
    fun parseNodeToGetEncryptionData(extraData: Document): EncryptionModel? {

        try {
            val certificatesNode = extraData.getElementsByTagName(CERTIFICATES_DATA)
            // With no certdata element, item(0) is null, so reading childNodes throws and the
            // catch returns null.
            val certList = certificatesNode.item(CERTIFICATE_DATA_INDEX).childNodes


            if (certList.length > 0) {
                return parseDataToGetEncryptionModel(certList)
            }
        } catch (ex: Exception) {
            return null
        }

        return null

    }

    private fun parseDataToGetEncryptionModel(certList: NodeList): EncryptionModel {

        val encryptionModel = EncryptionModel()

        val firstNode = certList.item(CERTIFICATE_OR_SERIAL_NUMBER_INDEX)

        initFirstNodeValue(firstNode, encryptionModel)

        initSecondNodeValueIfExists(certList, encryptionModel)

        initThirdNOdeValueIfExists(certList, encryptionModel)

        return encryptionModel
    }

    /**
     * Only the cert or remove names set a field; any other name leaves both untouched.
     */
    private fun initFirstNodeValue(firstNode: Node, encryptionModel: EncryptionModel) {
        if (firstNode.nodeName == PEN_CERTIFICATE) {
            encryptionModel.certificate = firstNode.firstChild.nodeValue
        } else if (firstNode.nodeName == PEN_SERIAL_NUMBER) {
            encryptionModel.serialNumber = firstNode.firstChild.nodeValue
        }
    }

    private fun initSecondNodeValueIfExists(certList: NodeList, encryptionModel: EncryptionModel) {
        encryptionModel.csr = getNodeValueByIndex(certList, CSR_INDEX, PEN_CSR)
    }

    private fun initThirdNOdeValueIfExists(certList: NodeList, encryptionModel: EncryptionModel) {
        // This runs after the first-node step, so a serial read from slot 0 is overwritten, with
        // null when slot 2 is absent or has another name.
        encryptionModel.serialNumber =
            getNodeValueByIndex(certList, SERIAL_NUMBER_INDEX, PEN_SERIAL_NUMBER)
    }

    /**
     * Returns the first child's text only when the list reaches the index and the node there has
     * the expected name; with two children, index 2 gives null.
     */
    private fun getNodeValueByIndex(certList: NodeList, index: Int, propertyName: String): String? {
        if (certList.length > index) {
            val node = certList.item(index)
            if (node.nodeName == propertyName) {
                return node.firstChild.nodeValue
            }
        }

        return null
    }
}
