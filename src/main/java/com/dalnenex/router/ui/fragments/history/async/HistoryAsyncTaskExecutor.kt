/*
 * Loads the history entries for one history type in two chained background tasks.
 * refreshHistoryItemsList starts the list query. handleHistoryList takes its result and starts a
 * second task that attaches PGC file names. handleHistoryListNames decides whether to offer
 * verify-all, then hands the list to the layout callback. Each task field holds its running task
 * so clearTasks can cancel it, and is cleared once its result is handled.
 */
package com.dalnenex.router.ui.fragments.history.async

import android.content.Context
import android.os.AsyncTask
import com.dalnenex.router.database.Async.AddPgcFileNamesToPenTransactionBeansAsync
import com.dalnenex.router.database.Async.AddPgcFileNamesToPenTransactionBeansAsync.HistoryListNamesHandler
import com.dalnenex.router.database.Async.GetHistoryListItemsAsync
import com.dalnenex.router.database.Async.HistoryListLoadHandler
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.enums.HistoryType
import com.dalnenex.router.ui.fragments.history.LayoutCustomizationCallback
import com.dalnenex.router.verification.PrepareVerificationAsync
import java.lang.ref.WeakReference

class HistoryAsyncTaskExecutor internal constructor(private val historyType: HistoryType, private val weakReference: WeakReference<Context>, private val callback: LayoutCustomizationCallback) : HistoryListLoadHandler, HistoryListNamesHandler {

    /**
     * Non-null only from refreshHistoryItemsList until the query result is handled or clearTasks
     * runs.
     */
    var getHistoryList: GetHistoryListItemsAsync? = null

    var addPgcFileNames: AddPgcFileNamesToPenTransactionBeansAsync? = null

    @Suppress("DEPRECATION")
    fun refreshHistoryItemsList() {
        getHistoryList = GetHistoryListItemsAsync(this.weakReference, this.historyType, this)
        getHistoryList?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun handleHistoryList(list: List<PenTransactionBean>?) {
        // A null result skips the name task and goes straight to the final handler, which hides
        // verify-all and passes null on to the callback.
        if (list == null) {
            getHistoryList = null
            handleHistoryListNames(list)
        } else {

            addPgcFileNames = AddPgcFileNamesToPenTransactionBeansAsync(weakReference.get(), this, list)
            addPgcFileNames?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

            getHistoryList = null

        }
    }

    override fun handleHistoryListNames(list: List<PenTransactionBean>?) {
        // Verify-all is offered only for a non-empty INBOX list when the VERIFY_ALL setting is
        // true, so an empty inbox list hides it even with the setting on.
        if (list == null || historyType != HistoryType.INBOX || list.isEmpty()) {
            callback.onVerifyAllHide()
        } else {
            if (SavedSettingsDAO.getBoolean(SavedSettingsDAO().getSettingCheck(weakReference.get()?.applicationContext, "VERIFY_ALL"))) {
                // The first entry's file name and bean seed the verify-all action.
                val firstBean = list.first()
                callback.verifyAllInitialise(firstBean.pgcFileName, firstBean)
            } else {
                callback.onVerifyAllHide()
            }

        }

        // This runs after every branch, so the callback also receives null or empty lists.
        callback.onAdapterDataReceived(list)

        addPgcFileNames = null
    }

    /**
     * The verification task is flagged for verify-all, given the file name as its only argument,
     * and not tracked by clearTasks.
     */
    fun verifyAll(pgcFileName: String?, penTransactionBean: PenTransactionBean) {
        val _PrepareVerificationAsync = PrepareVerificationAsync(weakReference.get(), penTransactionBean)
        _PrepareVerificationAsync.setVerify(true)
        _PrepareVerificationAsync.setVerifyAllTrue()
        _PrepareVerificationAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pgcFileName)
    }

    /**
     * Cancels whichever task is still referenced, allowing interruption, and drops both
     * references.
     */
    fun clearTasks() {
        getHistoryList?.cancel(true)
        getHistoryList = null
        addPgcFileNames?.cancel(true)
        addPgcFileNames = null
    }
}
