/*
 * Shows the stock movements of one inventory product as a paged list under a header of totals, and
 * lets the user filter the list, edit or delete the product, and export its stock as a spreadsheet
 * or PDF. getdataList builds a request body from productId, startDate, endDate, transactionType
 * and searchQuery. It fetches the page named by page and appends the rows to dataArray, and
 * populateData then rebinds the list and header from the parsed response. Any filter change resets
 * page to 1 and replaces dataArray before fetching, while the scroll listener uses page,
 * totalPages and isLoading to fetch the next page. Static fields on MainActivity carry search
 * values and update signals between screens and are read back in onResume. Exports go through
 * dialogs whose callbacks end in ConfirmDialog, and confirmClicked decides what to do from
 * deleteflg, pdfflg and xlsflg, so those flags must be set before the confirm dialog opens.
 */
package com.tech.niwac.activities.inventory

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.os.StrictMode.VmPolicy
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.MainActivity.Companion.isSearchUpdate
import com.tech.niwac.activities.MainActivity.Companion.isSearchendDate
import com.tech.niwac.activities.MainActivity.Companion.isSearchsearchQuery
import com.tech.niwac.activities.MainActivity.Companion.isSearchstartDate
import com.tech.niwac.activities.MainActivity.Companion.isSearchtransactionType
import com.tech.niwac.activities.cash.CashDetailDialog
import com.tech.niwac.activities.cash.SearchFilterActivity
import com.tech.niwac.adapters.AdapterInventoryProductList
import com.tech.niwac.adapters.AdapterTransactionFilter
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.DownloadPdfDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.putIntInLoginPref
import com.tech.niwac.helper.putStringInLoginPref
import com.tech.niwac.model.getModel.InventoryProduct.MDInventoryProduct
import com.tech.niwac.model.getModel.InventoryProduct.ProductStockData
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDFilterDisplay
import com.tech.niwac.model.postModel.MDPostInventoryProdcutGet
import com.tech.niwac.model.postModel.MDPostUpdatCurrency
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.StaticFunctions.decimalFormatCommafy
import com.tech.niwac.utils.StaticFunctions.decimalFormatCommafyInt
import com.tech.niwac.utils.StaticFunctions.loadImage
import com.tech.niwac.utils.StaticFunctions.nullCheckStringValues
import com.tech.niwac.utils.StaticFunctions.orignalValue
import com.tech.niwac.utils.StaticFunctions.orignalValueInt

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the listener for list-row taps, for filter-chip removal, and for the confirm and
 * PDF-range dialogs, so those callbacks arrive here as click, delete, confirmClicked,
 * cancelClicked and ok.
 */
