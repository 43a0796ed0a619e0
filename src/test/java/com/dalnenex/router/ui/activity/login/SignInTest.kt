package com.dalnenex.router.ui.activity.login

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import com.dalnenex.router.R
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import com.dalnenex.router.database.NotaryUserDAO
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.ui.activity.destiny.MainActivity
import com.dalnenex.router.ui.fragments.home.HomeFragment
import com.dalnenex.router.utilities.NavigationHelper
import com.dalnenex.router.utilities.SharedPrefsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** Sign-in, auto sign-in, expired session and logout, from the screens, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule val server = ServerStandIn()
    @get:Rule val running = RunningApp()

    private val app = RuntimeEnvironment.getApplication()
    private val settings = SavedSettingsDAO()

    @Test
    fun signInSavesTheUserAndOpensMain() {
        val login = start()
        signIn(login, "07700900001", "alice", "alice123")

        assertOpened(MainActivity::class.java, login)
        assertEquals("alice", setting("USER_LOGIN"))
        assertEquals("alice123", setting("USER_PASSWORD"))
        assertEquals(serverSession("07700900001"), setting("USER_GUID"))
        assertTrue(autoSignIn())
        assertNull(NotaryUserDAO().getNotaryUser("07700900001", app))
    }

    @Test
    fun wrongPasswordShowsTheServerMessageAndClearsTheSavedUser() {
        settings.saveSetting(app, "USER_LOGIN", "alice")
        settings.saveSetting(app, "USER_PASSWORD", "alice123")
        settings.saveSetting(app, "USER_GUID", "an-old-guid")
        SharedPrefsUtils.setBooleanPreference(app, "autoSignInEnabled", true)
        val login = start()
        signIn(login, "07700900001", "alice", "wrong")

        assertEquals("Invalid username or password", alert())
        assertFalse(login.isFinishing)
        assertEquals(listOf("", "", ""), listOf(setting("USER_LOGIN"), setting("USER_PASSWORD"), setting("USER_GUID")))
        assertFalse(autoSignIn())
    }

    @Test
    fun shortPhoneNumberAndEmptyFieldAreRefusedWithoutAsking() {
        val login = start()
        signIn(login, "0770090000", "alice", "alice123")
        assertEquals(app.getString(R.string.login_enter_length_validation), alert())
        signIn(login, "07700900001", "alice", "")
        assertEquals(app.getString(R.string.login_incorrect_data_message, "password"), alert())
        assertFalse(File(server.dataDir, "sessions.txt").exists())
    }

    @Test
    fun lockedAccountAndUnassignedDeviceGetTheirMessages() {
        val login = start()
        signIn(login, "07700900003", "lee", "lee123")
        assertEquals(app.getString(R.string.login_account_locked), alert())
        signIn(login, "07700900003", "alice", "alice123")
        assertEquals(app.getString(R.string.login_device_not_asign_error), alert())
        assertFalse(login.isFinishing)
    }

    @Test
    fun nextStartSignsTheSavedUserInAgain() {
        signedIn("07700900001", "alice", "alice123")
        val firstGuid = setting("USER_GUID")

        val next = start()
        running.waitFor { next.isFinishing }
        assertOpened(MainActivity::class.java, next)
        // validateuserondevice opened a new session
        assertNotEquals(firstGuid, setting("USER_GUID"))
        assertEquals(serverSession("07700900001"), setting("USER_GUID"))
    }

    @Test
    fun notaryIsSavedAndNextStartChecksTheConnection() {
        signedIn("07700900002", "nora", "nora123")
        val notary = NotaryUserDAO().getNotaryUser("07700900002", app)!!
        assertEquals("nora", notary.userName)
        assertEquals(serverSession("07700900002"), notary.userGuid)

        val next = start()
        running.waitFor { next.isFinishing }
        assertOpened(MainActivity::class.java, next)
        // checkconnection kept the session (a new sign-in would have replaced the guid)
        assertEquals(notary.userGuid, serverSession("07700900002"))
        assertEquals(notary.userGuid, NotaryUserDAO().getNotaryUser("07700900002", app)!!.userGuid)
    }

    @Test
    fun nextStartOfflineGoesStraightToMain() {
        signedIn("07700900001", "alice", "alice123")
        val guid = setting("USER_GUID")
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)

        val next = start()
        running.waitFor { next.isFinishing }
        assertOpened(MainActivity::class.java, next)
        assertEquals(guid, setting("USER_GUID"))
    }

    @Test
    fun expiredSessionSignsInAgainAndReturnsOk() {
        signedIn("07700900001", "alice", "alice123")
        NavigationHelper.startLoginActivityWithExpiredToken(app)
        val expired = start(shadowOf(app).nextStartedActivity)
        assertEquals("07700900001", expired.findViewById<EditText>(R.id.number).text.toString())
        assertFalse(expired.isFinishing) // no auto sign-in

        signIn(expired, "07700900001", "alice", "alice123")
        assertTrue(expired.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(expired).resultCode)
        assertNull(shadowOf(expired).nextStartedActivity)
    }

    @Test
    fun logoutFromSettingsClearsTheUserAndReturnsToLogin() {
        val main = running.startSignedIn("07700900001", "alice", "alice123").activity
        running.waitFor { main.supportFragmentManager.findFragmentById(R.id.frameContent) is HomeFragment }
        main.findViewById<View>(R.id.buttonSettings).performClick()
        running.waitFor { main.findViewById<View>(R.id.logoutButton) != null }
        main.findViewById<View>(R.id.logoutButton).performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.pen_logout_text), shadowOf(confirm).message)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        running.waitFor { main.isFinishing }

        assertOpened(LoginActivity::class.java, main)
        for (name in listOf("USER_LOGIN", "USER_PASSWORD", "USER_GUID", "PHONE_NUMBER")) {
            assertEquals(name, "", setting(name))
        }
        assertFalse(autoSignIn())
    }

    /** A sign-in that has opened MainActivity, as on an earlier start. */
    private fun signedIn(phone: String, username: String, password: String) {
        val login = start()
        signIn(login, phone, username, password)
        assertOpened(MainActivity::class.java, login)
    }

    private fun start(intent: Intent = Intent(app, LoginActivity::class.java)): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        running.runStarted()
        return activity
    }

    /** Types into the login fields and taps the button; waits for the login to finish or a message to show. */
    private fun signIn(login: LoginActivity, phone: String, username: String, password: String) {
        val shown = ShadowAlertDialog.getLatestAlertDialog()
        login.findViewById<EditText>(R.id.number).setText(phone)
        login.findViewById<EditText>(R.id.username).setText(username)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<View>(R.id.loginButton).performClick()
        running.waitFor { login.isFinishing || ShadowAlertDialog.getLatestAlertDialog().let { it != shown && it !is ProgressDialog } }
    }

    private fun alert(): String = shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString()

    private fun assertOpened(activity: Class<out Activity>, from: Activity) {
        assertTrue(from.isFinishing)
        assertEquals(activity.name, shadowOf(from).nextStartedActivity.component!!.className)
    }

    private fun setting(name: String): String? = settings.getSettingCheck(app, name)

    private fun autoSignIn() = SharedPrefsUtils.getBooleanPreference(app, "autoSignInEnabled", false)

    /** The userguid of the server's session for this device (sessions.txt: guid username device). */
    private fun serverSession(device: String): String? = File(server.dataDir, "sessions.txt").readLines()
            .map { it.trim().split(Regex("\\s+")) }.firstOrNull { it.size == 3 && it[2] == device }?.get(0)
}
