package com.dalnenex.router

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.support.v4.app.Fragment
import com.dalnenex.router.connect.GPSCommunication
import com.dalnenex.router.core.TransactionFileHandler
import com.dalnenex.router.core.TransactionLocator
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.service.UploadingService
import com.dalnenex.router.ui.NotificationHelper
import com.dalnenex.router.ui.activity.destiny.MainActivity
import com.dalnenex.router.utilities.FileSystemAPI
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPausedAsyncTask
import android.arch.lifecycle.MutableLiveData

/**
 * The app as it runs after sign-in: MainActivity (permissions granted) and the DestinyService it starts,
 * from a fresh state (the app's singletons of an earlier test dropped). AsyncTasks run in the thread that
 * starts them, so what a start leaves behind is done when it returns; plain threads are waited for.
 */
class RunningApp {
    val context = RuntimeEnvironment.getApplication()
    lateinit var activity: ActivityController<MainActivity>
    lateinit var service: ServiceController<DestinyService>

    fun start(): RunningApp {
        for ((owner, field) in listOf(TransactionFileHandler::class.java to "tHandler",
                NotificationHelper::class.java to "alertFragmentInstance", GPSCommunication::class.java to "gpsComm",
                FileSystemAPI::class.java to "destinyDirPath", FileSystemAPI::class.java to "imageDirPath")) {
            owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        DestinyService.isInitialized = MutableLiveData()
        DestinyService.setVerifying(false)
        DestinyService.setUpdateVerificationStatus(0)
        DestinyService.setUpdateVerificationTransaction(-1)
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        service = Robolectric.buildService(DestinyService::class.java,
                shadowOf(context).nextStartedService ?: Intent(context, DestinyService::class.java)).create()
        idle()
        waitForTransactionLocators()
        return this
    }

    fun stop() {
        service.destroy()
        UploadingService.getInstance()?.interrupt()
        waitForTransactionLocators()
        activity.pause().stop().destroy()
    }

    /** Signs in on [phone] as LoginActivity does: the phone change fetches the verification data again. */
    fun phoneChange(phone: String) {
        DestinyService.setPhoneNumberWithVerification(context, phone)
        waitForTransactionLocators()
    }

    /** The uploader stays asleep (its upload is another job's): what Send queues stays queued. */
    fun holdUploads() {
        val uploader = UploadingService.getInstance()
        waitUntil("the uploader sleeps") { uploader.state == Thread.State.TIMED_WAITING }
        uploader.stopServiceSafe()
    }

    fun screen(): Fragment? = activity.get().supportFragmentManager.findFragmentById(R.id.frameContent)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitForTransactionLocators() =
        waitUntil("the transaction locators end") { Thread.getAllStackTraces().keys.none { it is TransactionLocator } }

    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting until $what")
            Thread.sleep(10)
        }
    }
}
