/*
 * Callback that receives the loaded history transactions, or null when loading produced none.
 */
package com.dalnenex.router.database.Async

import com.dalnenex.router.database.beans.PenTransactionBean

interface HistoryListLoadHandler {
    fun handleHistoryList(list: List<PenTransactionBean>?)
}
