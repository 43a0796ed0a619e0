package com.dalnenex.router.ui.base.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

import com.dalnenex.router.ui.base.models.ProgressDialogModel

/**
 * AndroidViewModel has context within its scope
 * extend this viewModel if view-model needs context.
 */
open class BaseAndroidViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * returns if progress dailog should be displayed
     */
    var progressDialogShow = MutableLiveData<ProgressDialogModel>()
}
