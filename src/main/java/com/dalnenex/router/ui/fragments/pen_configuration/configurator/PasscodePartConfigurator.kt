/*
 * Keeps the pen passcode switch and the change-passcode control in step with
 * NeoPenController.penPasscodeHelper, and opens the passcode screens. Turning the switch on, or
 * tapping the change control, starts the change screen with request code 123. Turning it off
 * starts the off screen with 125. The host must forward results to checkOnActivityResult or
 * checkOnActivityCanceledResult, which then set the UI again. configurePasscode has to run first,
 * because it attaches the switch listener that every later UI update detaches and re-attaches.
 */
package com.dalnenex.router.ui.fragments.pen_configuration.configurator

import android.content.Intent
import com.dalnenex.router.R
import com.dalnenex.router.databinding.FragmentPenConfigurationBinding
import com.dalnenex.router.extensions.changeVisibility
import com.dalnenex.router.extensions.gone
import com.dalnenex.router.extensions.visible
import com.dalnenex.router.models.PasscodeModel
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.ui.base.BaseFragment
import com.dalnenex.router.ui.base.fragment_activity.FragmentActivity
import com.dalnenex.router.ui.base.fragment_activity.FragmentActivityData
import com.dalnenex.router.ui.base.fragment_activity.FragmentActivityEnum

class PasscodePartConfigurator(private val binding: FragmentPenConfigurationBinding,private val baseFragment: BaseFragment) {
    companion object {
        private const val CHANGE_PASSCODE_CODE = 123
        private const val OFF_PASSCODE_CODE = 125
    }

    fun showPasswordCheckbox() {
        binding.penPasswordOnOff.visible()
    }

    fun configurePasscode() {
        // The switch shows as on exactly when the helper holds a current password.
        val isPasscodeChecked = NeoPenController.penPasscodeHelper.currentPassword != null
        binding.penPasswordOnOff.isChecked = isPasscodeChecked
        binding.changePassword.changeVisibility(isPasscodeChecked)
        // The change control reuses the "enabled" path, so it opens the same change screen as
        // turning the switch on.
        binding.changePassword.setOnClickListener {
            handlePasswordOnOff(true)
        }
        setPasswordOnOffListener()
    }

    /**
     * Both a null model and a model with a null currentPasscode count as no passcode.
     */
    fun onCurrentPasswordChanged(passcode: PasscodeModel?) {
        if (passcode?.currentPasscode == null) {
            setPasscodeUiChecked(false)
        } else {
            setPasscodeUiChecked(true)
        }
    }

    fun checkOnActivityResult(requestCode: Int, data: Intent) {
        if (requestCode == CHANGE_PASSCODE_CODE) {
            onChangePasscode(data)
        } else if (requestCode == OFF_PASSCODE_CODE) {
            onOffPasscode(data)
        }
    }

    private fun onChangePasscode(data: Intent) {
        // A missing extra reads as false, which leaves the UI untouched.
        val changeResult = data.getBooleanExtra("passwordChangeResult", false)
        if (changeResult) {
            setPasscodeUiChecked(true)
            binding.changePassword.visible()
        }
    }

    /**
     * A false result means the passcode was not removed, so the switch the user turned off is put
     * back on. On true the switch stays off and only the change control is hidden.
     */
    private fun onOffPasscode(data: Intent) {
        val changeResult = data.getBooleanExtra("passwordChangeResult", false)
        when (changeResult) {
            false -> {
                setPasscodeUiChecked(true)
            }
            else -> {
                binding.changePassword.gone()
            }
        }
    }

    /**
     * On cancel the UI follows whether a password actually exists, not what the user toggled.
     * Other request codes are ignored and data is not read.
     */
    fun checkOnActivityCanceledResult(requestCode: Int, data: Intent?) {
        if (requestCode == OFF_PASSCODE_CODE || requestCode == CHANGE_PASSCODE_CODE) {
            val password = NeoPenController.penPasscodeHelper.currentPassword
            when (password == null) {
                true -> {
                    setPasscodeUiChecked(false)
                }
                else -> {
                    setPasscodeUiChecked(true)
                }
            }
        }
    }

    /**
     * The listener is removed before isChecked is set, so this programmatic change does not reach
     * handlePasswordOnOff and open another screen. It is attached again once the views are
     * updated.
     */
    private fun setPasscodeUiChecked(isChecked: Boolean) {
        removePasswordOnOffListener()
        binding.penPasswordOnOff.isChecked = isChecked
        binding.changePassword.changeVisibility(isChecked)
        setPasswordOnOffListener()
    }

    private fun removePasswordOnOffListener() {
        binding.penPasswordOnOff.setOnCheckedChangeListener(null)
    }

    private fun setPasswordOnOffListener() {
        binding.penPasswordOnOff.setOnCheckedChangeListener { buttonView, isChecked ->
            handlePasswordOnOff(isChecked)
        }
    }

    /**
     * true opens the change screen under CHANGE_PASSCODE_CODE, and false opens the off screen
     * under OFF_PASSCODE_CODE. Both use the same back-arrow label.
     */
    private fun handlePasswordOnOff(isPasswordEnable: Boolean) {
        when (isPasswordEnable) {
            true -> {
                FragmentActivity.startFragmentActivity(baseFragment, CHANGE_PASSCODE_CODE,FragmentActivityData( FragmentActivityEnum.PASSCODE_CHANGE,R.string.pen_password_change_title,R.string.menu_pen_config_arrow))
            }
            else -> {
                FragmentActivity.startFragmentActivity(baseFragment, OFF_PASSCODE_CODE,FragmentActivityData( FragmentActivityEnum.PASSCODE_OFF,R.string.pen_password_off_title,R.string.menu_pen_config_arrow))
            }
        }
    }
}
