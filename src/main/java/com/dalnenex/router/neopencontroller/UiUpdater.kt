/*
 * Wraps a callback in a Handler so other threads can send UPDATE_FRAGMENT_HOME, which runs
 * onUIUpdated on the looper of the thread that built this object; other message codes are ignored.
 */
package com.dalnenex.router.neopencontroller

import android.os.Handler
import android.os.Message

import com.dalnenex.router.ui.fragments.home.UIUpdateCallback

class UiUpdater(homeUpdate: UIUpdateCallback) {
    var uiDataSender: UiUpdateHandler

    init {
        uiDataSender = UiUpdateHandler(homeUpdate)
    }

    class UiUpdateHandler(var homeUpdate: UIUpdateCallback) : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                UPDATE_FRAGMENT_HOME -> homeUpdate.onUIUpdated()
            }
        }
    }

    companion object {
        const val UPDATE_FRAGMENT_HOME = 10
    }
}
