/*
 * Factory that builds a new FormDetailsViewModel from the stored Application whenever the base
 * factory asks for one.
 */
package com.dalnenex.router.ui.fragments.form_details

import android.app.Application
import android.arch.lifecycle.ViewModel

import com.dalnenex.router.ui.base.viewmodel.BaseViewModelFactory

class FormDetailsViewModelProvider(var app: Application) : BaseViewModelFactory() {
    override fun createViewModel(): ViewModel {
        return FormDetailsViewModel(app)
    }
}
