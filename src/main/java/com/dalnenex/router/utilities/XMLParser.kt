package com.dalnenex.router.utilities

import org.w3c.dom.Document
import org.xml.sax.InputSource
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory

object XMLParser {
    private const val TAG = "XMLParser"

    /**
     * @return the DOM of the xml text, or null when it can't be parsed
     */
    fun parseXML(xml: String): Document? {
        return try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(xml)))
        } catch (e: Exception) {
            BaseLogger.logError(TAG, e)
            null
        }
    }
}
