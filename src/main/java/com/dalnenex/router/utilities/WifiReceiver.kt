package com.dalnenex.router.utilities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Tells the callback when the connection (Wi-Fi) goes on or off.
 */
class WifiReceiver(private val callback: WifiCallback) : BroadcastReceiver() {

    private var isOn: Boolean? = null

    override fun onReceive(context: Context, intent: Intent) {
        val connected = CheckInternetConnection.isInternetOn(context)
        if (connected != isOn) {
            isOn = connected
            callback.onWifiStateChanged(connected)
        }
    }
}
