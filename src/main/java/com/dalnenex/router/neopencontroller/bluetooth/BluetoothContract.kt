/*
 * Contract for finding paired pens: start and stop background watching, look up pens by index or
 * MAC address, rename them, and check whether Bluetooth is on.
 */
package com.dalnenex.router.neopencontroller.bluetooth

import android.bluetooth.BluetoothDevice

interface BluetoothContract {
    val connectedDevices: ArrayList<String>
    val pairedDevices: List<BluetoothDevice>

    fun startWatchingForPens()
    fun stopWatchingForPens()
    fun renameDevice(deviceIndex: Int, newName: String): Boolean
    fun getPenName(mac: String): String?
    fun getPenNameByIndex(deviceIndex: Int): String
    fun getCurrentDevice(deviceIndex: Int): BluetoothDevice?
    fun getPenNameByAddress(address: String): String
    fun checkBluetooth(): Boolean
}
