package com.dalnenex.router.ui.activity.login

import android.app.Application
import android.arch.lifecycle.ViewModel

import com.dalnenex.router.ui.base.viewmodel.BaseViewModelFactory
import com.dalnenex.router.utilities.permissions.PermissionHelper

class LoginViewModelFactory constructor(private val app: Application, private val permissionHelper: PermissionHelper) : BaseViewModelFactory() {

    override fun createViewModel(): ViewModel {
        return LoginViewModel(app, permissionHelper)
    }
}
