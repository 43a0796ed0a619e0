package com.dalnenex.router

import android.Manifest
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.Looper
import com.dalnenex.router.connect.GPSCommunication
import com.dalnenex.router.core.TransactionFileHandler
import com.dalnenex.router.database.PenTransactionDAO
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.service.UploadingService
import com.dalnenex.router.ui.NotificationHelper
import com.dalnenex.router.ui.activity.destiny.MainActivity
import com.dalnenex.router.utilities.FileSystemAPI
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.util.UUID

/**
 * The app as it runs on a phone signed in to the server stand-in: MainActivity started with its permissions,
 * and DestinyService (with its uploader thread) created from the intent MainActivity sends. Singletons left by
 * an earlier test are cleared first; the uploader is stopped afterwards.
 */
class SignedInApp(private val server: ServerStandIn) : ExternalResource() {
    lateinit var app: Application
    lateinit var main: MainActivity
    lateinit var service: DestinyService
    private var serviceController: ServiceController<DestinyService>? = null

    companion object {
        /** Clears the singletons an earlier test's app left behind (they would keep its service and folders). */
        fun clearSingletons() {
            for ((type, field) in listOf(TransactionFileHandler::class.java to "tHandler", GPSCommunication::class.java to "gpsComm",
                    NotificationHelper::class.java to "alertFragmentInstance", FileSystemAPI::class.java to "destinyDirPath",
                    FileSystemAPI::class.java to "imageDirPath")) {
                type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
            }
            DestinyService.isInitialized = MutableLiveData()
            DestinyService.setUpdateVerificationStatus(0)
            DestinyService.setVerifying(false)
        }
    }

    public override fun before() {
        clearSingletons()
        app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION)
    }

    public override fun after() {
        if (serviceController == null) return
        waitFor("the verification update to end") { DestinyService.getUpdateVerificationStatus() == 0 }
        val uploader = UploadingService.getInstance()
        serviceController!!.destroy()
        uploader.interrupt()
        uploader.join(20000)
    }

    /** A session of [username] on the server for [phone], which becomes the app's phone number; returns its guid. */
    fun signIn(username: String, phone: String): String {
        val guid = UUID.randomUUID().toString()
        File(server.dataDir, "sessions.txt").appendText("$guid $username $phone\n")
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

    fun start() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        serviceController = Robolectric.buildService(DestinyService::class.java, shadowOf(app).nextStartedService).create()
        service = serviceController!!.get()
    }

    fun form(key: Int): PenTransactionBean? = (PenTransactionDAO.getInstance() as PenTransactionDAO).getPenTransactionBean(app, key)

    /** Runs the main looper and wakes the uploader until [condition] holds. */
    fun waitFor(what: String, timeoutMillis: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        var round = 0
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("Timed out waiting for $what")
            if (round++ % 5 == 0) UploadingService.getInstance()?.interruptSleeping()
            Thread.sleep(100)
        }
    }
}
