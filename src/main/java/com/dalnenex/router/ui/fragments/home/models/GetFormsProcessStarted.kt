/*
 * Holds an observable boolean flag that construction resets to false, even one passed in.
 */
package com.dalnenex.router.ui.fragments.home.models

import android.databinding.ObservableField

data class GetFormsProcessStarted(
    var isStarted: ObservableField<Boolean> = ObservableField()
) {
    init {
        isStarted.set(false)
    }
}
