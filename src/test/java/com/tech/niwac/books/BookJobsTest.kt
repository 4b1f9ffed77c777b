package com.tech.niwac.books

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.AppHarness
import com.tech.niwac.R
import com.tech.niwac.activities.bank.BankParticipantsActivity
import com.tech.niwac.activities.cash.ParticipantsActivity
import com.tech.niwac.activities.cash.SearchFilterActivity
import com.tech.niwac.activities.expense.ExpenseParticipantsActivity
import com.tech.niwac.activities.settings.members.AddMemberActivity
import com.tech.niwac.activities.other.FullScreenImageViewActivity
import com.tech.niwac.activities.purchase.PurchaseParticipantsActivity
import com.tech.niwac.activities.sale.SaleParticipantsActivity
import com.tech.niwac.backend.Member
import com.tech.niwac.model.getModel.MDAttachment
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import com.tech.niwac.activities.expense.ExpenseHomeActivity
import com.tech.niwac.activities.expense.ExpensesTransactionDetailActivity
import com.tech.niwac.activities.purchase.PurchaseHomeActivity
import com.tech.niwac.activities.purchase.PurchasesTransactionDetailActivity
import com.tech.niwac.activities.recordTransaction.AddExpenceTransactionActivity
import com.tech.niwac.activities.recordTransaction.AddPurchaseTransactionActivity
import com.tech.niwac.activities.recordTransaction.AddSaleTransactionActivity
import com.tech.niwac.activities.recordTransaction.RecordTransactionActivity
import com.tech.niwac.activities.sale.SaleHomeActivity
import com.tech.niwac.activities.sale.SalesTransactionDetailActivity
import com.tech.niwac.backend.BankAccount
import com.tech.niwac.backend.BookEntry
import com.tech.niwac.backend.Batch
import com.tech.niwac.backend.Product
import com.tech.niwac.backend.seedEntry
import com.tech.niwac.backend.seedLedger
import com.tech.niwac.activities.inventory.InventoryProductActivity
import com.tech.niwac.activities.inventory.InventoryReferenceDetailsActivity
import com.tech.niwac.activities.bank.BankTransactionsDetailActivity
import com.tech.niwac.activities.cash.CashTransactionsDetailActivity
import com.tech.niwac.activities.inventory.InventoryParticipantsActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.activities.ledger.TransactionDetailActivity
import com.tech.niwac.activities.inventory.InventoryTransactionDetailActivity
import com.tech.niwac.activities.salaryBook.addEmployee.ParticipantsSalaryActivity
import com.tech.niwac.backend.User
import com.tech.niwac.backend.obj
import com.tech.niwac.backend.str
import java.time.LocalDate
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The sale, purchase and expense books, and what every book shares. */
@RunWith(RobolectricTestRunner::class)
class BookJobsTest {
    /**
     * The owner is seeded and logged in while the test object is built, before any screen starts.
     */
    private val app = AppHarness()
    private val seeded = app.backend.seedUser("owner@shop.com", "secret1").also { app.logIn(it) }
    private val store = app.backend.store
    private val trade = store.trade
    /**
     * The store's own User record, passed to store.books.add as the entry's author.
     */
    private val owner: User = store.users.first { it.id == seeded.userId }
    /**
     * An ISO date such as 2026-03-14, the form the starting_date field uses.
     */
    private val today = LocalDate.now().toString()

    @After
    fun tearDown() = app.close()

    /**
     * The type goes under "<module>_transaction_type", and that same key name is passed as the
     * last argument. The entry is added to the list kept for the module in trade.entries, which
     * the tests later inspect.
     */
    private fun entry(module: String, type: Int, amount: Double, info: String, date: String = today): BookEntry =
        store.books.add(trade.entries.getValue(module), seeded.businessId!!, 0, owner, obj("amount" to amount, "${module}_transaction_type" to type, "information" to info, "starting_date" to date), "${module}_transaction_type")

