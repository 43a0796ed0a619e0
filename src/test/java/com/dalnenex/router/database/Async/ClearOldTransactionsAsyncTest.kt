package com.dalnenex.router.database.Async

import com.dalnenex.router.Forms
import com.dalnenex.router.database.TransactionFilesDAO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.sql.Timestamp
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ClearOldTransactionsAsyncTest {

    private fun daysAgo(days: Long) = Timestamp.valueOf(LocalDateTime.now().minusDays(days))

    @Test
    fun clearsSentAndDiscardedFormsOlderThanSevenDaysAndKeepsNewerOnes() {
        val oldSent = Forms.save(11) { sent = 1; statusTime = daysAgo(10) }
        val oldDiscarded = Forms.save(10) { statusTime = daysAgo(10) }
        val newSent = Forms.save(11) { sent = 1; statusTime = daysAgo(2) }
        val newDiscarded = Forms.save(10) { statusTime = daysAgo(2) }
        val oldInbox = Forms.save(99) { statusTime = daysAgo(10) }
        val app = RuntimeEnvironment.getApplication()

        ClearOldTransactionsAsync(app).execute().get(10, TimeUnit.SECONDS)

        assertNull(Forms.read(oldSent.key))
        assertNull(Forms.read(oldDiscarded.key))
        assertNull(TransactionFilesDAO().getTransactionFiles(oldSent.key, app))
        assertEquals(listOf(11, 10, 99), listOf(newSent, newDiscarded, oldInbox).map { Forms.read(it.key)!!.status })
        assertEquals(1, TransactionFilesDAO().getTransactionFiles(newSent.key, app)!!.size)
    }
}
