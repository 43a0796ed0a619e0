/*
 * Tells the lifecycle library how to build MainViewModel, which needs an Application and a
 * PermissionHelper that a no-argument constructor could not provide.
 */
package com.dalnenex.router.ui.activity.destiny

import android.app.Application
import android.arch.lifecycle.ViewModel

import com.dalnenex.router.ui.base.viewmodel.BaseViewModelFactory
import com.dalnenex.router.utilities.permissions.PermissionHelper

class MainViewModelProviderFactory constructor(private val app: Application, private val permissionHelper: PermissionHelper) : BaseViewModelFactory() {

    /**
     * Each call builds a new MainViewModel from the application and helper given to this factory.
     */
    override fun createViewModel(): ViewModel {
        return MainViewModel(app, permissionHelper)
    }
}
