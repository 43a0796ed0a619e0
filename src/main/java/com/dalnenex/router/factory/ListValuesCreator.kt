/*
 * Contract for building a typed list of values, with a Context supplied to do the building.
 */
package com.dalnenex.router.factory

import android.content.Context

interface ListValuesCreator<T> {
    fun createArrayOfValues(context: Context): List<T>
}
