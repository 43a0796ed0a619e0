package com.dalnenex.router.verification

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import com.dalnenex.router.R
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import com.dalnenex.router.database.ParkedFieldsDAO
import com.dalnenex.router.database.PenTransactionDAO
import com.dalnenex.router.database.SavedSettingsDAO
import com.dalnenex.router.database.TransactionFilesDAO
import com.dalnenex.router.database.VerificationApplicationDAO
import com.dalnenex.router.core.TransactionLocator
import com.dalnenex.router.milador.mad.ReadDescriptorXMLAsync
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.service.DestinyService
import com.dalnenex.router.ui.fragments.verification.VerificationFragment
import com.dalnenex.router.utilities.FileSystemAPI
import com.dalnenex.router.utilities.FileTools
import com.milador.javame.PageAddress
import com.milador.javame.PgcFiles
import kr.neolab.sdk.pen.offline.OfflineFileParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** Pen files in <destiny>/incomingpgc become transactions; verifiable ones open the verification screen. */
@RunWith(RobolectricTestRunner::class)
class PenFileVerificationTest {
    @get:Rule val server = ServerStandIn()
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val run = RunningApp()
    private val transactions get() = PenTransactionDAO.getInstance() as PenTransactionDAO

    @Before
    fun start() {
        run.start().phoneChange("07700900001")
    }

    /**
     * A note in the pen stand-in's format (3.27.617, page 1: in app 1001's page range) with a stroke in Surname's first
     * box, handed to the app's offline-data listener as the stand-in pen hands it: the app writes the .neo file.
     */
    private fun penDeliversNote() {
        val note = folder.newFile("note")
        note.writeText("note 3 27 617\nstroke 1 1700000000000\n16.9 25.5 100 1700000000000\n16.9 29.5 100 1700000000040\n")
        val pen = "9C:7B:D2:00:00:01"
        NeoPenController.bluetoothPenFinder.connectedDevices.add(pen)
        NeoPenController.penIndex = 0
        NeoPenController.onReceiveOfflineStrokes(pen, OfflineFileParser(note).parse(), 3, 27, 617)
    }

    private fun verificationScreen(): VerificationFragment {
        run.waitFor("the verification screen opens") { run.fragment() is VerificationFragment }
        return run.fragment() as VerificationFragment
    }

    private fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf()

    private fun input(screen: VerificationFragment, label: String): EditText {
        val all = views(screen.view!!)
        return all.drop(all.indexOfFirst { it is TextView && it !is EditText && it.text == label }).first { it is EditText } as EditText
    }

    private fun tap(id: Int) {
        run.waitFor("a view to tap") { run.activity.findViewById<View>(id)?.isShown == true }
        run.activity.findViewById<View>(id).performClick()
    }

    /** A delivered note that waits in the Inbox (AUTO_VERIFY off); its transaction's key. */
    private fun noteWaitsInTheInbox(): Int {
        SavedSettingsDAO().saveSetting(run.app, "AUTO_VERIFY", "false")
        penDeliversNote()
        run.waitForBackgroundWork()
        return transactions.getHistoryInboxTransactions(run.app)[0].key
    }

    private fun verifyFromFormDetails() {
        tap(R.id.buttonInbox)
        tap(R.id.historyItemLayout)
        tap(R.id.buttonVerify)
    }

    private fun pgcArrives(page: Long) {
        File(FileSystemAPI.getInstance().getIncomingPGCDirectory(run.app), "pen_Nov_06_07.34.09.pgc")
                .writeBytes(PgcFiles.pgc(page, longArrayOf(page), arrayOf(PgcFiles.stf(PgcFiles.PAGE1))))
        TransactionLocator(run.app).start()
        run.waitForBackgroundWork()
    }

