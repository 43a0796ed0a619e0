/*
 * Connects the Neo pen SDK's shared PenCtrl to the app's helper objects and routes each SDK
 * callback to the helper that handles it. initialise must run first: it keeps the context weakly,
 * builds the lateinit helpers and registers with the SDK. startPen then makes this object the
 * message, dot and offline-data listener and restarts pen scanning. A details request stores a
 * delegate and an empty NeoPenDetails, then connects; authorization asks for status, and the
 * status reply fills the details and disconnects. The index, delegate, details and connection
 * fields are shared state that these callbacks change in turn.
 */
package com.dalnenex.router.neopencontroller

import android.content.Context
import com.dalnenex.router.R
import com.dalnenex.router.extensions.avoidException
import com.dalnenex.router.neopencontroller.bluetooth.BluetoothContract
import com.dalnenex.router.neopencontroller.bluetooth.BluetoothPenFinder
import com.dalnenex.router.neopencontroller.helpers.AutoOnOffHelper
import com.dalnenex.router.neopencontroller.helpers.EncryptionHelper
import com.dalnenex.router.neopencontroller.helpers.PenConnectionHelper
import com.dalnenex.router.neopencontroller.helpers.PenDataHandleHelper
import com.dalnenex.router.neopencontroller.helpers.PenPasscodeHelper
import com.dalnenex.router.neopencontroller.helpers.contracts.AutoOnOffContract
import com.dalnenex.router.neopencontroller.helpers.contracts.PenDataContract
import com.dalnenex.router.ui.fragments.home.models.ShowMessageEvent
import com.dalnenex.router.ui.fragments.pen_configuration.NeoPenDetails
import com.dalnenex.router.utilities.BaseLogger
import com.dalnenex.router.utilities.BluetoothHelper
import com.dalnenex.router.utilities.FileSystemAPI
import java.lang.ref.WeakReference
import kr.neolab.sdk.ink.structure.Dot
import kr.neolab.sdk.ink.structure.Stroke
import kr.neolab.sdk.pen.PenCtrl
import kr.neolab.sdk.pen.penmsg.IOfflineDataListener
import kr.neolab.sdk.pen.penmsg.IPenDotListener
import kr.neolab.sdk.pen.penmsg.IPenMsgListener
import kr.neolab.sdk.pen.penmsg.PenMsg
import org.greenrobot.eventbus.EventBus

object NeoPenController : IPenMsgListener, IPenDotListener, IOfflineDataListener {
    /**
     * Held weakly so the singleton does not keep the context alive; most uses call get() and skip
     * the work when it returns null.
     */
    lateinit var contextRef: WeakReference<Context>

    val penController: PenCtrl = PenCtrl.getInstance()

    var uiUpdater: UiUpdater? = null

    private var detailsDelegate: NeoPenDetailsDelegate? = null

    /**
     * Index into the finder's paired devices; set by getDetails and used to name the pen when no
     * address is given.
     */
    var penIndex = 0
    /**
     * Set true only in onPenAuthorized; disconnectThePen reads it to decide whether to call
     * disconnect.
     */
    private var penConnected = false

    lateinit var encryptionHelper: EncryptionHelper

    lateinit var penDataHelper: PenDataContract

    lateinit var penPasscodeHelper: PenPasscodeHelper

    lateinit var autoOnOffHelper: AutoOnOffContract

    lateinit var bluetoothPenFinder: BluetoothContract

    lateinit var penConnectionHelper: PenConnectionHelper

    /**
     * Starts as an empty string, so on the first type 2 message any non-empty address counts as a
     * different pen.
     */
    var currentConnectedPenAddress: String? = ""

    private const val TAG = "NeoPenController"

    /**
     * Must run before any other member is used, because the helpers are lateinit and reading one
     * early throws UninitializedPropertyAccessException.
     */
    fun initialise(context: Context) {
        this.contextRef = WeakReference(context)
        initHelpers(context)
        penController?.setContext(context)
        penController.registerBroadcastBTDuplicate()
        penController.reqAddUsingNoteAll()
    }

    private fun initHelpers(context: Context) {
        this.bluetoothPenFinder = BluetoothPenFinder(context)
        this.penPasscodeHelper = PenPasscodeHelper()
        // Built after bluetoothPenFinder because it receives that instance.
        this.penDataHelper = PenDataHandleHelper(context, bluetoothPenFinder)
        this.encryptionHelper = EncryptionHelper()
        this.autoOnOffHelper = AutoOnOffHelper()
        this.penConnectionHelper = PenConnectionHelper()
    }

