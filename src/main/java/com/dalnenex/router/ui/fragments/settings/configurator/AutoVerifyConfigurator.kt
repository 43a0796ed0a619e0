/*
 * Keeps the auto-verify switch and the AUTO_VERIFY setting in step: configure shows the stored
 * value, and every later toggle is saved back as "true" or "false".
 */
package com.dalnenex.router.ui.fragments.settings.configurator

import android.content.Context
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.databinding.FragmentSettingsBinding

class AutoVerifyConfigurator(
    private val binding: FragmentSettingsBinding,
    private var context: Context,
    private var settingsDAO: SavedSettingsDAO
) : LayoutConfigurator {

    override fun configure() {
        // Assigned before the listener exists, so loading the stored state is not saved straight
        // back.
        binding.settingsAutoverify.isChecked = SavedSettingsDAO.getBoolean(settingsDAO.getSettingCheck(context, "AUTO_VERIFY"))
        binding.settingsAutoverify.setOnCheckedChangeListener { buttonView, isChecked ->
            settingsDAO.saveSetting(context, "AUTO_VERIFY", isChecked.toString())
        }
    }
}
