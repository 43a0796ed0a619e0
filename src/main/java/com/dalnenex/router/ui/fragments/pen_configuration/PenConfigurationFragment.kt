/*
 * Shows a pen's configuration screen and connects its layout, view model and three part
 * configurators. After the view is created, it builds a PenConfigurationUiHelper, stores it on the
 * view model, runs the initial UI setup and requests pen details. LiveData observers then route
 * the results. Non-null details fill the binding and wire the click listeners, while null details
 * raise a failure alert. Passcode and encryption state from NeoPenController go to the matching
 * configurator. Activity results are also passed to the helper, which is read from the view model,
 * so it must be assigned before any of these run.
 */
package com.dalnenex.router.ui.fragments.pen_configuration

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dalnenex.router.R
import com.dalnenex.router.databinding.FragmentPenConfigurationBinding
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.ui.base.BaseBindingFragment
import com.dalnenex.router.ui.customviews.BaseSwitch
import com.dalnenex.router.ui.fragments.pen_configuration.configurator.AutoOnOffPartConfigurator
import com.dalnenex.router.ui.fragments.pen_configuration.configurator.EncryptionPartConfigurator
import com.dalnenex.router.ui.fragments.pen_configuration.configurator.PasscodePartConfigurator
import com.dalnenex.router.ui.fragments.pen_configuration.configurator.PenConfigurationUiHelper
import com.dalnenex.router.ui.fragments.pen_configuration.contract.PenConfigurationContract
import com.dalnenex.router.utilities.UiUtils

class PenConfigurationFragment : BaseBindingFragment<PenConfigurationViewModel, FragmentPenConfigurationBinding>(), PenConfigurationContract {

    override fun initViewModel(savedInstanceState: Bundle?) {
        // The view model is only assigned when the fragment has an activity, because the factory
        // needs its application.
        initViewModel()
    }

    override fun observeOnFields() {
       observeViewModelValues()
    }

    override fun bindVariables(binding: FragmentPenConfigurationBinding) {
        // Exposing the fragment as the contract lets layout expressions reach changePenName,
        // chooseDevice and closeCurrentFragment.
        binding.contract = this
    }

