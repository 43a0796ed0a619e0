/*
 * Factory that builds a HomeViewModel bound to the given Application.
 */
package com.dalnenex.router.ui.fragments.home

import android.app.Application
import android.arch.lifecycle.ViewModel

import com.dalnenex.router.ui.base.viewmodel.BaseViewModelFactory

class HomeViewModelProvider(private val app: Application): BaseViewModelFactory() {
    override fun createViewModel(): ViewModel = HomeViewModel(app)
}