    /**
     * Scanning is stopped before the offline data location is set and started again afterwards. A
     * failure is logged, not rethrown, and the listeners set above stay registered.
     */
    fun startPen() {
        penController?.setListener(this)
        penController.setDotListener(this)
        penController.setOffLineDataListener(this)
        try {
            bluetoothPenFinder.stopWatchingForPens()
            penController.setOfflineDataLocation(FileSystemAPI.getInstance()!!.getNeoDownloadDirectory(contextRef.get()))
            bluetoothPenFinder.startWatchingForPens()
        } catch (e: Exception) {
            BaseLogger.logError(TAG, e.message)
        }
    }

    /**
     * For example, with 3 paired devices this is true only when penIndex is 2.
     */
    fun isLastDeviceIndexSelected(): Boolean {
        return penIndex == bluetoothPenFinder.pairedDevices.size - 1
    }

    internal var returnDetails: NeoPenDetails? = null
    /**
     * Returns false without connecting when no device exists at the index, but the delegate and an
     * empty details object stay stored. Otherwise the result arrives later through the delegate.
     */
    fun getDetails(delegate: NeoPenDetailsDelegate, penIndex: Int): Boolean {
        this.detailsDelegate = delegate
        this.penIndex = penIndex
        this.returnDetails = NeoPenDetails()
        val device = bluetoothPenFinder.getCurrentDevice(penIndex) ?: return false
        returnDetails?.macAddress = device.address
        returnDetails?.penName = BluetoothHelper.getName(device)
        connectToPen(device.address)
        return true
    }


    fun postMessage(message: String) {
        EventBus.getDefault().post(ShowMessageEvent(message))
    }

    private fun showLogPenMessage(penMsg: PenMsg) {
        BaseLogger.logDebugMessage(
            TAG, "Message " + penMsg.penMsgType + ". "
                    + "Content: " + penMsg.content
        )
    }

    /**
     * Types not matched below are only logged.
     */
    override fun onReceiveMessage(address: String?, penMsg: PenMsg) {
        showLogPenMessage(penMsg)
        when (penMsg.penMsgType) {
            2 -> {
                // A connection from an address other than the last authorized one clears the
                // stored passcode and the encryption flag, so settings from the earlier pen are
                // not reused.
                if (currentConnectedPenAddress == null || currentConnectedPenAddress != address) {
                    penPasscodeHelper.clearPasscode()
                    encryptionHelper.setIsEncryptionEnabled(false)
                }
                showPenConnectedStatusMessage(true, address)
            }

            // On this type the code posts a failure message, advances a running offline scan to
            // the next pen and reports code 3 to the connection callback. It then fails and clears
            // any pending details request.
            3 -> {
                contextRef.get()?.let {
                    postMessage(
                        it.getString(
                            R.string.pen_controller_last_pen_connected_failed,
                            bluetoothPenFinder.getPenNameByIndex(penIndex)
                        )
                    )
                }
                // Lets an offline sweep over several pens continue past one that could not
                // connect.
                if (penDataHelper.isOfflineRunning()) {
                    penDataHelper.checkNextPen()
                }
                penConnectionHelper.getNeoPenConnectedCallback()
                    ?.onNeoPenConnectionFailed(3)
                detailsDelegate?.detailsFailed()
                detailsDelegate = null
                returnDetails = null
            }

            // Reports the disconnect and moves a running offline scan on to the next pen.
            4 -> {
                showPenConnectedStatusMessage(false, address)
                if (penDataHelper.isOfflineRunning()) {
                    penDataHelper.checkNextPen()
                }
            }

            16 -> {
                setPenFWVersion(penMsg)
            }

            5 -> {
                onPenAuthorized(address)
            }

            // Requests the pen's key and marks encryption as on for later handling.
            240 -> {
                penController.reqEncryptionKey()
                encryptionHelper.setIsEncryptionEnabled(true)
            }
            // ================================ Password
            81 -> {
                penPasscodeHelper.requireToInputPenPasscode(penMsg)
            }
            // ================================ Password Result
            82, 83 -> penPasscodeHelper.checkPenMessageResult(
                penMsg
            )
            // ================================ Offline note list have been read
            48 -> penDataHelper.onOfflineDataNoteListReceived(penMsg)
            55 -> {
                if (penDataHelper.isOfflineRunning()) {
                    penDataHelper.continueOfflineScan()
                }
            }
            6 -> penDataHelper.setIsOfflineRunning(false)
            // Ends the connection and the offline run together.
            52 -> {
                penController.disconnect()
                penDataHelper.setIsOfflineRunning(false)
            }
            17 -> onPenStatusReceived(penMsg)
            53 -> {
                penDataHelper.initNeoFormsFromPenMessage(penMsg)
            }

            22 -> autoOnOffHelper.onAutoPowerOnResult(
                penMsg
            )

            100 -> encryptionHelper.onEventPowerOff(penMsg)
            51 -> penDataHelper.processRetrievedForms()
        }
    }

