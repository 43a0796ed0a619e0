/*
 * Keeps the pen's passcode state in a LiveData and answers the pen's passcode requests. When one
 * arrives, a known passcode is sent to the pen automatically, but only once. After that, the retry
 * and reset counters from the message go to the retry LiveData, or the input callback is asked for
 * a passcode. Passcode change and disable operations run through call objects that wait until
 * checkPenMessageResult hands them the pen's reply. The storedPasscodeSent flag is shared between
 * requests and is reset by the clear methods.
 */
package com.dalnenex.router.neopencontroller.helpers

import android.arch.lifecycle.MutableLiveData

import com.dalnenex.router.extensions.avoidException
import com.dalnenex.router.models.PasscodeModel
import com.dalnenex.router.models.RetryModel
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.neopencontroller.methods_callers.NeoPasswordChangeCallback
import com.dalnenex.router.neopencontroller.methods_callers.NeoPasswordOffCallback
import com.dalnenex.router.neopencontroller.methods_callers.PasswordChangeMethodCall
import com.dalnenex.router.neopencontroller.methods_callers.PasswordOffMethodCall
import com.dalnenex.router.neopencontroller.methods_callers.base.BaseNeoPenCall

import kr.neolab.sdk.pen.penmsg.PenMsg

class PenPasscodeHelper {

    companion object {
        private const val TAG = "PenPassHelper"
    }

    /**
     * Pending operations set by updatePasscode and offPasscode; checkPenMessageResult passes them
     * the pen's reply and then drops them.
     */
    private var changePasscodeMethodCall: BaseNeoPenCall<NeoPasswordChangeCallback>? = null
    private var offPasscodeMethodCall: BaseNeoPenCall<NeoPasswordOffCallback>? = null
    var passwordRequiredCallback: NeoPasswordRequiredCallback? = null
    var passwordRetryModel: MutableLiveData<RetryModel>? = null
    var currentPasscode: MutableLiveData<PasscodeModel> = MutableLiveData()
    private var enteredPassword: String = ""
    /**
     * Stops a rejected stored passcode from being resent in a loop; it stays true until
     * clearRetryModels, clearPasswords or clearPasscode resets it.
     */
    private var storedPasscodeSent: Boolean = false

    var currentPassword: String?
        get() = currentPasscode.value?.currentPasscode
        set(value) {
            // Any assignment, null included, stores a fresh model with isRequireInputPasscode
            // false, so a previous "required" flag is lost.
            currentPasscode.value = PasscodeModel(value, false)
        }

    fun requireToInputPenPasscode(penMsg: PenMsg) {

        val passwordModel = currentPasscode.value
        // Automatic path: a known passcode that is not marked as required is sent once, and the
        // request message is not read.
        if (isUserDontNeedToInputPasscode(passwordModel) && !storedPasscodeSent) {
            storedPasscodeSent = true
            passwordModel?.let {
                NeoPenController.penController?.inputPassword(it.currentPasscode)
            }
            return
        }

        // Each counter stays -1 if its read from the message JSON does not finish.
        var passwordRetry = -1
        var passwordResetRetry = -1
        avoidException(TAG) {
            val json = penMsg.contentByJSONObject
            passwordRetry = json.getInt("retry_count")
            passwordResetRetry = json.getInt("reset_count")
        }

        // A known passcode was rejected or a retry is already in progress: publish the counters
        if ((passwordModel?.currentPasscode != null && !passwordModel.isRequireInputPasscode) || passwordRetryModel != null) {
            passwordRetryModel?.value = RetryModel(
                passwordRetry,
                passwordResetRetry,
                null
            )
        } else {
            // Example: no stored passcode and no retry LiveData attached, so the callback receives
            // the counters and must collect a passcode.
            passwordRequiredCallback?.onPasswordInputRequired(
                passwordRetryCount = passwordRetry,
                passwordResetCount = passwordResetRetry
            )
        }
    }

    /**
     * Turns the last passcode the user typed into the current passcode and allows the automatic
     * send again.
     */
    fun clearRetryModels() {
        if (enteredPassword != "") {
            currentPasscode.value = PasscodeModel(enteredPassword, false)
        }

        storedPasscodeSent = false
        passwordRetryModel?.value = null
    }

    /**
     * Both pending calls get the same message, a null one is skipped, and the pen is disconnected
     * in every case.
     */
    fun checkPenMessageResult(penMsg: PenMsg) {
        changePasscodeMethodCall?.handlePenMessage(null,penMsg)
        changePasscodeMethodCall = null

        offPasscodeMethodCall?.handlePenMessage(null,penMsg)
        offPasscodeMethodCall = null

        NeoPenController.disconnectThePen()
    }

    fun inputPasscode(oldPasscode: String) {
        // Remembered so that clearRetryModels can later store it as the current passcode.
        enteredPassword = oldPasscode
        NeoPenController.penController?.inputPassword(oldPasscode)
    }

    fun clearPasswords() {
        enteredPassword = ""
        storedPasscodeSent = false
        currentPassword = null
    }

    fun clearPasscode() {
        enteredPassword = ""
        storedPasscodeSent = false
        currentPasscode.value = PasscodeModel(null, false)
    }

    fun updatePasscode(oldPasscode:String,newPasscode:String,callback: NeoPasswordChangeCallback){
        changePasscodeMethodCall = PasswordChangeMethodCall(oldPasscode,newPasscode)
        changePasscodeMethodCall?.callMethod(callback)
    }

    fun offPasscode(currentPasscode: String,callback: NeoPasswordOffCallback){
        offPasscodeMethodCall = PasswordOffMethodCall(currentPasscode)
        offPasscodeMethodCall?.callMethod(callback)
    }

    fun setPasswordIsRequired() {
        changePasswordRequired(true)
    }

    private fun isUserDontNeedToInputPasscode(passwordModel: PasscodeModel?): Boolean {
        return passwordModel?.currentPasscode != null && !passwordModel.isRequireInputPasscode
    }

    /**
     * An existing model keeps its passcode and changes only the flag; with no model, a
     * null-passcode model marked as required is created.
     */
    private fun changePasswordRequired(value: Boolean) {
        val passwordModel = currentPasscode.value

        currentPasscode.value = passwordModel?.copy(
            isRequireInputPasscode = value
        ) ?: PasscodeModel(
            currentPasscode = null,
            isRequireInputPasscode = true
        )
    }
}
