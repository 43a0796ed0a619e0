package com.dalnenex.router.ui.fragments.password

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dalnenex.router.PairedPens
import com.dalnenex.router.R
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.ui.base.fragment_activity.FragmentActivity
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
class PenPasscodeTest {
    @get:Rule val server = ServerStandIn()
    @get:Rule val pens = PairedPens()
    @get:Rule val home = RunningApp()
    private val app = RuntimeEnvironment.getApplication()
    private val address = "9C:7B:D2:00:00:01"

    private fun serverPenCodes() = File(server.dataDir, "pens.txt").readLines().filter { !it.startsWith("#") }

    /** A session of alice on the server, and its guid saved as the app saves it at sign-in. */
    private fun signIn() {
        File(server.dataDir, "sessions.txt").appendText("guid-alice alice 07700900001\n")
        SavedSettingsDAO().saveSetting(app, "USER_GUID", "guid-alice")
    }

    private fun enter(screen: FragmentActivity, field: Int, text: String) = screen.findViewById<EditText>(field).setText(text)

    /** A passcode pen that connects gets the passcode screen; the user enters the code there. */
    private fun enterPasscodeOnConnect(code: String) {
        val screen = home.passcodeScreen(200)
        enter(screen, R.id.inputPasswordEditText, code)
        screen.findViewById<View>(R.id.confirmInputPassword).performClick()
    }

    /** Signed in, the passcode pen connected with its code, and its configuration screen open. */
    private fun configurationOfConnectedPen(): PenConfigurationFragment {
        home.pair(address)
        home.start()
        signIn()
        enterPasscodeOnConnect("1234")
        home.returnResult()
        return home.openPenConfiguration()
    }

    @Test
    fun passcodePenAsksForItOnConnectRefusesAndCountsAWrongCode() {
        val pen = pens.pen(address, "passcode=1234")
        home.pair(address)
        home.start()
        val screen = home.passcodeScreen(200)
        val remaining = screen.findViewById<TextView>(R.id.countOfTries)
        assertEquals(app.getString(R.string.pen_password_remaining_attempts, 10), remaining.text)

        enter(screen, R.id.inputPasswordEditText, "1111")
        screen.findViewById<View>(R.id.confirmInputPassword).performClick()
        home.waitFor { remaining.text == app.getString(R.string.pen_password_remaining_attempts, 9) }
        assertEquals(app.getString(R.string.pen_password_incorrect_password), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertEquals("1", pens.properties(pen).getProperty("retry_count"))

        enter(screen, R.id.inputPasswordEditText, "1234")
        screen.findViewById<View>(R.id.confirmInputPassword).performClick()
        home.waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("0", pens.properties(pen).getProperty("retry_count"))
    }

    @Test
    fun changePasscodeSetsItOnThePenAndSendsItToTheServer() {
        val pen = pens.pen(address)
        home.pair(address)
        home.start()
        signIn()
        val configuration = home.openPenConfiguration()
        val passcodeSwitch = home.activity.findViewById<View>(R.id.penPasswordOnOff)
        home.waitFor { home.activity.findViewById<TextView>(R.id.neoMacLabel).text.isNotEmpty() }
        passcodeSwitch.performClick()

        val screen = home.passcodeScreen(123)
        val confirm = screen.findViewById<View>(R.id.confirmChangePassword)
        enter(screen, R.id.changePasswordNew, "432")
        enter(screen, R.id.changePasswordNewConfirm, "432")
        assertFalse(confirm.isEnabled)
        enter(screen, R.id.changePasswordNew, "4321")
        enter(screen, R.id.changePasswordNewConfirm, "4322")
        assertFalse(confirm.isEnabled)
        enter(screen, R.id.changePasswordNewConfirm, "4321")
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        home.returnResult()

        assertEquals("4321", pens.properties(pen).getProperty("passcode"))
        assertEquals(listOf("9C7BD2000001\t4321\talice"), serverPenCodes())
        assertTrue(configuration.binding.penPasswordOnOff.isChecked)
        assertEquals(View.VISIBLE, configuration.binding.changePassword.visibility)
    }

    @Test
    fun changeModeRefusesAWrongCurrentCodeAnd0000() {
        val pen = pens.pen(address, "passcode=1234")
        val configuration = configurationOfConnectedPen()
        home.waitFor { configuration.binding.changePassword.visibility == View.VISIBLE }
        configuration.binding.changePassword.performClick()

        val screen = home.passcodeScreen(123)
        val confirm = screen.findViewById<View>(R.id.confirmChangePassword)
        enter(screen, R.id.currentPassword, "9999")
        enter(screen, R.id.changePasswordNew, "5678")
        enter(screen, R.id.changePasswordNewConfirm, "5678")
        confirm.performClick()
        assertEquals(app.getString(R.string.pen_password_current_incorrect), ShadowToast.getTextOfLatestToast())
        enter(screen, R.id.currentPassword, "1234")
        enter(screen, R.id.changePasswordNew, "0000")
        enter(screen, R.id.changePasswordNewConfirm, "0000")
        confirm.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.pen_password_change_validation, "0000"), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        enter(screen, R.id.changePasswordNew, "5678")
        enter(screen, R.id.changePasswordNewConfirm, "5678")
        confirm.performClick()
        home.returnResult()

        assertEquals("5678", pens.properties(pen).getProperty("passcode"))
        assertEquals(listOf("9C7BD2000001\t5678\talice"), serverPenCodes())
    }

    @Test
    fun passcodeOffClearsItOnThePenAndSendsNoCode() {
        val pen = pens.pen(address, "passcode=1234")
        val configuration = configurationOfConnectedPen()
        home.waitFor { home.activity.findViewById<TextView>(R.id.neoMacLabel).text.isNotEmpty() }
        assertTrue(configuration.binding.penPasswordOnOff.isChecked)
        configuration.binding.penPasswordOnOff.performClick()

        val screen = home.passcodeScreen(125)
        enter(screen, R.id.currentPassword, "1234")
        screen.findViewById<View>(R.id.confirmOffPassword).performClick()
        home.returnResult()

        assertEquals(null, pens.properties(pen).getProperty("passcode"))
        assertEquals(listOf("9C7BD2000001\t0000\talice"), serverPenCodes())
        assertFalse(configuration.binding.penPasswordOnOff.isChecked)
    }

    @Test
    fun passcodeOffThatFailsLeavesTheSwitchOn() {
        val pen = pens.pen(address, "passcode=1234")
        val configuration = configurationOfConnectedPen()
        home.waitFor { home.activity.findViewById<TextView>(R.id.neoMacLabel).text.isNotEmpty() }
        val away = File(pen.parentFile, "away")
        pen.renameTo(away) // the pen is out of reach when the passcode is turned off
        configuration.binding.penPasswordOnOff.performClick()

        val screen = home.passcodeScreen(125)
        enter(screen, R.id.currentPassword, "1234")
        screen.findViewById<View>(R.id.confirmOffPassword).performClick()
        home.returnResult()

        assertEquals(app.getString(R.string.pen_password_off_failed), ShadowToast.getTextOfLatestToast())
        assertEquals("1234", pens.properties(away).getProperty("passcode"))
        assertTrue(configuration.binding.penPasswordOnOff.isChecked)
        assertEquals(View.VISIBLE, configuration.binding.changePassword.visibility)
    }
}
