/*
 * Holds the state for turning off the pen passcode. The typed passcode lives in offPasscodeModel
 * and is compared with the controller's stored current password. offPassword asks the controller
 * to disable the passcode and publishes true or false in offPasswordResult, which the fragment
 * observes. sendPasscode starts an asynchronous pin-code update with the literal "0000".
 */
package com.dalnenex.router.ui.fragments.password.off_password

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.dalnenex.router.connect.apicallers.async.UpdatePinCodeAsyncCaller
import com.dalnenex.router.connect.base.callbacks.BaseAPIModelResultCallback
import com.dalnenex.router.connect.models.BaseModel
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.neopencontroller.methods_callers.NeoPasswordOffCallback
import com.dalnenex.router.ui.base.viewmodel.BaseAndroidViewModel
import com.dalnenex.router.ui.fragments.password.off_password.model.OffPasscodeModel
import com.dalnenex.router.utilities.CheckInternetConnection
import java.lang.ref.WeakReference

class OffPasswordViewModel(app: Application): BaseAndroidViewModel(app) {
    //region properties
    private val app : Application = app
    /**
     * The fragment binds this model, so its fields reflect what the user typed.
     */
    var offPasscodeModel = OffPasscodeModel()
    var offPasswordResult: MutableLiveData<Boolean?> = MutableLiveData()
    var penController : NeoPenController = NeoPenController
    //endregion

    //region init
    //endregion


    //region public methods
    fun sendPasscode(callback : BaseAPIModelResultCallback<BaseModel>){
        val caller = UpdatePinCodeAsyncCaller(
            WeakReference(app),
            callback, "0000")
        caller.execute()
    }

    fun isPasscodeEqualsToInputted(): Boolean =
        offPasscodeModel.currentPasscode.get()
                .equals(NeoPenController.penPasscodeHelper.currentPassword, false)

    fun isPossibleToSendPasscode(): Boolean {
        // Both a non-empty saved USER_GUID and a working connection are required; if either is
        // missing the fragment skips the upload.
        return (!TextUtils.isEmpty(SavedSettingsDAO().getSettingCheck(app,
            "USER_GUID")) && CheckInternetConnection.isInternetOn(app))
    }

    fun offPassword() {
        // When no current password is stored, the literal "0000" is sent instead.
        penController.penPasscodeHelper.offPasscode(penController.penPasscodeHelper.currentPassword
            ?: "0000",
            object : NeoPasswordOffCallback {
                override fun onPasswordOffSuccess() {
                    // Stored passwords are cleared before true is published, so the observer runs
                    // after the clear.
                    penController.penPasscodeHelper.clearPasswords()
                    offPasswordResult.value = true
                }

                override fun onMethodCallFailed(message: Int?, messageString: String?) {
                    // The failure message and code are dropped; only false reaches the observer.
                    offPasswordResult.value = false
                }

            })
    }

    //endregion

    //region private methods
    //endregion

}
