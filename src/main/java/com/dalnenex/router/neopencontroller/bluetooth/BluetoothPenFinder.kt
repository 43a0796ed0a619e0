/*
 * Polls the phone's bonded Bluetooth devices on a dedicated background thread, keeps those whose
 * address falls in an allowed MAC range, and asks NeoPenController to connect to any newly seen
 * ones. Each poll rebuilds connectedDevices (addresses) and pairedDevices (device objects)
 * together, then signals the home screen through NeoPenController's UiUpdater. Polling starts only
 * after startWatchingForPens and keeps rescheduling itself until stopWatchingForPens removes it.
 * The lookup and rename methods read the lists left by the most recent poll.
 */
package com.dalnenex.router.neopencontroller.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread

import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.neopencontroller.UiUpdater
import com.dalnenex.router.utilities.BluetoothHelper

import java.lang.ref.WeakReference

class BluetoothPenFinder(context: Context) : BluetoothContract {
    override var connectedDevices = ArrayList<String>()
        private set
    override var pairedDevices: List<BluetoothDevice> = ArrayList()
        private set

    /**
     * Held weakly so the finder does not keep the context alive; once the context is collected,
     * the adapter lookup on API 18 and above returns null.
     */
    private val contextRef = WeakReference(context)

    /**
     * Started at construction, so every poll runs on this thread's looper, not the main thread.
     */
    internal var pairedThread = HandlerThread("PairedThread").apply { start() }
    internal var checkPairedHandler = Handler(pairedThread.looper)

    internal var checkPairedRunnable: Runnable = object : Runnable {
        override fun run() {

            // When Bluetooth is off, retry in 500 ms and leave the current lists unchanged.
            if(!checkBluetooth()) {
                checkPairedHandler.postDelayed(this, BluetoothPenFinder.CHECK_BLUETOOTH_PAIRED_DEVICE_DELAY)
                return
            }
            val adapter = initBluetoothAdapter()
            val bondedDevices = adapter?.bondedDevices

            // If there is no adapter or no bonded set, for example because the context is gone,
            // back off to the 10-second delay.
            if(bondedDevices == null) {
                checkPairedHandler.postDelayed(this, CHECK_BLUETOOTH_PAIRED_DEVICE_LONG_DELAY)
                return
            }
            // Nothing is bonded and nothing is known, so there is nothing to update; once pens are
            // known, an empty bonded set falls through and clears both lists.
            if(bondedDevices.isEmpty() && pairedDevices.isEmpty()) {
                checkPairedHandler.postDelayed(this, BluetoothPenFinder.CHECK_BLUETOOTH_PAIRED_DEVICE_DELAY)
                return
            }

            val newPaired = ArrayList<String>()
            val newPairedDevices = ArrayList<BluetoothDevice>()
            for (device in bondedDevices) {
                // Example: 9C:7B:D2:02:AA:BB passes, while 9C:7B:D2:01:AA:BB matches the denied
                // prefix and is skipped.
                if (device.address.startsWith(BluetoothPenFinder.ALLOWED_MAC_PREFIX) &&
                    !device.address.startsWith(BluetoothPenFinder.DENIED_MAC_PREFIX)
                ) {
                    newPaired.add(device.address)
                    newPairedDevices.add(device)
                    // Only addresses missing from the previous poll trigger a connect, so a listed
                    // pen is not reconnected every cycle.
                    if (connectedDevices.contains(device.address).not()) {
                        NeoPenController.connectToPen(device.address, BluetoothHelper.getName(device))
                    }
                }
            }
            // Both lists are replaced wholesale in the same order, so unbonded pens drop out.
            connectedDevices = newPaired
            pairedDevices = newPairedDevices
            updateUi()
            checkPairedHandler.postDelayed(this, BluetoothPenFinder.CHECK_BLUETOOTH_PAIRED_DEVICE_DELAY)
        }
    }

    private fun initBluetoothAdapter(): BluetoothAdapter? =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // use this function for SDK < 18
            BluetoothAdapter.getDefaultAdapter()

        } else {
            // the following is for SDK >= 18
            val context: Context? = contextRef.get()

            if (context != null) {
                val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                // use this function for SDK >= 18
                bluetoothManager.adapter
            } else null
        }

    private fun updateUi() {
        NeoPenController.uiUpdater?.uiDataSender?.sendEmptyMessage(UiUpdater.UPDATE_FRAGMENT_HOME)
    }

    override fun startWatchingForPens() {
        checkPairedHandler.postDelayed(checkPairedRunnable,
            BluetoothPenFinder.CHECK_BLUETOOTH_PAIRED_DEVICE_DELAY
        )
    }

    override fun stopWatchingForPens() {
        checkPairedHandler.removeCallbacks(checkPairedRunnable)
    }

    /**
     * Returns false when the index has no device; otherwise it renames the pen through
     * BluetoothHelper.
     */
    override fun renameDevice(deviceIndex: Int, newName: String): Boolean {
        val device = getCurrentDevice(deviceIndex) ?: return false

        BluetoothHelper.setName(device, newName)

        return true
    }

    override fun getPenName(mac: String): String? {
        return pairedDevices.firstOrNull { it.address == mac }?.let {
            BluetoothHelper.getName(it)
        }
    }

    override fun getPenNameByIndex(deviceIndex: Int): String =
        getCurrentDevice(deviceIndex)?.let {
            BluetoothHelper.getName(it)
        }.orEmpty()

    override fun getCurrentDevice(deviceIndex: Int): BluetoothDevice? {
        // An index at or past the end returns null; otherwise the MAC at that index is matched in
        // pairedDevices.
        if (deviceIndex > connectedDevices.size - 1) return null
        val mac = connectedDevices[deviceIndex]
        return pairedDevices.firstOrNull { it.address == mac }
    }

    override fun getPenNameByAddress(address: String): String =
        pairedDevices.firstOrNull { it.address == address }?.let {
            BluetoothHelper.getName(it)
        }.orEmpty()

    override fun checkBluetooth(): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter.isEnabled
    }

    companion object {
        /**
         * Poll interval in milliseconds; the long delay is used only when no bonded set could be
         * read.
         */
        private const val CHECK_BLUETOOTH_PAIRED_DEVICE_DELAY = 500L
        private const val CHECK_BLUETOOTH_PAIRED_DEVICE_LONG_DELAY = 10000L
        private const val ALLOWED_MAC_PREFIX = "9C:7B:D2"
        private const val DENIED_MAC_PREFIX = "9C:7B:D2:01"
    }
}
