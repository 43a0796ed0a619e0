/*
 * Shows one photo thumbnail with a checkbox and keeps the item's isSelected in step with it.
 * Binding sets the image, restores the check state and installs a click listener that asks the
 * allower before the check is accepted.
 */
package com.dalnenex.router.ui.fragments.attach.list

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import com.dalnenex.router.R
import com.dalnenex.router.ui.fragments.attach.image.ImageItem

class ImagesListViewHolder(itemView: ViewGroup, private var allower: SelectItemsAllower) : RecyclerView.ViewHolder(itemView) {

    private val IMAGE_SIZE_DP = 150

    private var imageView: ImageView = itemView.findViewById(R.id.apImageView)

    private var checkboxView: CheckBox = itemView.findViewById(R.id.apCheckBox)

    fun bindViewHolderData(item: ImageItem) {
        imageView.setImageDrawable(resizeImage(item.getThumbnail(itemView.context)))
        checkboxView.isChecked = item.isSelected
        // When this runs the click has already toggled the checkbox, so a refused check is undone
        // by unchecking it, and the item stays unselected.
        checkboxView.setOnClickListener {
            if (allower.isAllowedToSelect(checkboxView)) {
                item.isSelected = checkboxView.isChecked
            } else {
                checkboxView.isChecked = false
            }
        }

    }

    // Scales the thumbnail to a square of IMAGE_SIZE_DP pixels
    private fun resizeImage(image: Drawable?): Drawable {

        // The thumbnail must be a BitmapDrawable for this cast to succeed.
        val bitmap = (image as BitmapDrawable).bitmap
        val mContext = itemView.context
        val resources = mContext.resources
        // Scaling to a square does not keep the aspect ratio.
        val bitmapResized = Bitmap.createScaledBitmap(bitmap, IMAGE_SIZE_DP, IMAGE_SIZE_DP, true)
        return BitmapDrawable(resources, bitmapResized)
    }

}
