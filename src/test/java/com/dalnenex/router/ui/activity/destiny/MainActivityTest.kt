package com.dalnenex.router.ui.activity.destiny

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.dalnenex.router.Forms
import com.dalnenex.router.R
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import com.dalnenex.router.enums.HistoryType
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.ui.fragments.form_details.FormDetailsFragment
import com.dalnenex.router.ui.fragments.history.HistoryFragment
import com.dalnenex.router.ui.fragments.home.HomeFragment
import com.dalnenex.router.ui.fragments.settings.SettingsFragment
import com.dalnenex.router.utilities.WifiCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val server = ServerStandIn()
    @get:Rule val screen = RunningApp()

    @Test
    fun afterThePermissionsTheServiceStartsThenHomeAndThePenController() {
        val app = RuntimeEnvironment.getApplication()
        screen.controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.idle()
        assertNull(screen.fragment())
        val intent = shadowOf(app).peekNextStartedService()
        assertEquals(DestinyService::class.java.name, intent.component!!.className)
        assertEquals("com.dalnenex.router.startservice", intent.action)

        screen.runStarted()
        assertTrue(screen.fragment() is HomeFragment)

        // the pen controller watches the paired devices: a pen paired now gets connected
        screen.pair("9C:7B:D2:00:00:07")
        screen.waitFor("the pen connection attempt", 1500) {
            screen.textNextTo(R.id.statusLabel) == app.getString(R.string.pen_controller_last_pen_connected_failed, "Pen 07")
        }
    }

    @Test
    fun wifiChangesReachTheSubscribers() {
        screen.start()
        val heard = ArrayList<Boolean>()
        val subscriber = object : WifiCallback {
            override fun onWifiStateChanged(isOn: Boolean) { heard.add(isOn) }
        }
        screen.activity.subscribeOnWifiConnection(subscriber)
        val app = RuntimeEnvironment.getApplication()
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        screen.idle()
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        screen.idle()
        screen.activity.unSubscribeFromWifiConnection(subscriber)
        cm.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        screen.idle()
        assertEquals(listOf(false, true), heard.takeLast(2))
    }

    @Test
    fun backGoesToThePreviousScreenAndFinishesOnHome() {
        screen.start()
        val activity = screen.activity
        screen.click(R.id.buttonSettings)
        assertTrue(screen.fragment() is SettingsFragment)
        DestinyService.setVerifying(true)
        screen.click(R.id.settingsBackButton)   // android:onClick="buttonBack"
        assertTrue(screen.fragment() is HomeFragment)
        assertFalse(DestinyService.isVerifying())

        screen.click(R.id.buttonInbox)
        assertTrue(screen.fragment() is HistoryFragment)
        activity.onBackPressed()
        screen.idle()
        assertTrue(screen.fragment() is HomeFragment)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRecreatedActivityStartsAgainAtHome() {
        screen.start()
        val form = Forms.save(2)
        screen.activity.navigateTo(FormDetailsFragment.newInstance(form, HistoryType.INBOX))
        screen.idle()
        DestinyService.setVerifying(true)
        screen.controller.recreate() // as after a rotation: the form's screen is not brought back without its form
        screen.idle()
        assertTrue(screen.fragment() is HomeFragment)
        assertFalse(DestinyService.isVerifying())
    }
}
