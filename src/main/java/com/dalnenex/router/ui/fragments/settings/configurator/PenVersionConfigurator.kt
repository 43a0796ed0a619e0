/*
 * Shows the pen configuration block and its divider line only while a pen is connected. Since
 * configure changes nothing, visibility is updated only when refreshNeoPenDetails is called.
 */
package com.dalnenex.router.ui.fragments.settings.configurator

import android.view.View
import android.widget.LinearLayout
import com.dalnenex.router.databinding.FragmentSettingsBinding
import com.dalnenex.router.extensions.changeVisibility
import com.dalnenex.router.neopencontroller.NeoPenController

class PenVersionConfigurator(binding: FragmentSettingsBinding) : LayoutConfigurator {

    private val penConfig: LinearLayout = binding.penConfigurationLayout
    private val penConfigurationLine: View = binding.penConfigurationLine

    override fun configure() {
    }

    fun refreshNeoPenDetails() {
        // Any connected device counts: zero hides both views, one or more shows them.
        val connected = NeoPenController.bluetoothPenFinder.connectedDevices.size != 0
        penConfig.changeVisibility(connected)
        penConfigurationLine.changeVisibility(connected)
    }
}
