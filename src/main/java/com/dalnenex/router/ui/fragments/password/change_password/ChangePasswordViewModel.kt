/*
 * Holds the form state and pen passcode logic for the change screen. Construction reads the pen
 * controller's stored passcode to pick SETUP or CHANGE mode. That mode then shapes the form model
 * and decides whether the current passcode is verified. changePassword asks the pen to replace its
 * passcode, records the new one locally on success, and publishes true or false on
 * changePasswordResult. sendPasscode then uploads the stored passcode using the application
 * context.
 */
package com.dalnenex.router.ui.fragments.password.change_password

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils

import com.dalnenex.router.connect.apicallers.async.UpdatePinCodeAsyncCaller
import com.dalnenex.router.connect.base.callbacks.BaseAPIModelResultCallback
import com.dalnenex.router.connect.models.BaseModel
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.neopencontroller.methods_callers.NeoPasswordChangeCallback
import com.dalnenex.router.ui.base.viewmodel.BaseAndroidViewModel
import com.dalnenex.router.ui.fragments.password.change_password.model.ChangePasswordModel

import java.lang.ref.WeakReference

class ChangePasswordViewModel(app: Application) : BaseAndroidViewModel(app)
{

    var app: Application = app

    var changeMode: ChangePasswordFragment.ChangeMode = ChangePasswordFragment.ChangeMode.SETUP

    var changePasswordResult = MutableLiveData<Boolean>()

    /**
     * Refers to the NeoPenController object itself, the same one other methods here reach directly
     * by name.
     */
    private var penController: NeoPenController = NeoPenController

    init
    {
        // No stored passcode yet means the pen passcode is being set up for the first time
        changeMode = if (penController.penPasscodeHelper.currentPassword == null)
            ChangePasswordFragment.ChangeMode.SETUP
        else ChangePasswordFragment.ChangeMode.CHANGE
    }

    /**
     * Must stay below init: initializers run in declaration order, so the model receives the mode
     * computed above. Placed above init, it would always get SETUP.
     */
    var changePasswordModel = ChangePasswordModel(changeMode)

    fun compareCurrentPasswords(): Boolean
    {
        return changeMode == ChangePasswordFragment.ChangeMode.CHANGE && !changePasswordModel.currentPassword.get().equals(NeoPenController.penPasscodeHelper.currentPassword)
    }

    fun isPasswordUnsupported(): Boolean
    {
        // A null new passcode is not treated as unsupported.
        return changePasswordModel.newPassword.get().equals("0000")
    }

    fun sendPasscode(updatePinCallback: BaseAPIModelResultCallback<BaseModel>)
    {
        // Uploads the helper's current passcode, which changePassword has already set to the new
        // value on success.
        UpdatePinCodeAsyncCaller(WeakReference(app), updatePinCallback, NeoPenController.penPasscodeHelper.currentPassword).execute()
    }

    fun isPossibleToSendPasscode(): Boolean
    {
        return !TextUtils.isEmpty(SavedSettingsDAO().getSettingCheck(app, "USER_GUID"))
    }

    fun changePassword(newPassword: String)
    {
        // With no stored passcode, "0000" is passed as the old one.
        penController.penPasscodeHelper.updatePasscode(penController.penPasscodeHelper.currentPassword ?: "0000", newPassword, object : NeoPasswordChangeCallback
        {
            override fun onPasswordChangeSuccess()
            {
                // Stored before the result is posted, so the observer and the upload it triggers
                // see the new passcode.
                penController.penPasscodeHelper.currentPassword = newPassword
                changePasswordResult.value = true
            }

            override fun onMethodCallFailed(message: Int?, messageString: String?)
            {
                changePasswordResult.value = false
            }
        })
    }
}
