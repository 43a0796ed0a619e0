/*
 * Downloads the notes stored offline in paired pens and writes each note's strokes as a .neo file
 * in the incoming PGC directory. requestOfflineData resets the counters and connects to the pen at
 * controller.penIndex. The note list from the pen fills foundNotes and asks for the first note's
 * data; an empty or unreadable list disconnects, and checkNextPen then moves to the next paired
 * device or ends the scan. Strokes reach currentForm either through initNeoFormsFromPenMessage
 * followed by processRetrievedForms, or in one step through initFormAndSaveToFile, and both paths
 * ask the pen for its note list again afterwards. The formProcessing flag allows one form to be
 * built at a time, and the shared GetFormsProcessStarted flag marks the whole scan as running.
 */
package com.dalnenex.router.neopencontroller.helpers

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.dalnenex.router.R
import com.dalnenex.router.core.TransactionLocator
import com.dalnenex.router.neopen.NeoForm
import com.dalnenex.router.neopen.NeoPage
import com.dalnenex.router.neopen.NeoPoint
import com.dalnenex.router.neopen.NeoStroke
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.neopencontroller.bluetooth.BluetoothContract
import com.dalnenex.router.neopencontroller.helpers.contracts.PenDataContract
import com.dalnenex.router.ui.fragments.home.models.GetFormsProcessStarted
import com.dalnenex.router.utilities.BaseLogger
import com.dalnenex.router.utilities.FileSystemAPI
import com.dalnenex.router.utilities.FileTools

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kr.neolab.sdk.ink.structure.Stroke
import kr.neolab.sdk.pen.offline.OfflineFileParser
import kr.neolab.sdk.pen.penmsg.PenMsg

/**
 * pairedDevices and connectedDevices come from the delegated bluetoothContract and are indexed by
 * the controller's penIndex.
 */
