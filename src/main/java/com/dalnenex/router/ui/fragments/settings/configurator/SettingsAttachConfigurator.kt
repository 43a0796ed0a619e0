/*
 * Fills the settings screen's attach spinner with the choices from PhotoAttachFactory and
 * preselects the value stored under the ATTACH_PHOTO key. onItemSelected writes a new choice back
 * under that same key, so the shown selection and the stored setting stay tied to one key.
 */
package com.dalnenex.router.ui.fragments.settings.configurator

import android.content.Context
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.databinding.FragmentSettingsBinding
import com.dalnenex.router.extensions.setSpinnerEntries
import com.dalnenex.router.extensions.setSpinnerValue
import com.dalnenex.router.factory.ListValuesCreator
import com.dalnenex.router.ui.customviews.BaseSpinner
import com.dalnenex.router.ui.fragments.settings.factory.PhotoAttachFactory

class SettingsAttachConfigurator(binding: FragmentSettingsBinding, private val context: Context, private val settingsDAO: SavedSettingsDAO) : LayoutConfigurator{

    private val spinner: BaseSpinner = binding.settingsAttach

    override fun configure() {
        configureSettingsAttach()
    }

    private fun configureSettingsAttach() {
        spinner.setSpinnerEntries(photoAttachFactory.createArrayOfValues(context))
        spinner.setSpinnerValue(lastPhotoAttachValue)
    }

    /**
     * This is a getter, not a stored field, so each read builds a new PhotoAttachFactory.
     */
    val photoAttachFactory: ListValuesCreator<String>
        get() = PhotoAttachFactory()

    val lastPhotoAttachValue: String
        get() = settingsDAO.getSettingCheck(context, "ATTACH_PHOTO")

    fun onItemSelected(selectedValue: String) {
        settingsDAO.saveSetting(context, "ATTACH_PHOTO", selectedValue)
    }
}
