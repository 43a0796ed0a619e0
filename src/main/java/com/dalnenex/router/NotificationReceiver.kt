package com.dalnenex.router

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dalnenex.router.extensions.avoidException
import com.dalnenex.router.utilities.NavigationHelper

class NotificationReceiver : BroadcastReceiver() {
    //region Static Data
    companion object {
        private val TAG = NotificationReceiver::class.java.simpleName
    }
    //endregion

    //region System Component Implementation
    /**
     * Invoked when Broadcast is received
     *
     * @param [context] Context information about app
     * @param [intent] Data received
     */
    override fun onReceive(context: Context, intent: Intent) = avoidException(TAG) {
        // Only boot completion and the custom stop action are handled; any other action does
        // nothing. The whole body runs inside avoidException with this receiver's TAG.
        when(intent.action) {
            Intent.ACTION_BOOT_COMPLETED -> NavigationHelper.startDestinyService(context)

            "com.dalnenex.router.stopservice" -> NavigationHelper.stopDestinyService(context)
        }
    }
    //endregion
}
