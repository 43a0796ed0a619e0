/*
 * Factory that builds a new NotaryDetailsViewModel with the stored Application each time
 * createViewModel is called.
 */
package com.dalnenex.router.ui.fragments.notary

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

import com.dalnenex.router.ui.base.viewmodel.BaseViewModelFactory

class NotaryDetailsViewModelProvider(private val app: Application) : BaseViewModelFactory() {

    override fun createViewModel(): AndroidViewModel {
            return NotaryDetailsViewModel(app)
    }
}
