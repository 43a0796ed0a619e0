/*
 * Applies a status code to a pen transaction off the main thread, then reports through a callback
 * whether the bean counts as saved.
 */
package com.dalnenex.router.ui.fragments.form_details.async

import android.os.AsyncTask

import com.dalnenex.router.database.beans.PenTransactionBean

class UpdateStatusAsync(
    private val penTransactionBean: PenTransactionBean,
    private val resultReceivedCallback: ResultReceivedCallback,
    private val transactionStatus: Int
) : AsyncTask<Void?, Void?, Boolean>() {

    override fun doInBackground(vararg params: Void?): Boolean {
        penTransactionBean.updateStatus(transactionStatus)
        // isSaved is read after updateStatus, so the callback reflects the bean's state after the
        // update.
        return penTransactionBean.isSaved
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        // A null result is passed on as false.
        resultReceivedCallback.onResultReceived(result == true)
    }

    interface ResultReceivedCallback {
        fun onResultReceived(saved: Boolean)
    }
}
