package com.dalnenex.router.utilities

interface WifiCallback {
    fun onWifiStateChanged(isOn: Boolean)
}
