package com.dalnenex.router.ui.fragments.history

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dalnenex.router.Forms
import com.dalnenex.router.R
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.ui.fragments.form_details.FormDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.sql.Timestamp

@RunWith(RobolectricTestRunner::class)
class HistoryFragmentTest {
    @get:Rule val server = ServerStandIn()
    @get:Rule val screen = RunningApp()

    private fun rows(): List<String> {
        val list = screen.activity.findViewById<RecyclerView>(R.id.historylist)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.textFileName).text.toString() }
    }

    @Test
    fun eachListShowsItsFormsMarksThemViewedAndATapOpensTheDetails() {
        val inbox = Forms.save(99, "V2_inbox_1.pgc")
        Forms.save(2, "V2_outbox_1.pgc")
        Forms.save(11, "V2_sent_1.pgc") { sent = 1; sendTime = Timestamp.valueOf("2024-03-06 09:00:00") }
        Forms.save(10, "V2_discarded_1.pgc")
        screen.start()
        for ((button, name) in listOf(R.id.buttonOutbox to "V2_outbox_1.pgc", R.id.buttonSent to "V2_sent_1.pgc",
                R.id.buttonInbox to "V2_inbox_1.pgc")) {
            screen.click(button)
            screen.waitFor("the list") { rows() == listOf(name) }
            if (button != R.id.buttonInbox) screen.back()
        }
        screen.waitFor("the Inbox form marked viewed") { Forms.read(inbox.key)!!.isTransactionWatched }

        screen.activity.findViewById<RecyclerView>(R.id.historylist).getChildAt(0).performClick()
        screen.idle()
        assertTrue(screen.fragment() is FormDetailsFragment)
        screen.waitFor("the form's details") {
            screen.activity.findViewById<TextView>(R.id.formIdValue).text.toString() == "V2_inbox_1.pgc"
        }
    }

    @Test
    fun verifyAllShowsOnTheInboxWhenVerifyAllIsSet() {
        Forms.save(99); Forms.save(2, "V2_outbox_1.pgc")
        SavedSettingsDAO().saveSetting(RuntimeEnvironment.getApplication(), "VERIFY_ALL", "true")
        screen.start()
        screen.click(R.id.buttonOutbox)
        screen.waitFor("the Outbox list") { rows() == listOf("V2_outbox_1.pgc") }
        assertEquals(View.GONE, screen.activity.findViewById<View>(R.id.buttonVerifyAll).visibility)
        screen.back()
        screen.click(R.id.buttonInbox)
        screen.waitFor("Verify all") { screen.activity.findViewById<View>(R.id.buttonVerifyAll).visibility == View.VISIBLE }
    }
}
