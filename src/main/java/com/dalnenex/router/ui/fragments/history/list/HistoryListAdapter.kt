/*
 * Turns each PenTransactionBean in the base adapter's items into a data-bound history row.
 * onCreateViewHolder inflates the row layout without attaching it and hands the history type and
 * click callback to the holder. onBindViewHolder fills the holder and wires the row tap.
 */
package com.dalnenex.router.ui.fragments.history.list

import android.databinding.DataBindingUtil
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalnenex.router.R
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.databinding.HistoryItemLayoutBinding
import com.dalnenex.router.enums.HistoryType
import com.dalnenex.router.ui.base.adapter.BaseRecyclerViewAdapter

/**
 * This class adapts the history details into the RecyclerView.
 */
class HistoryListAdapter(private val historyType: HistoryType, private var historyItemClickCallback: HistoryItemClickCallback) : BaseRecyclerViewAdapter<PenTransactionBean, HistoryListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryListViewHolder {
        val binding = DataBindingUtil.inflate<HistoryItemLayoutBinding>(LayoutInflater.from(parent.context), R.layout.history_item_layout, parent, false)
        return HistoryListViewHolder(binding, historyType, historyItemClickCallback)
    }

    override fun onBindViewHolder(holder: HistoryListViewHolder, position: Int) {
        holder.bindViewHolderData(items[position])
        // The whole row reports a tap with the bean at the position passed to this bind.
        holder.itemView.setOnClickListener { historyItemClickCallback.onHistoryItemClick(items[position]) }
    }
}
