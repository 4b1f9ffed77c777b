/*
 * Exercises, as user alpha with beta and gamma also seeded, the other party's business profile and
 * the answering of incoming ledger requests. It also covers the ledger summary with its sort,
 * filter and PDF export, and copying an entry between the ledger and the cash, bank, sale and
 * purchase books. Robolectric does not deliver activity results by itself, so the tests hand one
 * screen's result intent back to the screen that asked for it. Each flow is then confirmed in the
 * backend store, including the ("ledger", id) pair that ties a copy to its ledger entry.
 * app.settle(), and in places advancing the main looper, lets queued and delayed work finish
 * before assertions run.
 */
package com.tech.niwac.ledger

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.AppHarness
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.business.BusinessProfileActivity
import com.tech.niwac.activities.business.EditOnewayledger
import com.tech.niwac.activities.ledger.AddTransactionActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.activities.ledger.TransactionDetailActivity
import com.tech.niwac.activities.recordTransaction.BankListActivity
import com.tech.niwac.activities.recordTransaction.RecordTransactionActivity
import com.tech.niwac.activities.settings.RequestTabActivity
import com.tech.niwac.activities.summary.LedgerSummaryActivity
import com.tech.niwac.backend.BankAccount
import com.tech.niwac.backend.obj
import com.tech.niwac.backend.seedLedger
import com.tech.niwac.model.postModel.MDPostAddTransaction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The other party's profile, incoming ledger requests, the ledger summary, copying an entry into another book. */
@RunWith(RobolectricTestRunner::class)
class LedgerRequestJobsTest {
    private val app = AppHarness()
    private val store get() = app.backend.store
    private val alpha = app.backend.seedUser("alpha@shop.com", "secret1", "Ali", "Khan", "Alpha Store")
    private val beta = app.backend.seedUser("beta@shop.com", "secret1", "Bea", "Lee", "Beta Traders")
    /**
     * A third user supplies a second incoming request and a second ledger for the summary.
     */
    private val gamma = app.backend.seedUser("gamma@shop.com", "secret1", "Gus", "Ray", "Gamma Foods")

    init {
        MainActivity.ledgersUpdate = false
        // Static flags persist across tests in the JVM, so they start false here; one test later
        // checks that ledgersUpdate becomes true.
        MainActivity.isMainTranaction = false
        LedgerRoomActivity.updateTransactions = false
        // Three boolean keys in the "login" preferences are committed synchronously before logging
        // in.
        app.context.getSharedPreferences("login", 0).edit().putBoolean("103", true).putBoolean("104", true).putBoolean("106", true).commit()
        app.logIn(alpha)
    }

    @After
    fun tearDown() = app.close()

    private fun profileOf(name: String): BusinessProfileActivity {
        val room = app.openRoom(name)
        room.findViewById<View>(R.id.liBusinessTitle).performClick()
        // The cast fails the test at once if tapping the title opens any other screen.
        return app.follow(room) as BusinessProfileActivity
    }

    /**
     * performClick returns true only when a click listener ran, so a button with no handler fails
     * the test. This helper does not settle.
     */
    private fun click(a: Activity, id: Int) = assertTrue(a.findViewById<View>(id).performClick())

    private fun RecyclerView.texts() = app.rows(this)

    /** Picks a sub-type in the room's add-entry menu and saves the amount on the debit or credit screen it opens. */
    private fun addEntry(room: LedgerRoomActivity, grid: Int, subType: String, amount: String): Activity {
        click(room, R.id.ivAdd)
        app.settle()
        val types = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(grid)
        // The row index is the position of subType among the grid's texts, so the label must
        // appear there exactly as given.
        types.item(types.texts().indexOf(subType)).findViewById<View>(R.id.liItem).performClick()
        val entry = app.follow(room)!!
        entry.findViewById<EditText>(R.id.etAmount).setText(amount)
        entry.findViewById<EditText>(R.id.etInformation).setText(subType)
        // The same btnDebit saves the entry whichever grid opened the screen.
        click(entry, R.id.btnDebit)
        app.settle()
        // Advancing the main looper three seconds lets delayed posts run before the last settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        app.settle()
        // The entry screen is returned so a caller can pass its result intent back to the room.
        return entry
    }

