/*
 * Builds the camera view model from the application and the pen transaction key, which defaults to
 * empty when omitted.
 */
package com.dalnenex.router.ui.activity.camera

import android.app.Application
import android.arch.lifecycle.ViewModel
import com.dalnenex.router.ui.base.viewmodel.BaseViewModelFactory

class CameraViewModelProvider(private var app: Application,
                              private val penTransactionKey: String = "")
    : BaseViewModelFactory() {

    override fun createViewModel(): ViewModel = CameraViewModel(app, penTransactionKey)
}
