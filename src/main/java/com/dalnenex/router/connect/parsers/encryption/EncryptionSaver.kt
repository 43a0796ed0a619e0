/*
 * Parses certificate data from a response, stores the result as the shared encryption helper's
 * model even when it is null, and returns it.
 */
package com.dalnenex.router.connect.parsers.encryption

import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.neopencontroller.models.EncryptionModel
import org.w3c.dom.Document

object EncryptionSaver {

    fun processEncryptionCertificates(extraData: Document): EncryptionModel? {

        val encryptionModel = EncryptionParserFromResponse.parseNodeToGetEncryptionData(extraData)

        NeoPenController.encryptionHelper.encryptionModel = encryptionModel

        return encryptionModel
    }

}
