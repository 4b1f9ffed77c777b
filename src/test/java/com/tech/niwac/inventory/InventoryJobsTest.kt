/*
 * Drives the inventory screens through AppHarness: adding a product with a photo and opening
 * stock, browsing and searching, adding stock to new or existing batches, taking stock out, and
 * reviewing, editing and deleting movements and batches. Fixtures go straight into
 * `store.inventory`, and the screens are checked against the resulting `Batch` counters `stockIn`,
 * `left` and `moves`. Here `tap` settles after each click, `open` follows to the screen a tap
 * started, and `tapRow` returns the opened screen, so a press chains into the next screen.
 * MainActivity's static lists and flags are set in init because static fields keep their values
 * between tests in the same process.
 */
package com.tech.niwac.inventory

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.AppHarness
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.cash.SearchFilterActivity
import com.tech.niwac.activities.inventory.InventoryEditNameActivity
import com.tech.niwac.activities.inventory.InventoryHomeActivity
import com.tech.niwac.activities.inventory.InventoryNameActivity
import com.tech.niwac.activities.inventory.InventoryProductActivity
import com.tech.niwac.activities.inventory.InventoryReferenceActivity
import com.tech.niwac.activities.inventory.InventoryReferenceDetailsActivity
import com.tech.niwac.activities.inventory.InventoryReferenceEditActivity
import com.tech.niwac.activities.inventory.InventoryStockAddActivity
import com.tech.niwac.activities.inventory.InventoryStockAddEditActivity
import com.tech.niwac.activities.inventory.InventoryStockInActivity
import com.tech.niwac.activities.inventory.InventoryStockInListActivity
import com.tech.niwac.activities.inventory.InventoryStockOutActivity
import com.tech.niwac.activities.inventory.InventoryTransactionDetailActivity
import com.tech.niwac.activities.inventory.StockOutActivity
import com.tech.niwac.activities.inventory.StockOutEditActivity
import com.tech.niwac.backend.Batch
import com.tech.niwac.backend.Product
import com.tech.niwac.model.getModel.Inventory.Uom
import com.tech.niwac.model.getModel.MDCurrency
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Products, their stock in and out by batch (reference number), and single movements. */
@RunWith(RobolectricTestRunner::class)
class InventoryJobsTest {
    private val app = AppHarness()
    private val seeded = app.backend.seedUser("owner@shop.com", "secret1").also { app.logIn(it) }
    private val store = app.backend.store
    private val book = store.inventory
    private val owner = store.users.first { it.id == seeded.userId }

    init {
        // What MainActivity loads at start (product_uom_list, currency_list) and the flags it keeps.
        MainActivity.uomList = ArrayList(store.units.map { Uom(it.second, it.first) })
        MainActivity.currencyList = ArrayList(store.currencies.map { MDCurrency(it.second, it.third, it.first) })
        // Cleared so every test starts from the same flag values, whatever an earlier test left
        // behind.
        MainActivity.isstockInUpdate = false
        MainActivity.isinventoryUpdate = false
        MainActivity.isSearchUpdate = false
    }

    @After
    fun tearDown() = app.close()

    /** A product with a first batch, as add_product_with_stock_detail stores it. */
    private fun product(name: String, ref: String, quantity: Int, price: Double): Batch {
        // Priced in USD, looked up by code from the store's currencies.
        val p = Product(book.newId(), seeded.businessId!!).apply { this.name = name; currencyId = store.currencyId("USD") }
        book.products[p.id] = p
        // Returns the first batch; its `product` property gives the product back to tests that
        // need it.
        return book.addBatch(p, owner, ref, price, 1, quantity, "Opening", "2020-01-01T09:00:00")
    }

