/*
 * Two fire-and-forget helpers that run a block off the calling thread; neither returns a result or
 * signals completion.
 */
package com.dalnenex.router.extensions

import android.os.AsyncTask

fun doMethodInBackground(body : ()->Unit){
    object: AsyncTask<Void, Void, Void>(){
        override fun doInBackground(vararg params: Void): Void? {
            body()
            return null
        }
    }.execute()
}

/**
 * Starts a new thread on each call; nothing catches an exception thrown in body.
 */
fun runInBackground(body: () -> Unit){
    Thread(Runnable { body() }).apply {
        start()
    }
}
