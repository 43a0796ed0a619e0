/*
 * Keeps the GPS switch, the ATTACH_GPS setting and location updates in step: configure shows the
 * stored value, and each toggle saves it and starts or stops updates on the shared
 * GPSCommunication instance.
 */
package com.dalnenex.router.ui.fragments.settings.configurator

import android.content.Context
import com.dalnenex.router.connect.GPSCommunication
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.databinding.FragmentSettingsBinding

class GPSConfigurator(
    private val binding: FragmentSettingsBinding,
    private var context: Context,
    private var settingsDAO: SavedSettingsDAO
) : LayoutConfigurator {

    override fun configure() {
        // Set before the listener is attached, so showing the stored value neither saves it nor
        // starts or stops updates.
        binding.settingsGps.isChecked = SavedSettingsDAO.getBoolean(settingsDAO.getSettingCheck(context, "ATTACH_GPS"))
        binding.settingsGps.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked) {
                settingsDAO.saveSetting(context, "ATTACH_GPS", "true")
                GPSCommunication.getInstance().startReceivingUpdates()
            } else {
                settingsDAO.saveSetting(context, "ATTACH_GPS", "false")
                GPSCommunication.getInstance().stopReceivingUpdates()
            }
        }
    }
}
