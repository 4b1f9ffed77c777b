/*
 * Tests how the app handles notices: the in-app alerts list, push messages that become system
 * notifications, live socket messages that refresh open screens, and ledger entries made offline
 * that are queued in the local Room database and uploaded later. Beta acts on the server through
 * plain OkHttp calls, as another device would, while alpha's app runs under Robolectric. The
 * backend keeps each request line in hits and each notice in store.notices, and the tests read
 * both to see what happened. receiveOn must be called after a screen has registered its receivers,
 * so that they get that screen back as their context.
 */
package com.tech.niwac.notify

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.AppHarness
import com.tech.niwac.R
import com.tech.niwac.RoomDB.LedgerDB
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.bank.BankActivity
import com.tech.niwac.activities.bank.BankDetailActivity
import com.tech.niwac.activities.bank.BankTransactionsDetailActivity
import com.tech.niwac.activities.cash.CashTransactionsDetailActivity
import com.tech.niwac.activities.cash.ParticipantsActivity
import com.tech.niwac.activities.expense.ExpenseParticipantsActivity
import com.tech.niwac.activities.expense.ExpensesTransactionDetailActivity
import com.tech.niwac.activities.inventory.InventoryHomeActivity
import com.tech.niwac.activities.inventory.InventoryProductActivity
import com.tech.niwac.activities.inventory.InventoryTransactionDetailActivity
import com.tech.niwac.activities.ledger.DebitActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.activities.ledger.TransactionDetailActivity
import com.tech.niwac.activities.purchase.PurchaseParticipantsActivity
import com.tech.niwac.activities.purchase.PurchasesTransactionDetailActivity
import com.tech.niwac.activities.salaryBook.employeeLedger.PayslipDetailActivity
import com.tech.niwac.activities.sale.SaleParticipantsActivity
import com.tech.niwac.activities.sale.SalesTransactionDetailActivity
import com.tech.niwac.activities.settings.RequestTabActivity
import com.tech.niwac.backend.Backend
import com.tech.niwac.backend.seedLedger
import com.tech.niwac.fcm.PushReceiver
import com.tech.niwac.fragment.homeFragments.NotificationFragment
import com.tech.niwac.helper.UploadTransactionsService
import com.tech.niwac.model.getModel.MDSubTypeTransactionMenu
import com.tech.niwac.model.postModel.MDPostOfflineTransaction
import com.tech.niwac.sockets.SocketService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NotificationJobsTest {
    /**
     * Each test instance builds its own harness, users and room.
     */
    private val app = AppHarness()
    private val alpha = app.backend.seedUser("alpha@shop.com", "secret1", "Ali", "Khan", "Alpha Store")
    private val beta = app.backend.seedUser("beta@shop.com", "secret1", "Bea", "Lee", "Beta Traders")
    /**
     * Every test starts with one shared ledger between alpha and beta, opened at 100.0; room holds
     * its id.
     */
    private val room = app.backend.seedLedger(alpha, beta, 100.0)
    /**
     * A getter, so each read sees the store's list as it is at that moment.
     */
    private val notices get() = app.backend.store.notices.list

    @After
    fun tearDown() {
        // The socket connection is held statically, so it is dropped here rather than carried into
        // the next test.
        if (SocketService.isSocketConnected) SocketService.disconnectSocket()
        app.close()
    }

    /** Beta adds an entry to the shared ledger through the server, as Beta's app would. */
    private fun betaAddsEntry(amount: Int) {
        // The amount is sent as a string, with type 1 and sub-type 4; the offline test later
        // expects the same pair on the entry it uploads.
        val body = "{\"ledger_room_id\":$room,\"amount\":\"$amount\",\"transaction_type\":1,\"transaction_sub_type\":4}"
        val request = Request.Builder().url(app.backend.url + "api/ledger/add_transaction/").header("Authorization", "JWT " + beta.token)
            .post(body.toRequestBody("application/json".toMediaType())).build()
        // The call runs synchronously on the test thread with beta's token, and the response is
        // closed without being read.
        OkHttpClient().newCall(request).execute().close()
    }

    /**
     * Lays the list out at a fixed size and returns the bound row view; it fails if that position
     * has no view holder.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(0, 0); layout(0, 0, 1080, 5000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The alerts list lives in the one NotificationFragment attached to the main screen; single()
     * fails if there are none or several.
     */
    private fun alerts(main: Activity) =
        (main as MainActivity).supportFragmentManager.fragments.filterIsInstance<NotificationFragment>().single()
            .view!!.findViewById<RecyclerView>(R.id.rvNotification)

    /** Android hands a receiver the context it registered on (here the main screen); Robolectric the sender's. */
    private fun receiveOn(screen: Activity) = shadowOf(app.context as Application).registeredReceivers.forEach { w ->
        val original = w.broadcastReceiver
        // Only receivers that are already registered get wrapped, and each wrapper passes the
        // chosen screen as the context.
        w.broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) = original.onReceive(screen, i)
        }
    }

    @Test
    fun readMuteAndOpenNotifications() {
        // Beta's entry makes the server store one notice for alpha before alpha's app starts.
        betaAddsEntry(40)
        app.logIn(alpha)
        val main = app.start(MainActivity::class.java)
        val list = alerts(main)
        assertEquals(1, list.adapter!!.itemCount)
        // A row shows the title first, then a description naming beta's user and business and the
        // amount with two decimals.
        assertEquals(listOf("New transaction", "Bea of Beta Traders added 40.00"), app.visibleTexts(list.row(0)).take(2))

        // The row's option menu mutes the notice: the store's muted flag flips and a toast
        // confirms it.
        list.row(0).findViewById<View>(R.id.alertoption).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.li_mutee).performClick()
        app.settle()
        assertEquals("Notification muted.", ShadowToast.getTextOfLatestToast())
        assertTrue(notices.single().muted)

        // Opening the notice marks it seen, hides the red dot, and goes to the detail screen,
        // which fetches that entry by its id.
        list.row(0).findViewById<View>(R.id.liview).performClick()
        app.settle()
        assertTrue(notices.single().seen)
        assertFalse(list.row(0).findViewById<View>(R.id.red_dot).isShown)
        val detail = app.follow(main) as TransactionDetailActivity
        assertEquals(app.backend.store.ledgers.entries.keys.last(), detail.intent.getIntExtra("transactionId", 0))
        assertTrue(app.backend.hits.contains("GET api/ledger/get_single_transaction_detail/${detail.intent.getIntExtra("transactionId", 0)}/"))
    }

    @Test
    fun pushOpensTheScreenOfEachKindWithTheExtrasItReads() {
        // One navigation payload carries the ids any target screen reads, and each kind in the
        // table expects only its own extras.
        val nav = "{\"ledger_id\":$room,\"trans_id\":9,\"bank_id\":4,\"bank_trans_id\":5,\"cash_trans_id\":6,\"sale_trans_id\":7," +
            "\"purchase_trans_id\":8,\"expense_trans_id\":10,\"product_id\":11,\"product_trans_id\":12,\"trans_type_id\":1," +
            "\"salaryid\":13,\"emp_id\":14,\"payment_date\":\"2026-12-01\"}"
        // title, parent_type, noti_type, verification_status → screen, extras it reads.
        val kinds = listOf(
            listOf("New Ledger Room", 2, 0, "Pending", RequestTabActivity::class.java, mapOf<String, Any>()),
            listOf("Request", 1, 2, "", RequestTabActivity::class.java, emptyMap<String, Any>()),
            listOf("Ledger", 2, 4, "Accepted", LedgerRoomActivity::class.java, mapOf("ledgerID" to room)),
            listOf("Ledger", 2, 4, "Pending", RequestTabActivity::class.java, emptyMap<String, Any>()),
            listOf("Entry", 3, 7, "Accepted", TransactionDetailActivity::class.java, mapOf("transactionId" to 9)),
            listOf("Entry", 3, 7, "Pending", RequestTabActivity::class.java, emptyMap<String, Any>()),
            listOf("Cash", 4, 34, "", CashTransactionsDetailActivity::class.java, mapOf("model" to 6)),
            listOf("Cash", 4, 36, "", ParticipantsActivity::class.java, emptyMap<String, Any>()),
            listOf("Bank", 5, 50, "", BankDetailActivity::class.java, mapOf("bank_id" to 4)),
            listOf("Bank", 5, 51, "", BankTransactionsDetailActivity::class.java, mapOf("model" to 5)),
            listOf("Bank", 5, 53, "", BankActivity::class.java, emptyMap<String, Any>()),
            listOf("Sale", 6, 38, "", SalesTransactionDetailActivity::class.java, mapOf("model" to 7)),
            listOf("Sale", 6, 40, "", SaleParticipantsActivity::class.java, emptyMap<String, Any>()),
            listOf("Purchase", 7, 42, "", PurchasesTransactionDetailActivity::class.java, mapOf("model" to 8)),
            listOf("Purchase", 7, 44, "", PurchaseParticipantsActivity::class.java, emptyMap<String, Any>()),
            listOf("Expense", 8, 46, "", ExpensesTransactionDetailActivity::class.java, mapOf("transactionId" to 10)),
            listOf("Expense", 8, 48, "", ExpenseParticipantsActivity::class.java, emptyMap<String, Any>()),
            listOf("Stock", 9, 55, "", InventoryProductActivity::class.java, mapOf("productId" to 11)),
            listOf("Stock", 9, 56, "", InventoryTransactionDetailActivity::class.java, mapOf("transactionId" to 12, "typeId" to 1)),
            listOf("Stock", 9, 58, "", InventoryHomeActivity::class.java, emptyMap<String, Any>()),
            listOf("Payslip", 10, 60, "", PayslipDetailActivity::class.java, mapOf("salaryId" to 13, "empId" to 14, "paymentDate" to "2026-12-01")),
            listOf("Other", 99, 1, "", MainActivity::class.java, emptyMap<String, Any>())
        )
        // Each push is read back under notification id 0, so the shown notification must always be
        // the one just posted.
        val manager = shadowOf(app.context.getSystemService(NotificationManager::class.java))
        for (k in kinds) {
            // Builds the pushed JSON from the row: the title, parent type, notice type and
            // verification status.
            val json = "{\"title\":\"${k[0]}\",\"desc\":\"What happened\",\"parent_type\":${k[1]},\"noti_type\":${k[2]},\"verification_status\":\"${k[3]}\"}"
            // The receiver is called directly, with the message in __json and the ids in
            // android_naviqation.
            PushReceiver().onReceive(app.context, Intent("pushy.me").putExtra("__json", json).putExtra("android_naviqation", nav))
            val shown = manager.getNotification(0)
            assertEquals(k[0], shown.extras.getString("android.title"))
            // The notification's content intent is read back to see which screen, with which
            // extras, a tap on it would open.
            val opens = shadowOf(shown.contentIntent).savedIntent
            // The row itself is the failure message, so a failing kind names itself.
            assertEquals("$k", (k[4] as Class<*>).name, opens.component!!.className)
            @Suppress("UNCHECKED_CAST")
            for ((key, value) in k[5] as Map<String, Any>) assertEquals("$k $key", value, opens.extras!!.get(key))
            // Every kind except the MainActivity fallback must also set backflg to true.
            assertTrue("$k", k[4] == MainActivity::class.java || opens.getBooleanExtra("backflg", false))
        }
        // The accepted-ledger push opens that ledger: its entries are asked for by its id.
        app.logIn(alpha)
        // Once alpha is logged in, the same accepted-ledger push is posted again, and its saved
        // intent is started as a real screen.
        PushReceiver().onReceive(app.context, Intent("pushy.me").putExtra("android_naviqation", nav)
            .putExtra("__json", "{\"title\":\"Ledger\",\"parent_type\":2,\"noti_type\":4,\"verification_status\":\"Accepted\"}"))
        app.start(LedgerRoomActivity::class.java, shadowOf(manager.getNotification(0).contentIntent).savedIntent)
        assertTrue(app.backend.hits.contains("POST api/ledger/get_transaction/$room/"))
    }

    @Test
    fun liveSocketRefreshesTheOpenScreens() {
        app.logIn(alpha)
        val main = app.start(MainActivity::class.java)
        receiveOn(main)
        // Starts the socket service by hand; settle(1500) comes before the server's count of open
        // sockets is read.
        Robolectric.buildService(SocketService::class.java).create().startCommand(0, 0)
        app.settle(1500)
        assertEquals(1, app.backend.openSockets(alpha.userId))
        // With no notices yet the list may have no adapter at all, which counts as zero.
        assertEquals(0, alerts(main).adapter?.itemCount ?: 0)

        // msg_type 1, parent_type 3: the alerts list and the ledger list reload at once.
        val before = app.backend.hits.count { it.startsWith("POST api/ledger/search_ledger/") }
        betaAddsEntry(25)
        app.settle(1500)
        assertEquals(1, alerts(main).adapter!!.itemCount)
        assertTrue(app.backend.hits.count { it.startsWith("POST api/ledger/search_ledger/") } > before)

        // msg_type 2: the changed profile is kept as the logged-in user's.
        val user = app.backend.store.users.first { it.id == alpha.userId }
        // The user object in the store is changed in place and then pushed to alpha over the
        // socket.
        user.firstName = "Alia"
        app.backend.pushProfile(user)
        app.settle(1500)
        // The saved user JSON in the login preferences must now hold the new first name.
        assertTrue(app.context.getSharedPreferences("login", 0).getString("user", "")!!.contains("\"first_name\":\"Alia\""))
    }

    @Test
    fun entryMadeOfflineIsQueuedAndSentWhenBackOnline() {
        app.logIn(alpha)
        val connectivity = shadowOf(app.context.getSystemService(ConnectivityManager::class.java))
        val online = app.context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // Clearing the active network makes the app see itself as offline; the real network info
        // is kept so it can be restored.
        connectivity.setActiveNetworkInfo(null)
        // The debit screen starts with the room, type 1 and the Other category with id 4 already
        // set, just as the room's menu would pass them.
        val debit = app.start(DebitActivity::class.java, Intent(app.context, DebitActivity::class.java)
            .putExtra("RoomId", room).putExtra("TransactionType", 1).putExtra("Category", MDSubTypeTransactionMenu("", "Other", 4)))
        debit.findViewById<EditText>(R.id.etAmount).setText("60")
        debit.findViewById<EditText>(R.id.etInformation).setText("Paid in cash")
        debit.findViewById<View>(R.id.btnDebit).performClick()
        app.settle()
        // While offline, saving shows the no-internet toast and still closes the screen.
        assertEquals(app.context.getString(R.string.internet), ShadowToast.getTextOfLatestToast())
        assertTrue(debit.isFinishing)
        // The number of server entries is noted before the upload, so the two new ones can be
        // counted against it.
        val entries = app.backend.store.ledgers.entries.size

        // Back online, the main screen starts the upload service, which sends the queue.
        connectivity.setActiveNetworkInfo(online)
        receiveOn(app.start(MainActivity::class.java))
        var started: Intent? = null
        val end = System.currentTimeMillis() + 5000
        // Polls real time for up to five seconds, every 50 ms. Each poll takes the next started
        // service and drops it unless it is the upload service.
        while (started == null && System.currentTimeMillis() < end) {
            started = shadowOf(app.context as Application).nextStartedService
                ?.takeIf { it.component?.className == UploadTransactionsService::class.java.name }
            if (started == null) Thread.sleep(50)
        }
        // The service is built from the intent the app sent and then run by hand.
        val service = Robolectric.buildService(UploadTransactionsService::class.java, started!!).create().startCommand(0, 0).get()
        // An entry queued while the upload is in flight stays queued and is sent next.
        val looper = shadowOf(android.os.Looper.getMainLooper())
        // Runs main-looper tasks one at a time, sleeping while the looper is idle, until the
        // service flags an upload in flight. At that point toupload holds the single queued entry.
        while (!service.isUploadTransactionPending) if (looper.isIdle) Thread.sleep(20) else looper.runOneTask()
        val first = service.toupload!!.single()
        // A second offline entry is copied from the first, with its own amount and note.
        val later = MDPostOfflineTransaction().apply {
            amount = 25.0; information = "Paid later"; ledger_room_id = first.ledger_room_id; starting_date = first.starting_date
            transaction_sub_type = first.transaction_sub_type; transaction_type = first.transaction_type
        }
        // The insert runs on its own thread while the first upload is still pending, and get()
        // waits for it to finish.
        java.util.concurrent.Executors.newSingleThreadExecutor()
            .submit { kotlinx.coroutines.runBlocking { LedgerDB.getDatabase(app.context).offlineTransactions().insertTransaction(later) } }.get()
        app.settle(1000)
        // Two new server entries are expected: the queued one first, then the one added later.
        assertEquals(entries + 2, app.backend.store.ledgers.entries.size)
        val sent = app.backend.store.ledgers.entries.values.toList().takeLast(2)
        // The fields are compared as strings: the amount 60.0, the note, sub-type 4 and type 1.
        assertEquals(listOf("60.0", "Paid in cash", "4", "1"), listOf(sent[0].amount.toString(), sent[0].information, "${sent[0].subType}", "${sent[0].type}"))
        assertEquals("Paid later", sent[1].information)
        // The upload also leaves beta a notice with parent type 3.
        assertTrue(notices.any { it.userId == beta.userId && it.parentType == 3 })
        app.settle(1000)
        // After another settle the local queue table is read on its own thread, and it must be
        // empty.
        val queued = java.util.concurrent.Executors.newSingleThreadExecutor()
            .submit<Int> { LedgerDB.getDatabase(app.context).query("select * from OfflineTransaction", null).use { it.count } }.get()
        assertEquals(0, queued)
    }
}
