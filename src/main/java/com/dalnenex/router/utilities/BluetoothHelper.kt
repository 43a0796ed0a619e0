/*
 * Reads and sets a Bluetooth device's alias by calling BluetoothDevice methods by name through
 * reflection, with avoidException around each call.
 */
package com.dalnenex.router.utilities

import android.bluetooth.BluetoothDevice
import com.dalnenex.router.extensions.avoidException

object BluetoothHelper {
    private var TAG = "BlthHelp"

    fun setName(device: BluetoothDevice, newName: String) {
        avoidException(TAG) {
            val m = device.javaClass.getMethod("setAlias", String::class.java)
            if (m != null)
                m.invoke(device, newName)
        }
    }

    fun getName(device: BluetoothDevice): String {
        // The device name stays the result unless the reflective alias call completes.
        var deviceAlias = device.name
        avoidException(TAG) {
            val m = device.javaClass.getMethod("getAliasName")
            if (m != null)
                deviceAlias = m.invoke(device) as String
        }
        return deviceAlias
    }
}
