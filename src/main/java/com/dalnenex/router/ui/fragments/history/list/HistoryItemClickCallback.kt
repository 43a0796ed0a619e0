/*
 * Lets a history row report a tap on its transaction.
 */
package com.dalnenex.router.ui.fragments.history.list

import com.dalnenex.router.database.beans.PenTransactionBean

interface HistoryItemClickCallback {
    fun onHistoryItemClick(item: PenTransactionBean)
}
