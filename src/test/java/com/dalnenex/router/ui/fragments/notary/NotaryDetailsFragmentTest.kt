package com.dalnenex.router.ui.fragments.notary

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Switch
import com.dalnenex.router.Forms
import com.dalnenex.router.R
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import com.dalnenex.router.database.PenTransactionDAO
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.ui.fragments.form_details.FormDetailsFragment
import com.dalnenex.router.ui.fragments.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class NotaryDetailsFragmentTest {
    @get:Rule val server = ServerStandIn()
    @get:Rule val screen = RunningApp()

    private fun field(id: Int) = screen.activity.findViewById<EditText>(id)

    /** Opens the form's notary details from the Inbox (or [listButton]) and its form details, as the user does. */
    private fun openNotaryDetails(form: PenTransactionBean, listButton: Int = R.id.buttonInbox) {
        screen.start()
        screen.click(listButton)
        val list = screen.activity.findViewById<RecyclerView>(R.id.historylist)
        screen.waitFor("the list") { list.childCount > 0 }
        list.getChildAt(0).performClick()
        screen.idle()
        screen.click(R.id.buttonNotary)
        assertTrue(screen.fragment() is NotaryDetailsFragment)
    }

    private fun awaitingNotaryDetails(setup: PenTransactionBean.() -> Unit = {}) = Forms.save(99, "V2_deed_1.pgc") {
        setAwaitingNotary(true, true)
        notaryStatus = PenTransactionDAO.NOTARY_STATUS_AWAITING_QUESTIONS
        setup()
    }

    private fun saveAndReadMessage(): AlertDialog {
        screen.click(R.id.saveButton)
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    @Test
    fun validatesThenSavesTheDetailsAndGoesHome() {
        val form = awaitingNotaryDetails()
        openNotaryDetails(form)
        field(R.id.pinCode).setText("123")
        field(R.id.notaryPages).setText("3")
        field(R.id.notaryPagesAfter).setText("1")
        assertEquals("The PIN needs at least 4 characters.", shadowOf(saveAndReadMessage()).message.toString())
        field(R.id.pinCode).setText("1234")
        field(R.id.notaryPages).setText("0")
        assertEquals("Please enter the number of pages.", shadowOf(saveAndReadMessage()).message.toString())
        field(R.id.notaryPages).setText("3")
        field(R.id.notaryFileName).setText("deed?1")
        assertEquals("The file name must not contain <>:\"/\\|?*", shadowOf(saveAndReadMessage()).message.toString())
        field(R.id.notaryFileName).setText("deed 1")
        screen.activity.findViewById<Switch>(R.id.notaryComplete).isChecked = true

        val confirm = saveAndReadMessage()
        assertEquals("Pages: 3\nPages after: 1\nFile name: deed 1\nSave as complete?", shadowOf(confirm).message.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        screen.idle()
        val saved = Forms.read(form.key)!!
        assertEquals(listOf("1234", 3, 1, "deed 1", true), listOf(saved.notaryPin, saved.notaryPages, saved.notaryPagesAfter,
                saved.notaryFileName, saved.isNotaryPackComplete))
        assertFalse(saved.isAwaitingNotary)
        assertEquals(PenTransactionDAO.NOTARY_STATUS_COMPLETE, saved.notaryStatus)
        assertEquals(0, saved.status)
        assertTrue(screen.fragment() is HomeFragment)
    }

    @Test
    fun incompleteDetailsAreSavedAfterTwoQuestionsAndTheFormStaysInTheInboxForItsPhoto() {
        val form = awaitingNotaryDetails { setAwaitingAttach(true, true) }
        openNotaryDetails(form)
        field(R.id.pinCode).setText("1234")
        field(R.id.notaryPages).setText("2")
        field(R.id.notaryPagesAfter).setText("0")
        val fileName = field(R.id.notaryFileName).text.toString()
        assertTrue(fileName.matches(Regex("\\d{8} \\d{6}")))
        val question = saveAndReadMessage()
        assertEquals("The notary details are not complete. Save them anyway?", shadowOf(question).message.toString())
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        screen.idle()
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Pages: 2\nPages after: 0\nFile name: $fileName\nSave as incomplete?", shadowOf(confirm).message.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        screen.idle()
        val saved = Forms.read(form.key)!!
        assertFalse(saved.isNotaryPackComplete)
        assertFalse(saved.isAwaitingNotary)
        assertEquals(99, saved.status)
        assertTrue(screen.fragment() is FormDetailsFragment)
    }

    @Test
    fun leavingUnsavedKeepsADraft() {
        val form = awaitingNotaryDetails()
        openNotaryDetails(form)
        field(R.id.pinCode).setText("98")
        screen.back()
        assertTrue(screen.fragment() is FormDetailsFragment)
        val saved = Forms.read(form.key)!!
        assertEquals("98", saved.notaryPin)
        assertTrue(saved.isAwaitingNotary)
        assertEquals(PenTransactionDAO.NOTARY_STATUS_AWAITING_QUESTIONS, saved.notaryStatus)
    }

    @Test
    fun readOnlyOnceTheNotaryDataIsIn() {
        val form = Forms.save(11, "V2_deed_1.pgc") { sent = 1; notaryPin = "4321"; notaryPages = 2; notaryPagesAfter = 0 }
        openNotaryDetails(form, R.id.buttonSent)
        assertEquals("4321", field(R.id.pinCode).text.toString())
        for (id in listOf(R.id.pinCode, R.id.notaryPages, R.id.notaryPagesAfter, R.id.notaryFileName, R.id.notaryComplete)) {
            assertFalse(screen.activity.findViewById<View>(id).isEnabled)
        }
        assertEquals(View.GONE, screen.activity.findViewById<View>(R.id.buttonLayout).visibility)
    }
}