class InventoryProductActivity : AppCompatActivity(),
    AdapterInventoryProductList.ClickListener, AdapterTransactionFilter.OnClickListener,
    ConfirmDialog.OnClickListener, DownloadPdfDialog.OnClickListener {
    /**
     * Holds the last URL built for a request; getdataList and ApiExcel overwrite it, and
     * ApiDownlordpdf only logs whatever value it holds at the time.
     */
    var url: String? = null
    /**
     * Holds the spreadsheet-range dialog built in dialogExcel so that ApiExcel and ApiDownlordpdf
     * can dismiss it from their callbacks.
     */
    var dialog: Dialog? = null
    /**
     * Starts as the "productId" extra (0 when the extra is absent) and is replaced by the server's
     * product_data.id each time populateData runs.
     */
    var productId: Int? = null
    var productName: String = ""
    /**
     * The string template turns a missing extra into the four-letter text "null" instead of a
     * Kotlin null; that text is what reaches nullCheckStringValues before the image loads.
     */
    var uploadedPath: String = ""
    /**
     * Rebuilt on each use with mode "delete" or "file"; the dialog itself carries no action,
     * because confirmClicked reads the three flags below to learn what was confirmed.
     */
    var confirmDialog: ConfirmDialog? = null
    /**
     * pdfflg, deleteflg and xlsflg are checked one after another in confirmClicked, so each flow
     * sets all three at once to keep an earlier flow's flag from firing again.
     */
    var pdfflg = false
    var deleteflg = false
    /**
     * Read from the intent; when true, the back button restarts MainActivity and clears the task
     * instead of simply going back.
     */
    var backflg = false
    /**
     * Sent to the edit screen; it starts from the intent (0 when absent) and is then refreshed
     * from product_data.product_file.id.
     */
    var file_id: Int? = null
    /**
     * These views belong to the spreadsheet-range dialog and are stored as fields so that
     * resetDate and the dialog's click handlers can reach them after dialogExcel returns.
     */
    var fromcalender: CheckBox? = null
    var tv_fromdate: TextView? = null
    var tv_todate: TextView? = null
    var dateflg: String? = null
    var cballtime: CheckBox? = null
    var cbtoday: CheckBox? = null
    var cbyear: CheckBox? = null
    var cbmonth: CheckBox? = null
    var cbweek: CheckBox? = null
    var xlsflg = false
    var transactionDetailDialog: CashDetailDialog = CashDetailDialog(this)
    /**
     * Shared progress dialog for the list, currency and delete requests; ApiDownlordpdf uses its
     * own instance instead.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    var adapter: AdapterInventoryProductList? = null
    /**
     * Gathers the rows of every page loaded so far; the page-1 adapter is built over this same
     * list object, so later pages appear after a notifyDataSetChanged without a new adapter.
     */
    var dataArray: ArrayList<ProductStockData>? = ArrayList()
    /**
     * Request body for the currency change; only its currency field is set, from the spinner
     * choice.
     */
    var mdPostUpdatCurrency: MDPostUpdatCurrency = MDPostUpdatCurrency()

    /**
     * Last successful page response, parsed whole; it stays null until the first load succeeds,
     * and the stock buttons and the currency dialog dereference it with !!, so they need a loaded
     * product.
     */
    var mdInventoryProduct: MDInventoryProduct? = null
    /**
     * Filled from each successful response; the scroll listener compares it with page to decide
     * whether another page exists.
     */
    var totalPages: Int? = null
    /**
     * One-based page number; it is raised before a scroll fetch, lowered again when that fetch
     * fails, and overwritten by the server's "page" value on success.
     */
    private var page: Int = 1
    /**
     * Set true while a list request is in flight so that repeated onScrolled calls at the bottom
     * do not start a second fetch.
     */
    private var isLoading = false
    var downloadPdfDialog: DownloadPdfDialog = DownloadPdfDialog(this, this)


    /**
     * The four list filters sent in getdataList's body; empty dates send no bound, and
     * transactionType starts at "all".
     */
    var startDate: String = ""
    var endDate: String = ""
    var searchQuery: String = ""
    var transactionType: String = "all"
    /**
     * Range chosen in the PDF dialog, kept apart from startDate and endDate so that exporting does
     * not change the filtered list.
     */
    private var pdfStartDate: String = ""
    private var pdfEndDate: String = ""

    /**
     * filterArray holds one chip per active search filter, tagged with filterId 1 to 4, and
     * filterAdapter shows these chips in a horizontal row.
     */
    var filterAdapter: AdapterTransactionFilter? = null;
    var filterArray: ArrayList<MDFilterDisplay>? = ArrayList()
    /**
     * The signed-in user parsed from the "user" preference; getextra uses it only for the
     * date-format label.
     */
    var mdEmployee: MDEmployee? = null;

    /**
     * Set true before the PDF dialog opens from the share row and false when it opens from the
     * download row.
     */
    var shareledger: Boolean? = false
    /**
     * Base file name of the last export; confirmClicked looks for this name under Documents/<app
     * name>/ to open the file.
     */
    var referenceNo: String = ""

    /**
     * The layout must be set before init, because every step of init looks up views by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory_product)
        init()
    }

    /**
     * The order matters: filterClear and getextra touch views and intent data, the static search
     * values are cleared so an older search from another screen cannot leak in, and only then is
     * the first page fetched with empty dates, an empty query and type "all".
     */
    private fun init() {
        filterClear()
        getextra()
        MainActivity.isSearchstartDate = ""
        MainActivity.isSearchtransactionType = ""
        MainActivity.isSearchendDate = ""
        MainActivity.isSearchsearchQuery = ""

        setScrollListener()
        clicks()
        dataArray = ArrayList()
        // Without a network no request is made, so the list stays empty until a preset button or a
        // resume signal triggers a fetch.
        if (Helper().isNetworkAvailable(this)) {
            getdataList()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Copies the name, id, image path, file id and back behaviour from the launching intent and
     * shows the name and image at once, before the server responds.
     */
    private fun getextra() {
        backflg = intent.getBooleanExtra("backflg", false)
        productId = intent.getIntExtra("productId", 0)
        uploadedPath = "${intent.getStringExtra("uploadedPath")}"
        productName = "${intent.getStringExtra("productName")}"
        file_id = intent.getIntExtra("file_id", 0)
        findViewById<TextView>(R.id.tvproductName)?.text = productName
        loadImage(
            this,
            nullCheckStringValues(uploadedPath),
            findViewById<ImageView>(R.id.productImg),
            R.drawable.ic_inventory_top
        )
        // The user is stored as JSON under "user", the same key updateCurrency rewrites; the label
        // line needs business and default_date_format to be non-null, or !! throws.
        val user = getStringFromLoginPref(this, this, "user")
        mdEmployee = Gson().fromJson(user, MDEmployee::class.java)
        findViewById<TextView>(R.id.tvDateFormate).text =
            mdEmployee?.business!!.default_date_format!!.display_date_format

    }

    /**
     * Clears the static search values and the chips; filterArray is emptied on the line before the
     * check, so the check always passes and the chip bar is hidden while the bottom bar is shown.
     */
    private fun filterClear() {
        MainActivity.isSearchendDate = ""
        MainActivity.isSearchsearchQuery = ""
        MainActivity.isSearchstartDate = ""
        MainActivity.isSearchtransactionType = ""
        filterArray?.clear()
        if (filterArray!!.isEmpty()) {
            findViewById<LinearLayout>(R.id.tvFilterAppl)?.hide()
            findViewById<RecyclerView>(R.id.rvFilter)?.hide()
            findViewById<CardView>(R.id.botomlayout)?.show()
            findViewById<TextView>(R.id.tvFilterApplyred)?.hide()
        }
    }

    /**
     * Wires the search, back, menu, date-preset, reference and stock buttons; every screen started
     * here uses request code 100.
     */
    private fun clicks() {
        // The MainActivity section flags tell the shared search screen that it was opened for
        // inventory; its results come back through the static isSearch* values, which onResume
        // reads, not through onActivityResult.
        findViewById<ImageView>(R.id.btnSearch)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
                val intent = Intent(this, SearchFilterActivity::class.java)
                MainActivity.purchase = false
                MainActivity.cash = false
                MainActivity.sale = false
                MainActivity.expense = false
                MainActivity.inventory = true
                MainActivity.inventoryhome = false
                MainActivity.isbank = false


                startActivityForResult(intent, 100)
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // When backflg is true, MainActivity is started fresh and finishAffinity closes this
        // task's activities; otherwise normal back handling runs.
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            if (backflg) {
                startActivity(Intent(this, MainActivity::class.java))
                finishAffinity()
            } else {
                onBackPressed()
            }
        }
        findViewById<ImageView>(R.id.menuOptions)?.setOnClickListener {
            showPopOver()
        }

        // Each of the five preset buttons clears the chips, sets a date pair from Helper, resets
        // the query and sets type "all", marks itself green and the other four gray, then reloads
        // from page 1; the blocks differ only in the dates and which button is marked.
        findViewById<Button>(R.id.todayBtn)?.setOnClickListener {
            filterClear()
            this.dateflg = null
            this.startDate = Helper().todayDate()
            this.endDate = Helper().todayDate()
            Log.d("ResponseBody", this.startDate)
            Log.d("ResponseBody", this.endDate)
            this.searchQuery = ""
            this.transactionType = "all"
            findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.todayBtn).setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.weekBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.monthBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.yearBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.allBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            // A new list object is used instead of clear(), so the page-1 adapter built in
            // populateData starts from an empty list of its own.
            this.dataArray = ArrayList()
            this.page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // Same flow as today, with the range from weekStartDate and weekEndDate.
        findViewById<Button>(R.id.weekBtn)?.setOnClickListener {
            filterClear()
            this.dateflg = null
            this.startDate = Helper().weekStartDate()
            this.endDate = Helper().weekEndDate()
            this.searchQuery = ""
            this.transactionType = "all"
            Log.d("ResponseBody", this.startDate)
            Log.d("ResponseBody", this.endDate)
            findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.weekBtn).setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.todayBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.monthBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.yearBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.allBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            this.dataArray = ArrayList()
            this.page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // The highlight is set before the dates here, which has no effect on the result because
        // the request is sent last.
        findViewById<Button>(R.id.monthBtn)?.setOnClickListener {
            filterClear()
            this.dateflg = null
            findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.monthBtn).setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.todayBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.weekBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.yearBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.allBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            this.startDate = Helper().monthStartDate()
            this.endDate = Helper().monthEndDate()
            Log.d("ResponseBody", this.startDate)
            Log.d("ResponseBody", this.endDate)
            this.searchQuery = ""
            this.transactionType = "all"
            this.dataArray = ArrayList()
            this.page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // Same flow, with the range from yearStartDate and yearEndDate.
        findViewById<Button>(R.id.yearBtn)?.setOnClickListener {
            filterClear()
            this.startDate = Helper().yearStartDate()
            this.endDate = Helper().yearEndDate()
            this.dateflg = null
            this.searchQuery = ""
            this.transactionType = "all"
            findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.yearBtn).setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.todayBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.weekBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.monthBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.allBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            this.dataArray = ArrayList()
            this.page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // Empty start and end dates send no date bound, the same values the first load in init
        // uses.
        findViewById<Button>(R.id.allBtn)?.setOnClickListener {
            filterClear()
            this.dateflg = null
            this.startDate = ""
            this.endDate = ""
            this.searchQuery = ""
            this.transactionType = "all"
            findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.todayBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.weekBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.monthBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.yearBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            this.dataArray = ArrayList()
            this.page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // Passes name, id and image path to the references screen.
        findViewById<LinearLayout>(R.id.btnreference)?.setOnClickListener {
            val intent = Intent(this, InventoryReferenceActivity::class.java)
            intent.putExtra("productName", productName)
            intent.putExtra("productId", productId)
            intent.putExtra("uploadedPath", uploadedPath)
            startActivityForResult(intent, 100)
        }
        // The add icon and the stock-in row open the same screen with the same extras; the
        // currency code comes from the loaded product, so a first successful load must come before
        // this.
        findViewById<ImageView>(R.id.addData)?.setOnClickListener {
            val intent = Intent(this, InventoryStockInListActivity::class.java)
            intent.putExtra("productName", productName)
            intent.putExtra("productId", productId)
            intent.putExtra("uploadedPath", uploadedPath)
            intent.putExtra("currency", mdInventoryProduct!!.product_data!!.currency!!.code)
            startActivityForResult(intent, 100)
        }
        findViewById<LinearLayout>(R.id.btnstockIn)?.setOnClickListener {
            val intent = Intent(this, InventoryStockInListActivity::class.java)
            intent.putExtra("productName", productName)
            intent.putExtra("productId", productId)
            intent.putExtra("uploadedPath", uploadedPath)
            intent.putExtra("currency", mdInventoryProduct!!.product_data!!.currency!!.code)
            startActivityForResult(intent, 100)
        }
        // Same extras as stock-in, sent to the stock-out screen.
        findViewById<LinearLayout>(R.id.btnstockOut)?.setOnClickListener {
            val intent = Intent(this, InventoryStockOutActivity::class.java)
            intent.putExtra("productName", productName)
            intent.putExtra("productId", productId)
            intent.putExtra("uploadedPath", uploadedPath)
            intent.putExtra("currency", mdInventoryProduct!!.product_data!!.currency!!.code)
            startActivityForResult(intent, 100)
        }
    }

    /**
     * Builds the overflow menu each time it opens; it anchors to the top-start corner when the
     * stored language is "ur" or "ar" and to the top-end corner otherwise.
     */
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_ledgerroom)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        if (getStringFromLoginPrefLanguage(
                this, this,
                "en"
            ) == "ur" || getStringFromLoginPrefLanguage(
                this, this,
                "en"
            ) == "ar"
        )
            wmlp.gravity = Gravity.TOP or Gravity.START
        else
            wmlp.gravity = Gravity.TOP or Gravity.END
        val participant = dialog.findViewById<View>(R.id.liparticipant) as LinearLayout
        val donwlord = dialog.findViewById<View>(R.id.li_donwlord) as LinearLayout
        val InviteJoin = dialog.findViewById<View>(R.id.liInvite) as LinearLayout
        val currency = dialog.findViewById<View>(R.id.licurrency) as LinearLayout
        val shareledger = dialog.findViewById<View>(R.id.lishareledger) as LinearLayout
        val reminder = dialog.findViewById<View>(R.id.lireminder) as LinearLayout

        val tvshare = dialog.findViewById<View>(R.id.tvshare) as TextView
        val liEdit = dialog.findViewById<View>(R.id.liEdit) as LinearLayout
        val liDelete = dialog.findViewById<View>(R.id.liDelete) as LinearLayout
        // Only share, download, edit and delete stay visible; the invite, reminder, currency,
        // limit and participant rows are hidden, so their listeners cannot fire from this menu as
        // it stands.
        tvshare.text = getString(R.string.share_inventory)
        InviteJoin.hide()
        reminder.hide()
        currency.hide()
        liEdit.show()
        liDelete.show()
        (dialog.findViewById<View>(R.id.liLedgerLimit) as LinearLayout).hide()
        participant.hide()

        // Closes the menu first, so that the currency dialog does not open on top of it.
        currency.setOnClickListener {
            dialog.dismiss()
            currencydialog()
        }

        // The edit screen gets the current name, id, image path and file id, all of which
        // populateData may have refreshed from the server.
        liEdit.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(this, InventoryEditNameActivity::class.java)
            intent.putExtra("productName", productName)
            intent.putExtra("productId", productId)
            intent.putExtra("uploadedPath", uploadedPath)
            intent.putExtra("file_id", file_id)
            startActivityForResult(intent, 100)
        }

        // Only deleteflg is set, so confirmClicked calls deleteProductApi and opens no file; the
        // isShowing check keeps the confirm dialog from opening twice.
        liDelete.setOnClickListener {
            dialog.dismiss()
            confirmDialog = ConfirmDialog(this, this, "delete")
            pdfflg = false
            xlsflg = false
            deleteflg = true
            if (confirmDialog?.dialog?.isShowing != true)
                confirmDialog?.openDialog("")
        }

        // Opens the PDF range dialog in share mode; the chosen range comes back through ok().
        shareledger.setOnClickListener {
            dialog.dismiss()
            this.shareledger = true
            if (downloadPdfDialog.dialog?.isShowing != true)
                downloadPdfDialog.openDialog("SharePDF", "BankPDf")
        }

        // Asks for the storage permissions, and the result handler does nothing with the report.
        reminder.setOnClickListener {
            dialog.dismiss()
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(p0: MultiplePermissionsReport?) {

                    }

                    override fun onPermissionRationaleShouldBeShown(
                        p0: MutableList<PermissionRequest>?,
                        p1: PermissionToken?

                    ) {
                        // Going on with the request lets the system permission prompt appear after
                        // the rationale step.
                        p1?.continuePermissionRequest()
                    }

                })
                .check()

        }
        // The confirm dialog is created here in "file" mode before the format choice, so that
        // ApiExcel can open it once the spreadsheet has been saved.
        donwlord.setOnClickListener {
            dialog.dismiss()
            confirmDialog = ConfirmDialog(this, this, "file")
            popupDownload()
        }
        InviteJoin.setOnClickListener {

        }
        // Starts the participants screen with the product id, without a request code.
        participant.setOnClickListener {
            val intent = Intent(this, InventoryParticipantsActivity::class.java)
            intent.putExtra("productId", productId)
            startActivity(intent)
            dialog?.dismiss()
        }
        dialog.show()
    }

    /**
     * Scans MainActivity.currencyList for the first entry whose code equals the argument and
     * returns its index, or -1 when none match; for example, codes [USD, PKR] and the argument
     * "PKR" give 1.
     */
    fun getIndexOfStateCurrency(stateName: String): Int {
        for (state in MainActivity.currencyList!!) {
            if (state.code == stateName)
                return MainActivity.currencyList!!.indexOf(state)
        }
        return -1
    }


    /**
     * Fills the spinner from the shared currency list and preselects the product's current
     * currency; setLayout and gravity are applied after show(), once the dialog has a window.
     */
    private fun currencydialog() {
        val currencyDialog = Dialog(this)
        currencyDialog.setContentView(R.layout.dialog_currency)
        currencyDialog.show()
        currencyDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        currencyDialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        currencyDialog.window!!.attributes.gravity = Gravity.NO_GRAVITY
        val btnClose = currencyDialog.findViewById<ImageView>(R.id.btn_close)
        val tvupdate = currencyDialog.findViewById<ImageButton>(R.id.btnchange)
        val heading = currencyDialog.findViewById<TextView>(R.id.dialogheading)
        val spinner: Spinner? = currencyDialog.findViewById(R.id.cs_spinner)
        heading.text = getString(R.string.select_currency)
        btnClose.setOnClickListener {
            currencyDialog.dismiss()
        }
        tvupdate.setOnClickListener {
            currencyDialog.dismiss()
            // The cast requires every spinner item to be an MDCurrency; only the id of the chosen
            // item goes into the request.
            mdPostUpdatCurrency.currency = (spinner?.selectedItem as MDCurrency).id
            updateCurrency()


        }
        val currencySpinnerAdapter =
            CurrencySpinnerAdapter(this, MainActivity.currencyList!!)
        spinner!!.adapter = currencySpinnerAdapter
        currencySpinnerAdapter.setDropDownViewResource(R.layout.item_spinner_layout)
        currencySpinnerAdapter.notifyDataSetChanged()
        // Preselection happens only when the product has a currency; otherwise the spinner stays
        // on its first item.
        if (mdInventoryProduct!!.product_data!!.currency != null) {
            spinner?.setSelection(getIndexOfStateCurrency(mdInventoryProduct!!.product_data!!.currency!!.code!!))
        }
    }

    /**
     * Sends the currency change. On success the "detail" message is shown, and the returned
     * "emp_info" object replaces the stored "user" preference, with BusinessId written only when
     * is_buissness_exist is true.
     */
    private fun updateCurrency() {
        progressBar.openDialog()
        val retrofit = AppClient(this).getClient()
        val apiEndPoint = retrofit!!.create(ApiInterface::class.java)
        val callRegisterAPI =
            apiEndPoint.putexpenseupdatecurrency(mdPostUpdatCurrency, AppClient(this).headers)
        callRegisterAPI.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                progressBar.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        // Reading the body consumes it, so the string is read once and then parsed
                        // as JSON.
                        val stringResponse = response.body()!!.string()
                        val jsonObject = JSONObject(stringResponse)
                        val msg = jsonObject.getString("detail")
                        val empInfo = jsonObject.getJSONObject("emp_info")
                        Toast.makeText(this@InventoryProductActivity, msg, Toast.LENGTH_SHORT).show()
                        val mdEmployee =
                            Gson().fromJson(empInfo.toString(), MDEmployee::class.java)
                        if (mdEmployee!!.is_buissness_exist!!)
                            putIntInLoginPref(
                                this@InventoryProductActivity,
                                "BusinessId",
                                mdEmployee.business!!.id!!
                            )
                        putStringInLoginPref(
                            this@InventoryProductActivity,
                            "user",
                            empInfo.toString()
                        )
                        Log.d(
                            "currency",
                            mdEmployee.business!!.currency!!.toString()
                        )
                    } else {
                        // Failed responses are expected to carry a JSON body with a "msg" field;
                        // any parse error lands in the catch block.
                        Log.d("ResponseBody", "success1")

                        val stringResponse = response.errorBody()!!.string()
                        val errorMsg =
                            JSONObject(stringResponse).getString("msg")
                        Log.d("ResponseBody", errorMsg)
                        Toast.makeText(this@InventoryProductActivity, errorMsg, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    progressBar.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
            }
        })
    }
    /**
     * Handles two signals set by other screens. isstockInUpdate reloads page 1, raises
     * isinventoryUpdate for MainActivity and is then cleared. isSearchUpdate copies the static
     * search values into the filter fields, builds the chips and reloads, and is cleared after
     * that.
     */
    override fun onResume() {
        super.onResume()
        if(MainActivity.isstockInUpdate){
            MainActivity.isinventoryUpdate = true
            if (Helper().isNetworkAvailable(this)) {
                this.dateflg = null
                dataArray = ArrayList()
                this.page = 1
                getdataList()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
            MainActivity.isstockInUpdate = false
        }
        if (MainActivity.isSearchUpdate) {
            // A search result replaces any date preset, so "all" is marked and the other four
            // buttons are grayed.
            findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.todayBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.weekBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.monthBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.yearBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            this.dateflg = null
            dataArray = ArrayList()
            this.page = 1
            this.dateflg = null
            // The static values are copied into the fields because getdataList reads only the
            // fields; delete() later clears a field and its static value together to keep the two
            // in step.
            this.startDate = MainActivity.isSearchstartDate
            this.endDate = MainActivity.isSearchendDate
            this.searchQuery = MainActivity.isSearchsearchQuery
            this.transactionType = MainActivity.isSearchtransactionType

            prepareDataFilter()
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
            isSearchUpdate = false
        }

    }
    /**
     * Builds chips in a fixed order: type (id 1), query (2), start date (3), end date (4). Type
     * "1" reads as stock in, "2" as stock out, and any other non-empty value as all. For example,
     * type "2" with only a start date gives [stock out, start date].
     */
    private fun prepareDataFilter() {
        filterArray?.clear()
        if (isSearchtransactionType!!.isNotEmpty()) {
            val model = MDFilterDisplay()
            model.filterId = 1
            if (isSearchtransactionType == "1") {
                model.filterName = getString(R.string.stock_in)
            } else if (isSearchtransactionType == "2")
                model.filterName = getString(R.string.stock_out)
            else model.filterName = getString(R.string.all)
            filterArray!!.add(model)
        }
        if (isSearchsearchQuery!!.isNotEmpty()) {
            val model = MDFilterDisplay()
            model.filterName = isSearchsearchQuery
            model.filterId = 2
            filterArray!!.add(model)
        }

        if (isSearchstartDate!!.isNotEmpty()) {
            val model = MDFilterDisplay()
            model.filterName = isSearchstartDate
            model.filterId = 3
            filterArray!!.add(model)
        }
        if (isSearchendDate!!.isNotEmpty()) {
            val model = MDFilterDisplay()
            model.filterName = isSearchendDate
            model.filterId = 4
            filterArray!!.add(model)
        }
        setFilterAdapter()
    }

    /**
     * With chips present it shows the horizontal chip row and the red label and hides the bottom
     * bar; with none it does the opposite. A new adapter is built on each call.
     */
    private fun setFilterAdapter() {
        if (!filterArray!!.isEmpty()) {
            filterAdapter = AdapterTransactionFilter(
                this,
                filterArray,
                this,
                false
            )
            findViewById<RecyclerView>(R.id.rvFilter)?.adapter = filterAdapter
            findViewById<RecyclerView>(R.id.rvFilter)?.layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            findViewById<LinearLayout>(R.id.tvFilterAppl)?.show()
            findViewById<RecyclerView>(R.id.rvFilter)?.show()
            findViewById<CardView>(R.id.botomlayout)?.hide()
            findViewById<TextView>(R.id.tvFilterApplyred)?.show()
        } else {
            findViewById<RecyclerView>(R.id.rvFilter)?.hide()
            findViewById<LinearLayout>(R.id.tvFilterAppl)?.hide()
            findViewById<CardView>(R.id.botomlayout)?.show()
            findViewById<TextView>(R.id.tvFilterApplyred)?.hide()
        }
    }

    /**
     * Fetches the page named by page with the current filters. A success takes page and totalPages
     * from the response, parses the whole object into mdInventoryProduct, appends the rows and
     * calls populateData. An error or failure lowers page by one when it is above 1, undoing the
     * scroll listener's increment; for example, a failed fetch of page 3 sets page back to 2, so
     * the next scroll to the bottom asks for 3 again.
     */
    fun getdataList() {
        val loginPostData = MDPostInventoryProdcutGet()
        loginPostData.end_date = this.endDate
        loginPostData.product_id = this.productId
        loginPostData.start_date = this.startDate
        loginPostData.stock_type = this.transactionType
        loginPostData.search_query = this.searchQuery

        progressBar.openDialog()
        val retrofit = AppClient(this).getClient()
        val apiEndPoint = retrofit!!.create(ApiInterface::class.java)
        // The page number travels as a query parameter on a full URL, while the filters travel in
        // the body.
        url = Helper().baseUrl + "api/inventory/get_product_stock_data/?page=${page}"
        Log.d("ResponseBody", url.toString())
        val callRegisterAPI =
            apiEndPoint.getInventoryProductList(url!!, loginPostData, AppClient(this).headers)
        // Set before enqueue so that a scroll event cannot slip in before the callback.
        isLoading = true
        callRegisterAPI.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    isLoading = false
                    Log.d("ResponseBody3333", response.toString())
                    progressBar.dialog?.dismiss()
                    if (response.isSuccessful) {
                        val stringResponse = response.body()!!.string()
                        val jsonObject = JSONObject(stringResponse)
                        // The server's page value overwrites the local one, and populateData's
                        // page-1 branch follows that value.
                        page = jsonObject.getInt("page")
                        totalPages = jsonObject.getInt("totalPages")
                        mdInventoryProduct =
                            Gson().fromJson(jsonObject.toString(), MDInventoryProduct::class.java)
                        var array = ArrayList<MDInventoryProduct>()
                        val jsonObjectArray = jsonObject.getJSONArray("product_stock_data")
                        val type = object : TypeToken<ArrayList<ProductStockData?>?>() {}.type
                        val temp =
                            Gson().fromJson<ArrayList<ProductStockData>>(jsonObjectArray.toString(), type)
                        // Rows are appended, not replaced, so every caller that wants a fresh list
                        // assigns a new dataArray and page 1 first.
                        dataArray!!.addAll(temp!!)
                        populateData()
                    } else {
                        progressBar.dialog?.dismiss()
                        if (page > 1) page -= 1
                        val stringResponse =
                            response.errorBody()!!.string()
                        val jsonObject = JSONObject(stringResponse)
                        val errorMsg = jsonObject.getString("msg")
                        Toast.makeText(
                            this@InventoryProductActivity, errorMsg, Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    // Parse errors only close the dialog and print the trace; isLoading was
                    // already cleared at the top of the callback.
                    progressBar.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                isLoading = false
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@InventoryProductActivity, R.string.error, Toast.LENGTH_SHORT)
                    .show()
                progressBar.dialog?.dismiss()
                if (page > 1) page -= 1
            }
        })
    }

    /**
     * Switches between the empty view and the list, builds a new adapter only for page 1, and then
     * refreshes the header. The id, name, file id and image path fields take the server's values,
     * so later intents use them instead of the launch extras.
     */
    private fun populateData(){
        if(dataArray!!.isEmpty()){
            findViewById<LinearLayout>(R.id.liNoData).show()
            findViewById<LinearLayout>(R.id.liData).hide()
        }else{
            findViewById<LinearLayout>(R.id.liNoData).hide()
            findViewById<LinearLayout>(R.id.liData).show()
        }
        // On later pages the adapter already wraps dataArray, so notifying it is enough to show
        // the appended rows.
        if (page == 1) {
            adapter = AdapterInventoryProductList(
                this@InventoryProductActivity,
                dataArray!!
            )
            findViewById<RecyclerView>(R.id.rvCash)?.adapter = adapter
            adapter?.listener = this
            findViewById<RecyclerView>(R.id.rvCash)?.layoutManager = LinearLayoutManager(
                this@InventoryProductActivity
            )
            adapter!!.notifyDataSetChanged()
        } else {
            adapter?.notifyDataSetChanged()
        }
        productId = mdInventoryProduct!!.product_data!!.id
        productName =
            mdInventoryProduct!!.product_data!!.product_name!!
        findViewById<TextView>(R.id.tvproductName)?.text = productName
        findViewById<TextView>(R.id.tvCurrency)?.let {
            it.text = mdInventoryProduct!!.product_data!!.currency!!.code
        }
        // The stock amount goes through orignalValue and then decimalFormatCommafy, and the
        // reference count goes through the Int versions of the same pair; every product_data field
        // used here is dereferenced with !!.
        val stockAmount =
            orignalValue(mdInventoryProduct!!.product_data!!.total_available_stock_amount!!)
        findViewById<TextView>(R.id.tvDebitCredit)?.text = decimalFormatCommafy(stockAmount)
        findViewById<TextView>(R.id.tvAvailable)?.let {
            it.text = mdInventoryProduct!!.product_data!!.total_available_quantity
        }
        val references =
            orignalValueInt(mdInventoryProduct!!.product_data!!.no_of_available_references!!)
        findViewById<TextView>(R.id.tvInAvailable)?.text = decimalFormatCommafyInt(references)
        file_id = mdInventoryProduct!!.product_data!!.product_file!!.id
        uploadedPath = mdInventoryProduct!!.product_data!!.product_file!!.file_path!!
        loadImage(
            this,
            nullCheckStringValues(uploadedPath),
            findViewById<ImageView>(R.id.productImg),
            R.drawable.ic_inventory_top
        )
    }

    /**
     * When the list cannot scroll further down, more pages remain and no request is running, it
     * raises page and fetches. For example, with totalPages 3 and page 1, reaching the bottom sets
     * page to 2, and isLoading blocks repeats until the response arrives.
     */
    private fun setScrollListener() {
        findViewById<RecyclerView>(R.id.rvCash)!!.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                if (!rv.canScrollVertically(1)) {
                    if (totalPages!! > page && !isLoading) {
                        if (Helper().isNetworkAvailable(this@InventoryProductActivity)) {
                            page += 1
                            getdataList()
                        }else{
                            Toast.makeText(this@InventoryProductActivity , this@InventoryProductActivity.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()

                        }
                        // Returning here skips the padding check for the scroll event that started
                        // a fetch.
                        return
                    }
                }

                // Once the last page is loaded, the list's padding is set to zero.
                if(totalPages!! == page){
                    findViewById<RecyclerView>(R.id.rvCash)!!.setPadding(0,0,0,0)
                }
            }
        })
    }

    /**
     * Opens the movement's detail with its id and its stock type id; stock_type must be non-null.
     */
    override fun click(model: ProductStockData, position: Int) {
        val intent = Intent(
            this,
            InventoryTransactionDetailActivity::class.java
        )
        intent.putExtra("transactionId", model.id)
        intent.putExtra("typeId", model.stock_type!!.id)
        startActivityForResult(intent, 100)
    }

    /**
     * Removes the tapped chip and clears both the matching field and its static value; a cleared
     * type becomes "" and not "all". For example, deleting the id-1 chip from [stock out, query]
     * sends stock_type "" with the query kept. The list is reloaded from page 1 even when no chip
     * was left to remove.
     */
    override fun delete(position: Int, filterId: Int?) {
        if (!filterArray!!.isEmpty()) {
            filterArray!!.removeAt(position)
            filterAdapter?.notifyDataSetChanged()

            // filterId is dereferenced with !!, and ids outside 1 to 4 remove the chip without
            // clearing any filter.
            if (filterId!! == 1) {
                this.transactionType = ""
                isSearchtransactionType = ""
            } else if (filterId == 2) {
                this.searchQuery = ""
                isSearchsearchQuery = ""
            } else if (filterId == 3) {
                this.startDate = ""
                isSearchstartDate = ""
            } else if (filterId == 4) {
                this.endDate = ""
                isSearchendDate = ""
            }

            if (filterArray!!.isEmpty()) {
                findViewById<LinearLayout>(R.id.tvFilterAppl)?.hide()
                findViewById<RecyclerView>(R.id.rvFilter)?.hide()
                findViewById<CardView>(R.id.botomlayout)?.show()
                findViewById<TextView>(R.id.tvFilterApplyred)?.hide()
            }
        } else {
            findViewById<LinearLayout>(R.id.tvFilterAppl)?.hide()
            findViewById<RecyclerView>(R.id.rvFilter)?.hide()
            findViewById<CardView>(R.id.botomlayout)?.show()
            findViewById<TextView>(R.id.tvFilterApplyred)?.hide()
        }

        if (Helper().isNetworkAvailable(this)) {
            this.dateflg = null
            dataArray = ArrayList()
            this.page = 1
            this.dateflg = null
            getdataList()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Offers PDF or spreadsheet. The PDF row marks a plain download and opens the range dialog in
     * download mode; the spreadsheet row opens dialogExcel.
     */
    private fun popupDownload() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_download)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        wmlp.gravity = Gravity.CENTER_VERTICAL
        val pdf = dialog.findViewById<View>(R.id.lidonwlordPDF) as LinearLayout
        val xcel = dialog.findViewById<View>(R.id.lidownloadexcel) as LinearLayout
        pdf.setOnClickListener {
            dialog.dismiss()
            this.shareledger = false
            if (downloadPdfDialog.dialog?.isShowing != true)
                downloadPdfDialog.openDialog("Downloadpdf", "BankPDf")
        }
        xcel.setOnClickListener {
            dialog.dismiss()
            dialogExcel()
        }
        dialog.show()
    }


    /**
     * Asks for the storage permissions and, once the check completes, starts the PDF request when
     * the network is up; the report is not examined, so the request does not depend on what was
     * granted.
     */
    fun GetPermission() {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(p0: MultiplePermissionsReport?) {
                    if (Helper().isNetworkAvailable(this@InventoryProductActivity)) {
                        ApiDownlordpdf()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    p0: MutableList<PermissionRequest>?,
                    p1: PermissionToken?

                ) {
                    p1?.continuePermissionRequest()
                }
            })
            .check()
    }

    /**
     * The local range starts as the literal "all" for both ends, and each row's handler overwrites
     * it and checks one box while unchecking the others, so the boxes behave like radio buttons.
     * Calendar dates are converted only when download is pressed.
     */
    private fun dialogExcel() {
        var e_startDate = "all"
        var e_endDate = "all"
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_excelsheet)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog!!.window!!.attributes.gravity = Gravity.NO_GRAVITY
        val ivClose = dialog?.findViewById<ImageView>(R.id.iv_close)
        // These lookups fill the class fields; a local val declared below, also named
        // fromcalender, holds the calendar row and shadows the checkbox field, so the checkbox is
        // reached as this.fromcalender.
        cbtoday = dialog?.findViewById<CheckBox>(R.id.cbtoday)
        cballtime = dialog?.findViewById<CheckBox>(R.id.cballtime_)
        cbyear = dialog?.findViewById<CheckBox>(R.id.cbthisyear)
        cbmonth = dialog?.findViewById<CheckBox>(R.id.cbthismonth)
        cbweek = dialog?.findViewById(R.id.cbthisweek)
        fromcalender = dialog?.findViewById<CheckBox>(R.id.fromthiscalender)
        tv_fromdate = dialog?.findViewById<TextView>(R.id.tvfromdate)
        tv_todate = dialog?.findViewById<TextView>(R.id.tvtodate)
        val alltime = dialog?.findViewById<LinearLayout>(R.id.lialltime)
        val today = dialog?.findViewById<LinearLayout>(R.id.litoday)
        val thisyear = dialog?.findViewById<LinearLayout>(R.id.liyear)
        val thismonth = dialog?.findViewById<LinearLayout>(R.id.limounth)
        val thisweek = dialog?.findViewById<LinearLayout>(R.id.liweek)
        val fromcalender = dialog?.findViewById<LinearLayout>(R.id.licalender)
        val alldownload = dialog?.findViewById<ImageButton>(R.id.btndownload)
        ivClose?.setOnClickListener {
            dialog?.dismiss()
        }
        // Picking a from-date resets the to-date to its placeholder, so a new range always needs
        // its end picked again.
        tv_fromdate?.setOnClickListener {
            Helper().showCalendar(this, tv_fromdate!!)
            tv_todate?.text = getString(R.string.to)
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            this.fromcalender!!.isChecked = true
            cbtoday!!.isChecked = false
            cbmonth!!.isChecked = false
        }
        tv_todate?.setOnClickListener {
            // The stored display format is lowercased and then "mmm" becomes "MMM" and "mm"
            // becomes "MM" for SimpleDateFormat; "DD-MMM-YYYY" becomes "dd-MMM-yyyy", and
            // "DD/MM/YYYY" becomes "dd/MM/yyyy". The picked from-date is parsed with it, formatted
            // as yyyy-MM-dd, parsed back, and passed to showCalendar3.
            if (tv_fromdate?.text!!.trim().isNotEmpty() && tv_fromdate?.text != getString(R.string.from)) {
                val date = tv_fromdate?.text.toString()
                val stringResponse =
                    this.let { it1 -> getStringFromLoginPref(it1, this, "user") }
                val mdEmployee = Gson().fromJson(stringResponse, MDEmployee::class.java)
                val dateFormat = mdEmployee!!.business!!.default_date_format!!.display_date_format!!
                    .lowercase(Locale.getDefault()).replace("mmm", "MMM").replace("mm", "MM")
                val simpleDateFormat = SimpleDateFormat(dateFormat)
                val dateformat = simpleDateFormat.parse(date)
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                val strDate = formatter.format(dateformat)
                val fDate = formatter.parse(strDate)

                Helper().showCalendar3(this, tv_todate!!, fDate)
            } else {
                // With no from-date picked yet, the plain calendar is used.
                Helper().showCalendar(this, tv_todate!!)
            }
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            this.fromcalender!!.isChecked = true
            cbtoday!!.isChecked = false
            cbmonth!!.isChecked = false
        }
        // All time sends "all" as both ends of the range.
        alltime?.setOnClickListener {
            resetDate()
            e_startDate = "all"
            e_endDate = "all"
            cbyear!!.isChecked = false
            cballtime!!.isChecked = true
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            this.fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false

        }
        today?.setOnClickListener {
            resetDate()
            e_startDate = Helper().todayDate()
            e_endDate = Helper().todayDate()
            cbyear!!.isChecked = false
            cbtoday!!.isChecked = true
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            this.fromcalender!!.isChecked = false
            cballtime!!.isChecked = false
        }
        thisyear?.setOnClickListener {
            resetDate()
            e_startDate = Helper().yearStartDate()
            e_endDate = Helper().yearEndDate()
            cbyear!!.isChecked = true
            cballtime!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            this.fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        thismonth?.setOnClickListener {
            resetDate()
            e_startDate = Helper().monthStartDate()
            e_endDate = Helper().monthEndDate()

            cballtime!!.isChecked = false
            cbmonth!!.isChecked = true
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            this.fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        thisweek?.setOnClickListener {
            resetDate()
            e_startDate = Helper().weekStartDate()
            e_endDate = Helper().weekEndDate()
            cballtime!!.isChecked = false
            cbweek!!.isChecked = true
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            this.fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        fromcalender?.setOnClickListener {
            resetDate()
            this.fromcalender!!.isChecked = true
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        // Every preset box sends the range already stored by its row. The calendar box returns
        // silently while either date still shows its placeholder, and otherwise converts both
        // dates with dateConvertToParse; with no box checked a prompt is shown instead.
        alldownload?.setOnClickListener {
            if (cballtime!!.isChecked) {
                downloadexcel(e_startDate, e_endDate)
            } else if (cbtoday!!.isChecked) {
                downloadexcel(e_startDate, e_endDate)
            } else if (cbyear!!.isChecked) {
                downloadexcel(e_startDate, e_endDate)
            } else if (cbweek!!.isChecked) {
                downloadexcel(e_startDate, e_endDate)
            } else if (cbmonth!!.isChecked) {
                downloadexcel(e_startDate, e_endDate)
            } else if (this.fromcalender!!.isChecked) {
                if (tv_fromdate?.text.toString().trim() == getString(R.string.from)) {
                    return@setOnClickListener
                } else if (tv_todate?.text.toString().trim() == getString(R.string.to)) {
                    return@setOnClickListener
                } else {
                    e_startDate = Helper().dateConvertToParse(
                        tv_fromdate?.text.toString().trim(),
                        this
                    ).toString()
                    e_endDate =
                        Helper().dateConvertToParse(tv_todate?.text.toString().trim(), this)
                            .toString()
                    downloadexcel(e_startDate, e_endDate)

                }
            } else {
                Toast.makeText(this, getString(R.string.please_select), Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Same permission flow as GetPermission: once the check completes, the spreadsheet request
     * starts when the network is up, whatever the report says.
     */
    private fun downloadexcel(startdate: String?, enddate: String?) {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(p0: MultiplePermissionsReport?) {
                    if (Helper().isNetworkAvailable(this@InventoryProductActivity)) {
                        ApiExcel(startdate, enddate)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    p0: MutableList<PermissionRequest>?,
                    p1: PermissionToken?

                ) {
                    p1?.continuePermissionRequest()
                }
            })
            .check()
    }

    /**
     * The product id and both range ends go into the query string, so an all-time export sends
     * start_date=all&end_date=all.
     */
    private fun ApiExcel(start: String?, end: String?) {
        url =
            Helper().baseUrl + "api/inventory/inventory_product_stock_excel/?product_id=${productId}&start_date=${start}&end_date=${end}"

        Log.d("EXCELURl", url.toString())

        val retrofit = AppClient(this).getClient()
        val apiEndPoint = retrofit!!.create(ApiInterface::class.java)
        val callRegisterAPI = apiEndPoint.getBankExcelfile(url!!, AppClient(this).headers)
        callRegisterAPI.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    // The range dialog is closed first, on success and on error alike.
                    dialog?.dismiss()
                    if (response.isSuccessful) {
                        val serverTimeStamp = response.headers().get("name")
                        // The file name is the inventory string, an underscore and the product
                        // name, for example "<inventory string>_Rice"; confirmClicked looks for
                        // the same name with ".xlsx" under Documents/<app name>/.
                        val FinalName: String =
                            getString(R.string.inventory) + "_" + productName
                        StaticFunctions.downloadexcel(this@InventoryProductActivity, FinalName, response.body()!!.bytes())
                        // Only xlsflg is set before the confirm dialog made in popupDownload
                        // opens, so confirming opens the spreadsheet.
                        pdfflg = false
                        xlsflg = true
                        deleteflg = false
                        referenceNo = FinalName
                        if (confirmDialog?.dialog?.isShowing != true)
                            confirmDialog?.openDialog("")
                        Log.d("ResponseBody", "success")
                    } else {
                        Log.d("ResponseBody", "success1")
                        val stringResponse = response.errorBody()!!.string()
                        val errorMsg =
                            JSONObject(stringResponse).getString("msg")
                        Toast.makeText(this@InventoryProductActivity, errorMsg, Toast.LENGTH_SHORT)
                            .show()
                    }
                    Log.d("ResponseBody", "SuccessFailed")
                } catch (e: Exception) {
                    dialog?.dismiss()
                    e.printStackTrace()
                    Toast.makeText(
                        this@InventoryProductActivity,
                        "Catch" + e.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("ResponseBody", "exception")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@InventoryProductActivity, R.string.error, Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }


    /**
     * Runs after GetPermission's check; the response is handled by ApiDownlordpdfCallback, which
     * receives this method's own progress dialog and the activity.
     */
    private fun ApiDownlordpdf() {
        // Closes the spreadsheet dialog if it is still open. The body sends the range ok() has
        // just kept, with type "all" and an empty query.
        dialog?.dismiss()
        val loginPostData = MDPostInventoryProdcutGet()
        loginPostData.end_date = pdfEndDate
        loginPostData.product_id = this.productId
        loginPostData.start_date = pdfStartDate
        loginPostData.stock_type = "all"
        loginPostData.search_query = ""

        // A separate progress dialog is used for the PDF download.
        val progressBar = ProgressBarDialog(this)
        progressBar.openDialog()
        // The logged value is whichever URL was built last, since this request goes through
        // inventorytransactionPDF and does not use url.
        Log.d("PDFURL", url.toString())
        val retrofit = AppClient(this).getClient()
        val apiEndPoint = retrofit!!.create(ApiInterface::class.java)
        val callRegisterAPI =
            apiEndPoint.inventorytransactionPDF(loginPostData, AppClient(this).headers)
        callRegisterAPI.enqueue(ApiDownlordpdfCallback(progressBar, this))
    }





    /**
     * Closes the dialog and then checks deleteflg, pdfflg and xlsflg in turn, acting on each one
     * that is set. Delete needs the network, and the file branches open Documents/<app
     * name>/<referenceNo> with the matching extension in a viewer.
     */
    override fun confirmClicked(){
        confirmDialog?.dialog?.dismiss()
        if(deleteflg){
            if(Helper().isNetworkAvailable(this)){
                deleteProductApi()
            }else{
                Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }

        if (pdfflg) {
            // A VmPolicy built with no options set has no checks, and it replaces whatever VM
            // policy was active before.
            val builder = VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val file = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                ),
                "${getString(R.string.app_name)}/$referenceNo.pdf"
            )
            // The authority must match the FileProvider the app declares, or getUriForFile throws.
            // The URI is built before the exists check, so the file's location has to fall under
            // that provider's paths even when the file is absent.
            val path = FileProvider.getUriForFile(
                this,
                "com.tech.niwac.provider",
                file
            )
            // A missing file is only logged, and a missing viewer app shows a message.
            if (file.exists()) {
                val sharingIntent = Intent()
                sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                sharingIntent.setAction(Intent.ACTION_VIEW)
                sharingIntent.setDataAndType(
                    path,
                    "application/pdf"
                )
                try {
                    startActivity(sharingIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this,
                        getString(R.string.appnotfound),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        }

        // Same steps as the PDF branch, using the .xlsx name and the spreadsheet MIME type.
        if (xlsflg) {
            val file = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                ),
               "${getString(R.string.app_name)}/$referenceNo.xlsx"
            )
            val builder = VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val path = FileProvider.getUriForFile(
                this,
                "com.tech.niwac.provider",
                file
            )
            if (file.exists()) {
                val intent = Intent()
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setAction(Intent.ACTION_VIEW)
                intent.setDataAndType(
                    path,
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                )
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this,
                        getString(R.string.appnotfound),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        }
    }

    /**
     * Only closes the dialog; the flags stay as they are until the next flow sets them.
     */
    override fun cancelClicked() {
        confirmDialog?.dialog?.dismiss()
    }

    /**
     * Sends a relative path with the product id to the deleteTransaction endpoint; the shared
     * progress dialog is closed at the start of both callbacks.
     */
    private fun deleteProductApi(){
        progressBar.openDialog()
        val url = "api/inventory/delete_product_in_inventory/$productId/"
        val retrofit = AppClient(this).getClient()
        val apiEndPoint = retrofit!!.create(ApiInterface::class.java)
        val callRegisterAPI =
            apiEndPoint.deleteTransaction(url, AppClient(this).headers)
        callRegisterAPI.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Toast.makeText(
                    this@InventoryProductActivity,
                    t.message,
                    Toast.LENGTH_SHORT
                ).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {

                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        // A success body is expected to carry a "detail" message, and an error
                        // body a "msg" field.
                        val stringResponse = response.body()!!.string()
                        val jsonObject = JSONObject(stringResponse)
                        val msg = jsonObject.getString("detail")
                        Toast.makeText(
                            this@InventoryProductActivity,
                            msg,
                            Toast.LENGTH_SHORT
                        ).show()
                        // Marks the inventory as changed. The screen always closes; without a
                        // network a message is shown first.
                        MainActivity.isinventoryUpdate = true
                        if (!Helper().isNetworkAvailable(this@InventoryProductActivity)) {
                            Toast.makeText(
                                this@InventoryProductActivity,
                                getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val stringResponse =
                            response.errorBody()!!.string()
                        val errorMsg =
                            JSONObject(stringResponse).getString("msg")
                        Toast.makeText(
                            this@InventoryProductActivity,
                            errorMsg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Restores the placeholder texts; the download handler treats either placeholder as a date not
     * yet picked.
     */
    private fun resetDate() {
        tv_fromdate?.text = getString(R.string.from)
        tv_todate?.text = getString(R.string.to)
    }

    /**
     * Callback from the PDF dialog. It keeps the chosen range apart from the screen's filter and
     * asks for storage permission before the PDF request.
     */
    override fun ok(value: String, date: Boolean, fromdate: String, toDate: String) {
        downloadPdfDialog.dialog?.dismiss()
        pdfStartDate = fromdate
        pdfEndDate = toDate
        // GetPermission leads to ApiDownlordpdf, which reads pdfStartDate and pdfEndDate, so both
        // must be stored before this call.
        GetPermission()
    }
}
