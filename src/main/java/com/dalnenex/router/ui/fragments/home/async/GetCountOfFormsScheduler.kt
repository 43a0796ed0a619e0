/*
 * Refreshes the inbox, outbox and sent counts of a FormsCountModel from the pen transaction
 * tables, using the base scheduler with a 500 ms cool-down.
 */
package com.dalnenex.router.ui.fragments.home.async

import android.content.Context

import com.dalnenex.router.database.PenTransactionDAO
import com.dalnenex.router.ui.fragments.home.models.FormsCountModel

class GetCountOfFormsScheduler(private val context: Context, private val formsCountModel: FormsCountModel) :
        BaseBackgroundScheduler(delay = GET_FORMS_DELAY) {

    private companion object {
        private const val GET_FORMS_DELAY = 500L
    }

    override fun doSomeJob() {
        val penTransactionDao = PenTransactionDAO()
        // All three counts are read on the scheduler's background thread before any model field is
        // set.
        val countIndex = penTransactionDao.getCountOfIndexTransactions(context)
        val countOutbox = penTransactionDao.getCountOfOutboxTransactions(context)
        val countSent = penTransactionDao.getCountOfSentTransaction(context)

        formsCountModel.apply {
            inbox.set(convertCountToUIFormat(countIndex))
            outbox.set(convertCountToUIFormat(countOutbox))
            sent.set(convertCountToUIFormat(countSent))
        }
    }

    /**
     * Null, zero or negative counts become an empty string so nothing is shown, while 7 becomes
     * "7".
     */
    private fun convertCountToUIFormat(value: Int?) : String {
        return if (value == null || value <= 0) "" else value.toString()
    }
}
