package com.dalnenex.router

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalnenex.router.service.DestinyService
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as Android does (the launcher activity of the manifest, under Robolectric) with the server
 * stand-in running, and prints what is on screen. Not part of the test run: README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @get:Rule
    val server = ServerStandIn()

    @get:Rule
    val phone = RunningApp()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch!!.component!!.className) as Class<android.app.Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        phone.runStarted()
        phone.waitFor("the service's start") { DestinyService.isInitialized.value == true }
        phone.idle(2000)
        println("${activity.javaClass.simpleName} is up:")
        printView(activity.window.decorView, "  ")
    }

    private fun printView(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" } else ""
        val text = (view as? TextView)?.let { " \"${it.text}\"" + (it.hint?.let { h -> " hint \"$h\"" } ?: "") } ?: ""
        println("$indent${view.javaClass.simpleName} $id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) printView(view.getChildAt(i), "$indent  ")
    }
}
