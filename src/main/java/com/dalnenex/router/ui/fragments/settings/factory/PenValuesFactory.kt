/*
 * Supplies the pen type choices as a new mutable list of three localized strings, read from
 * resources through the given Context in a fixed order.
 */
package com.dalnenex.router.ui.fragments.settings.factory

import android.content.Context
import com.dalnenex.router.R
import com.dalnenex.router.factory.ListValuesCreator

class PenValuesFactory : ListValuesCreator<String> {
    override fun createArrayOfValues(context: Context): MutableList<String> {
        return arrayOf(
            context.getString(R.string.penVersionStr1),
            context.getString(R.string.penVersionStr2),
            context.getString(R.string.neopentype)
        ).toMutableList()
    }
}
