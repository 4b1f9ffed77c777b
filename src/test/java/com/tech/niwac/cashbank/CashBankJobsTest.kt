/*
 * Drives the cash and bank screens under Robolectric against the backend that AppHarness exposes,
 * checking both what the screens show and what ends up in the store's books. Each test first puts
 * entries straight into `books` through the small builders below. It then starts an activity with
 * `app.start`, presses views, and reaches each next screen with `app.follow`, calling `app.settle`
 * after any step that waits on a request. An earlier screen is brought back with `app.resume`
 * before its views are read again, and the harness is closed in tearDown.
 */
package com.tech.niwac.cashbank

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.AppHarness
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.bank.AddBankActivity
import com.tech.niwac.activities.bank.BankActivity
import com.tech.niwac.activities.bank.BankDetailActivity
import com.tech.niwac.activities.bank.BankPaymentInOutActivity
import com.tech.niwac.activities.bank.BankTransactionsDetailActivity
import com.tech.niwac.activities.bank.EditBankActivity
import com.tech.niwac.activities.bank.EditBankPaymentActivity
import com.tech.niwac.activities.cash.CashActivity
import com.tech.niwac.activities.cash.CashTransactionsDetailActivity
import com.tech.niwac.activities.cash.SearchFilterActivity
import com.tech.niwac.activities.recordTransaction.AddBankTransactionActivity
import com.tech.niwac.activities.recordTransaction.AddCashTransactionActivity
import com.tech.niwac.activities.recordTransaction.BankListActivity
import com.tech.niwac.activities.recordTransaction.RecordTransactionActivity
import com.tech.niwac.backend.BankAccount
import com.tech.niwac.backend.BookEntry
import com.tech.niwac.backend.Member
import com.tech.niwac.backend.User
import com.tech.niwac.backend.obj
import com.tech.niwac.fragment.homeFragments.BusinessSummaryFragment
import com.tech.niwac.fragment.homeFragments.CPlusFragment
import com.tech.niwac.model.getModel.MDCurrency
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The business overview, the cash book and the bank accounts. */
@RunWith(RobolectricTestRunner::class)
class CashBankJobsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own harness; the fields
     * below are initialised in declaration order from it, and `owner` needs `seeded` first.
     */
    private val app = AppHarness()
    /**
     * Seeds a user and logs them in before any screen starts; `seeded.businessId` is read with
     * `!!` throughout, so this seed must yield a business.
     */
    private val seeded = app.backend.seedUser("owner@shop.com", "secret1").also { app.logIn(it) }
    private val store = app.backend.store
    private val books = store.books
    /**
     * Resolves the seeded id to the stored User object that the builders pass as each entry's
     * author.
     */
    private val owner: User = store.users.first { it.id == seeded.userId }
    /**
     * ISO yyyy-MM-dd text of the current day, used as the default date for cash entries.
     */
    private val today = LocalDate.now().toString()

    @After
    fun tearDown() = app.close()

    /**
     * Writes a cash entry into the books without going through a screen. The tests pass 1 for
     * money coming in (the 900 till) and 2 for money going out (the 75 cash-out is stored as 2).
     * The last argument names the payload key that holds the type.
     */
    private fun cash(type: Int, amount: Double, info: String, date: String = today, by: User = owner): BookEntry =
        books.add(books.cash, seeded.businessId!!, 0, by, obj("cash_transaction_type" to type, "amount" to amount, "information" to info, "starting_date" to date), "cash_transaction_type")

    /**
     * Creates an account in the business's currency and gives it an opening balance as its first
     * bank entry, flagged `opening`. That entry carries no `bank_transaction_type`, yet the tests
     * expect it to count in the balance: account("HBL", 1000.0) shows 1000.00 and then 700 after a
     * 300 debit.
     */
    private fun account(title: String, opening: Double): BankAccount {
        val a = BankAccount(books.newId(), seeded.businessId!!).apply { this.title = title; currencyId = store.businesses[seeded.businessId]!!.currencyId }
        books.accounts[a.id] = a
        books.add(books.bank, a.businessId, a.id, owner, obj("amount" to opening, "information" to "Opening balance"), "bank_transaction_type").opening = true
        return a
    }

    /**
     * Adds a bank entry with an explicit type on an existing account; the tests use 2 for money
     * paid out, as with the 200 rent.
     */
    private fun bankEntry(a: BankAccount, type: Int, amount: Double, info: String) =
        books.add(books.bank, a.businessId, a.id, owner, obj("bank_transaction_type" to type, "amount" to amount, "information" to info), "bank_transaction_type")

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * performClick returns true only when a click listener ran, so this also fails when the view
     * has no listener.
     */
    private fun Activity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())
    /**
     * Acts on whichever dialog was shown last, so each call must come right after the tap that
     * opened that dialog.
     */
    private fun dialogTap(id: Int) = assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(id).performClick())

    /** Taps the row the way a finger does: on the first view of the row that handles clicks. */
    private fun Activity.tapRow(id: Int, position: Int) {
        val list = findViewById<RecyclerView>(id)
        // Measuring and laying out at 1080x1920 makes the list bind its rows, so
        // findViewHolderForAdapterPosition can return one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Depth-first search that returns the item view itself if it has a click listener,
        // otherwise the first descendant in child order that has one, or null.
        fun clickable(v: View): View? = if (v.hasOnClickListeners()) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }
        // Throws if the position was not laid out or if the row has nothing clickable.
        clickable(list.findViewHolderForAdapterPosition(position)!!.itemView)!!.performClick()
    }

    /**
     * Counts adapter items, which in the cash book include a header row for each day as well as
     * the entries.
     */
    private fun rows(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id).adapter!!.itemCount

    @Test
    fun overviewShowsBookTotalsRedDotsTheSummaryPdfAndOpensEachBook() {
        // A second user joins the same business as an employee, so the overview holds a cash entry
        // recorded by someone other than the owner.
        val clerk = app.backend.seedUser("clerk@shop.com", "secret1", businessName = null).let { s -> store.users.first { it.id == s.userId } }
        clerk.businessId = seeded.businessId
        store.members.add(Member(seeded.businessId!!, clerk.id, "employee"))
        // The clerk's cash entry is what the test expects to light the cash red dot, while the
        // owner's own bank entry leaves the bank dot hidden.
        cash(1, 900.0, "Till", by = clerk)
        account("HBL", 1000.0)
        // A sale of 40 in the trade book, which the summary reports as total sale.
        books.add(store.trade.entries.getValue("sale"), seeded.businessId!!, 0, owner, obj("amount" to 40.0), "type")
        // Storage permissions are granted beforehand so the PDF download step can go through.
        shadowOf(app.context as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val main = app.start(MainActivity::class.java)
        app.settle()
        val fragments = (main as FragmentActivity).supportFragmentManager.fragments
        // `single()` fails if the fragment is missing or present twice.
        val summary = fragments.filterIsInstance<BusinessSummaryFragment>().single().requireView()
        assertEquals("900.00", summary.findViewById<TextView>(R.id.tvcashinhand).text.toString())
        assertEquals("1000.00", summary.findViewById<TextView>(R.id.tvbankblnce).text.toString())
        assertEquals("40.00", summary.findViewById<TextView>(R.id.tvtotalsale).text.toString())
        val cplus = fragments.filterIsInstance<CPlusFragment>().single().requireView()
        assertEquals(View.VISIBLE, cplus.findViewById<View>(R.id.tvRedDotCash).visibility)
        assertEquals(View.GONE, cplus.findViewById<View>(R.id.tvRedDotBank).visibility)

        // Opens the options dialog, then presses three items in turn, each on the dialog shown
        // last, ending with the download.
        summary.findViewById<View>(R.id.menuOptions).performClick()
        dialogTap(R.id.liall)
        dialogTap(R.id.li_alltime)
        dialogTap(R.id.btndownlord)
        app.follow(main) // Dexter's permission screen reports the granted permissions
        app.settle()
        // The expected name is built from the seeded business name and the localized
        // business_summary string.
        val pdf = app.saved("Test Business_(${main.getString(R.string.business_summary)}).pdf")
        // Only the first four bytes are checked, and they must read %PDF.
        assertTrue(pdf.readBytes().decodeToString(endIndex = 4) == "%PDF")

        summary.findViewById<View>(R.id.cashcard).performClick()
        // nextStartedActivity removes the intent it returns, so each check sees only the start
        // caused by the click just before it.
        assertEquals(CashActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        cplus.findViewById<View>(R.id.bankBtn).performClick()
        assertEquals(BankActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun recordsCashOutThenOffersToRecordItElsewhere() {
        val book = app.start(CashActivity::class.java)
        book.tap(R.id.cashoutBtn)
        val add = app.follow(book) as AddCashTransactionActivity
        // The save button starts disabled while the amount is empty.
        assertFalse(add.findViewById<View>(R.id.btnDebit).isEnabled)
        add.type(R.id.etAmount, "75")
        add.type(R.id.etInformation, "Stationery")
        add.tap(R.id.btnDebit)
        app.settle()
        // After a save, the form moves on to RecordTransactionActivity instead of simply closing.
        assertTrue(app.follow(add) is RecordTransactionActivity)
        val saved = books.cash.single()
        assertEquals(listOf(2, 75.0, "Stationery"), listOf(saved.type, saved.amount, saved.info))
        app.resume(book)
        // Two rows: the day header and the new entry.
        assertEquals(2, rows(book, R.id.rvCash))
        // Removing ".00" turns "-75.00" into "-75", so a cash-out shows as a negative net.
        assertEquals("-75", book.text(R.id.tvDebitCredit).replace(".00", ""))
    }

    @Test
    fun reviewsFiltersCorrectsAndDeletesCashEntries() {
        cash(1, 500.0, "Opening float")
        // One entry today and one in 2020, so the book spans two days: two headers plus two
        // entries.
        val fuel = cash(2, 120.0, "Fuel", date = "2020-01-05")
        val book = app.start(CashActivity::class.java)
        assertEquals(4, rows(book, R.id.rvCash)) // a header per day, then its entries
        book.tap(R.id.todayBtn)
        app.settle()
        // The Today filter leaves one header and the one entry dated today.
        assertEquals(2, rows(book, R.id.rvCash))
        book.tap(R.id.btnSearch)
        val search = app.follow(book) as SearchFilterActivity
        // The lowercase query must still find "Fuel", and the expected 2 rows (header plus Fuel)
        // show that the search result is not limited to today.
        search.type(R.id.etInformation, "fuel")
        search.tap(R.id.btnApplyFilter)
        app.resume(book)
        assertEquals(2, rows(book, R.id.rvCash))

        // Position 1 is the first entry under the header.
        book.tapRow(R.id.rvCash, 1)
        val detail = app.follow(book) as CashTransactionsDetailActivity
        assertEquals("120", detail.text(R.id.tvAmount).replace(".00", ""))
        detail.tap(R.id.menuOptions)
        dialogTap(R.id.liEdit)
        val edit = app.follow(detail) as AddCashTransactionActivity
        edit.type(R.id.etAmount, "150")
        edit.tap(R.id.btnDebit)
        app.settle()
        // The same BookEntry object is read back, so this relies on the backend editing the entry
        // in place.
        assertEquals(150.0, fuel.amount, 0.0)
        app.resume(detail)
        detail.tap(R.id.menuOptions)
        dialogTap(R.id.liDelete)
        dialogTap(R.id.btnYes)
        app.settle()
        assertFalse(books.cash.contains(fuel))
        // Deleting also closes the detail screen.
        assertTrue(detail.isFinishing)
    }

    @Test
    fun addsABankAccountInAChosenCurrencyWithAnOpeningBalance() {
        // The currency picker reads MainActivity's static list, which is filled here because this
        // test never starts MainActivity; each triple is reordered into MDCurrency's argument
        // order.
        MainActivity.currencyList = ArrayList(store.currencies.map { MDCurrency(it.second, it.third, it.first) })
        val banks = app.start(BankActivity::class.java)
        banks.tap(R.id.liadd)
        val add = app.follow(banks) as AddBankActivity
        add.tap(R.id.tvCurrency)
        // Searching EUR narrows the picker so that position 0 is the wanted currency.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.currency_code_picker_search).setText("EUR")
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyDialog).let { list ->
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        // The title goes into etamount_ and the balance into ed_openingblnce, as the assertions
        // below confirm.
        add.type(R.id.etamount_, "Meezan Current")
        add.type(R.id.ed_openingblnce, "2500")
        add.tap(R.id.btnaddbank)
        app.settle()
        val account = books.accounts.values.single()
        assertEquals(listOf("Meezan Current", "EUR"), listOf(account.title, store.currencyJson(account.currencyId)!!.get("code").asString))
        // The opening balance is the account's only bank entry, so the balance is exactly 2500.
        assertEquals(2500.0, books.balance(books.bankOf(account.id)), 0.0)
        assertTrue(add.isFinishing)
        app.resume(banks)
        assertEquals(1, rows(banks, R.id.rvbanklist))
    }

    @Test
    fun recordsBankPaymentsFromTheMainMenuAndFromTheAccount() {
        val hbl = account("HBL", 1000.0)
        // The extras start the list as if it had been opened from MainActivity.
        val intent = Intent(app.context, BankListActivity::class.java).putExtra("isMain", true).putExtra("from", "MainActivity")
        val list = app.start(BankListActivity::class.java, intent)
        list.tapRow(R.id.rvBank, 0)
        val add = app.follow(list) as AddBankTransactionActivity
        // liMin chooses money going out, which is saved as type 2.
        add.tap(R.id.liMin)
        add.type(R.id.etAmount, "300")
        add.type(R.id.etInformation, "Rent")
        add.tap(R.id.btnDebit)
        app.settle()
        assertEquals(listOf(2, 300.0), books.bankOf(hbl.id).last().let { listOf(it.type, it.amount) })
        assertTrue(app.follow(add) is RecordTransactionActivity) // on top of the account it opened first
        val detail = app.follow(add) as BankDetailActivity
        // The 1000 opening minus the 300 rent gives 700.
        assertEquals("700", detail.text(R.id.tvcurrentblnce).replace(".00", ""))

        detail.tap(R.id.tvpaymentin)
        val payIn = app.follow(detail) as BankPaymentInOutActivity
        payIn.type(R.id.etAmount, "50")
        payIn.tap(R.id.btnDebit)
        app.settle()
        // The payment-in screen stores type 1, and 700 plus 50 gives 750 below.
        assertEquals(listOf(1, 50.0), books.bankOf(hbl.id).last().let { listOf(it.type, it.amount) })
        app.resume(detail)
        assertEquals("750", detail.text(R.id.tvcurrentblnce).replace(".00", ""))
    }

    @Test
    fun reviewsAnAccountEditsAndDeletesAnEntryRenamesAndDeletesTheAccount() {
        val hbl = account("HBL", 1000.0)
        val rent = bankEntry(hbl, 2, 200.0, "Rent")
        val banks = app.start(BankActivity::class.java)
        banks.tapRow(R.id.rvbanklist, 0)
        val detail = app.follow(banks) as BankDetailActivity
        // Two rows: the opening entry and the rent.
        assertEquals(2, rows(detail, R.id.rvtransactionlist))
        // Row 0 is the rent, so the list is expected to show the newer entry first.
        detail.tapRow(R.id.rvtransactionlist, 0)
        val entry = app.follow(detail) as BankTransactionsDetailActivity
        assertEquals("Rent", entry.text(R.id.tvInfoMsg))
        entry.tap(R.id.menuOptions)
        dialogTap(R.id.liEdit)
        val edit = app.follow(entry) as EditBankPaymentActivity
        edit.type(R.id.et_amount, "250")
        edit.tap(R.id.btnpayment_in)
        app.settle()
        assertEquals(250.0, rent.amount, 0.0)
        app.resume(entry)
        entry.tap(R.id.menuOptions)
        dialogTap(R.id.liDelete)
        dialogTap(R.id.btnYes)
        app.settle()
        assertFalse(books.bank.contains(rent))

        app.resume(detail)
        detail.tap(R.id.menu_option)
        dialogTap(R.id.liEdit)
        val rename = app.follow(detail) as EditBankActivity
        rename.type(R.id.etamount_, "HBL Savings")
        rename.tap(R.id.btnaddbank)
        app.settle()
        assertEquals("HBL Savings", hbl.title)
        detail.tap(R.id.menu_option)
        dialogTap(R.id.liDelete)
        dialogTap(R.id.btnYes)
        app.settle()
        // Deleting the account also removes its opening entry, leaving no bank entries at all.
        assertTrue(books.accounts.isEmpty() && books.bank.isEmpty())
    }

    @Test
    fun serverRefusalsAreShownAndTheEntryIsNotStored() {
        account("HBL", 1000.0)
        val add = app.start(AddCashTransactionActivity::class.java)
        // An amount of 0 is sent as is; the refusal comes back as the toast checked below.
        add.type(R.id.etAmount, "0")
        add.tap(R.id.btnDebit)
        app.settle()
        assertEquals("Enter an amount greater than zero.", ShadowToast.getTextOfLatestToast())
        // The form closes even after a refusal, and nothing is stored.
        assertTrue(books.cash.isEmpty() && add.isFinishing)

        val bank = app.start(AddBankActivity::class.java)
        // Lowercase "hbl" clashes with the existing "HBL", so the duplicate-name check is expected
        // to ignore case.
        bank.type(R.id.etamount_, "hbl")
        bank.type(R.id.ed_openingblnce, "10")
        bank.tap(R.id.btnaddbank)
        app.settle()
        assertEquals("A bank account named hbl already exists.", ShadowToast.getTextOfLatestToast())
        assertEquals(1, books.accounts.size)
    }
}
