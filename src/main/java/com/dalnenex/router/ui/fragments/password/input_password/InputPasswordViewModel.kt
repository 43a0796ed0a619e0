/*
 * Holds the passcode form model and passes checks and password clearing to the pen controller's
 * passcode helper. Results do not come back from these calls; the helper posts them to the live
 * data that the fragment observes.
 */
package com.dalnenex.router.ui.fragments.password.input_password

import android.app.Application

import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.ui.base.viewmodel.BaseAndroidViewModel
import com.dalnenex.router.ui.fragments.password.input_password.model.InputPasswordModel

class InputPasswordViewModel(app: Application) : BaseAndroidViewModel(app) {

    var neoPenController: NeoPenController = NeoPenController
    var inputPasswordModel: InputPasswordModel = InputPasswordModel()

    fun checkInputPassword() {
        // An empty field is sent as an empty string rather than null.
        neoPenController.penPasscodeHelper.inputPasscode(inputPasswordModel.currentPassword.get() ?: "")
    }

    fun clearPasswordData() {
        neoPenController.penPasscodeHelper.clearPasswords()
    }
}
