/*
 * Parses a server reply into properties. The constructor parses the XML, takes the first response
 * element and hands each direct child to initFieldByNode, which copies known tags into fields.
 * Properties keep their defaults (-1, empty or null) when a tag is absent, the input is empty or
 * parsing fails. Exceptions are logged, not thrown, so fields set before a failing child stay set.
 */
package com.dalnenex.router.connect.api_methods

import com.dalnenex.router.utilities.BaseLogger
import com.dalnenex.router.utilities.XMLParser

import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node

class SecureResponse(originalXml: String) {
    //region Static Data
    companion object {
        private const val ERROR_TAG = "errorcode"
        private const val EXTRA_DATA_TAG = "extradata"
        private const val MESSAGE_TAG = "message"
        private const val FILE_DATA_TAG = "filedata"
        private const val NEXT_PACKET_ID_TAG = "nextpacketid"
        private const val USER_GUID_TAG = "userguid"
        private const val RESPONSE_TAG = "response"
        private val TAG = SecureResponse::class.java.simpleName
    }
    //endregion

    //region Properties
    var errorCode: Int = -1
    var message: String = ""
    var prepopData: Node? = null
        private set
    var nextPacketId: Int = -1
        private set
    var userGuid: String = ""
        private set
    var extraData: Document? = null
        private set
    //endregion

    //region Constructor
    init {
        if (originalXml.isNotEmpty()) {
            try {
                val document = XMLParser.parseXML(originalXml)

                if (document != null) {
                    val responseNodes = document.getElementsByTagName(RESPONSE_TAG)
                    // With no response element, item(0) is null and the cast throws; the catch
                    // below logs it and leaves the defaults.
                    val responseFields = responseNodes.item(0) as Element
                    val children = responseFields.childNodes
                    val length = children.length

                    // A repeated tag overwrites the earlier value, so the last occurrence wins.
                    for (nodeNumber in 0 until length) {
                        val child = children.item(nodeNumber)
                        initFieldByNode(child)
                    }
                }
            } catch (e: Exception) {
                BaseLogger.logError(TAG, e.message)
            }
        }
    }

    private fun initFieldByNode(childNode: Node) {
        // Non-element children, such as whitespace text, are ignored, as are unknown tag names.
        when(childNode.nodeType) {
            Node.ELEMENT_NODE -> {
                when (childNode.nodeName) {
                    // Stores only the first child node of filedata, not the element itself.
                    FILE_DATA_TAG -> prepopData = childNode.firstChild
                    // Non-numeric text makes toInt throw, which stops processing of the remaining
                    // children.
                    NEXT_PACKET_ID_TAG -> nextPacketId = childNode.textContent.toInt()
                    USER_GUID_TAG -> userGuid = childNode.textContent
                    // The text content of extradata is parsed again as its own XML document.
                    EXTRA_DATA_TAG -> extraData = XMLParser.parseXML(childNode.textContent)
                    ERROR_TAG -> errorCode = childNode.textContent.toInt()
                    MESSAGE_TAG -> message = childNode.textContent
                }
            }
        }
    }
    //endregion
}
