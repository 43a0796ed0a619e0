/*
 * Adds each selected photo path as a file of the pending transaction, then clears its
 * awaiting-attach flag and reports whether the transaction is saved. processFiles drives the flow.
 * It names each photo from fileName and its position, logs and skips any file whose insert throws,
 * and then calls changePenTransactionStatus before savePenTransaction, so the status is updated
 * before the saved check.
 */
package com.dalnenex.router.ui.fragments.attach.image

import android.content.Context

import com.dalnenex.router.core.TransactionFileHandler
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.service.UploadingService
import com.dalnenex.router.utilities.BaseLogger
import com.dalnenex.router.utilities.FileTools

class SelectedPhotosSaver(
        private var context: Context,
        private var penTransactionBean: PenTransactionBean?,
        private var fileName: String?
) {


    companion object {

        private const val TAG = "SelectedPhotoSave"
    }

    /**
     * Returns false when there is no transaction or an exception escapes. An empty list still
     * updates the status and returns the saved flag.
     */
    fun processFiles(selectedAttachmentList: List<String>): Boolean {
        penTransactionBean ?: return false
        try {
            val lastPosition = selectedAttachmentList.size
            val transactionFileHandler = TransactionFileHandler.getInstance()
            val key = penTransactionBean!!.key

            for (i in 0 until lastPosition) {

                try {
                    // Photo numbers start at 1, so the third path (i = 2) is named with number 3.
                    transactionFileHandler.createAndInsertTransactionFileBean(
                            selectedAttachmentList[i],
                            FileTools.getV2AttachPhotoFileName(context, fileName, "", "AttachPhoto", 1, (i + 1)),
                            "jpg",
                            key,
                            2)
                } catch (e: Exception) {
                    BaseLogger.logError(TAG, e.message)
                }

            }

            changePenTransactionStatus()
            return savePenTransaction()
        } catch (e: Exception) {
            return false
        }
    }

    private fun changePenTransactionStatus() {
        val penTransaction = penTransactionBean
        if (penTransaction != null && penTransaction.isAwaitingAttach) {
            penTransaction.isAwaitingAttach = false
            // Status becomes 0 only when no other awaiting flag remains; for example, a
            // transaction still awaiting GPS keeps its old status.
            if (!penTransaction.isAwaitingGps && !penTransaction.isAwaitingNotary && !penTransaction.isAwaitingVerification) {
                penTransaction.status = 0
            }
        }
    }

    private fun savePenTransaction(): Boolean {
        if (penTransactionBean == null) return false

        val saved = penTransactionBean!!.isSaved

        // The upload service is woken only for a saved transaction whose status is 0.
        if (saved &&
                penTransactionBean!!.status == 0) {
            UploadingService.getInstance().interruptSleeping()
        }

        return saved
    }
}
