/*
 * Drives the retry-period field and the verification refresh button, and hides the phone-number
 * row. A retry edit reaches UploadingService only when it differs from the stored RETRY_PERIOD.
 * Refresh asks for verification updates only when DestinyService reports status 0.
 * handlePhoneNumberVerification either refreshes for an unchanged number, or registers a new
 * number and asks the LoginRetryCallback to log in again.
 */
package com.dalnenex.router.ui.fragments.settings.configurator

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.dalnenex.router.R
import com.dalnenex.router.connect.soap.SecurityModule.GetMobileVerificationUpdatesAsync
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.databinding.FragmentSettingsBinding
import com.dalnenex.router.extensions.avoidException
import com.dalnenex.router.extensions.gone
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.service.UploadingService
import com.dalnenex.router.ui.NotificationHelper
import com.dalnenex.router.ui.customviews.BaseEditText
import com.dalnenex.router.ui.customviews.BaseRelativeLayout

class PhoneRetryConfigurator(
    binding: FragmentSettingsBinding,
    private var context: Context,
    private var settingsDao: SavedSettingsDAO,
    private var callback: LoginRetryCallback
) : LayoutConfigurator {

    /**
     * View references are read from the binding once, at construction.
     */
    private var settingsRetry: BaseEditText = binding.settingsRetry
    private var settingsPhone: BaseEditText = binding.settingsPhone
    private var settingsRefresh: BaseRelativeLayout = binding.settingsRefresh
    private var settingsLinearPhoneno: LinearLayout = binding.settingsLinearPhoneno

    override fun configure() {
        configureSettingsRetry()
        settingsRefresh.setOnClickListener({ v -> refreshVerification() })
        settingsLinearPhoneno.gone()
    }

    private fun configureSettingsRetry() {
        // Shows the stored period; the listener saves only on the keyboard's Done or Next action.
        settingsRetry.setText(settingsDao.getSettingCheck(context, "RETRY_PERIOD"))
        settingsRetry.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                setRetryPeriod()
            }
            // Returning false leaves the action unconsumed, so the keyboard's default Done or Next
            // handling still runs.
            false
        }
    }

    private fun configurePhoneLayout() {
        settingsPhone.setText(settingsDao.getSettingCheck(context, "PHONE_NUMBER") ?: "")
        settingsPhone.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                if (settingsPhone.getText()?.length?:0 >= 11) {
                    handlePhoneNumberVerification()
                } else {
                    showNumberLengthMessage()
                }
            }
            false
        }
    }

    private fun showNumberLengthMessage() {
        val duration = Toast.LENGTH_SHORT
        val toast = Toast.makeText(context, R.string.login_enter_length_validation, duration)
        toast.show()
    }

    /**
     * If the text equals the stored number, only verification is refreshed. A different number is
     * set with verification, and then the callback starts a new login.
     */
    fun handlePhoneNumberVerification() {
        avoidException(TAG, {
            val text = settingsPhone.text.toString()
            if(settingsDao.getSettingCheck(context, "PHONE_NUMBER") == text) {
                refreshVerification()
                return@avoidException
            }

            NotificationHelper.showToast(context, context.getString(R.string.toastUpdatingVerification))
            DestinyService.setPhoneNumberWithVerification(context, text)
            callback.onLoginRetry()
        })
    }

    private fun refreshVerification() {
        // Any status other than 0 skips both the toast and the request.
        if(DestinyService.getUpdateVerificationStatus() == 0) {
            NotificationHelper.showToast(context, context.getString(R.string.toastUpdatingVerification))
            GetMobileVerificationUpdatesAsync(context).execute()
        }
    }

    fun setRetryPeriod() {
        avoidException(TAG, {
            val text = settingsRetry.getText().toString()
            // The stored value passes through parseInt, so with "07" stored, entering "7" changes
            // nothing while entering "07" is passed on. A stored value that is not a number throws
            // inside the avoidException block.
            if(("" + Integer.parseInt(settingsDao.getSettingCheck(context, "RETRY_PERIOD"))) != text)
                UploadingService.setRetryPeriod(context, text)
        })
    }

    companion object {
        private const val TAG = "PhoneRetry"
    }
}
