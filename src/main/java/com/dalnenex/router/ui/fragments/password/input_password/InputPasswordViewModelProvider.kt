/*
 * Factory that creates InputPasswordViewModel with the application it was given, so that
 * ViewModelProviders can build it with that constructor argument.
 */
package com.dalnenex.router.ui.fragments.password.input_password

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

import com.dalnenex.router.ui.base.viewmodel.BaseViewModelFactory

class InputPasswordViewModelProvider(private val app: Application) : BaseViewModelFactory() {

    override fun createViewModel(): AndroidViewModel = InputPasswordViewModel(app)
}
