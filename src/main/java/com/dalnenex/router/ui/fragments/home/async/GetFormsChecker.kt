/*
 * Publishes through showGetForms whether the pen finder has any connected device: false for none,
 * true for one or more.
 */
package com.dalnenex.router.ui.fragments.home.async

import android.arch.lifecycle.MutableLiveData
import android.content.Context

import com.dalnenex.router.neopencontroller.NeoPenController

class GetFormsChecker(private val context: Context) {
    var showGetForms: MutableLiveData<Boolean> = MutableLiveData()

    fun refresh() {
        if (NeoPenController.bluetoothPenFinder.connectedDevices.size == 0) {
            // LiveData's value setter must run on the main thread, so refresh has to be called
            // from it.
            showGetForms.value = false
        } else {
            showGetForms.value = true
        }
    }
}
