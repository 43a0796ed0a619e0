/*
 * Runs the settings screen. It creates a SettingsViewModel through a factory and binds itself as
 * the layout's contract. Once the view exists, it builds a ScreenConfigurator from five part
 * configurators that share one SavedSettingsDAO, hands it to the view model, then refreshes pen
 * details and configures the UI. User actions arrive through SettingsContract: opening pen
 * configuration, a confirmed logout that finishes the activity and opens login, and spinner
 * selections passed to the view model. As LoginRetryCallback it logs in again, hides the progress
 * dialog, and then shows a toast on success or an error dialog on failure.
 */
package com.dalnenex.router.ui.fragments.settings

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast
import com.dalnenex.router.R
import com.dalnenex.router.connect.base.callbacks.BaseAPIModelResultCallback
import com.dalnenex.router.connect.models.ErrorModel
import com.dalnenex.router.connect.models.LoginModel
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.databinding.FragmentSettingsBinding
import com.dalnenex.router.extensions.visible
import com.dalnenex.router.extensions.requireView
import com.dalnenex.router.ui.activity.login.LoginActivity
import com.dalnenex.router.ui.base.BaseBindingFragment
import com.dalnenex.router.ui.base.models.ProgressDialogModel
import com.dalnenex.router.ui.customviews.BaseSpinner
import com.dalnenex.router.ui.fragments.pen_configuration.PenConfigurationFragment
import com.dalnenex.router.ui.fragments.settings.configurator.AutoVerifyConfigurator
import com.dalnenex.router.ui.fragments.settings.configurator.GPSConfigurator
import com.dalnenex.router.ui.fragments.settings.configurator.LoginRetryCallback
import com.dalnenex.router.ui.fragments.settings.configurator.PenVersionConfigurator
import com.dalnenex.router.ui.fragments.settings.configurator.PhoneRetryConfigurator
import com.dalnenex.router.ui.fragments.settings.configurator.ScreenConfigurator
import com.dalnenex.router.ui.fragments.settings.configurator.SettingsAttachConfigurator
import com.dalnenex.router.utilities.NavigationHelper
import com.dalnenex.router.utilities.UiUtils

