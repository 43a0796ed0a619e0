package com.dalnenex.router

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.ui.activity.destiny.MainActivity
import com.dalnenex.router.ui.fragments.home.HomeFragment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import java.util.concurrent.TimeUnit

/**
 * The main screen as LoginActivity opens it after sign-in: MainActivity with the permissions granted, and
 * DestinyService run as Android would from the intent the activity started. [stop] ends both.
 */
class MainScreen {
    lateinit var controller: ActivityController<MainActivity>
    var service: ServiceController<DestinyService>? = null
    val activity: MainActivity get() = controller.get()

    fun start(): MainScreen {
        AppStatics.reset()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val intent = shadowOf(app).nextStartedService
        service = Robolectric.buildService(DestinyService::class.java, intent).create().startCommand(0, 1)
        idle()
        assertTrue(fragment() is HomeFragment)
        return this
    }

    /** Bluetooth on, with these devices paired (a pen's address starts 9C:7B:D2), each named "Pen <address>". */
    fun pair(vararg addresses: String) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(addresses.map { address ->
            adapter.getRemoteDevice(address).also { shadowOf(it).setName("Pen $address") }
        }.toSet())
    }

    /** The text of the view that follows the view [id] in its parent (Home's counts and status line have no ids). */
    fun textNextTo(id: Int): String {
        val view = activity.findViewById<View>(id)
        val parent = view.parent as ViewGroup
        return (parent.getChildAt(parent.indexOfChild(view) + 1) as TextView).text.toString()
    }

    fun click(id: Int) {
        assertTrue(activity.findViewById<View>(id).performClick())
        idle()
    }

    fun back() {
        activity.onBackPressed()
        idle()
    }

    fun fragment(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.frameContent)

    /** Runs the main looper for [millis] of the app's clock. */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)

    /** Runs the main looper in small steps until [condition] holds (background threads get real time). */
    fun waitFor(what: String, stepMillis: Long = 100, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(10)
            idle(stepMillis)
        }
    }

    fun stop() {
        if (this::controller.isInitialized && !activity.isDestroyed) controller.pause().stop().destroy()
        service?.destroy()
        NeoPenController.bluetoothPenFinder.stopWatchingForPens()
        idle()
    }
}
