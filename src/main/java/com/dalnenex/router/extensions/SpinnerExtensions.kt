package com.dalnenex.router.extensions

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

fun Spinner.setSpinnerEntries(entries: List<Any>?) {
    if (entries != null) {
        val arrayAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, entries)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        adapter = arrayAdapter
    }
}

fun Spinner.setSpinnerItemSelectedListener(itemSelectedListener: ItemSelectedListener?) {
    if (itemSelectedListener == null) {
        onItemSelectedListener = null
    } else {
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                itemSelectedListener.onItemSelected(parent.getItemAtPosition(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }
}

fun Spinner.setSpinnerValue(value: Any?) {
    for (position in 0 until (adapter?.count ?: 0)) {
        if (adapter.getItem(position) == value) {
            setSelection(position)
            return
        }
    }
}
