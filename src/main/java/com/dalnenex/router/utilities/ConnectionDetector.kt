/*
 * Reports whether any network is in the CONNECTED state. It returns false for a null context, or
 * on any exception, which is logged. On Lollipop and later it walks
 * ConnectivityManager.allNetworks; older versions read allNetworkInfo instead.
 */
package com.dalnenex.router.utilities

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.os.Build

class ConnectionDetector(var context: Context?) {
    companion object {
        private val TAG = "ConnectionDet"
    }

    fun isConnectingToInternet(): Boolean {
        if(context == null) return false;
        try {
            val connectivity = context?.getSystemService(
                    Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // allNetworks exists only from Lollipop on, which is why older versions go through
            // allNetworkInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val networks: Array<Network>
                networks = connectivity.allNetworks
                var networkInfo: NetworkInfo? = null
                for (mNetwork in networks) {
                    networkInfo = connectivity.getNetworkInfo(mNetwork)
                    // The !! turns a null NetworkInfo into an exception, so the method logs it and
                    // returns false without checking the remaining networks.
                    if (networkInfo!!.state == NetworkInfo.State.CONNECTED) {
                        return true
                    }
                }
            } else {
                if (connectivity != null) {
                    val info = connectivity.allNetworkInfo
                    if (info != null) {
                        for (anInfo in info) {
                            if (anInfo.state == NetworkInfo.State.CONNECTED) {
                                return true
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            BaseLogger.logError(TAG, ex)
        }

        return false
    }

}
