/*
 * Gives BaseViewModelFactory a new SettingsViewModel tied to the Application passed in here.
 */
package com.dalnenex.router.ui.fragments.settings

import android.app.Application
import android.arch.lifecycle.ViewModel
import com.dalnenex.router.ui.base.viewmodel.BaseViewModelFactory

class SettingsViewModelFactory(private val app: Application) : BaseViewModelFactory() {

    override fun createViewModel(): ViewModel {
        return SettingsViewModel(app)
    }
}