    /**
     * Read each time it is used, so it follows changes made to the business, like the currency
     * reset in one test.
     */
    private val currency get() = store.businesses[seeded.businessId]!!.currencyId

    /** A product "Rice" with its first batch B-7, as add_product_with_stock_detail stores it. */
    private fun rice(): Batch {
        // The product is registered in the inventory map under its new id before the batch is
        // added, so screens opened by productId can find it.
        val p = Product(store.inventory.newId(), seeded.businessId!!).apply { name = "Rice"; currencyId = currency }.also { store.inventory.products[it.id] = it }
        return store.inventory.addBatch(p, owner, "B-7", 2.0, 1, 5, "Rice bags", today + "T09:00:00")
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * performClick returns true only when a listener ran, so a tap on a view with no handler fails
     * the test at once.
     */
    private fun Activity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())
    /**
     * Unlike the account tests' helper, this uses only the latest dialog, so it must be the one
     * holding the view.
     */
    private fun dialogTap(id: Int) = assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(id).performClick())
    /**
     * Counts adapter items, not laid-out views. The counts asserted match one heading row per date
     * plus one row per entry: two entries dated today give 3, and entries on two dates give 4.
     */
    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rvCash).adapter!!.itemCount

    /**
     * Clicks the first view in the row that has a click listener, because the listener may sit on
     * a child rather than the row itself.
     */
    private fun Activity.tapRow(position: Int) = row(findViewById(R.id.rvCash), position).let { v -> clickable(v)!!.performClick() }
    /**
     * A depth-first search that returns the view itself if it has a listener, otherwise the first
     * match among its children in order, and null if none has one.
     */
    private fun clickable(v: View): View? = if (v.hasOnClickListeners()) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }

    private fun row(list: RecyclerView, position: Int): View {
        // A RecyclerView creates no view holders until it is measured and laid out. A fixed
        // 1080×1920 size makes the first rows exist; a position off that area gives null and the
        // !! fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Storage granted, and Documents inside external storage as on a device (FileProvider's external-path). */
    private fun grantStorage() {
        shadowOf(app.context as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // External storage is pointed at the parent of Documents. Files saved in Documents then
        // lie inside it, as FileProvider's external-path expects.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).parentFile!!.toPath())
    }


    /** A member of the business who may not edit any book yet. */
    private fun clerk(): Member {
        // The clerk is seeded without a business, then moved into the owner's business and added
        // as an "employee" member with no book permissions.
        val s = app.backend.seedUser("clerk@shop.com", "secret1", firstName = "Clara", businessName = null)
        store.users.first { it.id == s.userId }.businessId = seeded.businessId
        return Member(seeded.businessId!!, s.userId, "employee").also { store.members.add(it) }
    }

    /** From a book's home screen: a new entry through the add button, then the form; returns the form. */
    private fun record(home: Activity, button: Int, amount: String, info: String): Activity {
        // The add button opens the entry form, and btnDebit saves it. After settling, the form
        // must have started RecordTransactionActivity, which the assert checks.
        home.tap(button)
        val add = app.follow(home)!!
        add.type(R.id.etAmount, amount)
        add.type(R.id.etInformation, info)
        add.tap(R.id.btnDebit)
        app.settle()
        assertTrue(app.follow(add) is RecordTransactionActivity)
        return add
    }

    /** Opens the first entry of a book, corrects its amount, then deletes it. */
    private fun reviewCorrectDelete(home: Activity, e: BookEntry, list: List<BookEntry>, screen: Class<out Activity>) {
        // Row 1 is the first entry, below the date heading at row 0.
        home.tapRow(1)
        val detail = app.follow(home)!!
        assertTrue(screen.isInstance(detail))
        assertEquals(e.info, detail.text(R.id.tvInfoMsg))
        // On a device whose numbers use a decimal comma, the amount shown for editing saves as it is.
        val before = e.amount
        // The locale is switched only around the unchanged save, and US is set back before the
        // later "150" is typed and the formatted amount is read.
        Locale.setDefault(Locale.GERMANY)
        detail.tap(R.id.menuOptions)
        dialogTap(R.id.liEdit)
        val unchanged = app.follow(detail)!!
        unchanged.tap(R.id.btnDebit)
        app.settle()
        Locale.setDefault(Locale.US)
        assertTrue(unchanged.isFinishing)
        // Saving the form untouched must keep the stored amount exactly as before.
        assertEquals(before, e.amount, 0.0)
        detail.tap(R.id.menuOptions)
        dialogTap(R.id.liEdit)
        val edit = app.follow(detail)!!
        edit.type(R.id.etAmount, "150")
        edit.tap(R.id.btnDebit)
        app.settle()
        assertEquals(150.0, e.amount, 0.0)
        // The detail screen reloads only when resumed, so the new amount shows after this.
        app.resume(detail)
        // Removing ".00" lets "150" match whether or not the screen prints two decimals.
        assertEquals("150", detail.text(R.id.tvAmount).replace(".00", ""))
        detail.tap(R.id.menuOptions)
        dialogTap(R.id.liDelete)
        dialogTap(R.id.btnYes)
        app.settle()
        // list is the store's live entry list, so the deleted entry must be gone from it.
        assertFalse(list.contains(e))
        assertTrue(detail.isFinishing)
    }

    @Test
    fun recordsASaleReturnAndTheBookShowsIt() {
        entry("sale", 1, 100.0, "Counter sale")
        val home = app.start(SaleHomeActivity::class.java)
        // The cash-out button records type 2. With the seeded 100 sale of type 1, the book total
        // is 100 − 40 = 60.
        val add = record(home, R.id.cashoutBtn, "40", "Damaged goods") as AddSaleTransactionActivity
        assertTrue(add.isFinishing)
        val saved = trade.entries.getValue("sale").last()
        assertEquals(listOf(2, 40.0, "Damaged goods"), listOf(saved.type, saved.amount, saved.info))
        app.resume(home)
        // Three rows: one heading for today plus the two entries.
        assertEquals(3, rows(home))
        assertEquals("60", home.text(R.id.tvDebitCredit).replace(".00", ""))
    }

    @Test
    fun aBookWhoseRoomHasNoCurrencyStillListsItsEntries() {
        // A currency id of 0 leaves the business without a currency, and both book lists must
        // still show their heading and entry.
        store.businesses[seeded.businessId]!!.currencyId = 0
        entry("sale", 1, 100.0, "Counter sale")
        entry("purchase", 1, 80.0, "Rice")
        assertEquals(2, rows(app.start(SaleHomeActivity::class.java)))
        assertEquals(2, rows(app.start(PurchaseHomeActivity::class.java)))
    }

    @Test
    fun reviewsSearchesCorrectsAndDeletesASale() {
        // Dated in the past, so it sits under a date heading of its own. The two entries give 4
        // rows.
        val fuel = entry("sale", 1, 120.0, "Fuel coupons", date = "2020-01-05")
        entry("sale", 1, 500.0, "Counter sale")
        val home = app.start(SaleHomeActivity::class.java)
        assertEquals(4, rows(home))
        home.tap(R.id.btnSearch)
        val search = app.follow(home) as SearchFilterActivity
        // The lower-case "fuel" still finds "Fuel coupons", and the filtered list shows 2 rows:
        // its heading and the entry.
        search.type(R.id.etInformation, "fuel")
        search.tap(R.id.btnApplyFilter)
        app.resume(home)
        assertEquals(2, rows(home))
        reviewCorrectDelete(home, fuel, trade.entries.getValue("sale"), SalesTransactionDetailActivity::class.java)
        // The delete reaches the backend with the entry's id in the path.
        assertTrue(app.backend.hits.contains("DELETE api/sale/delete_sale_transaction/${fuel.id}/"))
    }

    @Test
    fun recordsAPurchase() {
        val home = app.start(PurchaseHomeActivity::class.java)
        // In the purchase book the cash-in button records type 1.
        record(home, R.id.cashinBtn, "300", "Stock of rice") as AddPurchaseTransactionActivity
        val saved = trade.entries.getValue("purchase").single()
        assertEquals(listOf(1, 300.0, "Stock of rice"), listOf(saved.type, saved.amount, saved.info))
        app.resume(home)
        // Two rows, heading and entry, and a total equal to the single 300 purchase.
        assertEquals(listOf(2, "300"), listOf(rows(home), home.text(R.id.tvDebitCredit).replace(".00", "")))
    }

    @Test
    fun reviewsCorrectsAndDeletesAPurchase() {
        val rice = entry("purchase", 1, 80.0, "Rice")
        val home = app.start(PurchaseHomeActivity::class.java)
        reviewCorrectDelete(home, rice, trade.entries.getValue("purchase"), PurchasesTransactionDetailActivity::class.java)
    }

    @Test
    fun recordsAnExpense() {
        val home = app.start(ExpenseHomeActivity::class.java)
        record(home, R.id.cashinBtn, "45", "Electricity") as AddExpenceTransactionActivity
        val saved = trade.entries.getValue("expense").single()
        assertEquals(listOf(45.0, "Electricity"), listOf(saved.amount, saved.info))
        app.resume(home)
        assertEquals(listOf(2, "45"), listOf(rows(home), home.text(R.id.tvDebitCredit).replace(".00", "")))
    }

    @Test
    fun reviewsCorrectsAndDeletesAnExpense() {
        val rent = entry("expense", 1, 900.0, "Rent")
        val home = app.start(ExpenseHomeActivity::class.java)
        reviewCorrectDelete(home, rent, trade.entries.getValue("expense"), ExpensesTransactionDetailActivity::class.java)
    }

    @Test
    fun exportsABookAsPdfOrExcelMadeFromItsEntries() {
        grantStorage()
        entry("sale", 1, 100.0, "Counter sale")
        // Dated in the past, so the "today" range must leave it out of the PDF.
        entry("sale", 1, 7.0, "Old sale", date = "2020-01-05")
        entry("expense", 1, 45.0, "Electricity")
        val sale = app.start(SaleHomeActivity::class.java)
        sale.tap(R.id.menuOptions)
        dialogTap(R.id.li_donwlord)
        dialogTap(R.id.lidonwlordPDF)
        dialogTap(R.id.li_today)
        dialogTap(R.id.btndownlord)
        app.follow(sale) // Dexter's permission screen reports the granted permissions
        app.settle()
        // The file name joins the book's title string and the business name after an underscore.
        val text = app.pdfText(app.saved(sale.getString(R.string.sale) + "_Test Business.pdf"))
        assertTrue(text.contains("Counter sale") && !text.contains("Old sale"))

        val expense = app.start(ExpenseHomeActivity::class.java)
        expense.tap(R.id.menuOptions)
        dialogTap(R.id.li_donwlord)
        dialogTap(R.id.lidownloadexcel)
        dialogTap(R.id.lialltime)
        dialogTap(R.id.btndownload)
        app.follow(expense)
        app.settle()
        assertTrue(app.xlsxText(app.saved(expense.getString(R.string.expense) + "_Test Business.xlsx")).contains("Electricity"))

        // The product and its batch are seeded after the book exports, and the batch's information
        // text is looked for in the product export.
        val rice = rice().product
        val product = app.start(InventoryProductActivity::class.java, Intent(app.context, InventoryProductActivity::class.java).putExtra("productName", "Rice").putExtra("productId", rice.id))
        product.tap(R.id.menuOptions)
        dialogTap(R.id.li_donwlord)
        dialogTap(R.id.lidonwlordPDF)
        dialogTap(R.id.li_today)
        dialogTap(R.id.btndownlord)
        app.follow(product)
        app.settle()
        assertTrue(app.pdfText(app.saved(product.getString(R.string.inventory) + "_Rice.pdf")).contains("Rice bags"))

        // The batch screen is opened by product and reference "B-7", and its export is named after
        // that reference.
        val batch = app.start(InventoryReferenceDetailsActivity::class.java, Intent(app.context, InventoryReferenceDetailsActivity::class.java)
            .putExtra("productName", "Rice").putExtra("productId", rice.id).putExtra("referenceNo", "B-7").putExtra("uploadedPath", ""))
        batch.tap(R.id.menuOptions)
        dialogTap(R.id.li_donwlord)
        dialogTap(R.id.lidownloadexcel)
        dialogTap(R.id.lialltime)
        dialogTap(R.id.btndownload)
        app.follow(batch)
        app.settle()
        assertTrue(app.xlsxText(app.saved(batch.getString(R.string.inventory) + "_B-7.xlsx")).contains("Rice bags"))
    }

    @Test
    fun sharesASingleEntryFromEachDetailScreenAndDialog() {
        grantStorage()
        // The bank account gets a fresh id from the books counter and is registered, so the bank
        // entry below can point at it.
        val account = BankAccount(store.books.newId(), seeded.businessId!!).apply { currencyId = currency }.also { store.books.accounts[it.id] = it }
        val screens = listOf(
            Intent(app.context, SalesTransactionDetailActivity::class.java).putExtra("model", entry("sale", 1, 100.0, "Counter sale").id),
            Intent(app.context, PurchasesTransactionDetailActivity::class.java).putExtra("model", entry("purchase", 2, 30.0, "Returned rice").id),
            Intent(app.context, ExpensesTransactionDetailActivity::class.java).putExtra("transactionId", entry("expense", 1, 45.0, "Electricity").id),
            Intent(app.context, CashTransactionsDetailActivity::class.java).putExtra("model", store.books.add(store.books.cash, seeded.businessId!!, 0, owner,
                obj("cash_transaction_type" to 1, "amount" to 20.0, "information" to "Till float", "starting_date" to today), "cash_transaction_type").id),
            Intent(app.context, BankTransactionsDetailActivity::class.java).putExtra("model", store.books.add(store.books.bank, account.businessId, account.id, owner,
                obj("bank_transaction_type" to 1, "amount" to 70.0, "information" to "Card payment"), "bank_transaction_type").id),
            Intent(app.context, InventoryTransactionDetailActivity::class.java).putExtra("typeId", 1).putExtra("transactionId", rice().id)
        )
        // Each detail screen is paired with a text its shared PDF must contain. For the stock
        // entry that text is the batch reference.
        for ((intent, info) in screens.zip(listOf("Counter sale", "Returned rice", "Electricity", "Till float", "Card payment", "B-7"))) {
            // The class is recovered from the intent's component, so one loop can start every kind
            // of detail screen.
            val detail = app.start(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            detail.tap(R.id.menuOptions)
            dialogTap(R.id.liShare)
            assertTrue(app.pdfText(sharedPdf(detail)).contains(info))
        }

        // A ledger room's entry dialog shares the entry's PDF; the ledger's entry screen shares its amount and details as text.
        app.context.getSharedPreferences("login", 0).edit().putBoolean("103", true).putBoolean("104", true).commit() // tours seen
        // A ledger room between the owner and a second seeded business, with one entry of 60 from
        // the owner.
        val room = app.backend.seedLedger(seeded, app.backend.seedUser("beta@shop.com", "secret1", businessName = "Beta Traders"), 0.0)
        val sent = app.backend.seedEntry(room, seeded, 60.0, 1, "Transport")
        val ledger = app.start(LedgerRoomActivity::class.java, Intent(app.context, LedgerRoomActivity::class.java)
            .putExtra("Transaction", "Transaction").putExtra("ledger_id", room).putExtra("trans_id", sent))
        // Opened with trans_id, the room shows that entry's dialog at once, so its share button is
        // in the latest dialog.
        dialogTap(R.id.ivShare)
        assertTrue(app.pdfText(sharedPdf(ledger)).contains("Transport"))
        val detail = app.start(TransactionDetailActivity::class.java, Intent(app.context, TransactionDetailActivity::class.java).putExtra("transactionId", sent))
        detail.tap(R.id.menuOptions)
        dialogTap(R.id.liShare)
        // Walks the started activities until it finds the chooser, then reads the send intent
        // wrapped inside it. The sequence ends at the first null, and first throws if no chooser
        // was started.
        assertTrue(generateSequence { shadowOf(detail).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Transport"))
    }

    /** After a share tap: Dexter's permission screen reports, the PDF comes back, and the share sheet gets the saved file. */
    private fun sharedPdf(screen: Activity): File {
        // Follows the screen that the share tap opened and lets the PDF work finish. The next
        // started activity must then be the send intent.
        app.follow(screen)
        app.settle()
        val share = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // Only the part of the shared URI's path after "Documents/" is kept and resolved in the
        // real Documents folder. A path ending in Documents/Sale_1.pdf maps to
        // Documents/Sale_1.pdf.
        return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), (share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!).substringAfter("Documents/"))
    }

    @Test
    fun choosesWhoMayUseEachBook() {
        val clerk = clerk()
        val home = app.start(SaleHomeActivity::class.java)
        home.tap(R.id.menuOptions)
        dialogTap(R.id.liparticipant)
        val people = app.follow(home) as SaleParticipantsActivity
        // Before anyone is added, only the owner uses the book, so the count is 1.
        assertEquals("1", people.text(R.id.tvCount))
        people.tap(R.id.liaddMember)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_invitemem).performClick()
        // The invite button only starts AddMemberActivity, so the check reads the started intent
        // instead of following it.
        assertEquals(AddMemberActivity::class.java.name, shadowOf(people).nextStartedActivity.component!!.className)
        // Row 0 of the search dialog is the clerk, the one other member of the business. Adding
        // them grants edit_sale and raises the count to 2.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rvsearchmember), 0).findViewById<View>(R.id.ivaddMember).performClick()
        app.settle()
        assertEquals(listOf(true, "2"), listOf(clerk.permissions["edit_sale"], people.text(R.id.tvCount)))
        // Row 1 of the member list is the clerk; removing them sets edit_sale back to false.
        row(people.findViewById(R.id.rvcompanyone), 1).findViewById<View>(R.id.memberoption).performClick()
        dialogTap(R.id.li_remove)
        app.settle()
        assertEquals(listOf(false, "1"), listOf(clerk.permissions["edit_sale"], people.text(R.id.tvCount)))

        // Each remaining book's participants screen must grant its own "edit_<book>" permission
        // through the same add flow.
        for ((screen, book) in listOf(
            PurchaseParticipantsActivity::class.java to "purchase", ExpenseParticipantsActivity::class.java to "expense",
            ParticipantsActivity::class.java to "cash", BankParticipantsActivity::class.java to "bank",
            InventoryParticipantsActivity::class.java to "inventory", ParticipantsSalaryActivity::class.java to "salary"
        )) {
            val p = app.start(screen)
            p.tap(R.id.liaddMember)
            row(ShadowDialog.getLatestDialog().findViewById(R.id.rvsearchmember), 0).findViewById<View>(R.id.ivaddMember).performClick()
            app.settle()
            assertEquals(listOf(true, "2"), listOf(clerk.permissions["edit_$book"], p.text(R.id.tvCount)))
        }
    }

    @Test
    fun attachesFilesThenSeesThePictureFullScreenAndDownloadsTheOther() {
        grantStorage()
        val picture = File(app.context.cacheDir, "receipt.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val invoice = File(app.context.cacheDir, "invoice.pdf").apply { writeBytes("%PDF-1.4".toByteArray()) }
        val home = app.start(ExpenseHomeActivity::class.java)
        home.tap(R.id.cashinBtn)
        val add = app.follow(home)!!
        add.tap(R.id.ivAttachment)
        app.follow(add)
        dialogTap(R.id.liGallery)
        // Both files come back in one SELECTED_PHOTOS list, as the picker returns them.
        shadowOf(add).receiveResult(shadowOf(add).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("SELECTED_PHOTOS", arrayListOf(Uri.fromFile(picture), Uri.fromFile(invoice))))
        app.settle()
        add.type(R.id.etAmount, "20")
        add.tap(R.id.btnDebit)
        app.settle()
        val saved = trade.entries.getValue("expense").single()
        // Both attachments reach the saved entry, the image and the PDF alike.
        assertEquals(2, saved.files.size)

        app.resume(home)
        home.tapRow(1)
        val detail = app.follow(home)!!
        val pages = detail.findViewById<ViewGroup>(R.id.imageSlider)
        // Slides without an ivTransaction view are skipped, so the indices follow the attachment
        // order.
        val slides = (0 until pages.childCount).mapNotNull { pages.getChildAt(it).findViewById<View>(R.id.ivTransaction) }
        // The image is found by the file_type the backend stored. With exactly two files, 1 -
        // image is the other one.
        val image = saved.files.indexOfFirst { store.books.attachments[it]!!.str("file_type") == "image" }
        slides[image].performClick()
        val full = app.follow(detail) as FullScreenImageViewActivity
        val shown = full.intent.getParcelableExtra<MDAttachment>("Attachment")!!
        assertEquals("image", shown.file_type)
        // The file the full-screen view shows must be the stored upload whose bytes equal the
        // picked picture.
        assertTrue(store.files.values.any { it.bytes.contentEquals(picture.readBytes()) && shown.file_path!!.endsWith(it.name) })
        slides[1 - image].performClick()
        // A file that is not an image is downloaded through DownloadManager instead of being
        // viewed. The request's source and destination both end in the file name.
        assertEquals(app.context.getString(R.string.download_started), ShadowToast.getTextOfLatestToast())
        val downloads = shadowOf(app.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertTrue(shadowOf(downloads.getRequest(0)).uri.toString().endsWith("invoice.pdf") && shadowOf(downloads.getRequest(0)).destination.toString().endsWith("/invoice.pdf"))
    }

    @Test
    fun refusalsFromTheServerAreShownAndNothingIsStored() {
        grantStorage()
        val stock = app.start(InventoryTransactionDetailActivity::class.java, Intent(app.context, InventoryTransactionDetailActivity::class.java).putExtra("typeId", 1).putExtra("transactionId", rice().id))
        // The batch is removed after the screen has loaded it, so only the share request meets the
        // missing entry.
        store.inventory.batches.clear() // deleted meanwhile on another phone
        stock.tap(R.id.menuOptions)
        dialogTap(R.id.liShare)
        app.follow(stock)
        app.settle()
        // The backend's error message is shown as it is, as a toast.
        assertEquals("Stock entry not found.", ShadowToast.getTextOfLatestToast())

        val clerk = clerk()
        app.logIn(app.backend.seedUser("clerk@shop.com", "secret1", businessName = null))
        // The clerk may edit only the expense book, so the sale save is refused by the server.
        clerk.permissions["edit_expense"] = true
        val add = app.start(AddSaleTransactionActivity::class.java)
        add.type(R.id.etAmount, "10")
        add.tap(R.id.btnDebit)
        app.settle()
        assertEquals("You do not have permission to edit the sale book.", ShadowToast.getTextOfLatestToast())
        val expense = app.start(AddExpenceTransactionActivity::class.java)
        // Zero is refused even in the book the clerk may edit.
        expense.type(R.id.etAmount, "0")
        expense.tap(R.id.btnDebit)
        app.settle()
        assertEquals("Enter an amount greater than zero.", ShadowToast.getTextOfLatestToast())
        // Neither refusal stored anything, so every book's entry list is still empty.
        assertTrue(trade.entries.values.all { it.isEmpty() })
    }
}