class SettingsFragment : BaseBindingFragment<SettingsViewModel, FragmentSettingsBinding>(), LoginRetryCallback,
    SettingsContract {
    /**
     * Counts the onItemSelected calls that were skipped. Selections only count as user input once
     * this reaches COUNT_OF_SPINNERS.
     */
    private var initializeCount = 0

    override fun observeOnFields() {

    }

    override fun bindVariables(binding: FragmentSettingsBinding) {
        binding.contract = this
    }

    override fun initViewModel(savedInstanceState: Bundle?) {
        initViewModel()
    }

    /**
     * UI setup is skipped completely when the fragment has no context.
     */
    override fun initUIAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        if (context != null) {
            iniUiData()
        }
    }

    /**
     * initScreenConfigurator returns null without an activity, and in that case the view model
     * receives null before refreshNeoPenDetails and configureUI run.
     */
    private fun iniUiData() {
        configureBackButton()
        viewModel.screenConfigurator = initScreenConfigurator()
        viewModel.refreshNeoPenDetails()
        viewModel.configureUI()
        initLogoutButton()
    }

    override fun onPenConfigurationClicked(view: View) {
        navigateTo(PenConfigurationFragment(),false)
    }

    private fun initLogoutButton() {
        requireView().findViewById<TextView>(R.id.logoutButton).visible()
    }

    /**
     * The view model logs out first, then the current activity finishes and the login activity is
     * started.
     */
    private fun logout() {
        viewModel.logOut()
        activity?.finish()
        startActivity(Intent(activity, LoginActivity::class.java))
    }

    /**
     * Logging out needs confirmation: only the positive button has a listener, which calls logout,
     * and the negative button just closes the dialog.
     */
    override fun onLogoutButtonClicked(view: View) {
        val dialogClickListener =
            DialogInterface.OnClickListener { dialog, which -> logout() }

        UiUtils.showAlertDialog(
            activity,
            getString(R.string.pen_logout_title),
            getString(R.string.pen_logout_text),
            true,
            getString(R.string.trueStr),
            dialogClickListener,
            getString(R.string.falseStr)
        )
    }

    private fun configureBackButton() {
        // The back label is formatted from a string resource with "INX" as its argument. The safe
        // call skips the update if the view is not found.
        requireView().findViewById<TextView>(R.id.settingsBackButton)?.text =
            getString(R.string.app_back_to_router, "INX")
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // With COUNT_OF_SPINNERS = 1, the first call only raises the count from 0 to 1 and every
        // later call is handled. Calls where both parent and view are null also fall through and
        // increase the count.
        if (initializeCount >= COUNT_OF_SPINNERS && (parent != null || view != null)) {
            // Only the settingsAttach spinner drives a change, and its selected item must be a
            // String. Selections from other spinners are ignored.
            if (parent == requireView().findViewById<BaseSpinner>(R.id.settingsAttach)) {
                val item = (parent as BaseSpinner).selectedItem as String
                viewModel.selectAttachVersion(item)
            }
        } else
            initializeCount++
    }

    /**
     * The result callbacks can arrive after the fragment is detached, so both handlers check
     * activity before touching the UI.
     */
    override fun onLoginRetry() {
        viewModel.loginUser(object : BaseAPIModelResultCallback<LoginModel> {
            override fun onApiCallSuccess(model: LoginModel) {
                onLoginComplete()
            }

            override fun onApiCallError(errorModel: ErrorModel) {
                onLoginError(errorModel.errorCode, errorModel.message)
            }
        })
    }


    /**
     * Without an activity nothing happens here, so the progress dialog is not hidden either.
     */
    private fun onLoginComplete() {
        if (activity != null) {
            viewModel.progressDialogShow.value = ProgressDialogModel(false)
            Toast.makeText(
                activity,
                getString(R.string.login_successful_change_number),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Returns early when the fragment is detached. Otherwise, for example, code 5 with message
     * "timeout" gives "Login error code: 5\ntimeout", and a null message prints as "null".
     */
    private fun onLoginError(errorCode: Int, message: String?) {
        if (activity == null || !isAdded) {
            return
        }
        viewModel.progressDialogShow.value = ProgressDialogModel(false)
        var errorMessage = String.format("Login error code: %1\$d\n%2\$s", errorCode, message)

        // -9 means the device is offline
        if (errorCode == -9) {
            errorMessage = getString(R.string.login_offline_error)
        }
        showErrorMessage(errorMessage, errorCode)
    }

    /**
     * Pressing OK for codes -1, 110, 120 or 140 sends the user to login with an expired token. For
     * any other code the dialog just closes.
     */
    private fun showErrorMessage(message: String, code: Int) {
        UiUtils.showAlertDialog(
            activity,
            getString(R.string.login_error),
            message,
            false,
            getString(R.string.ok),
            DialogInterface.OnClickListener { dialog, which ->
                when {
                    listOf(-1, 110, 120, 140).contains(code) -> NavigationHelper.startLoginActivityWithExpiredToken(activity)
                }
            })
    }

    /**
     * The view model is scoped to this fragment. If there is no activity, viewModel is not
     * assigned at all.
     */
    private fun initViewModel() {
        activity?.let { fragmentActivity ->
            fragmentActivity.application.let { application ->
                viewModel =
                    ViewModelProviders.of(
                        this,
                        SettingsViewModelFactory(
                            application
                        )
                    )[SettingsViewModel::class.java]
            }
        }
    }

    /**
     * All configurators share one DAO instance. PhoneRetryConfigurator gets the activity itself
     * and this fragment as its login-retry callback, while the others get the application context.
     */
    private fun initScreenConfigurator(): ScreenConfigurator? {
        return activity?.let {
            val context: Context = it.applicationContext
            val modelDAO = SavedSettingsDAO()
            ScreenConfigurator(
                AutoVerifyConfigurator(binding, context, modelDAO),
                GPSConfigurator(binding, context, modelDAO),
                PenVersionConfigurator(binding),
                PhoneRetryConfigurator(binding, it, modelDAO, this),
                SettingsAttachConfigurator(binding, context, modelDAO)
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_settings

    companion object {
        /**
         * Number of initial onItemSelected calls to ignore before a selection is handled.
         */
        const val COUNT_OF_SPINNERS = 1
    }
}
