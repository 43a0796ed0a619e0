/*
 * Builds the photo list rows. Each holder inflates the attachphoto layout and gets its own
 * SelectItemsAllower, built over the adapter's items with the same maxLimit, so every checkbox
 * checks the limit against the whole list.
 */
package com.dalnenex.router.ui.fragments.attach.list

import android.view.LayoutInflater
import android.view.ViewGroup

import com.dalnenex.router.R
import com.dalnenex.router.ui.base.adapter.BaseRecyclerViewAdapter
import com.dalnenex.router.ui.fragments.attach.image.ImageItem

class ImagesListAdapter(private val maxLimit: Int) : BaseRecyclerViewAdapter<ImageItem, ImagesListViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagesListViewHolder {
        val itemLayoutView = LayoutInflater.from(parent.context)
                .inflate(R.layout.attachphoto, parent, false) as ViewGroup

        return ImagesListViewHolder(itemLayoutView, SelectItemsAllower(maxLimit, items))
    }

    override fun onBindViewHolder(holder: ImagesListViewHolder, position: Int) {
        holder.bindViewHolderData(items[position])
    }


}
