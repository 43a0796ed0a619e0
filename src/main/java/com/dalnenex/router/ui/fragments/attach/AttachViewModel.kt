/*
 * Serves the attach screen. It asks the image worker to load thumbnails for the current
 * transaction and starts the background save of the selected photos through SendPhotos. It also
 * stores newly taken form photos as transaction files. SendPhotos reads mobileImagesWorker, app,
 * penTransactionBean and pgcFileName from here and writes its outcome to sendPhotoResult.
 */
package com.dalnenex.router.ui.fragments.attach

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.dalnenex.router.core.TransactionFileHandler
import com.dalnenex.router.database.PenTransactionDAO
import com.dalnenex.router.database.TransactionFilesDAO
import com.dalnenex.router.database.beans.FormPhotoBean
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.database.beans.TransactionFileBean
import com.dalnenex.router.ui.base.viewmodel.BaseAndroidViewModel
import com.dalnenex.router.ui.fragments.attach.async.SendPhotos
import com.dalnenex.router.ui.fragments.attach.image.MobileImagesWorker
import com.dalnenex.router.utilities.BaseLogger
import com.dalnenex.router.utilities.FileTools

class AttachViewModel(
    app: Application,
    mobileImagesWorker: MobileImagesWorker,
    penTransactionBean: PenTransactionBean?,
    private val minAttach:Int,
    pgcFileName: String?,
    ) : BaseAndroidViewModel(app) {
    var mobileImagesWorker: MobileImagesWorker = mobileImagesWorker
    var penTransactionBean:PenTransactionBean? = penTransactionBean
    var app = app
    /**
     * Receives "0" when SendPhotos saved the selection, otherwise a localized error message.
     */
    var sendPhotoResult = MutableLiveData<String>()
    var pgcFileName: String? = pgcFileName

    fun getListOfThumbnails() {
        val notaryOnly = isNotaryOnly()
        mobileImagesWorker.getImageItems(notaryOnly, penTransactionBean?.key)
    }

    fun sendPhotos() {
        SendPhotos(this).execute()
    }
    fun saveFormPhotoBean(path: String) {
        val photoBean = FormPhotoBean(app)
        photoBean.photoPath = path
        // Without a transaction bean the photo is stored under key -1.
        photoBean.formKey = penTransactionBean?.key ?: -1
        // Blocks until the bean reports it has been persisted
        while (true) {
            if (photoBean.isSaved)
                break
            // Polls once a second on the calling thread; an exception during the sleep is ignored
            // and polling continues.
            try {
                Thread.sleep(1000)
            } catch (e: Exception) {

            }
        }
    }

    fun savePhotoAndUpdateList(path: ArrayList<String>, formPhotos: MutableList<TransactionFileBean>) {
        for (pathFile in path) {
            // Runs outside the try, so an exception here ends the whole loop; failures in the next
            // two steps are only logged and the next path is processed.
            saveFormPhotoBean(pathFile)
            try {
                addNewFileToTransactionSender(pathFile, formPhotos)
                // Reloads the thumbnails after every path, so N paths trigger N reloads.
                getListOfThumbnails()
            } catch (e: Exception) {
                BaseLogger.logError(TAG, e.message)
            }
        }
    }

    private fun addNewFileToTransactionSender(pathFile: String, formFiles: MutableList<TransactionFileBean>) {
        val tranFileHandler: TransactionFileHandler = TransactionFileHandler.getInstance()
        // The index is taken before the insert below: with 3 files already listed, the new name
        // gets 4.
        val nameFile: String = FileTools.getV2AttachPhotoFileName(
            app,
            pgcFileName,
            "",
            "FormPhoto",
            1,
            formFiles.size + 1
        )
        val tranKey: Int = tranFileHandler.createAndInsertTransactionFileBean(
            pathFile, nameFile, "jpg2",
            penTransactionBean?.key ?: -1, 2
        )
        val file: TransactionFileBean = (TransactionFilesDAO.getInstance() as TransactionFilesDAO).getTransactionFile(tranKey, app)
        // Inserted at the front, so the newest file heads the list.
        formFiles.add(0, file)
    }

    /**
     * True when the bean marks a notary client, carries a notary PIN or awaits notary questions;
     * getImageItems then leaves out gallery images.
     */
    private fun isNotaryOnly(): Boolean {
        return if (penTransactionBean != null) {
            penTransactionBean!!.isNotaryClient || penTransactionBean!!.notaryPin != null ||
                    penTransactionBean!!.notaryStatus == PenTransactionDAO.NOTARY_STATUS_AWAITING_QUESTIONS
        } else
            false
    }

    /**
     * A minAttach of zero or less turns the check off; with minAttach 2, one attachment fails and
     * two pass.
     */
    fun isAllowedToSave(noOfAttachments: Int): Boolean {
        return minAttach<=0 || noOfAttachments>= minAttach
    }


    companion object {
        private const val TAG: String = "AttachVM"
    }
}
