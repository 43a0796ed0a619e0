package com.dalnenex.router.connect

import android.location.Location
import android.location.LocationManager
import com.dalnenex.router.Forms
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GPSCommunicationTest {
    private val server = ServerStandIn()
    private val phone = RunningApp(server)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(phone)

    @Before
    fun gpsOn() {
        phone.signIn("alice", "07700900001")
        phone.setting("ATTACH_GPS", "true")
    }

    private fun fix() {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            longitude = -1.5491
            latitude = 53.8008
            altitude = 63.0
            time = System.currentTimeMillis()
        }
        shadowOf(phone.service!!.getSystemService(LocationManager::class.java)).simulateLocation(location)
    }

    @Test
    fun fixReleasesFormWaitingForIt() {
        phone.dropForm("form1.stf2")
        phone.start()
        phone.waitFor("the form waiting for GPS") { Forms.read(1)?.status == 99 }

        fix()
        phone.waitFor("the form to be sent") { Forms.read(1)?.sent == 1 }
        val xml = File(server.dataDir, "received/07700900001/form1.xml").readText()
        assertTrue(xml, xml.contains("alt=\"63.0\" lat=\"53.8008\" long=\"-1.5491\""))
    }

    @Test
    fun fixLeavesFormWaitingAlsoForPhotoInInbox() {
        phone.setting("ATTACH_PHOTO", "Optional")
        phone.setting("AUTO_VERIFY", "false")
        phone.dropForm("form1.stf2")
        phone.start()
        phone.waitFor("the form waiting for GPS") { Forms.read(1)?.isAwaitingGps == true }

        fix()
        phone.waitFor("the GPS filled in") { Forms.read(1)?.isAwaitingGps == false }
        val form = Forms.read(1)!!
        assertEquals(53.8008, form.gpsLat, 0.0)
        assertEquals(99, form.status)
        assertTrue(form.isAwaitingAttach)
    }
}
