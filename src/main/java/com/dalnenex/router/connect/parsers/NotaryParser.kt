/*
 * Reports whether the document's first notary element holds exactly the text "true", matched
 * case-sensitively.
 */
package com.dalnenex.router.connect.parsers

import org.w3c.dom.Document

object NotaryParser {
    const val NOTARY = "notary"
    const val NOTARY_INDEX = 0
    const val TRUE_VALUE = "true"

    fun parseResponse(document: Document): Boolean {

        val notary = document.getElementsByTagName(NOTARY)

        if (notary.length > 0) {
            val notaryNode = notary.item(NOTARY_INDEX).firstChild
            // An empty element has no first child, so the safe call gives null and the result is
            // false.
            val notaryContent = notaryNode?.nodeValue

            return notaryContent != null && notaryContent == TRUE_VALUE
        }

        return false
    }
}