    @Test
    fun phoneChangeFetchesTheVerificationData() {
        assertEquals(listOf(1L, 1L), SavedSettingsDAO().getVerificationVersions(run.app).toList())
        val range = (VerificationApplicationDAO.getInstance() as VerificationApplicationDAO).getAppKeyFromPageAddress(run.app, "30027617100")
        assertEquals(1001, range.appKey)
        assertTrue(SavedSettingsDAO.getBoolean(SavedSettingsDAO().getSettingCheck(run.app, "VERIFY_ALL"))) // Surname's customfdt

        val fields = ReadDescriptorXMLAsync(run.app, 1001, true, -1).readDescriptorXML().pageDescList[0].fieldDescriptors
        assertEquals(listOf("Surname", "Town", "DateOfBirth", "Amount"), fields.map { it.fieldName })
        val surname = fields[0] // the server's x 120, y 180, 700 x 70 in pen coordinates
        assertEquals(listOf(138.5f, 219.3f, 627.3f, 62.7f), listOf(surname.left, surname.top, surname.width, surname.height).map { Math.round(it * 10) / 10f })
        assertEquals(listOf("Leeds", "London", "Manchester", "York"), fields[1].lookupValues)
    }

    @Test
    fun settingsRefreshFetchesChangedVerificationData() {
        File(server.dataDir, "verification/pageranges.txt").appendText("1001  30027618001  30027618100  u\n")
        File(server.dataDir, "verification/versions.properties").writeText("application=1\npagedata=2\n")
        val ranges = VerificationApplicationDAO.getInstance() as VerificationApplicationDAO
        assertNull(ranges.getAppKeyFromPageAddress(run.app, "30027618001"))

        tap(R.id.buttonSettings)
        tap(R.id.settingsRefresh)
        run.waitForBackgroundWork()

        assertEquals(1001, ranges.getAppKeyFromPageAddress(run.app, "30027618001").appKey)
        assertEquals(listOf(1L, 2L), SavedSettingsDAO().getVerificationVersions(run.app).toList())
    }

    @Test
    fun verifiableNeoFileBecomesAnInboxTransactionAndOpensItsFields() {
        penDeliversNote()
        val screen = verificationScreen()

        val inbox = transactions.getHistoryInboxTransactions(run.app)
        assertEquals(1, inbox.size)
        assertTrue(inbox[0].isAwaitingVerification)
        val neoFile = (TransactionFilesDAO.getInstance() as TransactionFilesDAO).getPgcFileName(run.app, inbox[0].key)
        assertTrue(File(FileTools.getDirTarget(run.app, FileTools.penDataDirName), neoFile).exists())
        assertEquals(0, File(FileSystemAPI.getInstance().getIncomingPGCDirectory(run.app)).list()!!.size)

        for (label in listOf("Surname", "Town", "DateOfBirth", "Amount")) {
            assertEquals("", input(screen, label).text.toString()) // the engine refuses the app's certificate
        }
        assertEquals("Leeds", (input(screen, "Town") as AutoCompleteTextView).adapter.getItem(0))
        val parts = views(screen.view!!).filter { it is EditText && (it.parent as View).tag != null } // date, decimal
        assertEquals(listOf("dd", "mm", "yyyy", "", ""), parts.map { (it as EditText).hint?.toString() ?: "" })
    }

