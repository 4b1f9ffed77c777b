/*
 * Shows the stock movements recorded under one reference number of an inventory product, loaded
 * page by page from the server. Summary figures cover stock in, out and left and the stock value,
 * and a menu offers deleting the reference, changing the currency and exporting to Excel or PDF.
 * The date buttons, the search screen and the filter chips each reset the list to page 1 and call
 * getdataList, which appends each page to dataArray and then calls populateData to refresh the
 * rows and totals. Search filters, reload requests and the delete result move through static
 * fields on MainActivity, and this screen reads results only from those flags in onResume.
 * Deleting, and opening an exported sheet, go through a ConfirmDialog whose confirmClicked picks
 * its action from the pdfflg, xlsflg and deleteflg fields set just before it opens.
 */
package com.tech.niwac.activities.inventory

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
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
import com.tech.niwac.activities.cash.CashDetailDialog
import com.tech.niwac.activities.cash.SearchFilterActivity
import com.tech.niwac.adapters.AdapterInventoryReferenceList
import com.tech.niwac.adapters.AdapterTransactionFilter
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.DownloadPdfDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.putIntInLoginPref
import com.tech.niwac.helper.putStringInLoginPref
import com.tech.niwac.model.getModel.InventoryProduct.MDInventoryReference
import com.tech.niwac.model.getModel.InventoryProduct.ProductStockDataReference
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDFilterDisplay
import com.tech.niwac.model.postModel.MDPostInventoryProdcutGet
import com.tech.niwac.model.postModel.MDPostInventoryReferenceDetails
import com.tech.niwac.model.postModel.MDPostUpdatCurrency
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import java.io.File
import java.io.Serializable
import java.lang.reflect.Type
import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_reference_details.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The four interfaces make this activity the receiver of row clicks, filter chip removal, confirm
 * and cancel presses, and the PDF range choice.
 */
