/*
 * Connects the auto-on switch to the view model. Toggling it shows a progress dialog with an on or
 * off message and asks the controller to change auto-on, and either callback hides the dialog
 * again.
 */
package com.dalnenex.router.ui.fragments.pen_configuration.configurator

import com.dalnenex.router.R
import com.dalnenex.router.databinding.FragmentPenConfigurationBinding
import com.dalnenex.router.neopencontroller.methods_callers.NeoPenAutoOnOfCallback
import com.dalnenex.router.ui.base.models.ProgressDialogModel
import com.dalnenex.router.ui.fragments.pen_configuration.PenConfigurationViewModel

class AutoOnOffPartConfigurator(
        private var binding: FragmentPenConfigurationBinding,
        var viewModel: PenConfigurationViewModel
) {

    fun initOnAutoOnClickListener(){
        binding.autoPenOnOf.setOnCheckedChangeListener { _, isChecked ->
            handleAutoOnOff(isChecked)
        }
    }

    private fun handleAutoOnOff(isAutoOnEnable: Boolean){
        // With no connected device the switch still flips, but nothing is sent and no dialog
        // appears.
        if(viewModel.getCountOfConnectedDevices() > 0){
            // The dialog is shown before the request so that a callback which hides it is not
            // followed by this show.
            showChangeAutoOn(isAutoOnEnable)
            viewModel.setupAutoOnOff(object : NeoPenAutoOnOfCallback{
                // isSuccess is not read; the dialog closes whatever the outcome.
                override fun onAutoOnActivated(isSuccess: Boolean) {
                    viewModel.progressDialogShow.value = ProgressDialogModel(false)
                }

                override fun onMethodCallFailed(errorCode: Int?, errorMessage: String?) {
                    //disabling progress on success/fail call.
                    viewModel.progressDialogShow.value = ProgressDialogModel(false)
                }
            }, isAutoOnEnable)
        }
    }

    private fun showChangeAutoOn(autoOnEnabled: Boolean) {
        val progressDialogMessage: Int = if (autoOnEnabled) {
            R.string.fragment_neopen_change_auto_on
        } else {
            R.string.fragment_neopen_change_auto_off
        }
        viewModel.progressDialogShow.value = ProgressDialogModel(true, progressDialogMessage)
    }
}
