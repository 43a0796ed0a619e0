package com.dalnenex.router.ui.base.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

/**
 * BaseViewModelFactory
 * this class provides possibility
 * to send dependency to the viewModel
 * during viewModel instance creation.
 */
abstract class BaseViewModelFactory : ViewModelProvider.Factory {
    /**
     * create method
     * to create viewModel
     */
    override fun <t : ViewModel?> create(modelClass: Class<t>): t = createViewModel() as t

    /**
     * compulsary method for childs to implement.
     * if instance of a viewModel, need to return from here.
     */
    abstract fun createViewModel(): ViewModel
}
