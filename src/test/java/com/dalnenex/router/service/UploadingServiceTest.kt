package com.dalnenex.router.service

import android.app.Notification
import android.app.NotificationManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.dalnenex.router.Forms
import com.dalnenex.router.GalleryProvider
import com.dalnenex.router.R
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import com.dalnenex.router.constants.BundleConstants
import com.dalnenex.router.database.PenTransactionDAO
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.database.beans.NotaryUserBean
import com.dalnenex.router.ui.activity.login.LoginActivity
import com.dalnenex.router.ui.fragments.attach.AttachFragment
import com.dalnenex.router.ui.fragments.home.models.ShowMessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class UploadingServiceTest {
    private val server = ServerStandIn()
    private val phone = RunningApp(server)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(phone)

    /** The status line's messages. */
    class Messages {
        val texts = CopyOnWriteArrayList<String>()

        @Subscribe
        fun onShowMessageEvent(event: ShowMessageEvent) {
            texts.add(event.message)
        }
    }

    private val messages = Messages()

    @Before
    fun listen() {
        EventBus.getDefault().register(messages)
    }

    @After
    fun stopListening() {
        EventBus.getDefault().unregister(messages)
    }

    private fun notificationTexts(): List<String> =
            shadowOf(phone.service!!.getSystemService(NotificationManager::class.java)).allNotifications.map {
                "${it.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}"
            }


    @Test
    fun formWithPickedPhotoIsUploadedAndSent() {
        val photo = File(phone.app.filesDir, "IMG_0001.jpg").apply { writeBytes(Random(1).nextBytes(10_000_100)) }
        GalleryProvider.install(photo)
        phone.signIn("alice", "07700900001")
        phone.setting("ATTACH_PHOTO", "Optional")
        phone.dropForm("form1.stf2")
        phone.start()
        var attach: AttachFragment? = null
        phone.waitFor("the attach screen") {
            attach = phone.activity.supportFragmentManager.findFragmentById(R.id.frameContent) as? AttachFragment
            attach != null
        }
        val list = attach!!.view!!.findViewById<ListView>(R.id.listViewAttach)
        list.adapter.getView(0, null, list).findViewById<CheckBox>(R.id.apCheckBox).performClick()
        // a newer verification version on the server shows the update asked for after sending
        File(server.dataDir, "verification/versions.properties").writeText("application=2\npagedata=1\n")
        val buttons = attach!!.view!!.findViewById<LinearLayout>(R.id.buttonsLayout)
        (0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }
                .single { it.text == phone.app.getString(R.string.attachAndSend) }.performClick()

        phone.waitFor("the form to be sent") { Forms.read(1)?.sent == 1 }
        val received = File(server.dataDir, "received/07700900001")
        assertArrayEquals(photo.readBytes(), File(received, "V2_form1__AttachPhoto_1_1.jpg").readBytes())
        assertArrayEquals(File("src/main/resources/pen_Nov_06_07.34.09.pgc").readBytes(), File(received, "form1.stf2").readBytes())
        val xml = File(received, "form1.xml").readText()
        assertTrue(xml, xml.contains("filename=\"V2_form1__AttachPhoto_1_1.jpg\"") && xml.contains("<pgc filename=\"form1.stf2\""))
        assertEquals(11, Forms.read(1)!!.status)
        assertFalse(phone.activity.supportFragmentManager.findFragmentById(R.id.frameContent) is AttachFragment)
        phone.waitFor("the notification, the message and the verification update") {
            notificationTexts().contains("Form sent successfully.: form1.stf2") &&
                    messages.texts.contains("Form form1.stf2 sent successfully.") &&
                    SavedSettingsDAO().getVerificationVersions(phone.app)[0] == 2L
        }
    }

    @Test
    fun formOfExpiredSessionStaysUnsentAndLoginOpens() {
        phone.setting("PHONE_NUMBER", "07700900001")
        phone.dropForm("form1.stf2")
        phone.start()

        phone.waitFor("the failure notification") {
            notificationTexts().contains("The form could not be sent. It will be retried.: form1.stf2")
        }
        val form = Forms.read(1)!!
        assertEquals(0, form.sent)
        assertEquals(0, form.status)
        assertTrue(messages.texts.contains("Sending form1.stf2 failed: No user is signed in on this device"))
        val login = shadowOf(phone.app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.getBooleanExtra(BundleConstants.TOKEN_EXPIRED, false))
    }

    /** Nora's notary form, her notary data entered with [pin]. */
    private fun notaryFormWithPin(pin: String) {
        val guid = phone.signIn("nora", "07700900002")
        NotaryUserBean(phone.app).apply { userName = "nora"; phoneNumber = "07700900002"; userGuid = guid }.isSaved
        phone.dropForm("form1.stf2")
        phone.start()
        phone.waitFor("the form waiting for notary data") { Forms.read(1)?.status == 99 }
        Forms.read(1)!!.apply {
            notaryPin = pin
            notaryFileName = "deed"
            isAwaitingNotary = false
            notaryStatus = PenTransactionDAO.NOTARY_STATUS_COMPLETE
            assertTrue(isSaved)
        }
    }

    @Test
    fun invalidNotaryPinMovesFormToInbox() {
        notaryFormWithPin("1111")

        phone.waitFor("the failure notification") {
            notificationTexts().contains("Invalid pin code. The form was moved to the Inbox.: form1.stf2")
        }
        val form = Forms.read(1)!!
        assertEquals(99, form.status)
        assertTrue(form.isAwaitingNotary)
        assertEquals(PenTransactionDAO.NOTARY_STATUS_AWAITING_QUESTIONS, form.notaryStatus)
        assertEquals(0, form.sent)
        assertFalse(File(server.dataDir, "received/07700900002/form1.stf2").exists())
    }

    @Test
    fun lockedNotaryPinIsReported() {
        File(server.dataDir, "notarypins.txt").writeText("nora 4321 2\n")
        notaryFormWithPin("1111")

        phone.waitFor("the failure notification") {
            notificationTexts().contains("The notary pin code is locked. Please contact INX support.: form1.stf2")
        }
        assertEquals(99, Forms.read(1)!!.status)
        assertTrue(messages.texts.contains("Sending form1.stf2 failed: Pincode locked"))
    }

    @Test
    fun formWaitingTooLongForGpsIsSentWithoutFix() {
        phone.signIn("alice", "07700900001")
        phone.setting("ATTACH_GPS", "true")
        phone.dropForm("form1.stf2", ageMillis = 60000)
        phone.start()

        phone.waitFor("the form to be sent") { Forms.read(1)?.sent == 1 }
        val xml = File(server.dataDir, "received/07700900001/form1.xml").readText()
        assertTrue(xml, Regex("<gpsloc acc=\"gps\" alt=\"0.0\" lat=\"0.0\" long=\"0.0\"").containsMatchIn(xml))
    }
}
