package com.dalnenex.router.service

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Looper
import com.dalnenex.router.Forms
import com.dalnenex.router.NotificationReceiver
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import com.dalnenex.router.connect.GPSCommunication
import com.dalnenex.router.core.TransactionFileHandler
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.utilities.FileSystemAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.sql.Timestamp
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class DestinyServiceTest {
    @get:Rule val server = ServerStandIn()
    @get:Rule val run = RunningApp()
    private val app get() = RuntimeEnvironment.getApplication()
    private var service: ServiceController<DestinyService>? = null

    @After fun tearDown() {
        service?.destroy()
    }

    private fun intent(action: String) = Intent(app, DestinyService::class.java).setAction(action)

    @Test
    fun startActionRunsInTheForegroundStickyWithItsNotification() {
        service = Robolectric.buildService(DestinyService::class.java).create()
        val destiny = service!!.get()
        assertEquals(Service.START_STICKY, destiny.onStartCommand(intent("com.dalnenex.router.startservice"), 0, 1))
        val shadow = shadowOf(destiny)
        assertEquals(200, shadow.lastForegroundNotificationId)
        val notification = shadow.lastForegroundNotification
        assertEquals("com.dalnenex.router.servicechanel", notification.channelId)
        assertEquals("INX Router is running", shadowOf(notification).contentTitle)
        assertNull(notification.actions)
        val channel = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .getNotificationChannel("com.dalnenex.router.servicechanel")
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.importance)
    }

    @Test
    fun cancelableStartHasAStopActionThatStopsTheServiceThroughTheReceiver() {
        service = Robolectric.buildService(DestinyService::class.java).create()
        val destiny = service!!.get()
        destiny.onStartCommand(intent("com.dalnenex.router.startservice.cancelable"), 0, 1)
        val stop = shadowOf(destiny).lastForegroundNotification.actions.single()
        assertEquals("Stop", stop.title)
        assertEquals(NotificationReceiver::class.java.name, shadowOf(stop.actionIntent).savedIntent.component!!.className)

        stop.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        val stopIntent = shadowOf(app).nextStartedService
        assertEquals("com.dalnenex.router.stopservice", stopIntent.action)
        assertEquals(DestinyService::class.java.name, stopIntent.component!!.className)
        destiny.onStartCommand(stopIntent, 0, 2)
        assertTrue(shadowOf(destiny).isForegroundStopped)
        assertTrue(shadowOf(destiny).isStoppedBySelf)
    }

    @Test
    fun receiverStartsTheServiceAfterBoot() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        val start = shadowOf(app).nextStartedService
        assertEquals(DestinyService::class.java.name, start.component!!.className)
        assertEquals("com.dalnenex.router.startservice", start.action)
    }

    @Test
    fun onlineStartUpRunsItsChain() {
        val dao = SavedSettingsDAO()
        dao.saveSetting(app, "PHONE_NUMBER", "07700900001")
        dao.saveSetting(app, "ATTACH_GPS", "true")
        val oldSent = Forms.save(11) { sent = 1; statusTime = Timestamp.valueOf(LocalDateTime.now().minusDays(9)) }
        service = Robolectric.buildService(DestinyService::class.java, intent("com.dalnenex.router.startservice")).create()
        val destiny = service!!.get()

        assertTrue(app.getDatabasePath("destinyDB").exists())
        assertTrue(File(FileSystemAPI.getInstance().getResourceDirPath(app)).list()!!.any { it.endsWith(".res") })
        assertEquals(listOf("07700900001", Build.MANUFACTURER, Build.MODEL), DestinyService.phoneData.let { listOf(it.number, it.make, it.model) })
        assertNotNull(TransactionFileHandler.getInstance())
        val locations = shadowOf(destiny.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        assertTrue(locations.locationUpdateListeners.contains(GPSCommunication.getInstance()))
        assertTrue(UploadingService.getInstance().isAlive)
        assertEquals(true, DestinyService.isInitialized.value)
        run.waitFor("the verification data") { dao.getSettingCheck(app, "VERIFICATION_VERSIONS").contains("application ver=\"1\"") }
        run.waitFor("the old sent form cleared") { Forms.read(oldSent.key) == null }
    }

    @Test
    fun offlineStartUpSaysSoAndLooksForForms() {
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val empty = File(FileSystemAPI.getInstance().getIncomingPGCDirectory(app), "V2_empty.pgc").apply { createNewFile() }
        service = Robolectric.buildService(DestinyService::class.java, intent("com.dalnenex.router.startservice")).create()

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertNotNull(manager.getNotification(98))
        run.waitFor("the transaction locator's scan") { !empty.exists() }
        assertEquals(true, DestinyService.isInitialized.value)
    }
}
