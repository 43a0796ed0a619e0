/*
 * Factory that builds a HistoryViewModel from the application, history type and executor it was
 * given, passing that same executor instance through.
 */
package com.dalnenex.router.ui.fragments.history

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.dalnenex.router.enums.HistoryType
import com.dalnenex.router.ui.base.viewmodel.BaseViewModelFactory
import com.dalnenex.router.ui.fragments.history.async.HistoryAsyncTaskExecutor

class HistoryViewModelProvider(private val app: Application, private val type: HistoryType, private val asyncTaskExecuter: HistoryAsyncTaskExecutor) : BaseViewModelFactory() {

    override fun createViewModel(): AndroidViewModel {
        return HistoryViewModel(app, type, asyncTaskExecuter)
    }

}
