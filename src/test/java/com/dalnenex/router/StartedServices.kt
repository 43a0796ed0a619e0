package com.dalnenex.router

import android.Manifest
import android.app.Service
import android.os.AsyncTask
import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Runs the services the app starts (Robolectric only records startService/startForegroundService) as Android
 * does: the first start creates the service, every start hands its intent to onStartCommand on the main
 * thread. The services still running are destroyed after the test.
 */
class StartedServices : ExternalResource() {
    private val running = LinkedHashMap<String, ServiceController<out Service>>()
    private var startId = 0

    /** Runs the starts made so far, then waits for the background work queued on AsyncTask's serial executor. */
    fun runStarted() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val name = intent.component!!.className
            @Suppress("UNCHECKED_CAST")
            val controller = running.getOrPut(name) {
                Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create()
            }
            controller.withIntent(intent).startCommand(0, ++startId)
        }
        awaitAsyncTasks()
    }

    public override fun after() {
        awaitAsyncTasks()
        running.values.forEach { it.destroy() }
    }

    companion object {
        /** Grants the permissions the app's activities ask for (PermissionViewModel.permissionsArray). */
        fun grantPermissions() {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
        }

        /** Runs the main looper until [done] holds (work on background threads posts back to it). */
        fun idleUntil(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 30_000
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }

        /** Waits until the AsyncTasks queued so far on the serial executor have run, then delivers their results. */
        fun awaitAsyncTasks() {
            val latch = CountDownLatch(1)
            AsyncTask.SERIAL_EXECUTOR.execute { latch.countDown() }
            check(latch.await(30, TimeUnit.SECONDS)) { "AsyncTasks still running" }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
