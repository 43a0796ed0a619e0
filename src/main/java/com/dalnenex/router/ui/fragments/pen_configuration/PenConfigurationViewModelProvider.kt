/*
 * Factory that gives each createViewModel call a new PenConfigurationViewModel, so the view model
 * receives the stored Application through its constructor.
 */
package com.dalnenex.router.ui.fragments.pen_configuration

import android.app.Application
import android.arch.lifecycle.ViewModel

import com.dalnenex.router.ui.base.viewmodel.BaseViewModelFactory

/**
 * Provides custom ViewModel with custom constructor params.
 */
class PenConfigurationViewModelProvider(var app: Application) : BaseViewModelFactory() {
    override fun createViewModel(): ViewModel {
        return PenConfigurationViewModel(app)
    }
}
