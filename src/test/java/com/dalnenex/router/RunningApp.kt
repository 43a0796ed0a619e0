package com.dalnenex.router

import android.Manifest
import android.app.Application
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.os.AsyncTask
import android.os.Environment
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dalnenex.router.core.TransactionLocator
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.service.UploadingService
import com.dalnenex.router.ui.activity.destiny.MainActivity
import com.dalnenex.router.ui.activity.login.LoginActivity
import com.dalnenex.router.ui.base.fragment_activity.FragmentActivity
import com.dalnenex.router.ui.fragments.pen_configuration.PenConfigurationFragment
import com.dalnenex.router.ui.fragments.settings.SettingsFragment
import com.dalnenex.router.utilities.FileSystemAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.util.UUID
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The app on a phone, for a test (a JUnit rule). Before the test the process-wide state of an earlier test is reset
 * (AppStatics), storage is mounted and the app's permissions are granted; [start] opens MainActivity as after
 * sign-in and runs the services it starts (DestinyService and its uploader) as Android does. After the test the
 * uploader is stopped and the app's background work is waited for (a transaction locator left running would take
 * the next test's singletons and screen), then the screens and services are destroyed.
 */
class RunningApp(private val server: ServerStandIn? = null) : ExternalResource() {
    val app: Application = RuntimeEnvironment.getApplication()
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val service: DestinyService? get() = services[DestinyService::class.java.name]?.get() as DestinyService?
    private val services = LinkedHashMap<String, ServiceController<out Service>>()
    private var startId = 0
    private var screen: ActivityController<FragmentActivity>? = null

