/*
 * Exercises four of the app's Room DAOs under Robolectric: the offline transaction queue, ledger
 * rooms, the summary and the transaction menus. Each test first calls reset on the DAO it uses, so
 * its asserted contents do not depend on rows written before it. It then inserts rows through
 * suspend calls inside runBlocking and reads them back through the DAOs' LiveData queries, using
 * the read helper to wait for Room's answer.
 */
package com.tech.niwac.RoomDB

import android.os.Looper
import androidx.lifecycle.LiveData
import com.tech.niwac.model.getModel.MDLedgerListing
import com.tech.niwac.model.getModel.MDSummary
import com.tech.niwac.model.getModel.MDTransactionMenu
import com.tech.niwac.model.postModel.MDPostOfflineTransaction
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LedgerDBTest {
    private val db = LedgerDB.getDatabase(RuntimeEnvironment.getApplication())

    /** Room computes a LiveData on its own thread and posts the value to the main thread. */
    private fun <T> LiveData<T>.read(): T? {
        // seen is kept apart from value because a query may answer with null. The reset checks
        // depend on telling that null apart from no answer at all.
        var seen = false
        var value: T? = null
        // observeForever needs no lifecycle owner. The observer is not removed afterwards, so
        // every read leaves one more observer on that LiveData.
        observeForever { seen = true; value = it }
        val end = System.currentTimeMillis() + 5000
        // The loop waits at most 5 seconds. Each pass idles the main looper so a value Room has
        // already posted reaches the observer, then sleeps 10 ms to give Room's own thread time to
        // finish the query.
        while (!seen && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("LiveData answered", seen)
        return value
    }

    /**
     * Builds a debit offline entry for one ledger room id. The file list may be null, as in the
     * second insert.
     */
    private fun offline(ledger: Int, amount: Double, files: ArrayList<Int>?) = MDPostOfflineTransaction().apply {
        ledger_room_id = ledger; this.amount = amount; file = files
        transaction_type = "debit"; starting_date = "2026-12-01"
    }

    @Test
    fun offlineQueueKeepsEntriesNewestFirstWithTheirFilesAndEmptiesOnReset() = runBlocking {
        val dao = db.offlineTransactions()
        dao.reset()
        dao.insertTransaction(offline(7, 10.0, arrayListOf(3, 4)))
        dao.insertTransaction(offline(8, 20.0, null))

        // The entry with amount 10.0 was inserted before the one with 20.0, and they come back as
        // [20.0, 10.0]. The list is therefore newest first, and queued[1] is the entry that
        // carries files 3 and 4.
        val queued = dao.getOfflineTransactionList().read()!!
        assertEquals(listOf(20.0, 10.0), queued.map { it.amount })
        assertEquals(arrayListOf(3, 4), queued[1].file)
        assertEquals(7, dao.getSingleOfflineTransactionList(queued[1].id).read()!!.ledger_room_id)

        dao.reset()
        assertTrue(dao.getOfflineTransactionList().read()!!.isEmpty())
    }

    @Test
    fun ledgerListStoresRoomsReplacesByKeyAndResets() = runBlocking {
        val dao = db.ledgerDao()
        dao.reset()
        fun room(pId: Int, id: Int, balance: Double) = MDLedgerListing(pId, id, null, null, null, null, null,
            null, null, null, null, balance, null, null, false, false, true, false, false, "verified")
        dao.insertAll(listOf(room(1, 11, 5.0), room(2, 12, 6.0)))
        // updateLedger is given the same id 11 with balance 9.0. The keys stay {11, 12} and the
        // balance reads 9.0, so the row is replaced by its key and no third row is added.
        dao.updateLedger(room(1, 11, 9.0))

        val rooms = dao.getLedgers().read()!!.associateBy { it.id }
        assertEquals(setOf(11, 12), rooms.keys)
        assertEquals(9.0, rooms[11]!!.total_balance!!, 0.0)

        dao.reset()
        assertTrue(dao.getLedgers().read()!!.isEmpty())
        // After reset, a single-room query answers null rather than not answering at all.
        assertNull(dao.getLegderRoom(11).read())
    }

    @Test
    fun summaryAndTransactionMenusStoreReadBackAndReset() = runBlocking {
        val summaries = db.summaryDao()
        summaries.reset()
        summaries.insertSummary(MDSummary(1, null, "40", "100", "60", null))
        assertEquals("40", summaries.getSummary().read()!!.total_balance)
        summaries.reset()
        assertNull(summaries.getSummary().read())

        val menus = db.transactionMenuDao()
        menus.reset()
        menus.insertAll(listOf(MDTransactionMenu("debit", 1, null), MDTransactionMenu("credit", 2, null)))
        // The result is compared as a set, so the order of the menu rows does not matter.
        assertEquals(setOf("credit", "debit"), menus.TransactionMenu().read()!!.map { it.display_type }.toSet())
        assertEquals("credit", menus.getTransactionSingleMenu(2).read()!!.display_type)
        menus.reset()
        assertNull(menus.getTransactionSingleMenu(1).read())
    }
}