    /**
     * The address gives the pen name when present; otherwise the name is looked up by penIndex.
     */
    private fun showPenConnectedStatusMessage(isSuccess: Boolean, address: String?) {
        var penName = ""
        if (address != null) penName = bluetoothPenFinder.getPenNameByAddress(address) else penName =
            bluetoothPenFinder.getPenNameByIndex(penIndex)
        contextRef.get()?.let {
            if (isSuccess) postMessage(
                it.getString(
                    R.string.pen_controller_pen_connected,
                    penName
                )
            ) else postMessage(
                it.getString(
                    R.string.pen_controller_pen_disconnected,
                    penName
                )
            )
        }
    }

    /**
     * After authorization the connection goes to one consumer, checked in order: a pending details
     * request, then a running offline scan, then a connection callback. With none of them the pen
     * is disconnected, so it is not left connected unused.
     */
    private fun onPenAuthorized(address: String?) {
        penConnected = true
        currentConnectedPenAddress = address
        penPasscodeHelper.clearRetryModels()
        // Only sends message 10 when a UiUpdater with a sender has been set.
        this.uiUpdater?.uiDataSender?.sendEmptyMessage(10)
        if (detailsDelegate != null) {
            penController?.reqPenStatus()
        } else if (penDataHelper.isOfflineRunning()) {
            penController?.reqOfflineDataList()
        }
        else if (penConnectionHelper.getNeoPenConnectedCallback() != null) {
            penConnectionHelper.getNeoPenConnectedCallback()
                ?.onNeopenConnected(penController?.connectedDevice)
        } else {
            disconnectThePen()
        }
    }

    // Fills the requested details with battery, memory and auto power state
    private fun onPenStatusReceived(penMsg: PenMsg) {
        // A status reply with no pending details request is ignored.
        if (detailsDelegate == null) {
            return
        }
        val json = penMsg.contentByJSONObject
        // The connection was only needed for this status, so it is closed before the reply is
        // parsed.
        disconnectThePen()
        // A missing or mistyped key throws, which turns into detailsFailed. The finally block
        // clears the request either way, so the next getDetails starts fresh.
        try {
            returnDetails?.run {
                battery = json.getInt("battery")
                memory = json.getInt("used_memory")
                autoPowerOnOff = json.getBoolean("auto_power_onoff")
                detailsDelegate?.detailsRetrieved(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            detailsDelegate?.detailsFailed()
        } finally {
            detailsDelegate = null
            returnDetails = null
        }
    }

    private fun setPenFWVersion(penMsg: PenMsg) {
        val json = penMsg.contentByJSONObject
        // The message's JSON content is parsed inside avoidException, under this class's log tag.
        avoidException(TAG, NeoPenControllerSetPenFWVersionClosure(json))
    }

    // ---------------------------------- Dot receiveed -----------------------------------

    override fun onReceiveDot(address: String?, dot: Dot) {}

    // ---------------------------------- Offline Data related callbacks -----------------------------------
    override fun onReceiveOfflineStrokes(
        address: String?, strokes: Array<Stroke?>,
        sectionId: Int, ownerId: Int, noteId: Int
    ) = penDataHelper.initFormAndSaveToFile(address, strokes, sectionId, ownerId, noteId)

    // ---------------------------------------- Connection related -------------------------------
    // Connects to the pen at the given address
    fun connectToPen(address: String, name: String? = null) {
        enableEncryption()
        // Uses the given name, or else the name at penIndex. With no context the message is
        // skipped, but the connection is still attempted.
        val connectMsg = contextRef.get()?.getString(R.string.pen_controller_pen_connecting,
            name ?: bluetoothPenFinder.getPenNameByIndex(penIndex))
        connectMsg?.let {
            postMessage(it)
        }
        penController?.connect(address)
    }

    fun disconnectThePen() {
        // Calls disconnect only after an authorization has been seen.
        if (penConnected) penController?.disconnect()
    }

    fun onTerminate() {
        // Undoes the duplicate-Bluetooth broadcast registration made in initialise.
        penController?.unregisterBroadcastBTDuplicate()
    }

    private fun enableEncryption() {}
}