    public override fun before() {
        AppStatics.reset()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT)
    }

    fun start(): RunningApp {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        runStarted()
        return this
    }

    /** Starts the app at its launcher, LoginActivity, signs in there against the server stand-in and opens the
     *  MainActivity (Home) that the sign-in starts. */
    fun startSignedIn(phone: String, username: String, password: String): RunningApp {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        runStarted()
        signInAt(login, phone, username, password)
        controller = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login.get()).nextStartedActivity).setup()
        runStarted()
        return this
    }

    /** Types the sign-in on a login screen and taps its button; once the screen finishes, Android destroys it. */
    fun signInAt(login: ActivityController<LoginActivity>, phone: String, username: String, password: String) {
        for ((id, text) in listOf(R.id.number to phone, R.id.username to username, R.id.password to password)) {
            login.get().findViewById<EditText>(id).setText(text)
        }
        login.get().findViewById<View>(R.id.loginButton).performClick()
        waitFor("the sign-in") { login.get().isFinishing }
        login.pause().stop().destroy()
    }

    /** Runs the services started so far (Robolectric only records the starts): the first start creates a service,
     *  each start hands its intent to onStartCommand. Then waits for the background work. */
    fun runStarted() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Service>
            services.getOrPut(type.name) { Robolectric.buildService(type, intent).create() }.withIntent(intent).startCommand(0, ++startId)
        }
        waitForBackgroundWork()
    }

    public override fun after() {
        UploadingService.getInstance()?.apply { stopServiceSafe(); interrupt(); join(20_000) }
        waitForBackgroundWork()
        NeoPenController.bluetoothPenFinder.stopWatchingForPens()
        screen?.pause()?.stop()?.destroy()
        if (this::controller.isInitialized && !activity.isDestroyed) controller.pause().stop().destroy()
        services.values.forEach { it.destroy() }
        idle()
    }

    fun fragment(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.frameContent)

    /** Signs in on [phone] as LoginActivity does: the phone change fetches the verification data again. */
    fun phoneChange(phone: String) {
        DestinyService.setPhoneNumberWithVerification(app, phone)
        // its reset task may wait in AsyncTask's serial executor, outside the pool's count; its fetch ends at status 0
        waitFor("the verification data to be fetched") { DestinyService.getUpdateVerificationStatus() == 0 }
        waitForBackgroundWork()
    }

    /** A session of [username] on the server for [phone], which becomes the app's phone number; returns its guid. */
    fun signIn(username: String, phone: String): String {
        val guid = UUID.randomUUID().toString()
        File(server!!.dataDir, "sessions.txt").appendText("$guid $username $phone\n")
        setting("PHONE_NUMBER", phone)
        return guid
    }

    fun setting(name: String, value: String) {
        SavedSettingsDAO().saveSetting(app, name, value)
    }

    /** A pen form file waiting in <destiny>/incomingpgc, received [ageMillis] ago (the bundled sample pen file;
     *  named .stf2, it skips verification). */
    fun dropForm(name: String, ageMillis: Long = 0): File {
        val form = File(FileSystemAPI.getInstance().getIncomingPGCDirectory(app), name)
        File("src/main/resources/pen_Nov_06_07.34.09.pgc").copyTo(form)
        form.setLastModified(System.currentTimeMillis() - ageMillis)
        return form
    }

    /** The uploader stays asleep (its upload is another job's): what Send queues stays queued. */
    fun holdUploads() {
        val uploader = UploadingService.getInstance()
        waitFor("the uploader sleeps") { uploader.state == Thread.State.TIMED_WAITING }
        uploader.stopServiceSafe()
    }

    /** Turns Bluetooth on and bonds the devices of these addresses (named "Pen <last byte>"; a pen's starts 9C:7B:D2). */
    fun pair(vararg addresses: String) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(addresses.map { address ->
            ShadowBluetoothDevice.newInstance(address).also { shadowOf(it).setName("Pen " + address.takeLast(2)) }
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

    /** Settings, then its pen configuration row (once Home has found a paired pen). */
    fun openPenConfiguration(): PenConfigurationFragment {
        val getForms = activity.findViewById<View>(R.id.getFormsButton)
        waitFor("Get forms") { getForms.visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.buttonSettings).performClick()
        waitFor("Settings") { fragment() is SettingsFragment }
        val row = activity.findViewById<View>(R.id.penConfigurationLayout)
        waitFor("the pen configuration row") { row.visibility == View.VISIBLE }
        row.performClick()
        waitFor("the pen configuration") { fragment() is PenConfigurationFragment }
        return fragment() as PenConfigurationFragment
    }

    /** The passcode screen that MainActivity or one of its fragments started for this request code, up and running. */
    fun passcodeScreen(requestCode: Int): FragmentActivity {
        waitFor("the passcode screen") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(requestCode, started.requestCode and 0xffff)
        screen = Robolectric.buildActivity(FragmentActivity::class.java, started.intent).setup()
        return screen!!.get()
    }

    /** Once the passcode screen finishes, Android destroys it and hands its result to the activity that started it. */
    fun returnResult() {
        val finished = screen!!.get()
        waitFor("the passcode screen to finish") { finished.isFinishing }
        screen!!.pause().stop().destroy()
        screen = null
        shadowOf(activity).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
        idle()
    }

    /** Waits until the app's background work has ended: its AsyncTasks and the transaction locators they start. A task
     *  counts from its submission (a worker not yet running it is not active), and the serial executor submits the next
     *  task before the last one completes. */
    fun waitForBackgroundWork() {
        val tasks = AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor
        waitFor("the app's background work to end", 0) {
            tasks.taskCount == tasks.completedTaskCount && Thread.getAllStackTraces().keys.none { it is TransactionLocator }
        }
    }

    /**
     * Runs the main looper, its clock [stepMillis] on at a time, until [condition] holds. Background threads run
     * meanwhile in real time; the uploader, which sleeps its retry period in real time, is woken every half second.
     */
    fun waitFor(what: String = "the condition", stepMillis: Long = 100, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        var round = 0
        idle()
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            if (round++ % 50 == 0) UploadingService.getInstance()?.interruptSleeping()
            Thread.sleep(10)
            idle(stepMillis)
        }
    }

    /** Runs the main looper for [millis] of the app's clock. */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS)
}