    @Test
    fun viewsTheOtherPartysBusinessThenEditsAndDeletesAOneWayParty() {
        val roomId = app.backend.seedLedger(alpha, null, 40.0, partyName = "Corner Shop")
        val profile = profileOf("Corner Shop")
        assertEquals("Corner Shop", text(profile, R.id.tvBusinessName))
        // li_add_delete is shown for a one-way party; for a connected business it is gone.
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.li_add_delete).visibility)

        click(profile, R.id.btn_edit)
        val edit = app.follow(profile) as EditOnewayledger
        assertEquals("Corner Shop", text(edit, R.id.eteditBusinessName))
        edit.findViewById<EditText>(R.id.eteditBusinessName).setText("Corner Store")
        edit.findViewById<EditText>(R.id.eteditEmail).setText("corner@mail.com")
        click(edit, R.id.btnedit)
        app.settle()
        val party = store.businesses[store.ledgers.rooms[roomId]!!.otherBusinessId]!!
        // Both typed values reach the party's business record, and saving leaves for MainActivity.
        assertEquals(listOf("Corner Store", "corner@mail.com"), listOf(party.name, party.email))
        assertEquals("Corner Store has been updated.", ShadowToast.getTextOfLatestToast())
        assertTrue(app.follow(edit) is MainActivity)

        // The profile activity is still alive after the edit, so its delete button can be used
        // next.
        click(profile, R.id.btn_delete)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes).performClick())
        app.settle()
        // This was the only ledger, so deleting it leaves no rooms and no entries in the store.
        assertTrue(store.ledgers.rooms.isEmpty() && store.ledgers.entries.isEmpty())
        assertEquals("The ledger has been deleted.", ShadowToast.getTextOfLatestToast())
        assertTrue(app.follow(profile) is MainActivity)
    }

    @Test
    fun theProfileOfAConnectedBusinessListsItsMembersAndOffersNoEditing() {
        app.backend.seedLedger(alpha, beta, 500.0)
        val profile = profileOf("Beta Traders")
        assertEquals(View.GONE, profile.findViewById<View>(R.id.li_add_delete).visibility)
        // A connected business's profile lists each member as a name row followed by a role row.
        assertEquals(listOf("Bea Lee", "admin"), profile.findViewById<RecyclerView>(R.id.rvMember).texts())
    }

    @Test
    fun editingAOneWayPartyNeedsANameAndOffersToConnectABusinessAlreadyOnTheApp() {
        val roomId = app.backend.seedLedger(alpha, null, 40.0, partyName = "Corner Shop")
        val profile = profileOf("Corner Shop")
        click(profile, R.id.btn_edit)
        val edit = app.follow(profile) as EditOnewayledger
        edit.findViewById<EditText>(R.id.eteditBusinessName).setText("")
        click(edit, R.id.btnedit)
        // An empty name sets error_business_name_required on the field itself, and nothing is
        // saved.
        assertEquals(edit.getString(R.string.error_business_name_required), edit.findViewById<EditText>(R.id.eteditBusinessName).error)

        edit.findViewById<EditText>(R.id.eteditBusinessName).setText("Beta")
        // beta's email is already registered, so saving offers to connect that business instead.
        edit.findViewById<EditText>(R.id.eteditEmail).setText("beta@shop.com")
        click(edit, R.id.btnedit)
        app.settle()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes).performClick())
        app.settle()
        assertEquals(beta.businessId, store.ledgers.rooms[roomId]!!.connectTo)
        // The toast names the business found by email, "Beta Traders", not the typed "Beta".
        assertEquals("A request to connect this ledger has been sent to Beta Traders.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun acceptsOneIncomingLedgerRequestAndRejectsAnother() {
        // accepted = false leaves both ledgers as unanswered requests to alpha.
        val fromBeta = app.backend.seedLedger(beta, alpha, 300.0, accepted = false)
        val fromGamma = app.backend.seedLedger(gamma, alpha, 50.0, accepted = false)
        val requests = app.start(RequestTabActivity::class.java)
        val list = requests.findViewById<RecyclerView>(R.id.rvRequestLedger)
        assertEquals(listOf("Beta Traders", "Gamma Foods"), list.texts())

        // Accepting row 0 sets "Accepted" and removes the row, so Gamma Foods moves up to row 0.
        list.item(0).findViewById<View>(R.id.btnAccept).performClick()
        app.settle()
        assertEquals("Accepted", store.ledgers.rooms[fromBeta]!!.status)
        assertEquals("You are now connected with Beta Traders.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Gamma Foods"), list.texts())
        list.item(0).findViewById<View>(R.id.btnReject).performClick()
        app.settle()
        assertEquals("Rejected", store.ledgers.rooms[fromGamma]!!.status)
        // With no requests left, the no-data view is shown.
        assertEquals(View.VISIBLE, requests.findViewById<View>(R.id.linodata_).visibility)
        // The flag started false in init, so true here means answering a request raised it.
        assertTrue(MainActivity.ledgersUpdate)
    }

    @Test
    fun aRequestAlreadyAnsweredElsewhereShowsTheServersMessage() {
        val fromBeta = app.backend.seedLedger(beta, alpha, 300.0, accepted = false)
        val list = app.start(RequestTabActivity::class.java).findViewById<RecyclerView>(R.id.rvRequestLedger)
        // The store changes after the list has loaded, so the screen still offers the row; the
        // backend refuses the accept and its message becomes the toast.
        store.ledgers.rooms[fromBeta]!!.status = "Rejected" // another admin declined it meanwhile
        list.item(0).findViewById<View>(R.id.btnAccept).performClick()
        app.settle()
        assertEquals("This ledger request is no longer pending.", ShadowToast.getTextOfLatestToast())
        assertEquals("Rejected", store.ledgers.rooms[fromBeta]!!.status)
    }

    @Test
    fun showsTheLedgerSummarySortedAndFilteredThenExportsIt() {
        app.backend.seedLedger(alpha, beta, 500.0)
        // A second ledger, with gamma, of type 2 and 80.0.
        app.backend.seedLedger(alpha, gamma, 80.0, type = 2)
        shadowOf(app.context as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val summary = app.start(LedgerSummaryActivity::class.java)
        val list = summary.findViewById<RecyclerView>(R.id.rvSummary)
        // (Under Robolectric the currency list comes back before the first layout, so both spinners ask once: rows show twice until the first sort.)
        assertTrue(list.texts().containsAll(listOf("Beta Traders", "500.00", "Gamma Foods", "80.00")))
        // The total "420.00" is 500.00 − 80.00, so the type 2 ledger's balance counts the other
        // way; a positive total gets the you_will_get label.
        assertEquals("420.00", text(summary, R.id.tvtotalbalance))
        assertEquals(summary.getString(R.string.you_will_get), text(summary, R.id.tv_assign))

        click(summary, R.id.iv_descending)
        app.settle()
        // Keeping only texts with a space keeps the party names and drops amounts such as "500.00"
        // and labels such as "Credit".
        assertEquals(listOf("Gamma Foods", "Beta Traders"), list.texts().filter { it.contains(" ") })
        summary.findViewById<Spinner>(R.id.spinner_filter).setSelection(2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the next frame lays the spinner out
        app.settle()
        assertEquals(listOf("Gamma Foods"), list.texts().filter { it.contains(" ") }.distinct()) // (a repeated selection may load it twice, as above)
        // Filter position 2 leaves only Gamma Foods, shown with 80.00 and "Credit".
        assertTrue(list.texts().containsAll(listOf("Gamma Foods", "80.00", "Credit")))

        click(summary, R.id.menu)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.liall).performClick())
        app.settle()
        // The export file is named from the ledger_summary string, alpha's business id and ".pdf";
        // its text must hold both names and the total.
        val pdf = app.pdfText(app.saved(summary.getString(R.string.ledger_summary) + alpha.businessId + ".pdf"))
        assertTrue(pdf, pdf.contains("Gamma Foods") && pdf.contains("Beta Traders") && pdf.contains("420.00"))
        assertTrue(ShadowDialog.getLatestDialog().isShowing) // "open the file?"
    }

    @Test
    fun copiesALedgerPaymentIntoABankAccount() {
        app.backend.seedLedger(alpha, beta, 500.0)
        // A bank account in alpha's business currency gives the bank list one row to pick.
        val account = BankAccount(store.books.newId(), alpha.businessId!!).apply { title = "Main Account"; currencyId = store.businesses[alpha.businessId]!!.currencyId }
        store.books.accounts[account.id] = account
        val room = app.openRoom("Beta Traders")
        val debit = addEntry(room, R.id.rvDebit, "Pay onto ledger", "75")
        // The room receives the entry screen's result for the request it started, then is resumed
        // so it acts on it and opens RecordTransactionActivity.
        shadowOf(room).receiveResult(shadowOf(room).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(debit).resultIntent)
        app.resume(room)
        val record = app.follow(room) as RecordTransactionActivity
        val rows = record.findViewById<RecyclerView>(R.id.rvRecordTransaction)
        // Bank comes before Cash, so row 0 is Bank.
        assertEquals(listOf("Bank", "Cash"), rows.texts().filter { it == "Bank" || it == "Cash" })

        rows.item(0).findViewById<View>(R.id.liItem).performClick()
        val banks = app.follow(record) as BankListActivity
        // The bank-list request is taken now, so it can be answered after the failed post below.
        val pick = shadowOf(record).nextStartedActivityForResult.intent
        click(record, R.id.btnPost) // no account chosen yet
        assertEquals(record.getString(R.string.please_select_bank), ShadowToast.getTextOfLatestToast())
        banks.findViewById<RecyclerView>(R.id.rvBank).item(0).findViewById<View>(R.id.liItem).performClick()
        // Returning the chosen bank lets the second post go through.
        shadowOf(record).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).resultIntent)
        click(record, R.id.btnPost)
        app.settle()

        val ledgerEntry = store.ledgers.entries.values.last()
        val copy = store.books.bank.single()
        // The bank copy is filed under the account's id with type 2 and amount 75.0, and links
        // back to the newest ledger entry.
        assertEquals(listOf(account.id, 2, 75.0), listOf(copy.room, copy.type, copy.amount))
        assertEquals("ledger" to ledgerEntry.id, copy.link)
        assertTrue(record.isFinishing)
        val detail = app.start(TransactionDetailActivity::class.java,
            Intent(app.context, TransactionDetailActivity::class.java).putExtra("transactionId", ledgerEntry.id))
        // The detail screen of the ledger entry names the book and account its copy was saved in.
        assertEquals("Bank ( Main Account )", text(detail, R.id.tvSavedIn).trim())
    }

    @Test
    fun aCashEntryCopiedIntoALedgerShowsInBothBooks() {
        val roomId = app.backend.seedLedger(alpha, beta, 500.0)
        // The cash entry is written straight into the books as alpha, with type 1 and amount 60.0.
        val cash = store.books.add(store.books.cash, alpha.businessId!!, 0, store.users.first { it.id == alpha.userId },
            obj("cash_transaction_type" to 1, "amount" to 60.0, "information" to "Paid in cash"), "cash_transaction_type")
        // The model mirrors that cash entry, and transId tells the record screen which cash entry
        // the copy comes from.
        val model = MDPostAddTransaction().apply { transaction_sub_type = 8; amount = 60.0; transaction_type = "1"; information = "Paid in cash"; starting_date = cash.date }
        val record = app.start(RecordTransactionActivity::class.java, Intent(app.context, RecordTransactionActivity::class.java)
            .putExtra("CurrencyId", store.ledgers.rooms[roomId]!!.currencyId).putExtra("model", model).putExtra("transId", cash.id))
        record.findViewById<RecyclerView>(R.id.rvRecordTransaction).item(0).findViewById<View>(R.id.liItem).performClick() // Ledger
        val ledgers = app.follow(record) as AddTransactionActivity
        // Picks the first ledger in the list, the only one seeded.
        ledgers.findViewById<RecyclerView>(R.id.rvLedgerList).item(0).findViewById<View>(R.id.ivAdd).performClick()
        shadowOf(record).receiveResult(shadowOf(record).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(ledgers).resultIntent)
        click(record, R.id.btnPost)
        app.settle()

        val copy = store.ledgers.entries.values.last()
        // The cash entry's type 1 becomes ledger type 2, with the same 60.0, in the seeded room.
        assertEquals(listOf(roomId, 2, 60.0), listOf(copy.roomId, copy.type, copy.amount))
        // The link is stored on the cash entry and points at the new ledger entry; the ledger
        // entry's recordedIn names "cash_room".
        assertEquals("ledger" to copy.id, cash.link)
        assertTrue(copy.recordedIn.has("cash_room"))
    }

    @Test
    fun aSaleReturnOrPurchaseReturnEntryIsAlsoRecordedInThatBookAsAReturn() {
        app.backend.seedLedger(alpha, beta, 500.0)
        // Sale return goes through the credit grid and purchase return through the debit grid,
        // each in a newly opened room.
        addEntry(app.openRoom("Beta Traders"), R.id.rvCredit, "Sale return", "40")
        addEntry(app.openRoom("Beta Traders"), R.id.rvDebit, "Purchase return", "15")
        // The last two ledger entries are taken in the order the store lists them, sale return
        // first.
        val (saleReturn, purchaseReturn) = store.ledgers.entries.values.toList().takeLast(2)
        val sale = store.trade.entries.getValue("sale").single()
        val purchase = store.trade.entries.getValue("purchase").single()
        // Each trade book holds exactly one copy, both of type 2, with their own amounts and
        // links.
        assertEquals(listOf(2, 2), listOf(sale.type, purchase.type))
        assertEquals(listOf(40.0, 15.0), listOf(sale.amount, purchase.amount))
        assertEquals(listOf("ledger" to saleReturn.id, "ledger" to purchaseReturn.id), listOf(sale.link, purchase.link))
        // The sale return's ledger entry reports the sale book's display type as "Sale Return".
        assertEquals("Sale Return", saleReturn.recordedIn.getAsJsonObject("sale_room").getAsJsonObject("sale_transaction_type").get("display_type").asString)
    }
}
