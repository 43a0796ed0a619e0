package com.dalnenex.router.ui.fragments.password.off_password

import android.app.Application
import android.arch.lifecycle.ViewModel
import com.dalnenex.router.ui.base.viewmodel.BaseViewModelFactory

/**
 * This factory builds OffPasswordViewModel with the Application, because the view model needs that
 * constructor argument.
 */
class OffPasswordViewModelProvider(app: Application) : BaseViewModelFactory() {
    //region properties
    private val app = app
    //endregion

    //region init
    //endregion

    override fun createViewModel(): ViewModel {
        return OffPasswordViewModel(app)
    }

    //region public methods
    //endregion

    //region private methods
    //endregion
}