    override fun initUIAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        initComponents()
    }

    override fun getLayoutId() = R.layout.fragment_pen_configuration

    private fun initComponents() {
        // The helper must be set first because initialUiSetup, the observers and the
        // activity-result handlers all read it from the view model.
        viewModel.penConfigurationUiHelper = initUiConfigurationHelper()
        initialUiSetup()
        // This flag makes a failed initial request close the screen in onDetailsReceivedFailed.
        viewModel.firstRequest = true
        viewModel.requestDetails()
    }

    private fun initialUiSetup() {
        viewModel.penConfigurationUiHelper.initialUiSetup()
    }

    /**
     * Runs on every non-null details emission, so the configurators are re-initialised each time.
     * Only the passcode and encryption configurators may be null.
     */
    private fun initClickListeners() {
         viewModel.penConfigurationUiHelper.passcodePartConfigurator?.configurePasscode()
         viewModel.penConfigurationUiHelper.encryptionPartConfigurator?.initEncryption()
         viewModel.penConfigurationUiHelper.autoOnOffPartConfigurator.initOnAutoOnClickListener()
    }

    override fun changePenName(view: View) {
        activity?.let {
            // The bound pen name may be null if no details have arrived yet.
            viewModel.initRenameDeviceDialog(binding.penDetails?.penName).show(it.supportFragmentManager, RENAME_DEVICE)
        }
    }

    override fun chooseDevice(view: View) {
        activity?.let {
            // When the view model returns no dialog, nothing is shown.
            viewModel.initChooseDeviceDialog()?.show(it.supportFragmentManager, CHOOSE_DEVICE)
        }
    }

    override fun closeCurrentFragment() {
        pressActivityBackButton()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result without data, or any other result code, is ignored. A cancelled
        // result is forwarded even when data is null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            checkActivityResult(requestCode, data)
        } else if (resultCode == Activity.RESULT_CANCELED) {
            checkActivityCanceledResult(requestCode , data)
        }
    }

    private fun checkActivityCanceledResult(requestCode: Int, data: Intent?) {
        viewModel.penConfigurationUiHelper.checkOnActivityCanceledResult(requestCode , data)
    }

    private fun checkActivityResult(requestCode: Int, data: Intent) {
        viewModel.penConfigurationUiHelper.checkOnActivityResult(requestCode, data)
    }

    fun onDetailsReceivedFailed() {
        // When the dialog is confirmed, the back stack is popped only while firstRequest is still
        // true. Later failures just dismiss the alert.
        UiUtils.showAlertDialog(activity, getString(R.string.fragment_neopen_alert_title), getString(R.string.fragment_neopen_alert_message), false, getString(R.string.ok), DialogInterface.OnClickListener { dialog, which ->
            if(viewModel.firstRequest) {
                activity?.supportFragmentManager?.popBackStackImmediate()
            }
        })
    }

    private fun setPenDetails(details: NeoPenDetails) {
        binding.penDetails = details
        // view!! throws if this runs while the fragment has no view. The switch is set directly
        // rather than through the binding.
        val autoPenOnOf = view!!.findViewById<BaseSwitch>(R.id.autoPenOnOf)
        autoPenOnOf.isChecked = details.autoPowerOnOff
    }

    private fun initViewModel() {
        activity?.let {
            val factory = PenConfigurationViewModelProvider(it.application)
            viewModel = ViewModelProviders.of(this, factory).get(PenConfigurationViewModel::class.java)
        }
    }

    /**
     * Arguments go in the order auto on/off, encryption, passcode. The encryption argument is null
     * without an activity.
     */
    private fun initUiConfigurationHelper() = PenConfigurationUiHelper(AutoOnOffPartConfigurator(binding, viewModel), initEncryptionPartConfigurator(), initPasscodePartConfigurator())

    private fun initEncryptionPartConfigurator() : EncryptionPartConfigurator? {
        activity?.let {
            // Returns from the function inside let, so null is reached only when activity is null.
            return EncryptionPartConfigurator(it.application, binding, viewModel, this)
        }
        return null
    }

    private fun initPasscodePartConfigurator(): PasscodePartConfigurator {
        return PasscodePartConfigurator(binding, this)
    }

    private fun observeViewModelValues() {
        observePenDetails()
        observeDeviceName()
        observePasscode()
        observeOnEncryptionLayout()
    }

    private fun observePenDetails() {
        // A null emission counts as a failed details request.
        viewModel.penDetails.observe(this, Observer { details ->
            details?.let {
                setPenDetails(it)
                initClickListeners()
            } ?: run {
                onDetailsReceivedFailed()
            }
        })
    }

    private fun observeDeviceName() {
        viewModel.currentDeviceName.observe(this, Observer {
            // The safe call only guards a missing label. A null view still throws at view!!.
            view!!.findViewById<TextView>(R.id.neoNameLabel)?.text = it
        })
    }

    private fun observePasscode() {
        // The passcode comes from NeoPenController's shared helper rather than the view model, but
        // it is still scoped to this fragment's lifecycle.
        NeoPenController.penPasscodeHelper.currentPasscode.observe(this, Observer {
          viewModel.penConfigurationUiHelper.passcodePartConfigurator?.onCurrentPasswordChanged(it)
        })
    }

    private fun observeOnEncryptionLayout() {
        viewModel.encryptionResultSuccess.observe(this , Observer {
            viewModel.penConfigurationUiHelper.encryptionPartConfigurator?.showSetEncryptionResult(it)
        })
        NeoPenController.encryptionHelper.isEncryptionEnabled.observe(this , Observer {
            viewModel.penConfigurationUiHelper.encryptionPartConfigurator
                    ?.initUiByCurrentEncryptionState(it ?: false)
        })
    }

    companion object {
        /**
         * These tags identify the dialogs shown in changePenName and chooseDevice.
         */
        const val RENAME_DEVICE = "rename device"
        const val CHOOSE_DEVICE = "choose device"
    }
}
