/*
 * Holds three detail-screen text views and five boolean LiveData channels that the configurators
 * and the screen share.
 */
package com.dalnenex.router.ui.fragments.form_details.configurator

import android.arch.lifecycle.MutableLiveData
import android.widget.TextView

class BaseUiDataModel {
    lateinit var statusValue: TextView
    lateinit var formDetailsBack: TextView
    lateinit var sentDateValue: TextView

    var showGPSLiveData = MutableLiveData<Boolean>()
    var showNotaryLiveData = MutableLiveData<Boolean>()
    var discardFormLiveData = MutableLiveData<Boolean>()
    var showAttachLiveData = MutableLiveData<Boolean>()
    var showVerifyLiveData = MutableLiveData<Boolean>()

    /**
     * Must run before any of the lateinit views is read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    fun initValues(statusValue: TextView, formDetailsBack: TextView, sentDateValue: TextView) {
        this.statusValue = statusValue
        this.formDetailsBack = formDetailsBack
        this.sentDateValue = sentDateValue
    }
}
