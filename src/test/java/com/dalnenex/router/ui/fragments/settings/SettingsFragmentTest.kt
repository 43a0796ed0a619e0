package com.dalnenex.router.ui.fragments.settings

import android.content.Context
import android.location.LocationManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import com.dalnenex.router.R
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import com.dalnenex.router.connect.GPSCommunication
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.service.UploadingService
import com.dalnenex.router.ui.fragments.pen_configuration.PenConfigurationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    @get:Rule val server = ServerStandIn()
    @get:Rule val screen = RunningApp()
    private val app get() = RuntimeEnvironment.getApplication()

    private fun openSettings() {
        screen.click(R.id.buttonSettings)
        assertTrue(screen.fragment() is SettingsFragment)
    }

    private fun setting(name: String): String? = SavedSettingsDAO().getSettingCheck(app, name)

    @Test
    fun autoVerifySwitchKeepsTheSetting() {
        screen.start()
        openSettings()
        val switch = screen.activity.findViewById<CompoundButton>(R.id.settingsAutoverify)
        val before = switch.isChecked
        assertEquals(before.toString(), setting("AUTO_VERIFY"))
        switch.performClick()
        assertEquals((!before).toString(), setting("AUTO_VERIFY"))
    }

    @Test
    fun gpsSwitchKeepsTheSettingAndStartsAndStopsLocationUpdates() {
        screen.start()
        openSettings()
        val locations = shadowOf(screen.service!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val switch = screen.activity.findViewById<CompoundButton>(R.id.settingsGps)
        switch.isChecked = false
        assertEquals("false", setting("ATTACH_GPS"))
        assertFalse(locations.locationUpdateListeners.contains(GPSCommunication.getInstance()))
        switch.isChecked = true
        assertEquals("true", setting("ATTACH_GPS"))
        assertTrue(locations.locationUpdateListeners.contains(GPSCommunication.getInstance()))
        switch.isChecked = false
        assertFalse(locations.locationUpdateListeners.contains(GPSCommunication.getInstance()))
    }

    @Test
    fun photoAttachSpinnerShowsAndKeepsTheChoice() {
        SavedSettingsDAO().saveSetting(app, "ATTACH_PHOTO", "Optional")
        screen.start()
        openSettings()
        val spinner = screen.activity.findViewById<Spinner>(R.id.settingsAttach)
        assertEquals(listOf("Never", "Optional", "Always"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        assertEquals("Optional", spinner.selectedItem)
        spinner.setSelection(2)
        screen.idle()
        assertEquals("Always", setting("ATTACH_PHOTO"))
    }

    @Test
    fun retryPeriodIsKeptAndUsedByTheUploader() {
        screen.start()
        openSettings()
        val retry = screen.activity.findViewById<EditText>(R.id.settingsRetry)
        assertEquals(setting("RETRY_PERIOD"), retry.text.toString())
        retry.setText("42")
        retry.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("42", setting("RETRY_PERIOD"))
        val period = UploadingService::class.java.getDeclaredField("retryPeriod").apply { isAccessible = true }
        assertEquals(42_000, period.get(null))
    }

    @Test
    fun refreshDownloadsTheVerificationData() {
        SavedSettingsDAO().saveSetting(app, "PHONE_NUMBER", "07700900001")
        screen.start()
        screen.waitFor("the verification data of the start") { setting("VERIFICATION_VERSIONS")!!.contains("application ver=\"1\"") }
        File(server.dataDir, "verification/versions.properties").writeText("application=2\npagedata=1\n")
        openSettings()
        screen.click(R.id.settingsRefresh)
        assertEquals("Updating verification data...", ShadowToast.getTextOfLatestToast())
        screen.waitFor("the new verification data") { setting("VERIFICATION_VERSIONS")!!.contains("application ver=\"2\"") }
    }

    @Test
    fun penConfigurationRowOnlyWithAPairedPen() {
        screen.start()
        openSettings()
        assertEquals(View.GONE, screen.activity.findViewById<View>(R.id.penConfigurationLayout).visibility)
        screen.back()
        screen.pair("9C:7B:D2:00:00:07")
        screen.waitFor("the pen found") { screen.activity.findViewById<View>(R.id.getFormsButton).visibility == View.VISIBLE }
        openSettings()
        assertEquals(View.VISIBLE, screen.activity.findViewById<View>(R.id.penConfigurationLayout).visibility)
        screen.click(R.id.penConfigurationLayout)
        assertTrue(screen.fragment() is PenConfigurationFragment)
    }
}
