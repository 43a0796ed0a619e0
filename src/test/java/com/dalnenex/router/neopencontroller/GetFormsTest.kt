package com.dalnenex.router.neopencontroller

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dalnenex.router.PairedPens
import com.dalnenex.router.R
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import com.dalnenex.router.database.PenTransactionDAO
import com.dalnenex.router.ui.fragments.home.models.ShowMessageEvent
import com.dalnenex.router.utilities.FileSystemAPI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GetFormsTest {
    @get:Rule val server = ServerStandIn()
    @get:Rule val pens = PairedPens()
    @get:Rule val home = RunningApp()
    private val app = RuntimeEnvironment.getApplication()

    /** A pen takes its time to send a note: the next note starts in a later second (.neo names have one-second resolution). */
    class SlowPen {
        @Subscribe fun onShowMessage(event: ShowMessageEvent) {
            if (event.message.startsWith("Retrieving")) {
                val second = System.currentTimeMillis() / 1000
                while (System.currentTimeMillis() / 1000 == second) Thread.sleep(10)
            }
        }
    }
    private val slowPen = SlowPen()

    @After
    fun stopListening() = EventBus.getDefault().unregister(slowPen)

    /** Home's status line: the text after its label. */
    private fun statusLine(): String {
        val label = home.activity.findViewById<View>(R.id.statusLabel)
        return (label.parent as ViewGroup).let { (it.getChildAt(it.indexOfChild(label) + 1) as TextView).text.toString() }
    }

    private fun note(noteId: Int) = "note 3 27 $noteId\nstroke 1 1000\n10 20 100 1000\n11 21 100 1010\n"

    @Test
    fun getFormsReadsEachNoteOfThePenIntoATransaction() {
        pens.pen("9C:7B:D2:00:00:01", notes = listOf(note(618), note(619)))
        home.pair("9C:7B:D2:00:00:01")
        home.start()
        val getForms = home.activity.findViewById<Button>(R.id.getFormsButton)
        home.waitFor { getForms.visibility == View.VISIBLE }
        EventBus.getDefault().register(slowPen)

        getForms.performClick()
        home.waitFor { statusLine() == app.getString(R.string.pen_controller_scan_completed, "2") }
        home.waitFor { PenTransactionDAO().getCountOfOutboxTransactions(app) == 2 }
        val outbox = home.activity.findViewById<ViewGroup>(R.id.buttonOutbox).getChildAt(1) as TextView
        home.waitFor { outbox.text == "2" }
        val pendata = File(FileSystemAPI.getInstance().getDestinyDirPath(app), "pendata").list()!!
        assertEquals(2, pendata.count { it.matches(Regex("V2_9C7BD2000001_\\d{8}_\\d{6}\\.neo")) })
    }

    @Test
    fun aPairedPenThatIsNotAroundIsSkippedForTheNext() {
        pens.pen("9C:7B:D2:00:00:02", notes = listOf(note(618)))
        home.pair("9C:7B:D2:00:00:01", "9C:7B:D2:00:00:02")
        home.start()
        val getForms = home.activity.findViewById<Button>(R.id.getFormsButton)
        home.waitFor { getForms.visibility == View.VISIBLE }

        getForms.performClick()
        home.waitFor { statusLine() == app.getString(R.string.pen_controller_scan_completed, "1") }
        home.waitFor { PenTransactionDAO().getCountOfOutboxTransactions(app) == 1 }
        assertEquals(listOf("9C7BD2000002"), File(FileSystemAPI.getInstance().getDestinyDirPath(app), "pendata").list()!!.map { it.split("_")[1] })
    }

    @Test
    fun getFormsFromAPasscodePenAsksForTheCodeBeforeReadingItsNotes() {
        pens.pen("9C:7B:D2:00:00:01", "passcode=1234", notes = listOf(note(618)))
        home.pair("9C:7B:D2:00:00:01")
        home.start()
        enterPasscode()
        home.returnResult()
        val getForms = home.activity.findViewById<Button>(R.id.getFormsButton)
        home.waitFor { getForms.visibility == View.VISIBLE }

        getForms.performClick()
        enterPasscode()
        home.returnResult()
        home.waitFor { PenTransactionDAO().getCountOfOutboxTransactions(app) == 1 }
    }

    private fun enterPasscode() {
        val screen = home.passcodeScreen(200)
        screen.findViewById<EditText>(R.id.inputPasswordEditText).setText("1234")
        screen.findViewById<View>(R.id.confirmInputPassword).performClick()
    }
}
