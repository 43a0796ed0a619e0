package com.dalnenex.router.utilities

import android.os.Handler
import android.os.Looper

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Queues the messages (from any thread); while watching, hands the next one
 * to the callback on the main thread every delay, so each stays shown that long.
 */
class QueuePoster(private val delay: Long, private val callback: ShowMessageCallback) {

    private val messages = ConcurrentLinkedQueue<String>()
    private val handler = Handler(Looper.getMainLooper())

    private val poster = object : Runnable {
        override fun run() {
            messages.poll()?.let { callback.onShowMessage(it) }
            handler.postDelayed(this, delay)
        }
    }

    fun showMessage(text: String) {
        messages.add(text)
    }

    fun startWatchingForMessages() {
        handler.removeCallbacks(poster)
        handler.post(poster)
    }

    fun stopWatchingForMessages() {
        handler.removeCallbacks(poster)
    }
}
