package com.dalnenex.router

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.view.View
import com.dalnenex.router.connect.GPSCommunication
import com.dalnenex.router.core.TransactionFileHandler
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.ui.NotificationHelper
import com.dalnenex.router.ui.activity.destiny.MainActivity
import com.dalnenex.router.ui.base.fragment_activity.FragmentActivity
import com.dalnenex.router.ui.fragments.pen_configuration.PenConfigurationFragment
import com.dalnenex.router.ui.fragments.settings.SettingsFragment
import com.dalnenex.router.ui.fragments.home.HomeFragment
import com.dalnenex.router.utilities.FileSystemAPI
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowEnvironment
import java.util.concurrent.TimeUnit

/**
 * The app as a signed-in user finds it: storage mounted, permissions granted, DestinyService running (LoginActivity
 * starts it) and MainActivity on Home. The singletons that DestinyService fills only when empty, and the cached
 * destiny folder, are cleared first: they outlive a test and would hold the last test's service and folders.
 */
class HomeScreen : ExternalResource() {
    private var service: ServiceController<DestinyService>? = null
    private var main: ActivityController<MainActivity>? = null
    private var screen: ActivityController<FragmentActivity>? = null
    lateinit var activity: MainActivity

    fun start(): HomeFragment {
        val app = RuntimeEnvironment.getApplication()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT)
        for ((type, field) in listOf(TransactionFileHandler::class.java to "tHandler", GPSCommunication::class.java to "gpsComm",
                NotificationHelper::class.java to "alertFragmentInstance", FileSystemAPI::class.java to "destinyDirPath")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        DestinyService.setUpdateVerificationStatus(0)
        service = Robolectric.buildService(DestinyService::class.java).create()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = main!!.get()
        runUntil { fragment() is HomeFragment }
        return fragment() as HomeFragment
    }

    fun fragment() = activity.supportFragmentManager.findFragmentById(R.id.frameContent)

    /** Settings, then its pen configuration row (once Home has found a paired pen). */
    fun openPenConfiguration(): PenConfigurationFragment {
        val getForms = activity.findViewById<View>(R.id.getFormsButton)
        runUntil { getForms.visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.buttonSettings).performClick()
        runUntil { fragment() is SettingsFragment }
        val row = activity.findViewById<View>(R.id.penConfigurationLayout)
        runUntil { row.visibility == View.VISIBLE }
        row.performClick()
        runUntil { fragment() is PenConfigurationFragment }
        return fragment() as PenConfigurationFragment
    }

    /** The passcode screen that MainActivity or one of its fragments started for this request code, up and running. */
    fun passcodeScreen(requestCode: Int): FragmentActivity {
        runUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(requestCode, started.requestCode and 0xffff)
        screen = Robolectric.buildActivity(FragmentActivity::class.java, started.intent).setup()
        return screen!!.get()
    }

    /** Once the passcode screen finishes, Android destroys it and hands its result to the activity that started it. */
    fun returnResult() {
        val finished = screen!!.get()
        runUntil { finished.isFinishing }
        screen!!.pause().stop().destroy()
        screen = null
        shadowOf(activity).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    public override fun after() {
        screen?.pause()?.stop()?.destroy()
        main?.pause()?.stop()?.destroy()
        service?.destroy()
    }
}

/** Runs the main looper (its clock in steps of 100 ms) until the condition holds; background threads run meanwhile. */
fun runUntil(seconds: Int = 20, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("Condition not reached in $seconds s")
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        Thread.sleep(5)
    }
}
