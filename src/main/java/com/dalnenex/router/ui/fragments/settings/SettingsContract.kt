/*
 * Actions the settings screen handles: opening pen configuration, logging out, and spinner item
 * selection with AdapterView listener arguments.
 */
package com.dalnenex.router.ui.fragments.settings

import android.view.View
import android.widget.AdapterView

interface SettingsContract {
    fun onPenConfigurationClicked(view: View)
    fun onLogoutButtonClicked(view: View)
    fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
}
