package com.dalnenex.router.neopencontroller

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.dalnenex.router.PairedPens
import com.dalnenex.router.R
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import com.dalnenex.router.database.PenTransactionDAO
import com.dalnenex.router.utilities.FileSystemAPI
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

    private fun note(noteId: Int) = "note 3 27 $noteId\nstroke 1 1000\n10 20 100 1000\n11 21 100 1010\n"

    @Test
    fun getFormsReadsEachNoteOfEachPenIntoATransactionAndAFileOfItsOwn() {
        pens.pen("9C:7B:D2:00:00:01", notes = listOf(note(618), note(619)))
        pens.pen("9C:7B:D2:00:00:02", notes = listOf(note(620)))
        home.pair("9C:7B:D2:00:00:01", "9C:7B:D2:00:00:02")
        home.startSignedIn("07700900001", "alice", "alice123")
        val getForms = home.activity.findViewById<Button>(R.id.getFormsButton)
        home.waitFor { getForms.visibility == View.VISIBLE }

        getForms.performClick()
        home.waitFor { home.textNextTo(R.id.statusLabel) == app.getString(R.string.pen_controller_scan_completed, "3") }
        // signed in, the uploader sends each transaction's file to the server
        home.waitFor { PenTransactionDAO().getCountOfSentTransaction(app) == 3 }
        val received = File(server.dataDir, "received/07700900001").list()!!
        assertEquals(listOf(2, 1), listOf("9C7BD2000001", "9C7BD2000002").map { pen ->
            received.count { it.matches(Regex("V2_${pen}_\\d{8}_\\d{9}\\.neo")) } })
    }

    @Test
    fun aPairedPenThatIsNotAroundIsSkippedForTheNext() {
        pens.pen("9C:7B:D2:00:00:02", notes = listOf(note(618)))
        home.pair("9C:7B:D2:00:00:01", "9C:7B:D2:00:00:02")
        home.start()
        val getForms = home.activity.findViewById<Button>(R.id.getFormsButton)
        home.waitFor { getForms.visibility == View.VISIBLE }

        getForms.performClick()
        home.waitFor { home.textNextTo(R.id.statusLabel) == app.getString(R.string.pen_controller_scan_completed, "1") }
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