class InventoryReferenceDetailsActivity : AppCompatActivity(),
    AdapterInventoryReferenceList.ClickListener,
    AdapterTransactionFilter.OnClickListener, ConfirmDialog.OnClickListener,
    DownloadPdfDialog.OnClickListener {
    var flg = false
    /**
     * populateData builds a new one whenever page 1 arrives; later pages only notify it.
     */
    var adapter: AdapterInventoryReferenceList? = null
    /**
     * Horizontal chips for the active search filters, rebuilt by setFilterAdapter each time
     * prepareDataFilter runs.
     */
    var filterAdapter: AdapterTransactionFilter? = null
    /**
     * Created with this activity as both context and listener, so the range the user picks returns
     * through ok().
     */
    var downloadPdfDialog: DownloadPdfDialog = DownloadPdfDialog(this, this)
    var transactionDetailDialog: CashDetailDialog = CashDetailDialog(this)
    var progressBar = ProgressBarDialog(this)
    /**
     * Rows of every page loaded so far under the current filters. Each filter change replaces it
     * with an empty list and resets page to 1 before fetching.
     */
    var dataArray: ArrayList<ProductStockDataReference>? = ArrayList<ProductStockDataReference>()
    /**
     * Page count from the last successful response. It is null until then, and the scroll listener
     * reads it to decide whether another page exists.
     */
    var totalPages: Int? = null
    /**
     * Whole parsed body of the latest list response. Its reference_room_data supplies stock_in_id
     * for edit, Excel, PDF and delete, and the summary figures that populateData shows.
     */
    var mdInventoryProduct: MDInventoryReference? = null
    /**
     * Request body for updateCurrency; currencydialog fills in the chosen currency id.
     */
    var mdPostUpdatCurrency = MDPostUpdatCurrency()
    /**
     * Page that getdataList requests. A successful response overwrites it with the server's page,
     * and revertPage steps it back when a request for a later page fails.
     */
    private var page: Int = 1
    /**
     * Created on demand, with "delete" from the delete menu row and with "file" from the download
     * row. It is opened once the action needs confirming.
     */
    var confirmDialog: ConfirmDialog? = null
    /**
     * Date range, search text and stock type, sent with every list request. Date buttons, search
     * results and chip removal change them before refetching.
     */
    var startDate: String = ""
    var endDate: String = ""
    var searchQuery: String = ""
    /**
     * Reference number received in the Intent. It is sent as reference_no with every list request
     * and is used in the Excel file name.
     */
    var referenceno: String = ""
    var productId: Int? = null
    /**
     * Sent as stock_type. The date buttons set it back to "all", and search results may set "1" or
     * "2", which prepareDataFilter labels stock in and stock out.
     */
    var transactionType: String = "all"
    /**
     * Chips for the active search filters. filterId 1 to 4 marks which field a chip stands for, so
     * delete() knows which one to clear.
     */
    var filterArray: ArrayList<MDFilterDisplay>? = ArrayList<MDFilterDisplay>()
    var productName: String = ""
    var uploadedPath: String = ""
    /**
     * Set true when the menu's share row opens the PDF dialog, and false when the download row
     * does.
     */
    var shareledger: Boolean? = false
    /**
     * Base name of the last exported file. confirmClicked looks for this name with .xlsx or .pdf
     * under the public Documents folder.
     */
    var referenceNo: String = ""
    /**
     * These pick the action confirmClicked runs. Each place that opens the confirm dialog sets one
     * of them to true and the other two to false.
     */
    var pdfflg: Boolean = false
    var xlsflg: Boolean = false
    var deleteflg: Boolean = false
    var url: String? = null
    /**
     * Excel range dialog from dialogExcel. ApiExcel dismisses it when its request returns, and
     * ApiDownlordpdf dismisses it when it starts.
     */
    var dialog: Dialog? = null
    var dateflg: String? = null
    /**
     * Check boxes and date labels of the Excel dialog. dialogExcel assigns them afresh each time
     * it opens, and each row's handler ticks one box and unticks the others.
     */
    var cbtoday: CheckBox? = null
    var cballtime: CheckBox? = null
    var fromcalender: CheckBox? = null
    var cbyear: CheckBox? = null
    var cbweek: CheckBox? = null
    var cbmonth: CheckBox? = null
    var tv_fromdate: TextView? = null
    var tv_todate: TextView? = null
    /**
     * Set only by ok() and read only by ApiDownlordpdf.
     */
    private var pdfStartDate: String = ""
    private var pdfEndDate: String = ""
    /**
     * True while a list request is in flight. The scroll listener does not ask for another page
     * until the response or the failure clears it.
     */
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reference_details)
        init()
    }

    /**
     * Order matters here. getextra fills productId and referenceno before any request, and the
     * scroll listener and click handlers are attached before the first fetch.
     */
    private fun init() {
        getextra()
        // Stores this instance in the companion so that deleteDataApi can finish it through the
        // static field.
        activitydetails = this
        // Clears search filters left in MainActivity by another screen, so the first list load
        // starts unfiltered.
        MainActivity.isSearchstartDate = ""
        MainActivity.isSearchtransactionType = ""
        MainActivity.isSearchendDate = ""
        MainActivity.isSearchsearchQuery = ""
        setScrollListener()
        clicks()
        dataArray = ArrayList()
        if (Helper().isNetworkAvailable(this)) {
            // When isstockInUpdate is already set, onResume runs right after onCreate and performs
            // the page 1 load itself. Skipping the load here avoids requesting the same page
            // twice.
            if (!MainActivity.isstockInUpdate) {
                getdataList()
            }
        } else {
            Toast.makeText(
                this, resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Reads the product and the reference from the launching Intent; productId falls back to 0
     * when absent.
     */
    private fun getextra() {
        productId = intent.getIntExtra("productId", 0)
        uploadedPath = intent.getStringExtra("uploadedPath").toString()
        productName = intent.getStringExtra("productName").toString()
        referenceno = intent.getStringExtra("referenceNo").toString()
        // The header shows the reference number, not the product name.
        tvproductName?.text = referenceno
        StaticFunctions.loadImage(
            this,
            StaticFunctions.nullCheckStringValues(uploadedPath),
            productImg,
            R.drawable.ic_inventory_top
        )
        // The date format label comes from the logged-in user JSON stored in login preferences,
        // the same entry that updateCurrency replaces.
        val userData = getStringFromLoginPref(this, this, "user")
        val emp = Gson().fromJson(userData, MDEmployee::class.java)
        tvDateFormate.text = emp.business!!.default_date_format!!.display_date_format
    }

    /**
     * Drops every search filter, both the shared MainActivity copies and the chips, and brings
     * back the bottom layout in place of the chip row. The list fields startDate, endDate,
     * searchQuery and transactionType are left for the caller to set.
     */
    private fun filterClear() {
        MainActivity.isSearchendDate = ""
        MainActivity.isSearchsearchQuery = ""
        MainActivity.isSearchstartDate = ""
        MainActivity.isSearchtransactionType = ""
        filterArray?.clear()
        if (filterArray!!.isEmpty()) {
            tvFilterAppl?.hide()
            rvFilter?.hide()
            botomlayout?.show()
            tvFilterApplyred?.hide()
        }
    }

    /**
     * Wires up the toolbar, the date range buttons and the stock buttons. Each date button follows
     * one pattern: clear the search chips, set a range, reset the search text and set the type to
     * "all". It then highlights itself, greys the other four and reloads from page 1.
     */
    private fun clicks() {
        btnSearch?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
                val intent = Intent(this, SearchFilterActivity::class.java)
                // Of the mode flags set here, only inventory is true before SearchFilterActivity
                // opens. The chosen filters come back through the MainActivity.isSearch fields and
                // are applied in onResume when isSearchUpdate is set.
                MainActivity.purchase = false
                MainActivity.cash = false
                MainActivity.sale = false
                MainActivity.expense = false
                MainActivity.inventory = true
                MainActivity.inventoryhome = false
                MainActivity.isbank = false
                startActivityForResult(intent, 100)
            } else {
                Toast.makeText(
                    this, resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        btnBack?.setOnClickListener {
            onBackPressed()
        }
        menuOptions?.setOnClickListener {
            showPopOver()
        }
        todayBtn?.setOnClickListener {
            filterClear()
            dateflg = null
            // Today's date is both the start and the end, so the request covers a single day.
            startDate = Helper().todayDate()
            endDate = Helper().todayDate()
            Log.d("ResponseBody", startDate)
            Log.d("ResponseBody", endDate)
            searchQuery = ""
            transactionType = "all"
            todayBtn.setBackgroundResource(R.drawable.shape_green_button_filter)
            todayBtn.setTextColor(resources.getColor(R.color.white))
            weekBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            weekBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            monthBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            monthBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            yearBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            yearBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            allBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            allBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            // A new empty list plus page 1 means the rows getdataList appends replace the old ones
            // instead of following them.
            dataArray = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(
                    this, resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Week button: the range runs from Helper's week start to its week end.
        weekBtn?.setOnClickListener {
            filterClear()
            dateflg = null
            startDate = Helper().weekStartDate()
            endDate = Helper().weekEndDate()
            searchQuery = ""
            transactionType = "all"
            Log.d("ResponseBody", startDate)
            Log.d("ResponseBody", endDate)
            weekBtn.setBackgroundResource(R.drawable.shape_green_button_filter)
            weekBtn.setTextColor(resources.getColor(R.color.white))
            todayBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            todayBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            monthBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            monthBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            yearBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            yearBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            allBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            allBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            dataArray = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(
                    this, resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Month button: the same steps, with the range taken from Helper's month start and end.
        monthBtn?.setOnClickListener {
            filterClear()
            dateflg = null
            monthBtn.setBackgroundResource(R.drawable.shape_green_button_filter)
            monthBtn.setTextColor(resources.getColor(R.color.white))
            todayBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            todayBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            weekBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            weekBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            yearBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            yearBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            allBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            allBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            startDate = Helper().monthStartDate()
            endDate = Helper().monthEndDate()
            Log.d("ResponseBody", startDate)
            Log.d("ResponseBody", endDate)
            searchQuery = ""
            transactionType = "all"
            dataArray = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(
                    this, resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Year button: the range runs from Helper's year start to its year end.
        yearBtn?.setOnClickListener {
            filterClear()
            startDate = Helper().yearStartDate()
            endDate = Helper().yearEndDate()
            dateflg = null
            searchQuery = ""
            transactionType = "all"
            yearBtn.setBackgroundResource(R.drawable.shape_green_button_filter)
            yearBtn.setTextColor(resources.getColor(R.color.white))
            todayBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            todayBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            weekBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            weekBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            monthBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            monthBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            allBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            allBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            dataArray = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(
                    this, resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        allBtn?.setOnClickListener {
            filterClear()
            dateflg = null
            // The All button sends empty start and end dates instead of a range.
            startDate = ""
            endDate = ""
            searchQuery = ""
            transactionType = "all"

            allBtn.setBackgroundResource(R.drawable.shape_green_button_filter)
            allBtn.setTextColor(resources.getColor(R.color.white))
            todayBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            todayBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            weekBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            weekBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            monthBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            monthBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            yearBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            yearBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))

            dataArray = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(
                    this, resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        btnreference?.setOnClickListener {

        }
        // Opens the edit screen for this reference. It does nothing until a list response has
        // filled mdInventoryProduct, because the stock_in_id and the unit come from it.
        btnstockIn?.setOnClickListener {
            if (mdInventoryProduct == null) return@setOnClickListener
            val intent = Intent(this, InventoryReferenceEditActivity::class.java)
            intent.putExtra(
                "stockId",
                mdInventoryProduct!!.reference_room_data!!.stock_in_id as Serializable?
            )
            intent.putExtra("reference_no", referenceno)
            intent.putExtra("unit", mdInventoryProduct!!.reference_room_data!!.uom!!.display_unit_name)
            intent.putExtra("productName", productName)
            if (uploadedPath != null) {
                intent.putExtra("uploadedPath", uploadedPath)

            } else {
                intent.putExtra("uploadedPath", "")

            }
            startActivityForResult(intent, 100)
        }
        // Passes the product, the reference and the product's currency code to
        // InventoryStockOutActivity. The currency is read from mdInventoryProduct, so a list
        // response must already have arrived.
        btnstockOut?.setOnClickListener {
            val intent = Intent(this, InventoryStockOutActivity::class.java)
            intent.putExtra("productName", productName)
            intent.putExtra("productId", productId as Serializable?)
            intent.putExtra("uploadedPath", uploadedPath)
            intent.putExtra("referenceNo", referenceno)
            intent.putExtra("currency", mdInventoryProduct!!.product_data!!.currency!!.code)
            startActivityForResult(intent, 100)
        }

    }

    /**
     * Opens the options menu as a dialog pinned to a top corner. This screen hides the invite,
     * participants, reminder, currency, edit and ledger limit rows and shows delete; click
     * handlers are still attached to every row.
     */
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_ledgerroom)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With the "ur" or "ar" language setting the menu sits at top-start; with any other
        // language it sits at top-end.
        if (getStringFromLoginPrefLanguage(this, this, "en") == "ur" ||
            getStringFromLoginPrefLanguage(this, this, "en") == "ar") {
            dialog.window!!.attributes.gravity = Gravity.TOP or Gravity.START
        } else
            dialog.window!!.attributes.gravity = Gravity.TOP or Gravity.END
        val licurrency = dialog.findViewById<LinearLayout>(R.id.licurrency)
        val lishareledger = dialog.findViewById<LinearLayout>(R.id.lishareledger)
        val lireminder = dialog.findViewById<LinearLayout>(R.id.lireminder)
        val tvshare = dialog.findViewById<TextView>(R.id.tvshare)
        val liInvite = dialog.findViewById<LinearLayout>(R.id.liInvite)
        val liDeleteLedger = dialog.findViewById<LinearLayout>(R.id.liDelete)
        val liEdit = dialog.findViewById<LinearLayout>(R.id.liEdit)
        val liparticipant = dialog.findViewById<LinearLayout>(R.id.liparticipant)
        val liDownload = dialog.findViewById<LinearLayout>(R.id.li_donwlord)
        tvshare.text = getString(R.string.share_inventory)
        liInvite?.hide()
        liparticipant?.hide()
        lireminder?.hide()
        licurrency?.hide()
        liEdit?.hide()
        liDeleteLedger?.show()
        val liExtractExcelLedger = dialog.findViewById<LinearLayout>(R.id.liLedgerLimit)
        liExtractExcelLedger?.hide()
        // Passes the reference's stock-in id, quantity, unit price, unit and currency to
        // InventoryStockAddEditActivity. It also passes the first stock row's information and
        // reference number.
        liEdit.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(this, InventoryStockAddEditActivity::class.java)
            intent.putExtra(
                "stockId",
                mdInventoryProduct!!.reference_room_data!!.stock_in_id as Serializable?
            )
            intent.putExtra("information", mdInventoryProduct!!.product_stock_data!![0].information)
            intent.putExtra("quantity", mdInventoryProduct!!.reference_room_data!!.stock_in as Serializable?)
            intent.putExtra("unit_price", mdInventoryProduct!!.reference_room_data!!.unit_price as Serializable?)
            intent.putExtra("reference_no", mdInventoryProduct!!.product_stock_data!![0].reference_no)
            intent.putExtra("unit", mdInventoryProduct!!.reference_room_data!!.uom!!.display_unit_name)
            intent.putExtra("currency", mdInventoryProduct!!.reference_room_data!!.currency!!.code)
            intent.putExtra("productName", mdInventoryProduct!!.product_data!!.product_name)
            if (mdInventoryProduct!!.product_data!!.product_file != null) {
                intent.putExtra("uploadedPath", mdInventoryProduct!!.product_data!!.product_file!!.file_path)
            } else {
                intent.putExtra("uploadedPath", "")

            }
            intent.putExtra("unitId", mdInventoryProduct!!.reference_room_data!!.uom!!.id as Serializable?)

            startActivityForResult(intent, 100)
        }
        // Delete only arms the confirm dialog. The request itself goes out from confirmClicked
        // once it sees deleteflg.
        liDeleteLedger.setOnClickListener {
            dialog.dismiss()
            confirmDialog = ConfirmDialog(this, this, "delete")
            pdfflg = false
            xlsflg = false
            deleteflg = true
            if (confirmDialog?.dialog?.isShowing != true) {
                confirmDialog?.openDialog("")
            }
        }

        licurrency.setOnClickListener {
            dialog.dismiss()
            currencydialog()
        }
        // Share opens the PDF range dialog in "SharePDF" mode, and the chosen range arrives in
        // ok().
        lishareledger.setOnClickListener {
            dialog.dismiss()
            shareledger = true
            if (downloadPdfDialog?.dialog?.isShowing != true) {
                downloadPdfDialog.openDialog("SharePDF", "BankPDf")
            }
        }
        lireminder.setOnClickListener {
            dialog.dismiss()
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        token?.continuePermissionRequest()
                    }
                }).check()
        }
        // The ConfirmDialog made here with "file" is the one ApiExcel opens after a successful
        // Excel download.
        liDownload.setOnClickListener {
            confirmDialog = ConfirmDialog(this, this, "file")
            dialog.dismiss()
            popupDownload()
        }
        liInvite.setOnClickListener {
        }
        // Opens InventoryParticipantsActivity for this product id without asking for a result.
        liparticipant.setOnClickListener {
            val intent = Intent(this, InventoryParticipantsActivity::class.java)
            intent.putExtra("productId", productId as Serializable?)
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.show()

    }

    /**
     * Linear search of MainActivity.currencyList for the first entry whose code equals the given
     * code; it returns that entry's index, or -1. With codes [USD, PKR, EUR], "PKR" gives 1 and
     * "GBP" gives -1.
     */
    fun getIndexOfStateCurrency(stateName: String): Int {
        for (state in MainActivity.currencyList!!) {
            if (state.code.equals(stateName)) {
                return MainActivity.currencyList!!.indexOf(state)
            }
        }
        return -1
    }

    /**
     * Shows a spinner of every currency in MainActivity.currencyList, preselected to the product's
     * currency, and sends the chosen one when the change button is pressed.
     */
    private fun currencydialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_currency)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.attributes.gravity = Gravity.NO_GRAVITY
        val btnClose = dialog.findViewById(R.id.btn_close) as ImageView
        val btnchange = dialog.findViewById(R.id.btnchange) as ImageButton
        val dialogheading = dialog.findViewById(R.id.dialogheading) as TextView
        val csSpinner = dialog.findViewById(
            R.id.cs_spinner
        ) as Spinner
        dialogheading.text = getString(R.string.select_currency)
        btnClose.setOnClickListener { dialog.dismiss() }
        btnchange.setOnClickListener {
            dialog.dismiss()
            // Only the id of the selected currency is stored; updateCurrency sends it inside
            // mdPostUpdatCurrency.
            mdPostUpdatCurrency.currency = (csSpinner?.selectedItem as MDCurrency).id
            updateCurrency()
        }

        // lists each currency by its code
        val adapter = object : ArrayAdapter<MDCurrency>(
            this,
            android.R.layout.simple_spinner_item,
            MainActivity.currencyList!!
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                (view as? TextView)?.text = getItem(position)?.code
                return view
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)
                (view as? TextView)?.text = getItem(position)?.code
                return view
            }
        }
        csSpinner.adapter = adapter
        adapter.setDropDownViewResource(R.layout.item_spinner_layout)
        adapter.notifyDataSetChanged()
        // The preselection runs only when the product has a currency; getIndexOfStateCurrency maps
        // its code to a spinner position.
        if (mdInventoryProduct!!.product_data!!.currency != null)
            csSpinner?.setSelection(getIndexOfStateCurrency(mdInventoryProduct!!.product_data!!.currency!!.code!!))

    }

    /**
     * Sends mdPostUpdatCurrency. On success it shows the server's detail text and replaces the
     * stored user with the returned emp_info. The stock list is not reloaded here.
     */
    private fun updateCurrency() {
        progressBar.openDialog()
        val client = AppClient(this).client
        val apiService = client!!.create(ApiInterface::class.java)
        val call = apiService.putexpenseupdatecurrency(
            mdPostUpdatCurrency,
            AppClient(this).getHeaders()
        )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                progressBar.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        val json = response.body()!!.string()
                        val jsonObject = JSONObject(json)
                        val detail = jsonObject.getString("detail")
                        val empObj = jsonObject.getJSONObject("emp_info")
                        Toast.makeText(this@InventoryReferenceDetailsActivity, detail, Toast.LENGTH_SHORT)
                            .show()
                        val model = Gson().fromJson<MDEmployee>(
                            empObj.toString(),
                            MDEmployee::class.java
                        )
                        // BusinessId in preferences is refreshed only when the returned employee
                        // reports a business.
                        val isBuisnessExist = model.is_buissness_exist
                        if (isBuisnessExist!!) {
                            val id = model.business!!.id
                            putIntInLoginPref(
                                this@InventoryReferenceDetailsActivity, "BusinessId",
                                id!!
                            )
                        }
                        // Later reads of the "user" preference, such as the date format in
                        // getextra and dialogExcel, see this updated employee.
                        putStringInLoginPref(this@InventoryReferenceDetailsActivity, "user", empObj.toString())
                        val currency = model.business!!.currency!!
                        Log.d("currency", currency.toString())
                    } else {
                        Log.d("ResponseBody", "success1")
                        val message =
                            JSONObject(response.errorBody()!!.string()).getString("msg")
                        Log.d("ResponseBody", message)
                        Toast.makeText(this@InventoryReferenceDetailsActivity, message, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    progressBar.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(
                call: Call<ResponseBody?>?,
                t: Throwable?
            ) {
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    /**
     * Runs after onCreate and after each return from a child screen. It applies two kinds of
     * pending work left in MainActivity's static flags.
     */
    override fun onResume() {
        super.onResume()
        // isstockInUpdate asks for a reload from page 1 with the current filters, and
        // isinventoryUpdate is raised with it. The flag is not cleared here, so the reload repeats
        // on each resume while it stays set.
        if (MainActivity.isstockInUpdate) {
            MainActivity.isinventoryUpdate = true
            if (Helper().isNetworkAvailable(this)) {
                dateflg = null
                dataArray = ArrayList()
                page = 1
                getdataList()
            } else {
                Toast.makeText(
                    this, resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // isSearchUpdate means new filters came back from the search screen. They are copied into
        // the list fields, shown as chips and loaded from page 1, with the All button highlighted.
        if (MainActivity.isSearchUpdate) {
            allBtn.setBackgroundResource(R.drawable.shape_green_button_filter)
            allBtn.setTextColor(resources.getColor(R.color.white))
            todayBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            todayBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            weekBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            weekBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            monthBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            monthBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            yearBtn.setBackgroundResource(R.drawable.shape_filter_gray)
            yearBtn.setTextColor(resources.getColor(R.color.filtergrayColortext))
            dateflg = null
            dataArray = ArrayList()
            page = 1
            dateflg = null
            startDate = MainActivity.isSearchstartDate
            endDate = MainActivity.isSearchendDate
            searchQuery = MainActivity.isSearchsearchQuery!!
            transactionType = MainActivity.isSearchtransactionType!!
            prepareDataFilter()
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(
                    this, resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Cleared after use so the same search is not applied again on the next resume.
            MainActivity.isSearchUpdate = false
        }
    }

    /**
     * Builds one chip per non-empty shared search field, in the order type, query, start date and
     * end date, tagged with filterId 1 to 4.
     */
    private fun prepareDataFilter() {
        filterArray?.clear()
        if (MainActivity.isSearchtransactionType!!.length > 0) {
            val data = MDFilterDisplay()
            data.filterId = 1
            // Type "1" is labelled stock in and "2" stock out; any other non-empty value is
            // labelled all.
            if (MainActivity.isSearchtransactionType!!.equals("1")) {
                data.filterName = getString(R.string.stock_in)
            } else if (MainActivity.isSearchtransactionType!!.equals("2")) {
                data.filterName = getString(R.string.stock_out)
            } else {
                data.filterName = getString(R.string.all)
            }
            filterArray!!.add(data)
        }
        if (MainActivity.isSearchsearchQuery!!.length > 0) {
            val data = MDFilterDisplay()

            data.filterName = MainActivity.isSearchsearchQuery
            data.filterId = 2
            filterArray!!.add(data)

        }
        if (MainActivity.isSearchstartDate.length > 0) {
            val data = MDFilterDisplay()

            data.filterName = MainActivity.isSearchstartDate
            data.filterId = 3
            filterArray!!.add(data)

        }
        if (MainActivity.isSearchendDate.length > 0) {
            val data = MDFilterDisplay()

            data.filterName = MainActivity.isSearchendDate
            data.filterId = 4
            filterArray!!.add(data)

        }
        setFilterAdapter()
    }

    /**
     * When chips are present, the chip row and its labels replace the bottom layout; when there
     * are none, the bottom layout comes back.
     */
    private fun setFilterAdapter() {
        if (filterArray!!.isNotEmpty()) {
            filterAdapter = AdapterTransactionFilter(this, filterArray, this, false)
            rvFilter?.adapter = filterAdapter
            rvFilter?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            tvFilterAppl?.show()
            rvFilter?.show()
            botomlayout?.hide()
            tvFilterApplyred?.show()

        } else {
            rvFilter?.hide()
            tvFilterAppl?.hide()
            botomlayout?.show()
            tvFilterApplyred?.hide()
        }
    }

    /**
     * Posts the current filters, with referenceno and productId, for the page held in page. It
     * appends the returned rows to dataArray and then calls populateData. Callers reset dataArray
     * and page when the filters change, and raise page before asking for the next one.
     */
    fun getdataList() {
        // Keeps the page this call asked for, so revertPage steps back only if page still holds
        // that value.
        val requestedPage = page
        // Set before sending so the scroll listener cannot start a second request in the meantime.
        isLoading = true
        val post = MDPostInventoryReferenceDetails()
        post.end_date = endDate
        post.product_id = productId
        post.start_date = startDate
        post.stock_type = transactionType
        post.search_query = searchQuery
        post.reference_no = referenceno
        progressBar.openDialog()
        val client = AppClient(this).client
        val apiService = client!!.create(ApiInterface::class.java)
        // The page number travels in the query string, while the filters go in the posted body.
        url = "${Helper().baseUrl}api/inventory/get_product_stock_data_based_on_referance_no/?page=${page}"
        Log.d("ResponseBody", url.toString())
        val call = apiService.getInventoryReferencedetailsList(
            url!!,
            post,
            AppClient(this).getHeaders()
        )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                try {
                    isLoading = false
                    Log.d("ResponseBody", "dana test")
                    progressBar.dialog?.dismiss()
                    if (response.isSuccessful) {
                        val json = response.body()!!.string()
                        val jsonObject = JSONObject(json)
                        // The server's page and totalPages replace the local values, so later
                        // scroll checks compare against what the server reports.
                        page = jsonObject.getInt("page")
                        totalPages = jsonObject.getInt("totalPages")
                        // The whole body is also kept as mdInventoryProduct, for the summary
                        // figures and for the stock-in id used by other actions.
                        mdInventoryProduct = Gson().fromJson(jsonObject.toString(), MDInventoryReference::class.java)
                        var items: ArrayList<ProductStockDataReference> = ArrayList<ProductStockDataReference>()
                        val arrayCard = jsonObject.getJSONArray("product_stock_data")
                        val listType: Type = object : TypeToken<ArrayList<ProductStockDataReference>>() {}.type
                        items = Gson().fromJson(arrayCard.toString(), listType)
                        // Rows are appended, not replaced. After a reset, page 1 lands in an empty
                        // list; page 2 and later follow the rows already shown.
                        dataArray!!.addAll(items)
                        populateData()

                    } else {
                        progressBar.dialog?.dismiss()
                        // On an error reply the page counter steps back, so the same page is
                        // requested again on the next scroll to the bottom.
                        revertPage(requestedPage)
                        val message =
                            JSONObject(response.errorBody()!!.string()).getString("msg")
                        Toast.makeText(this@InventoryReferenceDetailsActivity, message, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    progressBar.dialog?.dismiss()
                    revertPage(requestedPage)
                    e.printStackTrace()
                }
            }

            override fun onFailure(
                call: Call<ResponseBody?>?,
                t: Throwable?
            ) {
                // A failure clears isLoading and rolls back the page, the same as an error reply.
                isLoading = false
                revertPage(requestedPage)
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@InventoryReferenceDetailsActivity, R.string.error, Toast.LENGTH_SHORT).show()
                progressBar.dialog?.dismiss()
            }

        })
    }

    /**
     * Refreshes the list and the summary block from dataArray and mdInventoryProduct; it runs
     * after each successful page.
     */
    private fun populateData() {
        // With no rows at all, the empty-state layout replaces the list, but the summary below is
        // still filled in.
        if (dataArray!!.isEmpty()) {
            liNoData.show()
            liData.hide()
        } else {
            liNoData.hide()
            liData.show()
        }
        // Page 1 gets a new adapter and layout manager over the current dataArray, because a
        // filter change replaced that list. Later pages only notify the adapter of the appended
        // rows.
        if (page == 1) {
            adapter = AdapterInventoryReferenceList(this, dataArray!!)
            rvCash?.adapter = adapter
            adapter?.listener = this
            rvCash?.layoutManager = LinearLayoutManager(this)
            adapter!!.notifyDataSetChanged()
        } else {
            adapter?.notifyDataSetChanged()
        }
        tvCurrency?.text = mdInventoryProduct!!.product_data!!.currency!!.code
        var unit_price: String = StaticFunctions.orignalValue(mdInventoryProduct!!.reference_room_data!!.unit_price!!)
        tvUnitPrice?.text = StaticFunctions.decimalFormatCommafy(unit_price)
        // A stock value of exactly zero is shown as "0.00" directly; any other value goes through
        // orignalValue and decimalFormatCommafy.
        if (mdInventoryProduct!!.reference_room_data!!.total_value_of_stock_left!!.toDouble() == 0.0) {
            tvAvailableValue?.text = "0.00"
        } else {
            var total_value_of_stock_left =
                StaticFunctions.orignalValue(mdInventoryProduct!!.reference_room_data!!.total_value_of_stock_left!!.toDouble())
            tvAvailableValue?.text = StaticFunctions.decimalFormatCommafy(total_value_of_stock_left)
        }
        tvAvailableUnit2?.text = mdInventoryProduct!!.product_data!!.currency!!.code
        tvAvailableUnit?.text = mdInventoryProduct!!.reference_room_data!!.uom!!.display_unit_name
        // Stock in, out and left use the Int formatting helpers, while the unit price and the
        // stock value use the decimal ones.
        var stock_in: String = StaticFunctions.orignalValueInt(mdInventoryProduct!!.reference_room_data!!.stock_in!!)
        var stock_out: String = StaticFunctions.orignalValueInt(mdInventoryProduct!!.reference_room_data!!.stock_out!!)
        var stock_left: String = StaticFunctions.orignalValueInt(mdInventoryProduct!!.reference_room_data!!.stock_left!!)
        tvIn?.text = StaticFunctions.decimalFormatCommafyInt(stock_in)
        tvOut?.text = StaticFunctions.decimalFormatCommafyInt(stock_out)
        tvLeft?.text = StaticFunctions.decimalFormatCommafyInt(stock_left)
        // The unit name appears after a slash next to the unit price.
        tvperUnit?.text = "/" + mdInventoryProduct!!.reference_room_data!!.uom!!.display_unit_name

    }

    /**
     * Undoes the page step of a failed request. If the scroll listener moves page from 2 to 3 and
     * the request fails, page returns to 2 and the next scroll to the bottom asks for 3 again.
     * Page 1 is never lowered, and a page that has since moved to another value is left alone.
     */
    private fun revertPage(requestedPage: Int) {
        if (page == requestedPage && page > 1) page--
    }

    /**
     * Loads the next page when the list can no longer scroll down, one page at a time, until page
     * reaches totalPages. It reads totalPages, so a first successful response must have set it.
     */
    private fun setScrollListener() {
        rvCash!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // if reached the end of recycler view item
                if (!recyclerView.canScrollVertically(1)) {
                    if (totalPages!! > page && !isLoading) { // if there is any page remaining
                        // page is raised before the request so that getdataList asks for the next
                        // page. Without a network it is lowered again and nothing is sent.
                        page++
                        if (Helper().isNetworkAvailable(this@InventoryReferenceDetailsActivity)) {
                            getdataList()
                        } else {
                            page--
                            Toast.makeText(
                                this@InventoryReferenceDetailsActivity, resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        return
                    }
                }
                // Once the last page has loaded, the list's padding is removed.
                if (totalPages!! == page) {
                    rvCash!!.setPadding(0, 0, 0, 0)
                }
            }
        })
    }

    /**
     * A row opens its transaction detail, passing the row's id and its stock type id.
     */
    override fun click(model: ProductStockDataReference, position: Int) {
        val intent = Intent(this, InventoryTransactionDetailActivity::class.java)
        intent.putExtra("transactionId", model!!.id as Serializable?)
        intent.putExtra("typeId", model!!.stock_type!!.id as Serializable?)
        startActivityForResult(intent, 100)
    }

    /**
     * Called when a filter chip is removed. It drops the chip at position, clears both the list
     * field and the shared MainActivity field that filterId stands for, and reloads from page 1
     * with the remaining filters. Removing the query chip (filterId 2), for example, empties
     * searchQuery but keeps the dates and the type.
     */
    override fun delete(position: Int, filterId: Int?) {
        if (filterArray!!.isNotEmpty()) {
            filterArray!!.removeAt(position)
            filterAdapter?.notifyDataSetChanged()
            if (filterId!! == 1) {
                transactionType = ""
                MainActivity.isSearchtransactionType = ""
            } else if (filterId == 2) {
                searchQuery = ""
                MainActivity.isSearchsearchQuery = ""

            } else if (filterId == 3) {
                startDate = ""
                MainActivity.isSearchstartDate = ""

            } else if (filterId == 4) {
                endDate = ""
                MainActivity.isSearchendDate = ""

            }
            // When the last chip goes, the chip row gives way to the bottom layout.
            if (filterArray!!.isEmpty()) {
                tvFilterAppl?.hide()
                rvFilter?.hide()
                botomlayout?.show()
                tvFilterApplyred?.hide()
            }
        } else {
            tvFilterAppl?.hide()
            rvFilter?.hide()
            botomlayout?.show()
            tvFilterApplyred?.hide()

        }
        // The reload runs even when the chip list was already empty.
        if (Helper().isNetworkAvailable(this)) {
            dateflg = null
            dataArray = ArrayList()
            page = 1
            dateflg = null
            getdataList()
        } else {
            Toast.makeText(
                this, resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Offers PDF or Excel export. PDF opens the shared range dialog in "Downloadpdf" mode, and its
     * result comes back through ok(); Excel opens dialogExcel.
     */
    private fun popupDownload() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_download)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.gravity = Gravity.CENTER_VERTICAL
        val lidownload = dialog.findViewById<LinearLayout>(R.id.lidonwlordPDF)
        val lidownloadexcel = dialog.findViewById<LinearLayout>(R.id.lidownloadexcel)
        lidownload.setOnClickListener {
            dialog.dismiss()
            shareledger = false
            if (downloadPdfDialog?.dialog?.isShowing != true) {
                downloadPdfDialog.openDialog("Downloadpdf", "BankPDf")
            }
        }
        lidownloadexcel.setOnClickListener {
            dialog.dismiss()
            dialogExcel()
        }
        dialog.show()
    }

    /**
     * Requests storage read and write. When Dexter reports the check, it calls ApiDownlordpdf if
     * the network is available.
     */
    fun GetPermission() {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (Helper().isNetworkAvailable(this@InventoryReferenceDetailsActivity)) {
                        ApiDownlordpdf()
                    }
                }

                // Continuing the token lets the system permission prompt appear without a custom
                // rationale.
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Lets the user pick the Excel range: all time, today, this week, this month, this year, or a
     * custom from/to pair. Each row ticks its own box, unticks the rest and sets e_startDate and
     * e_endDate, which the download button reads through the closures.
     */
    private fun dialogExcel() {
        // Both start as "all", the same value the all-time row sets and ApiExcel puts in the URL.
        var e_startDate = "all"
        var e_endDate = "all"
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_excelsheet)
        dialog!!.show()
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog!!.window!!.attributes.gravity = Gravity.NO_GRAVITY
        val ivClose = dialog!!.findViewById<ImageView>(R.id.iv_close)
        cbtoday = dialog!!.findViewById<CheckBox>(R.id.cbtoday)
        cballtime = dialog!!.findViewById<CheckBox>(R.id.cballtime_)
        cbyear = dialog!!.findViewById<CheckBox>(R.id.cbthisyear)
        cbmonth = dialog!!.findViewById<CheckBox>(R.id.cbthismonth)
        cbweek = dialog!!.findViewById<CheckBox>(R.id.cbthisweek)
        fromcalender = dialog!!.findViewById<CheckBox>(R.id.fromthiscalender)
        tv_fromdate = dialog!!.findViewById<TextView>(R.id.tvfromdate)
        tv_todate = dialog!!.findViewById<TextView>(R.id.tvtodate)
        val lialltime = dialog!!.findViewById<LinearLayout>(R.id.lialltime)
        val litoday = dialog!!.findViewById<LinearLayout>(R.id.litoday)
        val liyear = dialog!!.findViewById<LinearLayout>(R.id.liyear)
        val limounth = dialog!!.findViewById<LinearLayout>(R.id.limounth)
        val liweek = dialog!!.findViewById<LinearLayout>(R.id.liweek)
        val licalender = dialog!!.findViewById<LinearLayout>(R.id.licalender)
        val btndownload = dialog!!.findViewById<ImageButton>(R.id.btndownload)
        ivClose?.setOnClickListener {
            dialog?.dismiss()
        }
        // Picking a from date switches to the custom range and resets the to label, so the to date
        // has to be picked again after the from date changes.
        tv_fromdate?.setOnClickListener {
            Helper().showCalendar(this, tv_fromdate!!)
            tv_todate?.text = getString(R.string.to)
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = true
            cbtoday!!.isChecked = false
            cbmonth!!.isChecked = false
        }
        tv_todate?.setOnClickListener {
            // When a from date is set, it is turned into a Date and handed to showCalendar3 along
            // with the to label; otherwise the plain calendar opens.
            if (tv_fromdate?.text!!.trim() != "" && tv_fromdate?.text != getString(R.string.from)) {
                val strCurrentDate = tv_fromdate?.text.toString()
                val userData = getStringFromLoginPref(this, this, "user")
                val emp = Gson().fromJson(userData, MDEmployee::class.java)
                // The display pattern is lowercased and then its month letters restored:
                // "DD-MMM-YYYY" becomes "dd-mmm-yyyy" and then "dd-MMM-yyyy", and "DD/MM/YYYY"
                // becomes "dd/mm/yyyy" and then "dd/MM/yyyy". To SimpleDateFormat, lowercase mm
                // means minutes.
                val simpleDateFormat =
                    SimpleDateFormat(emp!!.business!!.default_date_format!!.display_date_format!!.toLowerCase().replace("mmm", "MMM").replace("mm","MM"))
                val newDate1 = simpleDateFormat.parse(strCurrentDate)
                // The same formatter is reused with yyyy-MM-dd to write the date out, and a second
                // formatter reads that text back as a Date.
                simpleDateFormat.applyPattern("yyyy-MM-dd")
                val strCurrentDate1: String = simpleDateFormat.format(newDate1)
                val startFrom = SimpleDateFormat("yyyy-MM-dd")
                val date = startFrom.parse(strCurrentDate1.toString())
                Helper().showCalendar3(this, tv_todate!!, date)
            } else {
                Helper().showCalendar(this, tv_todate!!)
            }
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = true
            cbtoday!!.isChecked = false
            cbmonth!!.isChecked = false
        }
        lialltime?.setOnClickListener {
            // Each preset row first puts the from and to labels back to their placeholders, so a
            // half-chosen custom range does not stay on screen.
            resetDate()
            e_startDate = "all"
            e_endDate = "all"
            cbyear!!.isChecked = false
            cballtime!!.isChecked = true
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        litoday?.setOnClickListener {
            resetDate()
            e_startDate = Helper().todayDate()
            e_endDate = Helper().todayDate()
            cbyear!!.isChecked = false
            cbtoday!!.isChecked = true
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cballtime!!.isChecked = false
        }
        liyear?.setOnClickListener {
            resetDate()
            e_startDate = Helper().yearStartDate()
            e_endDate = Helper().yearEndDate()
            cbyear!!.isChecked = true
            cballtime!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        limounth?.setOnClickListener {
            resetDate()
            e_startDate = Helper().monthStartDate()
            e_endDate = Helper().monthEndDate()
            cballtime!!.isChecked = false
            cbmonth!!.isChecked = true
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        liweek?.setOnClickListener {
            resetDate()
            e_startDate = Helper().weekStartDate()
            e_endDate = Helper().weekEndDate()
            cballtime!!.isChecked = false
            cbweek!!.isChecked = true
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        licalender?.setOnClickListener {
            resetDate()
            fromcalender!!.isChecked = true
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        // Any ticked preset box sends the range its row stored. The custom box sends only when
        // both labels differ from their placeholders, after converting them with
        // dateConvertToParse; otherwise the tap does nothing. With no box ticked, a prompt is
        // shown.
        btndownload?.setOnClickListener {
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
            } else if (fromcalender!!.isChecked) {
                if (tv_fromdate?.text.toString().trim() != getString(R.string.from)) {
                    if (tv_todate?.text.toString().trim() != getString(R.string.to)) {
                        e_startDate =
                            Helper().dateConvertToParse(tv_fromdate?.text.toString().trim(), this)
                                .toString()
                        e_endDate =
                            Helper().dateConvertToParse(tv_todate?.text.toString().trim(), this)
                                .toString()
                        downloadexcel(e_startDate, e_endDate)
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.please_select), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Requests storage permissions, then calls ApiExcel with the chosen range when the network is
     * available.
     */
    private fun downloadexcel(startdate: String, enddate: String) {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (Helper().isNetworkAvailable(this@InventoryReferenceDetailsActivity)) {
                        ApiExcel(startdate, enddate)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Downloads the Excel sheet of this reference's stock-in for the given range and saves it
     * through StaticFunctions.downloadexcel. It then asks through the confirm dialog whether to
     * open the sheet.
     */
    private fun ApiExcel(start: String, end: String) {
        // The range and stock_in_id go in the query string; the preset "all" is sent unchanged.
        url = "${Helper().baseUrl}api/inventory/inventory_product_single_stock_in_excel/?stock_in_id=${mdInventoryProduct!!.reference_room_data!!.stock_in_id!!}&start_date=$start&end_date=$end"
        Log.d("EXCELURl", url.toString())
        val client = AppClient(this).client
        val apiService = client!!.create(ApiInterface::class.java)
        val call = apiService.getBankExcelfile(
            url!!,
            AppClient(this).getHeaders()
        )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                try {
                    // The range dialog closes whatever the outcome.
                    if (dialog != null)
                        dialog!!.dismiss()
                    if (response.isSuccessful) {
                        response.headers()["name"]
                        // The file name is the localized inventory label, an underscore and the
                        // reference number. It is kept in referenceNo so that confirmClicked can
                        // find the saved .xlsx.
                        val excelfileName: String = getString(R.string.inventory)+"_"+referenceno
                        referenceNo = excelfileName
                        StaticFunctions.downloadexcel(
                            this@InventoryReferenceDetailsActivity, excelfileName,
                            response.body()!!.bytes()
                        )
                        // Only xlsflg is set, so confirming opens the sheet and does nothing else.
                        // On this path confirmDialog is the "file" one made by the download menu
                        // row.
                        pdfflg = false
                        xlsflg = true
                        deleteflg = false
                        if (confirmDialog?.dialog?.isShowing != true) {
                            confirmDialog?.openDialog("")
                        }
                        Log.d("ResponseBody", "success")
                    } else {
                        Log.d("ResponseBody", "success1")
                        val message =
                            JSONObject(response.errorBody()!!.string()).getString("msg")
                        Toast.makeText(this@InventoryReferenceDetailsActivity, message, Toast.LENGTH_SHORT)
                            .show()
                    }
                    Log.d("ResponseBody", "SuccessFailed")
                } catch (e: Exception) {
                    if (dialog != null)
                        dialog!!.dismiss()
                    e.printStackTrace()
                    Toast.makeText(this@InventoryReferenceDetailsActivity, e.message.toString(), Toast.LENGTH_SHORT)
                        .show()
                    Log.d("ResponseBody", "exception")
                }
            }

            override fun onFailure(
                call: Call<ResponseBody?>?,
                t: Throwable?
            ) {
                if (dialog != null)
                    dialog!!.dismiss()
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@InventoryReferenceDetailsActivity, R.string.error, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Closes the Excel dialog if it is open, then posts the range chosen in ok() with this
     * reference's stock_in_id; a successful response is only logged here.
     */
    private fun ApiDownlordpdf() {
        dialog?.dismiss()
        val get = MDPostInventoryProdcutGet()
        get.end_date = pdfEndDate
        get.stock_in_id = mdInventoryProduct!!.reference_room_data!!.stock_in_id!!
        get.start_date = pdfStartDate
        // Unlike the list request, the PDF body asks for stock type "all" with no search text,
        // whatever filters the list shows.
        get.stock_type = "all"
        get.search_query = ""
        // A progress dialog separate from the screen's shared progressBar; this call's response or
        // failure closes it.
        val progressBarDialog = ProgressBarDialog(this@InventoryReferenceDetailsActivity)
        progressBarDialog.openDialog()
        Log.d("PDFURL", url.toString())
        val client = AppClient(this).client
        val apiService = client!!.create(ApiInterface::class.java)
        val call = apiService.inventorysingletransactionPDF(
            get, AppClient(this).getHeaders()
        )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                progressBarDialog.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        Log.d("ResponseBody", "success")
                    } else {
                        val message =
                            JSONObject(response.errorBody()!!.string()).getString("msg")
                        Toast.makeText(this@InventoryReferenceDetailsActivity, message, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(
                call: Call<ResponseBody?>,
                t: Throwable
            ) {
                progressBarDialog.dialog?.dismiss()
                Toast.makeText(this@InventoryReferenceDetailsActivity, R.string.error, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Acts on whichever of deleteflg, pdfflg and xlsflg was set when the dialog opened: it deletes
     * the reference, or opens the exported PDF or sheet in another app.
     */
    override fun confirmClicked() {
        if (confirmDialog?.dialog != null) {
            confirmDialog!!.dialog!!.dismiss()
        }
        if (deleteflg) {
            if (Helper().isNetworkAvailable(this)) {
                deleteDataApi()
            } else {
                Toast.makeText(
                    this, this.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        if (pdfflg) {
            // A policy built with no detections replaces the VM policy with one that reports
            // nothing, before the file is handed to another app.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                getString(R.string.app_name) + "/" + referenceNo + ".pdf"
            )
            // The file is shared through the app's FileProvider authority with the read grant
            // flag, so the viewer can open it without direct file access.
            val uri = FileProvider.getUriForFile(
                this,
                "com.tech.niwac.provider",
                file
            )
            // A missing file is only logged; no message is shown to the user.
            if (file.exists()) {
                val intent = Intent()
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setAction(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, "application/pdf")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this, getString(R.string.appnotfound),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        }
        // The same steps for the Excel file, with the spreadsheet MIME type.
        if (xlsflg) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                getString(R.string.app_name) + "/" + referenceNo + ".xlsx"
            )
            val uri = FileProvider.getUriForFile(
                this,
                "com.tech.niwac.provider",
                file
            )
            if (file.exists()) {
                val intent = Intent()
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setAction(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this, getString(R.string.appnotfound),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        }
    }

    /**
     * Cancel only closes the dialog. The flags stay as they are until the next opening sets them.
     */
    override fun cancelClicked() {
        if (confirmDialog?.dialog != null) {
            confirmDialog!!.dialog!!.dismiss()
        }
    }

    /**
     * Deletes the whole reference by its stock-in id, then raises MainActivity's update flags and
     * closes this screen.
     */
    private fun deleteDataApi() {
        progressBar.openDialog()
        // A relative path, unlike the absolute URLs built from Helper().baseUrl elsewhere in this
        // class.
        val url = "api/inventory/delete_reference_number/${mdInventoryProduct!!.reference_room_data!!.stock_in_id!!}/"
        val client = AppClient(this).client
        val apiService = client!!.create(ApiInterface::class.java)
        val call = apiService.deleteTransaction(
            url, AppClient(this).getHeaders()
        )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonResponse = response.body()!!.string()
                        val jsonObject = JSONObject(jsonResponse)
                        val detail = jsonObject.getString("detail")
                        Toast.makeText(
                            this@InventoryReferenceDetailsActivity, detail,
                            Toast.LENGTH_SHORT
                        ).show()
                        // isstockInUpdate is the flag that onResume checks before reloading;
                        // isinventoryUpdate is raised with it, as onResume also does.
                        MainActivity.isinventoryUpdate = true
                        MainActivity.isstockInUpdate = true
                        if (Helper().isNetworkAvailable(this@InventoryReferenceDetailsActivity)) {
                            // activitydetails holds the instance that last ran init, which may be
                            // this same activity; it is finished along with this one.
                            if (activitydetails != null) {
                                activitydetails!!.finish()
                            }
                            finish()
                        } else {
                            Toast.makeText(
                                this@InventoryReferenceDetailsActivity, getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Log.d("ResponseBody", "success1")
                        val message = JSONObject(response.errorBody()!!.string()).getString("msg")
                        Toast.makeText(this@InventoryReferenceDetailsActivity, message, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(
                call: Call<ResponseBody?>,
                t: Throwable
            ) {
                Toast.makeText(
                    this@InventoryReferenceDetailsActivity, t.message,
                    Toast.LENGTH_SHORT
                ).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }
        })
    }

    /**
     * Puts the placeholder labels back. The to-date handler and the download button compare
     * against these exact strings to tell whether a date was picked.
     */
    private fun resetDate() {
        tv_fromdate?.text = getString(R.string.from)
        tv_todate?.text = getString(R.string.to)
    }

    /**
     * Called by downloadPdfDialog with the chosen range. The range is kept apart from the list's
     * own startDate and endDate, and ApiDownlordpdf sends it along with transactionType "all".
     */
    override fun ok(value: String, date: Boolean, fromdate: String, toDate: String) {
        downloadPdfDialog?.dialog?.dismiss()
        pdfStartDate = fromdate
        pdfEndDate = toDate
        GetPermission()
    }

    /**
     * Static slot for the screen instance, set in init and finished by deleteDataApi.
     */
    companion object{
        var activitydetails:Activity?= null
    }
}
