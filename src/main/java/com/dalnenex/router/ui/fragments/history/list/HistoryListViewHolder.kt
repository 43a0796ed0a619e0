/*
 * Pushes one transaction, the list's history type and the click callback into the row's binding
 * variables, so the layout renders from them.
 */
package com.dalnenex.router.ui.fragments.history.list

import android.support.v7.widget.RecyclerView
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.databinding.HistoryItemLayoutBinding
import com.dalnenex.router.enums.HistoryType

/**
 * This class handles the binding for the adapter
 */
class HistoryListViewHolder internal constructor(private val binding: HistoryItemLayoutBinding, private val historyType: HistoryType, private val historyItemClickCallback: HistoryItemClickCallback) : RecyclerView.ViewHolder(binding.root) {

    fun bindViewHolderData(item: PenTransactionBean) {
        // All three variables are set on every bind, so a recycled row shows only the new item.
        binding.transaction = item
        binding.historyType = historyType
        binding.clickCallback = historyItemClickCallback
    }
}
