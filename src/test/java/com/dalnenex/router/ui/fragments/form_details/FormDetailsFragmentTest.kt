package com.dalnenex.router.ui.fragments.form_details

import android.content.DialogInterface
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dalnenex.router.Forms
import com.dalnenex.router.R
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import com.dalnenex.router.database.PenTransactionDAO
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.enums.HistoryType
import com.dalnenex.router.ui.fragments.history.HistoryFragment
import com.dalnenex.router.ui.fragments.home.HomeFragment
import com.dalnenex.router.ui.fragments.notary.NotaryDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.sql.Timestamp

@RunWith(RobolectricTestRunner::class)
class FormDetailsFragmentTest {
    @get:Rule val server = ServerStandIn()
    @get:Rule val screen = RunningApp()

    private fun text(id: Int) = screen.activity.findViewById<TextView>(id).text.toString()
    private fun visible(id: Int) = screen.activity.findViewById<View>(id).visibility == View.VISIBLE

    /** Opens the form from its list on Home, as the user does. */
    private fun openFromList(listButton: Int) {
        screen.click(listButton)
        val list = screen.activity.findViewById<RecyclerView>(R.id.historylist)
        screen.waitFor("the list") { list.childCount > 0 }
        list.getChildAt(0).performClick()
        screen.idle()
        assertTrue(screen.fragment() is FormDetailsFragment)
    }

    private fun open(form: PenTransactionBean, type: HistoryType) {
        screen.activity.navigateTo(FormDetailsFragment.newInstance(form, type))
        screen.idle()
    }

    @Test
    fun statusTextAndBackLabelForEachStatus() {
        screen.start()
        val expected = listOf(
                Forms.save(0) to ("Pending upload" to "< Outbox"),
                Forms.save(2) to ("On hold" to "< Inbox"),
                Forms.save(3) to ("Awaiting GPS" to "< Outbox"),
                Forms.save(4) to ("Parked" to "< Inbox"),
                Forms.save(4) { setAwaitingGps(true, true) } to ("Pending GPS" to "< Inbox"),
                Forms.save(11) { sent = 1 } to ("Sent" to "< Sent"),
                Forms.save(99) { setAwaitingAttach(true, true); setAwaitingGps(true, true) } to ("Awaiting photos, GPS" to "< Inbox"),
                Forms.save(99) { setAwaitingNotary(true, true) } to ("Awaiting notary details" to "< Inbox"),
                Forms.save(7) to ("Unknown status (7)" to ""))
        for ((form, texts) in expected) {
            open(form, HistoryType.INBOX)
            assertEquals(texts, text(R.id.statusValue) to text(R.id.formDetailsBack))
            screen.back()
        }
    }

    @Test
    fun showsDatesFormIdFileNamePhotosAndGps() {
        val form = Forms.save(11, "V2_visit_1.pgc") {
            sent = 1
            sendTime = Timestamp.valueOf("2024-03-06 09:01:02")
            setGps(-0.1275, 51.507, 11.0, Timestamp.valueOf("2024-03-05 14:08:00"))
        }
        Forms.addFile(form, "V2_visit_AttachPhoto_1_1.jpg", "jpg")
        Forms.addFile(form, "V2_visit_FormPhoto_1_1.jpg", "jpg2")
        screen.start()
        openFromList(R.id.buttonSent)
        screen.waitFor("the form's files") { text(R.id.formIdValue) == "V2_visit_1.pgc" }
        assertEquals("V2_visit_1", text(R.id.fileNameValue))
        assertEquals("05/03/2024 14:07:09", text(R.id.receivedDateValue))
        assertEquals("06/03/2024 09:01:02", text(R.id.sentDateValue))
        assertEquals("2 photos attached", text(R.id.attachCountValue))
        assertTrue(visible(R.id.buttonAttach))
        assertEquals("05/03/2024 14:08:00\nLongitude: -0.127500\nLatitude: 51.507000\nAltitude: 11.000000", text(R.id.valueGps))
        assertTrue(visible(R.id.valueGps))
    }

    @Test
    fun discardAsksThenDiscardsSaysSoAndGoesBack() {
        val form = Forms.save(2, "V2_held_1.pgc")
        screen.start()
        openFromList(R.id.buttonOutbox)
        screen.waitFor("the form's files") { text(R.id.formIdValue) == "V2_held_1.pgc" }
        screen.click(R.id.buttonDiscard)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Discard form V2_held_1.pgc", shadowOf(dialog).message.toString())
        assertEquals(2, Forms.read(form.key)!!.status)
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        screen.waitFor("the form discarded") { screen.fragment() is HistoryFragment }
        assertEquals(10, Forms.read(form.key)!!.status)
        assertEquals("Form discarded: V2_held_1.pgc", ShadowToast.getTextOfLatestToast())
    }

    /** Opens a form that awaits its notary type and picks [choice] in the notary type dialog. */
    private fun chooseNotaryType(choice: Int, setup: PenTransactionBean.() -> Unit = {}): PenTransactionBean {
        val form = Forms.save(99) { setAwaitingNotary(true, true); notaryStatus = PenTransactionDAO.NOTARY_STATUS_AWAITING_TYPE; setup() }
        screen.start()
        openFromList(R.id.buttonInbox)
        assertEquals("Touch to choose the notary type", text(R.id.notaryText))
        screen.click(R.id.buttonNotary)
        val dialog = screen.activity.supportFragmentManager.findFragmentByTag("notarytypes") as DialogFragment
        assertTrue(dialog.view!!.findViewById<View>(choice).performClick())
        screen.idle()
        return form
    }

    @Test
    fun notaryTypeNotNotaryCompletesTheNotaryPartAndGoesHome() {
        val form = chooseNotaryType(R.id.notNotary)
        val saved = Forms.read(form.key)!!
        assertEquals(PenTransactionDAO.NOTARY_STATUS_COMPLETE, saved.notaryStatus)
        assertFalse(saved.isAwaitingNotary)
        assertEquals(0, saved.status)
        assertTrue(screen.fragment() is HomeFragment)
    }

    @Test
    fun notaryTypeClientMarksTheClientAndStaysWhileAPhotoIsAwaited() {
        val form = chooseNotaryType(R.id.notaryClient) { setAwaitingAttach(true, true) }
        val saved = Forms.read(form.key)!!
        assertTrue(saved.isNotaryClient)
        assertEquals(PenTransactionDAO.NOTARY_STATUS_COMPLETE, saved.notaryStatus)
        assertEquals(99, saved.status)
        assertTrue(screen.fragment() is FormDetailsFragment)
        assertEquals("Notary form without notary section", text(R.id.notaryText))
    }

    @Test
    fun notaryTypeNotaryAsksForTheNotaryDetails() {
        val form = chooseNotaryType(R.id.notaryNotary)
        assertEquals(PenTransactionDAO.NOTARY_STATUS_AWAITING_QUESTIONS, Forms.read(form.key)!!.notaryStatus)
        assertTrue(screen.fragment() is NotaryDetailsFragment)
    }
}