    @Test
    fun sendRefusesAnEmptyMandatoryFieldThenSavesTheValuesAndQueuesTheForm() {
        penDeliversNote()
        val screen = verificationScreen()
        run.holdUploads()
        val key = transactions.getHistoryInboxTransactions(run.app)[0].key
        val send = screen.view!!.findViewById<View>(R.id.sendFormBt)

        send.performClick()
        run.waitFor("Send's check, an AsyncTask") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(run.app.getString(R.string.enterMandatory),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals(99, transactions.getPenTransactionBean(run.app, key).status)
        assertTrue((ParkedFieldsDAO.getInstance() as ParkedFieldsDAO).getParkedFieldsForTransactionKey(run.app, key).isNullOrEmpty())

        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        "SMITH".forEach { input(screen, "Surname").text.append(it.toString()) }
        input(screen, "Town").setText("Leeds")
        send.performClick()
        run.waitFor("the verification screen closes") { run.fragment() !is VerificationFragment }

        val fields = (ParkedFieldsDAO.getInstance() as ParkedFieldsDAO).getParkedFieldsForTransactionKey(run.app, key)
        assertEquals(mapOf("Surname" to "SMITH", "Town" to "Leeds"), fields.associate { it.fieldName to it.fieldValue })
        assertEquals(0, transactions.getPenTransactionBean(run.app, key).status)
        assertTrue(transactions.getHistoryInboxTransactions(run.app).isNullOrEmpty())
    }

    @Test
    fun verifyAllFromTheInboxGivesEveryInboxFormTheValues() {
        SavedSettingsDAO().saveSetting(run.app, "AUTO_VERIFY", "false")
        penDeliversNote()
        run.waitForBackgroundWork()
        pgcArrives(PageAddress(3, 27, 617, 2).longValue()) // in app 1001's range too; first in the Inbox, so prepared by PgcParser
        val keys = transactions.getHistoryInboxTransactions(run.app).map { it.key }
        assertEquals(2, keys.size)
        assertFalse(run.fragment() is VerificationFragment) // AUTO_VERIFY off
        run.holdUploads()

        tap(R.id.buttonInbox)
        tap(R.id.buttonVerifyAll)
        val screen = verificationScreen()
        "SMITH".forEach { input(screen, "Surname").text.append(it.toString()) }
        screen.view!!.findViewById<View>(R.id.sendFormBt).performClick()
        run.waitFor("the verification screen closes") { run.fragment() !is VerificationFragment }

        for (key in keys) {
            val fields = (ParkedFieldsDAO.getInstance() as ParkedFieldsDAO).getParkedFieldsForTransactionKey(run.app, key)
            assertEquals(mapOf("Surname" to "SMITH"), fields.associate { it.fieldName to it.fieldValue })
            assertEquals(0, transactions.getPenTransactionBean(run.app, key).status)
        }
    }

    @Test
    fun verifyFromFormDetailsThenDiscardDropsTheForm() {
        val key = noteWaitsInTheInbox()

        verifyFromFormDetails()
        verificationScreen().view!!.findViewById<View>(R.id.discardFormBT).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        run.waitFor("the verification screen closes") { run.fragment() !is VerificationFragment }

        assertEquals(10, transactions.getPenTransactionBean(run.app, key).status)
    }

    @Test
    fun verifyOnANoteFileThatCannotBeReadEndsTheVerification() {
        val key = noteWaitsInTheInbox()
        val neoFile = (TransactionFilesDAO.getInstance() as TransactionFilesDAO).getPgcFileName(run.app, key)
        File(FileTools.getDirTarget(run.app, FileTools.penDataDirName), neoFile).writeText("{\"pages\": [")

        verifyFromFormDetails()
        run.waitFor("the failed verification") { DestinyService.getUpdateVerificationTransactionKey() == key }
        run.waitForBackgroundWork()
        assertFalse(run.fragment() is VerificationFragment)
        assertFalse(DestinyService.isVerifying()) // else Verify stays ignored
    }

    @Test
    fun nonVerifiablePgcFileWaitsInTheInboxForAGpsFix() {
        run.holdUploads()
        SavedSettingsDAO().saveSetting(run.app, "ATTACH_GPS", "true")
        pgcArrives(PageAddress(12, 3, 4, 5).longValue())

        val inbox = transactions.getHistoryInboxTransactions(run.app)
        assertEquals(listOf(true, false), listOf(inbox[0].isAwaitingGps, inbox[0].isAwaitingVerification))
    }

    @Test
    fun nonVerifiablePgcFileEndsInTheOutbox() {
        run.holdUploads()
        pgcArrives(PageAddress(12, 3, 4, 5).longValue())

        val outbox = transactions.getHistoryOutboxTransactions(run.app)
        assertEquals(1, outbox.size)
        assertEquals(0, outbox[0].status)
        assertEquals(0, File(FileSystemAPI.getInstance().getIncomingPGCDirectory(run.app)).list()!!.size)
        val name = (TransactionFilesDAO.getInstance() as TransactionFilesDAO).getPgcFileName(run.app, outbox[0].key)
        assertEquals("V2_pen_Nov_06_07.34.09_BNE_5YA_TPS_SN.pgs", name)
        assertTrue(File(FileTools.getDirTarget(run.app, FileTools.penDataDirName), name).exists())
    }
}
