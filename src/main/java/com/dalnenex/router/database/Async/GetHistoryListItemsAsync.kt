/*
 * Loads pen transaction history on a background thread and hands it to a handler when done.
 * doInBackground picks the inbox, outbox or sent query from the history type. onPostExecute then
 * passes the result, or null, to the handler if one was given. The context is held weakly, so the
 * task does not keep it alive.
 */
package com.dalnenex.router.database.Async

import android.content.Context
import android.os.AsyncTask
import com.dalnenex.router.database.PenTransactionDAO
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.enums.HistoryType
import com.dalnenex.router.utilities.BaseLogger
import java.lang.ref.WeakReference

class GetHistoryListItemsAsync(private val context: WeakReference<Context>, private val historyType: HistoryType?, private val mHandler: HistoryListLoadHandler?) : AsyncTask<Void, Void, List<PenTransactionBean>>() {

    protected override fun doInBackground(vararg params: Void): List<PenTransactionBean>? {
        try {
            val penTransactionDAO = PenTransactionDAO()

            // A null type skips the query, and the handler receives null.
            historyType ?: return null

            return when (historyType) {
                // The weak reference may already be cleared, in which case the DAO is given null.
                HistoryType.INBOX -> penTransactionDAO.getHistoryInboxTransactions(context.get())
                HistoryType.OUTBOX -> penTransactionDAO.getHistoryOutboxTransactions(context.get())
                HistoryType.SENT ->penTransactionDAO.getHistorySentTransactions(context.get())
            }

        } catch (e: Exception) {
            // Errors are only logged; the handler then receives null, the same as for a missing
            // type.
            BaseLogger.logError(TAG, "Exception Retrieving History Items: " + e)
        }

        return null
    }

    override fun onPostExecute(penTransactionBeans: List<PenTransactionBean>?) {
        if (mHandler != null) {
            mHandler.handleHistoryList(penTransactionBeans)
        }
    }

    companion object {

        private const val TAG = "GetHistoryList"
    }
}
