/*
 * Decides whether a checkbox may become checked under a maximum selection count, where -1 means no
 * limit.
 */
package com.dalnenex.router.ui.fragments.attach.list

import android.widget.CheckBox

import com.dalnenex.router.ui.fragments.attach.image.ImageItem

class SelectItemsAllower(private var maxLimit: Int, private var items: List<ImageItem>) {


    companion object {
        private const val UNLIMITED_SELECTION = -1
    }

    fun isAllowedToSelect(cBox: CheckBox): Boolean {

        if (maxLimit == UNLIMITED_SELECTION) return true

        // With a limit of 3 and 3 items already selected, 3 + 1 exceeds 3, so the check is
        // refused. Unchecking is always allowed.
        if (cBox.isChecked) {
            return (items.filter {
                it.isSelected
            }.size + 1) <= maxLimit

        }


        return true
    }

}
