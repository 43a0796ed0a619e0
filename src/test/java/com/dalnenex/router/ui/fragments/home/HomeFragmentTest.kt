package com.dalnenex.router.ui.fragments.home

import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.dalnenex.router.Forms
import com.dalnenex.router.R
import com.dalnenex.router.RunningApp
import com.dalnenex.router.ServerStandIn
import com.dalnenex.router.ui.fragments.history.HistoryFragment
import com.dalnenex.router.ui.fragments.home.models.ShowMessageEvent
import com.dalnenex.router.ui.fragments.settings.SettingsFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @get:Rule val server = ServerStandIn()
    @get:Rule val screen = RunningApp()

    private fun counts() = listOf(R.id.inboxArrow, R.id.outboxArrow, R.id.sentArrow).map { screen.textNextTo(it) }

    @Test
    fun countsAreTheUnviewedFormsOfEachListAndFollowUpdates() {
        Forms.save(99); Forms.save(99); Forms.save(99) { setTransactionWatched(true) }
        Forms.save(4); Forms.save(2) { setTransactionWatched(true) }; Forms.save(10)
        Forms.save(11) { sent = 1 }
        screen.start()
        screen.waitFor("the counts") { counts() == listOf("2", "1", "1") }

        Forms.save(3)   // saving posts UpdateFormsCountEvent
        screen.waitFor("the new Outbox count") { counts() == listOf("2", "2", "1") }
    }

    @Test
    fun statusLineShowsTheMessagesOneAfterAnother() {
        screen.start()
        assertEquals("Pen not connected", screen.textNextTo(R.id.statusLabel))
        EventBus.getDefault().post(ShowMessageEvent("first"))
        EventBus.getDefault().post(ShowMessageEvent("second"))
        val shownAt = LinkedHashMap<String, Long>()
        screen.waitFor("both messages", 500) {
            shownAt.putIfAbsent(screen.textNextTo(R.id.statusLabel), SystemClock.uptimeMillis())
            shownAt.keys.containsAll(listOf("first", "second"))
        }
        val (a, b) = shownAt.values.drop(1)
        assertTrue("each message stays 1500 ms", b - a >= 1500)
    }

    @Test
    fun getFormsShowsOnlyWhileAPenIsPaired() {
        screen.start()
        val button = screen.activity.findViewById<View>(R.id.getFormsButton)
        val line = screen.activity.findViewById<View>(R.id.getFormsLine)
        assertEquals(View.GONE, button.visibility)
        screen.pair("9C:7B:D2:00:00:07")
        screen.waitFor("Get forms shown") { button.visibility == View.VISIBLE && line.visibility == View.VISIBLE }
        screen.pair("9C:7B:D2:01:00:07", "00:11:22:33:44:55")   // no pens among them
        screen.waitFor("Get forms hidden") { button.visibility == View.GONE && line.visibility == View.GONE }
    }

    @Test
    fun aboutShowsTheNameAndVersion() {
        screen.start()
        screen.click(R.id.buttonAbout)
        assertEquals("Router version 2.6.1", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun listsOpenTheirHistoryAndSettingsOpensSettings() {
        screen.start()
        for ((button, title) in listOf(R.id.buttonInbox to "Inbox", R.id.buttonOutbox to "Outbox", R.id.buttonSent to "Sent")) {
            screen.click(button)
            assertTrue(screen.fragment() is HistoryFragment)
            assertEquals(title, screen.activity.findViewById<TextView>(R.id.titleHistory).text.toString())
            screen.back()
        }
        screen.click(R.id.buttonSettings)
        assertTrue(screen.fragment() is SettingsFragment)
    }

    @Test
    fun theFormCountThreadEndsWithTheHomeScreen() {
        fun schedulerThreads() = Thread.getAllStackTraces().keys.filter { it.name == "BackgroundScheduler" }.toSet()
        val earlier = schedulerThreads()
        screen.start()
        val home = (schedulerThreads() - earlier).single()
        screen.controller.recreate() // as on a rotation
        home.join(5_000)
        assertFalse(home.isAlive)
    }
}
