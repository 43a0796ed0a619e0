package com.dalnenex.router.ui.fragments.home.async

import android.os.CountDownTimer
import android.os.Handler
import android.os.HandlerThread

abstract class BaseBackgroundScheduler(private val delay: Long) {

    companion object {
        private const val SCHEDULER_NAME = "BackgroundScheduler"
    }

    private var isMethodCalled = false
    private var shouldExecuteMethodAgain = false

    private val handlerThread: HandlerThread = HandlerThread(SCHEDULER_NAME).also {
        it.start()
    }

    protected abstract fun doSomeJob()

    private val handler = Handler(handlerThread.looper)

    // Calls made while a job is running or cooling down are merged into one extra run after the delay.
    @Synchronized
    fun executeFunctionality() {
        if (isMethodCalled) {
            shouldExecuteMethodAgain = true
            return
        }
        isMethodCalled = true
        this@BaseBackgroundScheduler.handler.post(object : Runnable {
            override fun run() {
                doSomeJob()
                object : CountDownTimer(delay, delay) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        isMethodCalled = false
                        if (shouldExecuteMethodAgain) {
                            shouldExecuteMethodAgain = false
                            executeFunctionality()
                        }
                    }
                }.start()
            }
        })
    }

    // Ends the scheduler's thread once its owner is done with it.
    fun stop() {
        handlerThread.quitSafely()
    }
}