class PenDataHandleHelper(val context: Context, bluetoothContract: BluetoothContract) : PenDataContract,
    BluetoothContract by bluetoothContract {

    private var controller: NeoPenController = NeoPenController
    /**
     * Read and cleared in checkNextPen, where it adds a "pen not connected" line to the final scan
     * message.
     */
    private var penOffline = false


    /**
     * Stays null until setGetFormsProcessModel is called; until then the ?. calls do nothing and
     * isOfflineRunning returns false.
     */
    private var getFormsProcessStarted: GetFormsProcessStarted? = null
    /**
     * The form for the note being read; it is replaced when the section or note id changes and
     * cleared after saving or on failure.
     */
    private var currentForm: NeoForm? = null
    private var foundNotes = mutableListOf<Note>()
    /**
     * Counts the files written in one scan; it is reset when a scan starts and when it ends, and
     * is shown in the summary message.
     */
    private var fileCount = 0
    /**
     * Set when building a form starts and cleared when it is done; while it is true, new stroke
     * data is ignored.
     */
    private var formProcessing = false
    /**
     * Last millisecond used in a file name by nextFileTime.
     */
    private var lastFileTime = 0L

    companion object {
        private const val TAG = "PenDataHandle"
        private const val DATE_FORMAT = "yyyyMMdd_HHmmssSSS"
        private const val INDENT_SPACES = 4
    }

    override fun requestOfflineData() {
        // A scan already flagged as running is left alone, so a second request can't reset
        // penIndex and fileCount mid-scan.
        if (isOfflineRunning()) return
        if (!controller.bluetoothPenFinder.checkBluetooth()) {
            controller.postMessage(context.getString(R.string.pen_controller_bluetooth))
            return
        }
        getFormsProcessStarted?.isStarted?.set(true)
        // Pen watching is paused during the scan; checkNextPen restarts it after the last device.
        controller.bluetoothPenFinder.stopWatchingForPens()
        controller.penIndex = 0
        fileCount = 0
        controller.postMessage(context.getString(R.string.pen_controller_check_forms))
        controller.penPasscodeHelper.setPasswordIsRequired()
        retrieveOfflineDataFromPen()
    }

    override fun setGetFormsProcessModel(model: GetFormsProcessStarted) {
        this.getFormsProcessStarted = model
    }

    private fun retrieveOfflineDataFromPen() {
        if (!controller.bluetoothPenFinder.checkBluetooth()) {
            controller.postMessage(context.getString(R.string.pen_controller_bluetooth_off))
        }
        // With no paired devices, or penIndex past the end (for example 2 devices and penIndex 2),
        // the scan ends and the running flag is cleared.
        if (pairedDevices.size == 0 || controller.penIndex > pairedDevices.size - 1) {
            controller.postMessage(context.getString(R.string.pen_controller_no_pens))
            getFormsProcessStarted?.isStarted?.set(false)
            return
        }
        val device = pairedDevices[controller.penIndex]
        controller.connectToPen(device.address)
    }

    override fun continueOfflineScan() {
        controller.disconnectThePen()
    }

    override fun checkNextPen() {
        // When the last device is reached, the summary uses the file count, for example "3", or
        // the pen_controller_no text when nothing was written.
        if (controller.isLastDeviceIndexSelected()) {
            controller.penIndex = 0
            val counterMsg = if (fileCount == 0) context.getString(R.string.pen_controller_no) else fileCount.toString()
            var msg: String =
                context.getString(R.string.pen_controller_scan_completed, counterMsg)
            if (penOffline) {
                penOffline = false
                msg += "\n" + context.getString(R.string.pen_controller_pen_not_connected)
            }
            controller.postMessage(msg)
            getFormsProcessStarted?.isStarted?.set(false)
            controller.bluetoothPenFinder.startWatchingForPens()
            fileCount = 0
            return
        }
        // Otherwise the next paired device is selected and connected.
        controller.penIndex++
        controller.postMessage(context.getString(R.string.pen_controller_check_next_pen))
        retrieveOfflineDataFromPen()
    }

    override fun onOfflineDataNoteListReceived(penMsg: PenMsg) {
        try {
            initFoundNotes(penMsg)
            // Only the first note in the list is requested; each saved or empty note leads to
            // reqOfflineDataList, which asks the pen for its list again.
            if (foundNotes.size > 0) {
                controller.postMessage(context.getString(R.string.pen_controller_retrieving_forms, foundNotes.size))
                val note = foundNotes[0]
                controller.penController?.reqOfflineData(note.sectionId, note.ownerId, note.noteId)
                return
            }
        } catch (e: Exception) {
            BaseLogger.logError(TAG, e.message)
        }
        // An empty list or a parsing error ends the work on this pen.
        continueOfflineScan()
    }

    private fun initFoundNotes(penMsg: PenMsg) {
        val array = penMsg.contentByJSONArray
        // A new list is built on each message, so entries from an earlier list are dropped; a
        // missing id key makes getInt throw, which the caller catches.
        foundNotes = ArrayList()
        val size = array.length()
        for (i in 0 until size) {
            val obj = array.getJSONObject(i)
            val sectionId = obj.getInt("section_id")
            val ownerId = obj.getInt("owner_id")
            val noteId = obj.getInt("note_id")
            val note = Note()
            note.sectionId = sectionId
            note.ownerId = ownerId
            note.noteId = noteId
            foundNotes.add(note)
        }
    }

    private class Note {
        /**
         * Each id stays -1 until set from the JSON entry.
         */
        var sectionId = -1
        var ownerId = -1
        var noteId = -1
    }

    override fun processRetrievedForms() {
        try {
            // A null form counts as having no strokes.
            val hasStrokes = currentForm?.pages?.any { page -> page.strokes.size > 0 } ?: false
            // Nothing is written and fileCount is not raised; the list is requested again.
            if (!hasStrokes) {
                formProcessing = false
                currentForm = null
                controller.penController?.reqOfflineDataList()
                return
            }
            fileCount++
            val directory = File(FileSystemAPI.getInstance().getIncomingPGCDirectory(NeoPenController.contextRef.get() as Context))
            val dateFormat = SimpleDateFormat(DATE_FORMAT)
            val address: String = connectedDevices[NeoPenController.penIndex]
            // For example, address "AA:BB:CC" gives "V2_AABBCC_" followed by the formatted time
            // and ".neo".
            val name: String = "V2_" + address.replace(":", "") + "_" + dateFormat.format(Date(nextFileTime())) + ".neo"
            currentForm?.updateAllArrays()
            val content: String? = currentForm?.toString(INDENT_SPACES)
            // The form is cleared before writing, so the next note starts a fresh form even if
            // writing throws.
            currentForm = null
            FileTools.writeFile(directory, name, content?.toByteArray())
            controller.penController?.reqOfflineDataList()
            formProcessing = false
            startTransactionLocator()
        } catch (e: Exception) {
            e.printStackTrace()
            currentForm = null
            // formProcessing is still true only when the failure came before the list was
            // requested again, so the request is not sent a second time.
            if (formProcessing) {
                formProcessing = false
                controller.penController?.reqOfflineDataList()
            }
        }
    }

    override fun initNeoFormsFromPenMessage(penMsg: PenMsg) {
        try {
            // Messages that arrive while another form is being built are dropped.
            if (formProcessing) return
            formProcessing = true
            val jsonObject = penMsg.contentByJSONObject
            val sectionId = jsonObject.getInt("section_id")
            val ownerId = jsonObject.getInt("owner_id")
            val noteId = jsonObject.getInt("note_id")
            val filePath = jsonObject.getString("file_path")
            val offlineNote = File(filePath)
            val parser = OfflineFileParser(offlineNote)
            val strokes = parser.parse()
            // A matching section and note id keeps adding pages to the existing form; the owner id
            // is not compared.
            if (currentForm == null || currentForm!!.sectionId != sectionId || currentForm!!.noteId != noteId) {
                val address: String = connectedDevices[controller.penIndex]
                currentForm = NeoForm(address, sectionId, ownerId, noteId)
            }
            var currentPage: NeoPage? = null
            for (stroke in strokes) {
                // A new page is added whenever the page id differs from the previous stroke's;
                // page ids 3, 3, 5 give two addPage calls.
                if (currentPage == null || currentPage.pageId != stroke.pageId) {
                    val page = NeoPage(stroke.pageId)
                    currentPage = currentForm?.addPage(page)
                }
                // The start time is divided by 1000, and each dot's time is stored relative to the
                // stroke start, so a dot at start + 250 is stored as 250.
                val neoStroke = NeoStroke(stroke.timeStampStart / 1000)
                for (dot in stroke.dots) {
                    val dotX: Double = dot.x.toDouble()
                    val dotY: Double = dot.y.toDouble()
                    val point = NeoPoint(dotX, dotY, dot.pressure, dot.timestamp - stroke.timeStampStart)
                    neoStroke.addDot(point)
                }
                // Strokes without dots are not added to the page.
                if (stroke.dots.size != 0 && currentPage != null) {
                    currentPage.addStroke(neoStroke)
                }
            }
        } catch (e: Exception) {
            BaseLogger.logError(TAG, e)
        }
    }

    override fun initFormAndSaveToFile(
        address: String?,
        strokes: Array<Stroke?>,
        sectionId: Int,
        ownerId: Int,
        noteId: Int
    ) {
        if (formProcessing) return
        formProcessing = true
        initCurrentForm(sectionId, ownerId, noteId)
        // Null entries in the pen's stroke array are dropped before building pages.
        initStrokesOnPage(strokes.filterNotNull().toTypedArray())
        // With no strokes on any page, no file is written and the pen is asked for its list again.
        if (!isStrokesFoundOnAtLeastOnePage) {
            formProcessing = false
            currentForm = null
            NeoPenController.penController?.reqOfflineDataList()
            return
        }
        try {
            saveFormToFile()
            controller.penController?.reqOfflineDataList()
            startTransactionLocator()
        } catch (e: Exception) {
            BaseLogger.logError(TAG, e)
            currentForm = null
            controller.penController?.reqOfflineDataList()
        }
        // Cleared after both a successful save and a failed one.
        formProcessing = false
    }

    override fun isOfflineRunning(): Boolean =
        getFormsProcessStarted?.isStarted?.get() == true

    override fun setIsOfflineRunning(isRunning: Boolean) {
        getFormsProcessStarted?.isStarted?.set(isRunning)
    }

    private fun saveFormToFile() {
        fileCount++
        val directory: File = File(FileSystemAPI.getInstance().getIncomingPGCDirectory(NeoPenController.contextRef.get() as Context))
        val dateFormat: SimpleDateFormat = SimpleDateFormat(DATE_FORMAT)
        val address: String = connectedDevices[controller.penIndex]
        val name: String = "V2_" + address.replace(":", "") + "_" + dateFormat.format(Date(nextFileTime())) + ".neo"
        currentForm?.updateAllArrays()
        var content: String? = currentForm?.toString(INDENT_SPACES)
        currentForm = null
        // Serialized stroke entry without any dots, stripped from the output
        val value =
                "\n                {\n" +
                    "                    \"start\": 0,\n" +
                    "                    \"dots\": []\n" +
                    "                },"
        // The removal matches only when toString with INDENT_SPACES lays out an empty stroke with
        // exactly this indentation and line breaks.
        content = content?.replace(value, "")
        FileTools.writeFile(directory, name, content?.toByteArray())
    }

    // The time in a note's file name: a later millisecond than the last note's, so that each note read has its own file
    private fun nextFileTime(): Long {
        // Two notes saved in the same millisecond T get T and T + 1, so their file names differ.
        lastFileTime = maxOf(System.currentTimeMillis(), lastFileTime + 1)
        return lastFileTime
    }

    private fun initCurrentForm(sectionId: Int, ownerId: Int, noteId: Int) {
        // The current form is kept when the section and note ids match.
        if (currentForm != null && currentForm!!.sectionId == sectionId && currentForm!!.noteId == noteId) {
            return
        }
        val address: String = connectedDevices[NeoPenController.penIndex]
        // Here the pen id is the address without colons, while initNeoFormsFromPenMessage passes
        // the address unchanged.
        val penId = address.replace(":", "")
        currentForm = NeoForm(penId, sectionId, ownerId, noteId)
    }

    private fun initStrokesOnPage(strokes: Array<Stroke>) {
        var currentPage: NeoPage? = null
        for (stroke in strokes) {
            if (currentPage == null || currentPage.pageId != stroke.pageId) {
                val page: NeoPage = NeoPage(stroke.pageId)
                // Without a form, currentPage stays null and the strokes are dropped.
                currentPage = if (currentForm == null) {
                    null
                } else {
                    currentForm!!.addPage(page)
                }
            }
            // Unlike the message path, the start time and dot times are stored as the pen reports
            // them.
            val neoStroke = NeoStroke(stroke.timeStampStart)
            for (dot in stroke.dots) {
                val dotX: Double = dot.x.toDouble()
                val dotY: Double = dot.y.toDouble()
                val point = NeoPoint(dotX, dotY, dot.pressure, dot.timestamp)
                neoStroke.addDot(point)
            }
            if (neoStroke.dots.size != 0 && currentPage != null) {
                currentPage.addStroke(neoStroke)
            }
        }
    }

    /**
     * True once any page of currentForm holds a stroke; a null form gives false.
     */
    private val isStrokesFoundOnAtLeastOnePage: Boolean
        get() {
            if (currentForm != null) {
                for (page in currentForm!!.pages) {
                    if (page.strokes.size > 0) {
                        return true
                    }
                }
            }
            return false
        }

    private fun startTransactionLocator() {
        // Started after each file is written.
        TransactionLocator(controller.contextRef.get() as Context).start()
    }
}
