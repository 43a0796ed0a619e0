/*
 * Holds the state of a form-details screen for one pen transaction and keeps it in step with
 * storage and background tasks. The show and bind methods pass UI requests to the part
 * configurators of screenConfigurator, and baseUiDataModel carries the GPS and notary visibility
 * flags to the view. The notary callbacks change notary fields on penTransactionBean and wait
 * until the bean reports it is saved. Only then do they raise the notary flag. Status changes,
 * verification and file loading run as AsyncTasks. penTransactionBean and screenConfigurator must
 * be assigned before any method that reads them is called.
 */
package com.dalnenex.router.ui.fragments.form_details

import android.app.Application
import android.os.AsyncTask

import com.dalnenex.router.database.Async.GetTransactionFilesAsync
import com.dalnenex.router.database.PenTransactionDAO
import com.dalnenex.router.database.TransactionFilesDAO
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.database.beans.TransactionFileBean
import com.dalnenex.router.extensions.avoidException
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.ui.base.viewmodel.BaseAndroidViewModel
import com.dalnenex.router.ui.fragments.form_details.async.UpdateStatusAsync
import com.dalnenex.router.ui.fragments.form_details.configurator.BaseUiDataModel
import com.dalnenex.router.ui.fragments.form_details.configurator.ScreenConfigurator
import com.dalnenex.router.verification.PrepareVerificationAsync

import java.util.Vector

class FormDetailsViewModel(private var app: Application) : BaseAndroidViewModel(app) {
    companion object {
        private const val TAG = "FormDetailsVM"
    }

    /**
     * Its showGPSLiveData and showNotaryLiveData values are the only UI state this class writes.
     */
    var baseUiDataModel: BaseUiDataModel = BaseUiDataModel()

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException, and nearly every
     * method below reads it.
     */
    lateinit var penTransactionBean: PenTransactionBean
    lateinit var screenConfigurator: ScreenConfigurator

    /**
     * Kept so that clearData can cancel the load started by getTransactionFiles.
     */
    var getTransactionFilesAsync: GetTransactionFilesAsync? = null
    /**
     * Passed as the executor argument to the verification task, and reset to null by clearData.
     */
    var pgcFileName: String? = null
    var transactionFileBeanVector: Vector<TransactionFileBean>? = null

    /**
     * cancel(true) may interrupt a running load, and dropping the reference makes the next call
     * start a new task.
     */
    fun clearData() {
        if (getTransactionFilesAsync != null) {
            getTransactionFilesAsync?.cancel(true)
            getTransactionFilesAsync = null
        }
        pgcFileName = null
    }

    /**
     * execute() uses the default AsyncTask executor, and the outcome is returned only through the
     * callback.
     */
    fun deleteForm(resultReceivedCallback: UpdateStatusAsync.ResultReceivedCallback) {
        UpdateStatusAsync(penTransactionBean, resultReceivedCallback,
                10).execute()
    }

    fun isPossibleToShowGPS(): Boolean {
        return penTransactionBean.gpsTime != null
    }

    /**
     * The notary part stays hidden while the bean awaits a notary. Otherwise it shows for a notary
     * client or when a notary pin is set. For example, a non-client with a pin returns true.
     */
    fun isPossibleToShowNotary(): Boolean {
        if (penTransactionBean.isAwaitingNotary) {
            return false
        }
        return if (!penTransactionBean.isNotaryClient && null == penTransactionBean.notaryPin) {
            false
        } else true
    }

    /**
     * This only ever sets the flag to true and never clears it.
     */
    fun showGpsIfPossible() {
        if (isPossibleToShowGPS()) {
            baseUiDataModel.showGPSLiveData.value = true
        }
    }

    fun showNotaryIfPossible() {
        if (isPossibleToShowNotary()) {
            baseUiDataModel.showNotaryLiveData.value = true
        }
    }

    fun showGPSBind() {
        screenConfigurator.gpsPartConfigurator.showGPS()
    }

    fun showNotaryBind(showDialog: Boolean) {
        screenConfigurator.notaryPartConfigurator.showNotary(showDialog)
    }

    fun discardFormBind(showDialog: Boolean) {
        screenConfigurator.discardFormConfigurator.discardForm(showDialog)
    }

    fun showAttachBind(withListener: Boolean) {
        screenConfigurator.attachPartConfigurator.showAttach(withListener)
    }

    fun showVerifyBind() {
        screenConfigurator.verifyPartConfigurator.showVerify()
    }

    fun onNotaryNotaryReturned() {
        updateNotaryAwaitingStatus()
        baseUiDataModel.showNotaryLiveData.value = true
    }

    fun onNotaryClientReturned() {
        penTransactionBean.isNotaryClient = true
        updateNotaryCompleteStatus()
        baseUiDataModel.showNotaryLiveData.value = true
    }

    /**
     * Observers get false and then true, so the notary part is rebuilt even if it was already
     * shown.
     */
    fun onNotNotaryReturned() {
        baseUiDataModel.showNotaryLiveData.value = false; //for update
        updateNotaryCompleteStatus()
        baseUiDataModel.showNotaryLiveData.value = true
    }

    /**
     * The overall status changes only when GPS, attachment and verification are no longer awaited.
     * The loop then blocks the calling thread until isSaved is true.
     */
    fun updateNotaryCompleteStatus() {
        penTransactionBean.notaryStatus = PenTransactionDAO.NOTARY_STATUS_COMPLETE
        penTransactionBean.isAwaitingNotary = false
        if (!penTransactionBean.isAwaitingGps && !penTransactionBean.isAwaitingAttach
                && !penTransactionBean.isAwaitingVerification) penTransactionBean.updateStatus(
                0)
        // wait until the bean has been saved
        do {
        } while (!penTransactionBean.isSaved)
    }

    fun updateNotaryAwaitingStatus() {
        penTransactionBean.notaryStatus = PenTransactionDAO.NOTARY_STATUS_AWAITING_QUESTIONS
        // wait until the bean has been saved
        do {
        } while (!penTransactionBean.isSaved)
    }

    /**
     * The list stays null unless the DAO call inside avoidException assigns it.
     */
    fun getListOfAttachedPhotos(key: Int): ArrayList<TransactionFileBean>? {
        val transDao = TransactionFilesDAO.getInstance() as TransactionFilesDAO
        var list: ArrayList<TransactionFileBean>? = null
        avoidException(TAG) {
            list = transDao.getAttachedFormPhotos(
                    key, app)
        }
        return list
    }

    /**
     * This does nothing while DestinyService reports a verification in progress, which keeps two
     * verifications from running at once.
     */
    fun verifyForm() {
        if (!DestinyService.isVerifying()) {
            val prepareVerificationAsync = PrepareVerificationAsync(app, penTransactionBean)
            prepareVerificationAsync.setVerify(true)
            prepareVerificationAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pgcFileName)
        }
    }

    /**
     * The task runs on the shared thread pool, and the handler receives its result.
     */
    fun getTransactionFiles(key: Int,
                            handler: GetTransactionFilesAsync.GetTransactionFilesAsyncHandler) {
        getTransactionFilesAsync = GetTransactionFilesAsync(app, handler)
        getTransactionFilesAsync?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                key)
    }
}
