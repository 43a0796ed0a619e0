package com.dalnenex.router.ui.fragments.pen_configuration

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.dalnenex.router.PairedPens
import com.dalnenex.router.R
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import com.dalnenex.router.ui.activity.login.LoginActivity
import com.dalnenex.router.ui.fragments.settings.SettingsFragment
import com.dalnenex.router.utilities.NavigationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PenConfigurationTest {
    @get:Rule val server = ServerStandIn()
    @get:Rule val pens = PairedPens()
    @get:Rule val home = RunningApp()
    private val app = RuntimeEnvironment.getApplication()

    private fun text(id: Int) = home.activity.findViewById<TextView>(id).text.toString()

    private fun dialog(tag: String) = (home.activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog

    private fun alertShowing(message: Int) = ShadowAlertDialog.getLatestAlertDialog()?.let {
        it.isShowing && shadowOf(it).message == app.getString(message)
    } == true

    private fun chooseSecondPen() {
        home.activity.findViewById<View>(R.id.chooseButton).performClick()
        home.waitFor { home.activity.supportFragmentManager.findFragmentByTag(PenConfigurationFragment.CHOOSE_DEVICE) != null }
        val choose = dialog(PenConfigurationFragment.CHOOSE_DEVICE)
        choose.findViewById<Spinner>(R.id.deviceSpinner).setSelection(1)
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        home.waitFor { text(R.id.neoMacLabel) == "9C:7B:D2:00:00:02" }
    }

    @Test
    fun showsTheStatusOfThePenAndOfTheOneChosen() {
        pens.pen("9C:7B:D2:00:00:01", "pen_fw_version=1.2", "battery=80", "used_memory=30", "auto_power_onoff=true")
        pens.pen("9C:7B:D2:00:00:02", "pen_fw_version=2.0", "battery=55", "used_memory=10")
        home.pair("9C:7B:D2:00:00:01", "9C:7B:D2:00:00:02")
        home.start()
        home.openPenConfiguration()
        home.waitFor { text(R.id.neoMacLabel).isNotEmpty() }
        assertEquals(listOf("Pen 01", "9C:7B:D2:00:00:01", "1.2", "80%", "30%"),
                listOf(R.id.neoNameLabel, R.id.neoMacLabel, R.id.firmWareLabel, R.id.neoBatteryLabel, R.id.neoMemoryLabel).map { text(it) })
        assertTrue(home.activity.findViewById<CompoundButton>(R.id.autoPenOnOf).isChecked)

        chooseSecondPen()
        assertEquals(listOf("Pen 02", "2.0", "55%", "10%"),
                listOf(R.id.neoNameLabel, R.id.firmWareLabel, R.id.neoBatteryLabel, R.id.neoMemoryLabel).map { text(it) })
    }

    @Test
    fun autoPowerSwitchReachesTheChosenPen() {
        val first = pens.pen("9C:7B:D2:00:00:01")
        val second = pens.pen("9C:7B:D2:00:00:02")
        home.pair("9C:7B:D2:00:00:01", "9C:7B:D2:00:00:02")
        home.start()
        home.openPenConfiguration()
        chooseSecondPen()
        home.activity.findViewById<View>(R.id.autoPenOnOf).performClick()
        home.waitFor { pens.properties(second).getProperty("auto_power_onoff") == "true" }
        assertEquals(null, pens.properties(first).getProperty("auto_power_onoff"))
    }

    @Test
    fun renameGivesThePenItsNewName() {
        pens.pen("9C:7B:D2:00:00:01")
        home.pair("9C:7B:D2:00:00:01")
        home.start()
        home.openPenConfiguration()
        home.waitFor { text(R.id.neoMacLabel).isNotEmpty() }
        home.activity.findViewById<View>(R.id.nameLayout).performClick()
        home.waitFor { home.activity.supportFragmentManager.findFragmentByTag(PenConfigurationFragment.RENAME_DEVICE) != null }
        val rename = dialog(PenConfigurationFragment.RENAME_DEVICE)
        assertEquals("Pen 01", rename.findViewById<EditText>(R.id.deviceName).text.toString())
        rename.findViewById<EditText>(R.id.deviceName).setText("Desk pen")
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        home.waitFor { text(R.id.neoNameLabel) == "Desk pen" }
        assertEquals("Desk pen", BluetoothAdapter.getDefaultAdapter().bondedDevices.single().alias)
    }

    @Test
    fun penThatDoesNotAnswerEndsInAnAlertAndBackOnSettings() {
        home.pair("9C:7B:D2:00:00:01")
        home.start()
        home.openPenConfiguration()
        home.waitFor { alertShowing(R.string.fragment_neopen_alert_message) }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        home.waitFor { home.fragment() is SettingsFragment }
    }

    /** Signs alice in (the server holds the certificate 20261211 for her pens) and opens the encryption switch. */
    private fun encryptionSwitchOfAlice(): CompoundButton {
        home.pair("9C:7B:D2:00:00:01")
        home.startSignedIn("07700900001", "alice", "alice123")
        val encryption = home.openPenConfiguration().binding.penEncryption
        home.waitFor { encryption.visibility == View.VISIBLE }
        return encryption
    }

    @Test
    fun encryptionSwitchOnStoresTheServersCertificateInThePen() {
        val pen = pens.pen("9C:7B:D2:00:00:01")
        val encryption = encryptionSwitchOfAlice()
        assertFalse(encryption.isChecked)
        encryption.performClick()
        home.waitFor { alertShowing(R.string.pen_config_encryption_set_message) }
        assertEquals("20261211", pens.properties(pen).getProperty("certificate"))
        assertTrue(encryption.isChecked)
    }

    @Test
    fun encryptionSwitchOffDeletesThePensCertificate() {
        val pen = pens.pen("9C:7B:D2:00:00:01", "certificate=20261211")
        val encryption = encryptionSwitchOfAlice()
        home.waitFor { encryption.isChecked }
        encryption.performClick()
        home.waitFor { pens.properties(pen).getProperty("certificate") == null }
        home.waitFor { alertShowing(R.string.pen_config_encryption_set_message) }
        assertFalse(encryption.isChecked)
    }

    @Test
    fun encryptionSwitchOnWithNoCertificateFromTheServerIsPutBack() {
        val pen = pens.pen("9C:7B:D2:00:00:01")
        val encryption = encryptionSwitchOfAlice()
        // the server drops the certificate of alice's pens, and her session expires: she signs in again
        File(server.dataDir, "pencerts.txt").delete()
        NavigationHelper.startLoginActivityWithExpiredToken(home.activity)
        home.signInAt(Robolectric.buildActivity(LoginActivity::class.java, shadowOf(home.activity).nextStartedActivity).setup(),
                "07700900001", "alice", "alice123")
        encryption.performClick()
        home.waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.pen_config_encryption_error) }
        assertFalse(encryption.isChecked)
        assertEquals(null, pens.properties(pen).getProperty("certificate"))
    }
}
