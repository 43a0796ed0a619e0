/*
 * Sets the login model's notary flag from the response document, overwriting any earlier value.
 */
package com.dalnenex.router.connect.parsers

import com.dalnenex.router.connect.models.LoginModel
import org.w3c.dom.Document

object LoginExtraDataParser {
    fun parseResponse(
        document: Document,
        model: LoginModel
    ) {
        model.isNotary = NotaryParser.parseResponse(document)
    }
}
