/*
 * Builds ChangePasswordViewModel with the application through the base factory's createViewModel
 * hook, because the view model needs a constructor argument.
 */
package com.dalnenex.router.ui.fragments.password.change_password

import android.app.Application
import android.arch.lifecycle.ViewModel

import com.dalnenex.router.ui.base.viewmodel.BaseViewModelFactory

class ChangePasswordViewModelFactory(private val app: Application) : BaseViewModelFactory()
{
    override fun createViewModel(): ViewModel
    {
        return ChangePasswordViewModel(app)
    }
}
