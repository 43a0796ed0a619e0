/*
 * Supplies the attach-photo choices as a new mutable list of three fixed strings, in the same
 * order on each call.
 */
package com.dalnenex.router.ui.fragments.settings.factory

import android.content.Context
import com.dalnenex.router.factory.ListValuesCreator

class PhotoAttachFactory: ListValuesCreator<String> {
    override fun createArrayOfValues(context: Context): MutableList<String> {
        return mutableListOf("Never", "Optional", "Always")
    }
}
