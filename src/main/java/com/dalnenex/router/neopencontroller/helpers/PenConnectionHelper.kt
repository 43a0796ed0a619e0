package com.dalnenex.router.neopencontroller.helpers

import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.utilities.BluetoothHelper

/**
 * Connects the pen at NeoPenController.penIndex for a pending method call;
 * NeoPenController tells the callback when the pen is authorised or the connection failed.
 */
class PenConnectionHelper {

    private var connectedCallback: NeoPenConnectedCallback? = null

    fun connectToNeopen(callback: NeoPenConnectedCallback) {
        connectedCallback = callback
        val finder = NeoPenController.bluetoothPenFinder
        val device = finder.getCurrentDevice(NeoPenController.penIndex)
        if (device != null) {
            NeoPenController.connectToPen(device.address, BluetoothHelper.getName(device))
        } else {
            // no pen at this index: no further pen to try
            NeoPenController.penIndex = finder.pairedDevices.size - 1
            callback.onNeoPenConnectionFailed(3)
        }
    }

    fun setNeoPenConnectedCallback(callback: NeoPenConnectedCallback?) {
        connectedCallback = callback
    }

    fun getNeoPenConnectedCallback(): NeoPenConnectedCallback? = connectedCallback
}
