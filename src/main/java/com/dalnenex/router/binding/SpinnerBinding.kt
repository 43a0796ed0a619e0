/*
 * Binding adapters that hand the app:entries, app:onItemSelected and app:newValue layout
 * attributes to Spinner extension functions, so a layout can declare a spinner's items, selection
 * listener and selected value. Each adapter passes its value, including null, unchanged to the
 * matching extension.
 */
package com.dalnenex.router.binding

import android.databinding.BindingAdapter
import android.widget.Spinner

import com.dalnenex.router.extensions.ItemSelectedListener
import com.dalnenex.router.extensions.setSpinnerEntries
import com.dalnenex.router.extensions.setSpinnerItemSelectedListener
import com.dalnenex.router.extensions.setSpinnerValue

class SpinnerBinding {
    @BindingAdapter("app:entries")
    fun setEntries(spinner: Spinner, entries: List<Any>?) {
        spinner.setSpinnerEntries(entries)
    }

    @BindingAdapter("app:onItemSelected")
    fun setOnItemSelectedListener(spinner: Spinner, itemSelectedListener: ItemSelectedListener?) {
        spinner.setSpinnerItemSelectedListener(itemSelectedListener)
    }

    @BindingAdapter("app:newValue")
    fun setNewValue(spinner: Spinner, newValue: Any?) {
        spinner.setSpinnerValue(newValue)
    }
}
