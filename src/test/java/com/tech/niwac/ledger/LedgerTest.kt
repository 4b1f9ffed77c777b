/*
 * Drives the ledger screens under Robolectric against the backend held by AppHarness. Each test
 * seeds users, ledgers and entries straight into the backend store, logs one side in, and taps
 * through the real activities and dialogs. It then checks both what the screens show and what the
 * store now holds. A screen opened from another is taken with app.follow and cast to the class the
 * test expects, and app.settle is called after each action whose effects are checked. A result
 * that one screen returns to another is handed back by hand through the shadow's receiveResult.
 */
package com.tech.niwac.ledger

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.AppHarness
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.ledger.AddLedgerActivity
import com.tech.niwac.activities.ledger.ConnectedLedgerActivity
import com.tech.niwac.activities.ledger.CreateOneWayLedgerActivity
import com.tech.niwac.activities.ledger.DebitActivity
import com.tech.niwac.activities.ledger.EditTransactionActivity
import com.tech.niwac.activities.ledger.TransactionDetailActivity
import org.robolectric.shadows.ShadowToast
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.activities.ledger.TransactionFilterActivity
import com.tech.niwac.backend.seedEntry
import com.tech.niwac.backend.seedLedger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LedgerTest {
    /**
     * JUnit builds a new LedgerTest for each test, so each test gets its own harness and its own
     * seeded users.
     */
    private val app = AppHarness()
    /**
     * alpha is the logged-in side in most tests and beta the counterparty; their business names
     * are what the lists show and what the PDF file name uses.
     */
    private val alpha = app.backend.seedUser("alpha@shop.com", "secret1", "Ali", "Khan", "Alpha Store")
    private val beta = app.backend.seedUser("beta@shop.com", "secret1", "Bea", "Lee", "Beta Traders")

    init {
        // Screens hand on these flags in statics; a fresh app starts with them clear.
        MainActivity.ledgersUpdate = false
        // Both flags are static, so a value set by one test would otherwise still be there when
        // the next one starts.
        LedgerRoomActivity.updateTransactions = false
        // The app tours of the ledger and entry screens were seen before.
        app.context.getSharedPreferences("login", 0).edit().putBoolean("103", true).putBoolean("104", true).commit()
    }

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    fun tearDown() = app.close()

    /**
     * Goes from the home screen's add button to the add-ledger chooser; the cast fails the test if
     * some other screen opened.
     */
    private fun openAddLedger(): AddLedgerActivity {
        val main = app.start(MainActivity::class.java)
        main.findViewById<View>(R.id.ivAddLedger).performClick()
        return app.follow(main) as AddLedgerActivity
    }

    /**
     * Lays the list out and returns the texts of all its rows, flattened in row order.
     */
    private fun RecyclerView.texts() = app.rows(this)

    @Test
    fun browseAndSearchTheLedgers() {
        val gamma = app.backend.seedUser("gamma@shop.com", "secret1", "Gus", "Ray", "Gamma Foods")
        // Two ledgers are seeded for alpha, and only the one with gamma is given type 2; after the
        // search, the row left must be beta's and must show Debit.
        app.backend.seedLedger(alpha, beta, 500.0)
        app.backend.seedLedger(alpha, gamma, 80.0, type = 2)
        app.logIn(alpha)
        val main = app.start(MainActivity::class.java)
        val list = main.findViewById<RecyclerView>(R.id.rvHome)
        assertEquals(2, list.adapter!!.itemCount)
        // Typing into the search box narrows the home list; the count is read again only after
        // settle.
        main.findViewById<EditText>(R.id.etSearchLedger).setText("beta")
        app.settle()
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(list.texts().containsAll(listOf("Beta Traders", "Debit")))
    }

    @Test
    fun openAConnectedLedgerWithABusinessOnTheApp() {
        app.logIn(alpha)
        val add = openAddLedger()
        add.findViewById<View>(R.id.liConnectedLedger).performClick()
        val connected = app.follow(add) as ConnectedLedgerActivity
        val results = connected.findViewById<RecyclerView>(R.id.rvAddLedgerSearch)
        assertTrue(results.texts().contains("Beta Traders"))
        // Tapping the first result opens a dialog for the opening balance, and Credit then
        // Continue submits 250 as the first entry.
        results.item(0).findViewById<View>(R.id.cvItem).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etValue).setText("250")
        dialog.findViewById<View>(R.id.btnCredit).performClick()
        dialog.findViewById<View>(R.id.btnContinue).performClick()
        app.settle()

        // single() fails if the flow made more than one room or entry, so these lines also check
        // that nothing was created twice.
        val room = app.backend.store.ledgers.rooms.values.single()
        assertEquals(beta.businessId, room.otherBusinessId)
        assertEquals("Pending", room.status)
        val opening = app.backend.store.ledgers.entries.values.single()
        assertEquals(250.0, opening.amount, 0.0)
        // An opening balance entered with Credit is expected to be stored with type 2.
        assertEquals(2, opening.type)
        // The connected-ledger screen ends with RESULT_OK and returns the new room id under
        // RoomId.
        assertEquals(Activity.RESULT_OK, shadowOf(connected).resultCode)
        assertEquals(room.id, shadowOf(connected).resultIntent.getIntExtra("RoomId", 0))
    }

    @Test
    fun createAOneWayLedgerForSomeoneNotOnTheApp() {
        app.logIn(alpha)
        val add = openAddLedger()
        add.findViewById<View>(R.id.liCreateLedger).performClick()
        val oneWay = app.follow(add) as CreateOneWayLedgerActivity
        oneWay.findViewById<EditText>(R.id.etBusinessName).setText("Corner Shop")
        oneWay.findViewById<EditText>(R.id.etEmail).setText("corner@mail.com")
        // The opening-balance dialog is read only after settle, once the work started by Create
        // has run.
        oneWay.findViewById<View>(R.id.btnCreate).performClick()
        app.settle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etValue).setText("40")
        dialog.findViewById<View>(R.id.btnContinue).performClick()
        app.settle()

        // Even though the counterparty is not on the app, a one-way ledger still gets its own
        // business record, named from the form.
        val room = app.backend.store.ledgers.rooms.values.single()
        assertTrue(room.oneWay)
        assertEquals("Corner Shop", app.backend.store.businesses[room.otherBusinessId]!!.name)
        assertEquals(room.id, shadowOf(oneWay).resultIntent.getIntExtra("RoomId", 0))
    }

    @Test
    fun viewFilterAndTotalALedgersEntries() {
        // Worked numbers: seedLedger opens at 500, then alpha adds 120 (type 2) and beta adds 30
        // (type 1). From alpha's side both later entries count as credits, so the balance is 500 −
        // (120 + 30) = 350.00. The totals dialog shows credit 150.00 and debit 500.00.
        val roomId = app.backend.seedLedger(alpha, beta, 500.0)
        app.backend.seedEntry(roomId, alpha, 120.0, 2, "Returned goods")
        app.backend.seedEntry(roomId, beta, 30.0, 1, "Freight")
        app.logIn(alpha)
        val room = app.openRoom("Beta Traders")
        assertEquals("Beta Traders", text(room, R.id.tvRoomName))
        assertEquals("350.00", text(room, R.id.tvAmountBalance))
        assertEquals(app.context.getString(R.string.you_will_get), text(room, R.id.tvDebitCredit))
        val rows = room.findViewById<RecyclerView>(R.id.rvLedgerInvoice)
        // The list has three rows: the opening entry and the two seeded ones.
        assertEquals(3, rows.adapter!!.itemCount)

        room.findViewById<View>(R.id.btnFilter).performClick()
        val filter = app.follow(room) as TransactionFilterActivity
        filter.findViewById<View>(R.id.btnCreditEntries).performClick()
        filter.findViewById<View>(R.id.btnApplyFilter).performClick()
        // Robolectric doesn't carry a finished activity's result back by itself, so the filter's
        // result is delivered to the room under the request the room started.
        shadowOf(room).receiveResult(shadowOf(room).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(filter).resultIntent)
        app.settle()
        // The Credit filter keeps only the two later entries, in this order, and drops the opening
        // 500 row.
        assertEquals(listOf("Returned goods", "Freight"), rows.texts().filter { it == "Returned goods" || it == "Freight" })
        assertEquals(2, rows.adapter!!.itemCount)

        // Tapping the balance opens the totals dialog that is checked below.
        room.findViewById<View>(R.id.liBalance).performClick()
        val totals = ShadowDialog.getLatestDialog()
        assertEquals("150.00", (totals.findViewById<TextView>(R.id.tvTotalCredit)).text.toString())
        assertEquals("500.00", (totals.findViewById<TextView>(R.id.tvTotalDebit)).text.toString())
    }

    @Test
    fun addADebitEntryToALedger() {
        app.backend.seedLedger(alpha, beta, 500.0)
        app.logIn(alpha)
        val room = app.openRoom("Beta Traders")
        // The add button opens a menu dialog whose debit grid lists categories; the Other tile is
        // found by its text, not by a fixed position.
        room.findViewById<View>(R.id.ivAdd).performClick()
        app.settle()
        val menu = ShadowDialog.getLatestDialog()
        val debitGrid = menu.findViewById<RecyclerView>(R.id.rvDebit)
        // Indexing texts() by adapter position works only while each tile shows a single text.
        val other = (0 until debitGrid.adapter!!.itemCount).first { debitGrid.texts()[it] == "Other" }
        debitGrid.item(other).findViewById<View>(R.id.liItem).performClick()
        val debit = app.follow(room) as DebitActivity
        debit.findViewById<EditText>(R.id.etAmount).setText("75")
        debit.findViewById<EditText>(R.id.etInformation).setText("Cement bags")
        debit.findViewById<View>(R.id.btnDebit).performClick()
        app.settle()
        // Advances the main looper's clock by three seconds, so tasks the screen posts with a
        // delay also run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val entry = app.backend.store.ledgers.entries.values.last()
        // The Debit button with the Other tile is expected to store type 1 and sub-type 4; the
        // values are turned into doubles so one list can compare all three.
        assertEquals(listOf(75.0, 1.0, 4.0), listOf(entry.amount, entry.type.toDouble(), entry.subType!!.toDouble()))
        assertEquals("Pending", entry.status)
        // The new entry's id is returned under transid, and the debit screen closes itself.
        assertEquals(entry.id, shadowOf(debit).resultIntent.getIntExtra("transid", 0))
        assertTrue(debit.isFinishing)
    }

    /**
     * Opens an entry's detail screen directly from its id in the transactionId extra, without
     * going through the room.
     */
    private fun openEntry(id: Int) = app.start(TransactionDetailActivity::class.java,
        Intent(app.context, TransactionDetailActivity::class.java).putExtra("transactionId", id))

    @Test
    fun theOtherPartyAcceptsOrRejectsAnEntryAndItsCreatorDeletesOne() {
        val roomId = app.backend.seedLedger(alpha, beta, 500.0)
        val fromBeta = app.backend.seedEntry(roomId, beta, 60.0, 1, "Transport")
        val own = app.backend.seedEntry(roomId, alpha, 20.0, 1, "Sample")
        val entries = app.backend.store.ledgers.entries
        app.logIn(alpha)
        // The entry from beta is viewed by alpha, the other party, so the verify bar is shown; on
        // alpha's own entry it is hidden.
        val detail = openEntry(fromBeta)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.liVerify).visibility)
        detail.findViewById<View>(R.id.btnVerify).performClick()
        app.settle()
        assertEquals("Accepted", entries[fromBeta]!!.status)

        val mine = openEntry(own)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.liVerify).visibility)
        mine.findViewById<View>(R.id.menuOptions).performClick()
        // The steps are Options, then Delete in that menu, then Yes in the confirm dialog, and
        // each getLatestDialog picks up the dialog just opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.liDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes).performClick()
        app.settle()
        // After the delete the entry is still in the store, with deletedBy set to alpha's user id.
        assertEquals(alpha.userId, entries[own]!!.deletedBy)
        assertTrue(mine.isFinishing)

        // Back on beta's side, the creator of the entry is refused with a toast when trying to
        // verify it.
        app.logIn(beta)
        openEntry(fromBeta).findViewById<View>(R.id.btnVerify).performClick()
        app.settle()
        assertEquals("Only the other business can verify this transaction.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editAnEntryRightAfterRejectingIt() {
        val roomId = app.backend.seedLedger(alpha, beta, 500.0)
        val fromBeta = app.backend.seedEntry(roomId, beta, 60.0, 1, "Transport")
        app.logIn(alpha)
        val detail = openEntry(fromBeta)
        // Rejecting sets the entry to Rejected and opens the edit screen on it, with the old
        // amount of 60 filled in.
        detail.findViewById<View>(R.id.btnUnVerify).performClick()
        app.settle()
        val entry = app.backend.store.ledgers.entries[fromBeta]!!
        assertEquals("Rejected", entry.status)
        val edit = app.follow(detail) as EditTransactionActivity
        assertEquals("60", text(edit, R.id.etAmount))
        edit.findViewById<EditText>(R.id.etAmount).setText("45")
        edit.findViewById<View>(R.id.btnDebit).performClick()
        app.settle()
        // entry is the same store object that was read earlier, so these checks see the edit: the
        // new amount, the edited flag, and the status back at Pending.
        assertEquals(listOf(45.0, 1.0), listOf(entry.amount, entry.type.toDouble()))
        assertTrue(entry.edited)
        assertEquals("Pending", entry.status)
        assertTrue(edit.isFinishing)
    }

    @Test
    fun exportALedgerStatementAsPdf() {
        val roomId = app.backend.seedLedger(alpha, beta, 500.0)
        app.backend.seedEntry(roomId, alpha, 120.0, 2, "Returned goods")
        // Storage permissions are granted before the export starts, so it never reaches a
        // permission request.
        shadowOf(app.context as android.app.Application).grantPermissions(
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.logIn(alpha)
        val room = app.openRoom("Beta Traders")
        room.findViewById<View>(R.id.menuOptions).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.li_donwlord).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lidonwlordPDF).performClick()
        val period = ShadowDialog.getLatestDialog()
        period.findViewById<View>(R.id.li_alltime).performClick()
        period.findViewById<View>(R.id.btndownlord).performClick()
        // A longer settle of 4000 gives the PDF export time to finish.
        app.settle(4000)

        // The file name is built from the ledger string and alpha's own business name; 380.00 is
        // 500 − 120.
        val text = app.pdfText(app.saved(app.context.getString(R.string.ledger) + "_Alpha Store.pdf"))
        assertTrue(text, text.contains("Returned goods") && text.contains("380.00"))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
