/*
 * Keeps the encryption switch in step with the pen. Toggling it shows a progress dialog and asks
 * the view model to upload or delete the certificate. showSetEncryptionResult closes that dialog,
 * then either reverts the switch on failure or shows a success alert whose OK button closes the
 * fragment. Programmatic changes to the switch go through setEncryptionUiChecked so they do not
 * send new requests.
 */
package com.dalnenex.router.ui.fragments.pen_configuration.configurator

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast

import com.dalnenex.router.R
import com.dalnenex.router.databinding.FragmentPenConfigurationBinding
import com.dalnenex.router.extensions.changeVisibility
import com.dalnenex.router.extensions.visible
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.ui.base.models.ProgressDialogModel
import com.dalnenex.router.ui.fragments.pen_configuration.PenConfigurationViewModel
import com.dalnenex.router.ui.fragments.pen_configuration.contract.PenConfigurationContract
import com.dalnenex.router.utilities.UiUtils

class EncryptionPartConfigurator(
        private var context: Context,
        private var binding: FragmentPenConfigurationBinding,
        private var viewModel: PenConfigurationViewModel,
        private var contract: PenConfigurationContract
) {

    fun showSetEncryptionResult(resultSuccess: Boolean?) {
        viewModel.progressDialogShow.value = ProgressDialogModel(false)
        // Only an explicit false counts as failure; true and null both lead to the success alert.
        if (resultSuccess == false) {
            Toast.makeText(context, R.string.pen_config_encryption_error, Toast.LENGTH_SHORT).show()
            // isChecked holds the user's new choice, so its negation puts the switch back where it
            // was, without firing the listener.
            setEncryptionUiChecked(!binding.penEncryption.isChecked)
        } else {
            showEncryptionSuccessSetupDialog()
        }
    }

    fun initEncryption() {
        val encryptionModel = NeoPenController.encryptionHelper.encryptionModel
        // The switch is made visible only when a certificate is present; otherwise its visibility
        // is left as it is.
        if (encryptionModel?.certificate != null) {
            binding.penEncryption.visible()
        }
        setEncryptionOnOffListener()
    }

    private fun setEncryptionOnOffListener() {
        binding.penEncryption.setOnCheckedChangeListener { _, isChecked ->
            showEncryptionDialog(isChecked)
            if (isChecked) {
                viewModel.enableEncryption()
            } else {
                viewModel.disableEncryption()
            }
        }
    }

    fun initUiByCurrentEncryptionState(isEnabled: Boolean) {
        setEncryptionUiChecked(isEnabled)
        val encryptionModel = NeoPenController.encryptionHelper.encryptionModel
        // Without a certificate, visibility is set from isEnabled; with one, the switch is always
        // shown.
        if (encryptionModel?.certificate == null) {
            binding.penEncryption.changeVisibility(isEnabled)
        } else {
            binding.penEncryption.visible()
        }
    }

    private fun setEncryptionUiChecked(checked: Boolean) {
        // Removing the listener first keeps this assignment from starting an enable or disable
        // request; it is attached again afterwards.
        binding.penEncryption.setOnCheckedChangeListener(null)
        binding.penEncryption.isChecked = checked
        setEncryptionOnOffListener()
    }

    private fun showEncryptionDialog(enable: Boolean) {
        val progressDialogMsg: Int = if (enable) {
            R.string.fragment_neopen_on_encryption
        } else {
            R.string.fragment_neopen_off_encryption
        }
        viewModel.progressDialogShow.value = ProgressDialogModel(true, progressDialogMsg)
    }

    private fun showEncryptionSuccessSetupDialog(){
        UiUtils.showAlertDialog(
                context,
                context.getString(R.string.pen_config_encryption_set_success),
                context.getString(R.string.pen_config_encryption_set_message),
                false,
                context.getString(R.string.ok),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                        contract.closeCurrentFragment()
                    }
                }
        )
    }
}