    /**
     * Opens the product screen directly with the extras it reads, without going through the home
     * list.
     */
    private fun openProduct(p: Product) = app.start(InventoryProductActivity::class.java,
        Intent(app.context, InventoryProductActivity::class.java).putExtra("productName", p.name).putExtra("productId", p.id))

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * Settles after the click and returns the activity, so calls can chain into `open`.
     */
    private fun Activity.tap(id: Int): Activity { assertTrue(findViewById<View>(id).performClick()); app.settle(); return this }
    /**
     * Fails if the click started no screen.
     */
    private fun Activity.open(id: Int) = app.follow(tap(id))!!
    /**
     * Uses the most recently shown dialog that is still showing and holds the id, so a dialog left
     * open under a confirm prompt is skipped.
     */
    private fun dialogTap(id: Int) { ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }.findViewById<View>(id).performClick(); app.settle() }
    /**
     * Every inventory list in these tests uses the rvCash id.
     */
    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.rvCash).adapter!!.itemCount
    private fun clickable(v: View): View? = if (v.hasOnClickListeners()) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }
    private fun Activity.tapRow(position: Int): Activity {
        val list = findViewById<RecyclerView>(R.id.rvCash)
        // A 5000px tall layout leaves room to bind every row of these short lists.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        clickable(list.findViewHolderForAdapterPosition(position)!!.itemView)!!.performClick()
        app.settle()
        // Returns the screen the row started, or this one when the row only selects, as in the
        // stock-out chooser.
        return app.follow(this) ?: this
    }

    /** The photo button, Dexter's permission screen, the photo dialog's gallery, the picker's answer. */
    private fun pickImage(screen: Activity, name: String) {
        // Camera and storage are granted so the permission step reports them as granted.
        shadowOf(app.context as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.follow(screen.tap(R.id.ivBusiness))
        dialogTap(R.id.liGallery)
        // The picker intent that the gallery choice started for a result.
        val picker = shadowOf(screen).nextStartedActivityForResult
        // Writes a small file to the cache dir; only its name is asserted later.
        val file = File(app.context.cacheDir, name).apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        // Answers the picker with the file's Uri, as a gallery app returns a pick.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        app.settle()
    }

    @Test
    fun addsAProductWithItsPhotoAndOpeningStock() {
        val home = app.start(InventoryHomeActivity::class.java)
        val name = home.open(R.id.addBtn) as InventoryNameActivity
        pickImage(name, "rice.png")
        name.type(R.id.etBusinessName, "Basmati rice")
        val stock = name.open(R.id.btnCreate) as InventoryStockInActivity
        assertEquals("Basmati rice", stock.text(R.id.tvproductName))
        stock.type(R.id.etQuantity, "12")
        stock.type(R.id.etPrice, "2.5")
        stock.type(R.id.etReferenceNo, "B-1")
        stock.tap(R.id.btnadd)
        // Saving the stock closes both the stock form and the naming screen behind it.
        assertTrue(stock.isFinishing && name.isFinishing)
        val p = book.products.values.single()
        val batch = book.batchesOf(p).single()
        // The photo record keeps the picked file's name, and the batch starts with all 12 left.
        assertEquals(listOf("Basmati rice", "rice.png", "B-1", 12, 2.5), listOf(p.name, book.files[p.fileId]!!.get("file_name").asString, batch.referenceNo, batch.left, batch.unitPrice))
        app.resume(home)
        // One product row, a count of 1, and a stock value of 12 x 2.5 = 30.
        assertEquals(listOf(1, "1", "30"), listOf(rows(home), home.text(R.id.totalproductValue), home.text(R.id.tvDebitCredit).replace(".00", "")))
    }

    @Test
    fun browsesSearchesRenamesRephotographsAndDeletesAProduct() {
        product("Rice", "R-1", 5, 1.0)
        val sugar = product("Sugar", "S-1", 8, 2.0).product
        val home = app.start(InventoryHomeActivity::class.java)
        assertEquals(2, rows(home))
        val search = home.open(R.id.btnSearch) as SearchFilterActivity
        search.type(R.id.etInformation, "sug")
        search.tap(R.id.btnApplyFilter)
        app.resume(home)
        // "sug" matches only Sugar.
        assertEquals(1, rows(home))
        val screen = home.tapRow(0) as InventoryProductActivity
        // 8 available and one movement row: the opening stock.
        assertEquals(listOf("Sugar", "8", 1), listOf(screen.text(R.id.tvproductName), screen.text(R.id.tvAvailable), rows(screen)))
        screen.tap(R.id.menuOptions)
        dialogTap(R.id.liEdit)
        val edit = app.follow(screen) as InventoryEditNameActivity
        pickImage(edit, "sugar.png")
        edit.type(R.id.etBusinessName, "Brown sugar")
        edit.tap(R.id.btnCreate)
        // Editing replaces the product's photo record with the new file.
        assertEquals(listOf("Brown sugar", "sugar.png"), listOf(sugar.name, book.files[sugar.fileId]!!.get("file_name").asString))
        app.resume(screen)
        assertEquals("Brown sugar", screen.text(R.id.tvproductName))
        screen.tap(R.id.menuOptions)
        dialogTap(R.id.liDelete)
        dialogTap(R.id.btnYes)
        assertNull(book.products[sugar.id])
        assertTrue(screen.isFinishing)
    }

    @Test
    fun addsStockInANewBatchAndToABatchThenCorrectsAStockIn() {
        val first = product("Oil", "O-1", 10, 4.0)
        val screen = openProduct(first.product)
        // The stock-in list's post button opens the form for a new batch.
        val add = (screen.open(R.id.btnstockIn) as InventoryStockInListActivity).open(R.id.btnPost) as InventoryStockAddActivity
        add.type(R.id.etReferenceNo, "O-2")
        add.type(R.id.etQuantity, "5")
        add.type(R.id.etPrice, "4.5")
        add.tap(R.id.btnadd)
        assertTrue(add.isFinishing)
        // Batches are listed in creation order.
        assertEquals(listOf("O-1", "O-2"), book.batchesOf(first.product).map { it.referenceNo })
        val list = screen.open(R.id.btnstockIn) as InventoryStockInListActivity
        assertEquals(2, rows(list))
        // Row 0 of the stock-in list is O-1, the opening batch.
        val more = list.tapRow(0) as InventoryReferenceEditActivity
        assertEquals("Piece", more.text(R.id.tvUnit))
        more.type(R.id.etQuantity, "3")
        more.tap(R.id.btnadd)
        // Adding 3 to the 10 already in O-1 gives 13 stocked in and 13 left.
        assertEquals(listOf(13, 13), listOf(first.stockIn, first.left))
        app.resume(screen)
        // 13 + 5 = 18 available across both batches, and three movement rows.
        assertEquals(listOf("18", 3), listOf(screen.text(R.id.tvAvailable), rows(screen)))
        // Row 2 is the oldest movement, the O-1 opening stock-in, so the list shows newest first.
        val detail = screen.tapRow(2) as InventoryTransactionDetailActivity
        assertEquals(listOf("O-1", "Stock In"), listOf(detail.text(R.id.tvreferencenumber), detail.text(R.id.tvCategoryName)))
        detail.tap(R.id.menuOptions)
        dialogTap(R.id.liEdit)
        val edit = app.follow(detail) as InventoryStockAddEditActivity
        // The form loads that movement's own 10, not the batch total of 13.
        assertEquals("10", edit.text(R.id.etQuantity))
        edit.type(R.id.etQuantity, "7")
        edit.tap(R.id.btnadd)
        // Lowering the opening move from 10 to 7 takes 3 off left: 13 - 3 = 10.
        assertEquals(listOf(7, 10), listOf(first.moves.first().quantity, first.left))
    }

    @Test
    fun takesStockOutOfABatchAndCorrectsTheStockOut() {
        val batch = product("Flour", "F-1", 10, 2.0)
        val screen = openProduct(batch.product)
        val choose = screen.open(R.id.btnstockOut) as InventoryStockOutActivity
        // Post stays disabled until a batch row is chosen.
        assertFalse(choose.findViewById<View>(R.id.btnPost).isEnabled)
        // Choosing a batch selects it in place; no screen starts.
        choose.tapRow(0)
        val out = choose.open(R.id.btnPost) as StockOutActivity
        assertEquals(listOf("10", "F-1"), listOf(out.text(R.id.tvAvailable), out.text(R.id.tvreference)))
        out.type(R.id.etQuantity, "4")
        out.tap(R.id.btnadd)
        // Saving closes both the quantity form and the batch chooser.
        assertTrue(out.isFinishing && choose.isFinishing)
        // 10 - 4 = 6 left.
        assertEquals(6, batch.left)
        app.resume(screen)
        // Row 0 is the new stock-out, the latest movement.
        val detail = screen.tapRow(0) as InventoryTransactionDetailActivity
        assertEquals("Stock Out", detail.text(R.id.tvCategoryName))
        detail.tap(R.id.menuOptions)
        dialogTap(R.id.liEdit)
        val edit = app.follow(detail) as StockOutEditActivity
        assertEquals("4", edit.text(R.id.etQuantity))
        edit.type(R.id.etQuantity, "7")
        edit.tap(R.id.btnadd)
        // Raising the stock-out from 4 to 7 leaves 10 - 7 = 3.
        assertEquals(listOf(7, 3), listOf(batch.moves.last().quantity, batch.left))
    }

    @Test
    fun reviewsBatchesByReferenceAndDeletesAMovementAndABatch() {
        val done = product("Salt", "S-1", 10, 1.0)
        // Takes all 10 out of S-1 as a type-2 move, so that batch has nothing left.
        book.addMove(done, 2, owner, 10, "Sold", "2020-01-02T09:00:00")
        // S-2 keeps its 5, so it still has stock.
        val open = book.addBatch(done.product, owner, "S-2", 1.5, 1, 5, "", "2020-01-03T09:00:00")
        val refs = openProduct(done.product).open(R.id.btnreference) as InventoryReferenceActivity
        // The screen opens on finished batches, which here is only S-1.
        assertEquals(1, rows(refs))
        refs.tap(R.id.btnfinish)
        assertEquals(1, rows(refs))
        val details = refs.tapRow(0) as InventoryReferenceDetailsActivity
        // S-1 took 10 in and 10 out, leaving 0, across two movements.
        assertEquals(listOf("S-1", "10", "10", "0", 2), listOf(details.text(R.id.tvproductName), details.text(R.id.tvIn), details.text(R.id.tvOut), details.text(R.id.tvLeft), rows(details)))
        val movement = details.tapRow(0) as InventoryTransactionDetailActivity
        assertEquals(listOf("Stock Out", "Sold"), listOf(movement.text(R.id.tvCategoryName), movement.text(R.id.tvInfo)))
        movement.tap(R.id.menuOptions)
        dialogTap(R.id.liDelete)
        dialogTap(R.id.btnYes)
        // Deleting the movement closes both the movement screen and the batch screen.
        assertTrue(movement.isFinishing && details.isFinishing)
        // Removing the 10-unit stock-out puts S-1 back to 10 left.
        assertEquals(10, done.left)
        app.resume(refs)
        // S-1 has stock again, so the finished tab is empty.
        assertEquals(0, rows(refs))
        refs.tap(R.id.btnavailable)
        // Both batches now have stock.
        assertEquals(2, rows(refs))
        // Row 0 is S-2, the newer batch, since that is the batch the test expects to be deleted.
        val second = refs.tapRow(0) as InventoryReferenceDetailsActivity
        second.tap(R.id.menuOptions)
        dialogTap(R.id.liDelete)
        dialogTap(R.id.btnYes)
        assertFalse(book.batches.containsKey(open.id))
        // The backend's hit log records the delete request with the batch id in its path.
        assertTrue(app.backend.hits.contains("DELETE api/inventory/delete_reference_number/${open.id}/"))
    }

    @Test
    fun stockFormsCheckTheirFieldsAndShowTheServersRefusal() {
        val batch = product("Tea", "T-1", 8, 3.0)
        val screen = openProduct(batch.product)
        val add = (screen.open(R.id.btnstockIn) as InventoryStockInListActivity).open(R.id.btnPost)
        // Add stays disabled while the fields are empty.
        assertFalse(add.findViewById<View>(R.id.btnadd).isEnabled)
        // "t-1" clashes with the existing "T-1", so the reference check is expected to ignore
        // case.
        add.type(R.id.etReferenceNo, "t-1")
        add.type(R.id.etQuantity, "2")
        add.type(R.id.etPrice, "3")
        add.tap(R.id.btnadd)
        assertEquals("The reference number t-1 is already used for this product.", ShadowToast.getTextOfLatestToast())
        assertEquals(1, book.batchesOf(batch.product).size)
        // Chooses the only batch and opens the stock-out form in one chain.
        val out = (screen.open(R.id.btnstockOut) as InventoryStockOutActivity).tapRow(0).open(R.id.btnPost)
        out.type(R.id.etQuantity, "50")
        // Typing 50 against 8 available leaves the field at 8, so the form caps the quantity at
        // the batch's stock.
        assertEquals("8", out.text(R.id.etQuantity))
    }
}
