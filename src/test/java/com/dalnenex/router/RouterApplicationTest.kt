package com.dalnenex.router

import android.app.Activity
import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.ui.base.BaseLifecycleCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RouterApplicationTest {

    @Test
    fun startsThePenControllerAndTellsCallbacksOfForegroundAndBackground() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, RouterApplication.getApplication())
        assertSame(app, NeoPenController.contextRef.get())

        val heard = ArrayList<String>()
        val callback = object : BaseLifecycleCallback {
            override fun onAppForegrounded() { heard.add("foreground") }
            override fun onAppBackgrounded() { heard.add("background") }
        }
        RouterApplication.getApplication().registerCallback(callback)
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        first.pause().stop()
        assertEquals(listOf("foreground"), heard)
        second.pause().stop()
        assertEquals(listOf("foreground", "background"), heard)
        RouterApplication.getApplication().unregisterCallback(callback)
        first.start()
        assertEquals(listOf("foreground", "background"), heard)
    }
}
