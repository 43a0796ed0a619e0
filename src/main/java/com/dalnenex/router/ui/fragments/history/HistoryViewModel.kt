/*
 * Holds the string resource ids for the history screen's title and date label and marks
 * transaction beans as watched off the main thread; the task executor it is given is exposed to
 * the fragment and cleared through clearTasks.
 */
package com.dalnenex.router.ui.fragments.history

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.dalnenex.router.R
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.enums.HistoryType
import com.dalnenex.router.extensions.runInBackground
import com.dalnenex.router.ui.base.viewmodel.BaseAndroidViewModel
import com.dalnenex.router.ui.fragments.history.async.HistoryAsyncTaskExecutor
import com.dalnenex.router.utilities.BaseLogger

class HistoryViewModel(app: Application, private val historyType: HistoryType, var taskExecuter: HistoryAsyncTaskExecutor) : BaseAndroidViewModel(app) {

    //Live data
    var textDateReceivedLiveData = MutableLiveData<Int>()
    var historyTitleLiveData = MutableLiveData<Int>()


    fun initTextFields() {

        // Only SENT sets the date label; INBOX and OUTBOX leave textDateReceivedLiveData without a
        // value, so its observer never runs and the layout text stays.
        when (historyType) {

            HistoryType.INBOX -> {
                historyTitleLiveData.value = R.string.menu_inbox
            }

            HistoryType.OUTBOX -> {
                historyTitleLiveData.value = R.string.menu_outbox
            }

            HistoryType.SENT -> {
                historyTitleLiveData.value = R.string.menu_sent
                textDateReceivedLiveData.value = R.string.history_datesent
            }

        }
    }


    fun clearTasks() {
        taskExecuter.clearTasks()
    }

    fun updateListStatusesAsWatched(list: List<PenTransactionBean>?) {

        BaseLogger.logDebugMessage("STATUS", "Update list statuses")

        // Beans already watched are skipped; each other one is flagged watched and then isSaved()
        // is called on it. A null list does nothing.
        runInBackground {
            val notWatchedList = list?.filter { bean -> !bean.isTransactionWatched() }

            BaseLogger.logDebugMessage("STATUS", "Not watched list size: ${notWatchedList?.size}")

            notWatchedList?.forEach { notWatchedBean ->
                notWatchedBean.apply {
                    setTransactionWatched(true)
                    isSaved()
                }
            }
        }
    }
}
