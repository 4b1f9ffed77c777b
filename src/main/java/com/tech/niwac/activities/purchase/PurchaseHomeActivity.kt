/*
 * Shows a paged list of purchase transactions grouped under date headers, lets the user narrow it
 * by preset date range, by a search screen or by removable filter chips, and exports it as Excel
 * or PDF. Every refresh empties dataArrayList and sets page to 1, then getdataList posts the
 * current startDate, endDate, searchQuery and transactionType to the purchase list endpoint. Its
 * callback stores the response as mdPurchase and the page's day groups as dataArray, and
 * populateData flattens those into header and transaction rows for AdapterPurchaseList. The scroll
 * listener asks for the next page while page is below totalPages and no request is pending, and
 * appends to the same list. Search state comes back through MainActivity's static isSearch fields
 * and the isSearchUpdate flag, which onResume reads. Exports pass through a storage permission
 * check and a download that writes a file, then ConfirmDialog, whose confirm opens the file named
 * by referenceNo with the type chosen by pdfflg.
 */
package com.tech.niwac.activities.purchase

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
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
import com.tech.niwac.activities.cash.CashDetailDialog
import com.tech.niwac.activities.cash.SearchFilterActivity
import com.tech.niwac.activities.recordTransaction.AddPurchaseTransactionActivity
import com.tech.niwac.adapters.AdapterPurchaseList
import com.tech.niwac.adapters.AdapterTransactionFilter
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.DownloadPdfDialog
import com.tech.niwac.dialogs.PermissionMsgDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.putIntInLoginPref
import com.tech.niwac.helper.putStringInLoginPref
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDFilterDisplay
import com.tech.niwac.model.getModel.Purchase.MDPurchase
import com.tech.niwac.model.getModel.Purchase.PurchaseTransactionData
import com.tech.niwac.model.getModel.Purchase.Transaction
import com.tech.niwac.model.postModel.MDPostCashList
import com.tech.niwac.model.postModel.MDPostUpdatCurrency
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements four callback interfaces: row taps from AdapterPurchaseList arrive in click, chip
 * removal from AdapterTransactionFilter in delete, ConfirmDialog's answers in confirmClicked and
 * cancelClicked, and the chosen PDF range from DownloadPdfDialog in ok. The dialog helpers below
 * are created once with this activity and reused for its whole life. That is why each openDialog
 * call is guarded by an isShowing check, so a second tap does not open a second copy.
 */
@Suppress("UNCHECKED_CAST")
class PurchaseHomeActivity : AppCompatActivity(), AdapterPurchaseList.ClickListener,AdapterTransactionFilter.OnClickListener,ConfirmDialog.OnClickListener ,DownloadPdfDialog.OnClickListener{
    /**
     * The logged-in employee, parsed from the "user" preference by getPrefrence during init. The
     * two add-purchase buttons read its edit_purchase permission, and both exports use its
     * business name in the file name. It stays null until init has run.
     */
    var mdEmployee: MDEmployee? = null
    var transactionDetailDialog = CashDetailDialog(this@PurchaseHomeActivity)
    /**
     * Built again only when a page-1 response arrives in populateData. Responses for later pages
     * just notify it after rows have been appended to dataArrayList.
     */
    var adapter: AdapterPurchaseList? = null
    /**
     * The Excel-range checkboxes are looked up again each time dialogExcel opens, and they act as
     * a radio group: each row tap checks one box and clears the other five, and the download
     * button acts on the first checked box it finds.
     */
    var cballtime: CheckBox? = null
    var cbmonth: CheckBox? = null
    var cbtoday: CheckBox? = null
    var cbweek: CheckBox? = null
    var cbyear: CheckBox? = null
    /**
     * The flattened rows the list shows: a viewtype 1 date header followed by viewtype 0 rows that
     * each hold one Transaction. Every refresh replaces it with a new empty list, and each later
     * page appends to it.
     */
    var dataArrayList: ArrayList<PurchaseTransactionData>? = null
    /**
     * Date of the last header row added. populateData adds a header only when a day's date differs
     * from it, so a day whose transactions run across two pages gets a single header. Each refresh
     * resets it to null, so the first day of page 1 always gets a header.
     */
    var dateflg: String? = null
    /**
     * The Excel range dialog opened by dialogExcel. ApiExcel and ApiDownlordpdf both dismiss
     * whatever this field holds.
     */
    var dialog: Dialog? = null
    var filterAdapter: AdapterTransactionFilter? = null
    /**
     * The custom-range checkbox in the Excel dialog. When it is the checked box, the download
     * reads its dates from tv_fromdate and tv_todate instead of from the preset values.
     */
    var fromcalender: CheckBox? = null
    /**
     * The whole last list response parsed as MDPurchase. populateData reads the total balance and
     * currency from its purchase_business_room, and currencydialog preselects that currency. Every
     * page that arrives replaces it.
     */
    var mdPurchase: MDPurchase? = null
    /**
     * Chooses the file confirmClicked opens: true after ApiDownlordpdf writes a PDF, false after
     * ApiExcel writes an Excel file.
     */
    var pdfflg: Boolean = false
    /**
     * Taken from the last successful list response, and null until the first one arrives. The
     * scroll listener compares page against it to decide whether another page exists.
     */
    var totalPages: Int? = null
    var tv_fromdate: TextView? = null
    var tv_todate: TextView? = null
    /**
     * The last request URL built by getdataList or ApiExcel. ApiDownlordpdf only logs it.
     */
    var url: String? = null
    /**
     * Shared spinner for the list and currency requests. Every path out of their callbacks
     * dismisses it.
     */
    var progressBar = ProgressBarDialog(this@PurchaseHomeActivity)
    /**
     * The raw day groups of the last page received, as parsed from purchase_transaction_data.
     * populateData turns them into rows in dataArrayList.
     */
    var dataArray: ArrayList<PurchaseTransactionData>? = ArrayList()
    /**
     * Request body for the currency change. currencydialog fills in its currency id just before
     * calling updateCurrency.
     */
    var mdPostUpdatCurrency = MDPostUpdatCurrency()
    /**
     * The page to request, starting at 1. After a success it is overwritten by the server's "page"
     * value. After a failed request for a later page it is stepped back by one, so the next scroll
     * to the bottom asks for that page again.
     */
    private var page = 1
    /**
     * True from the moment a list request is queued until its callback runs, so further scroll
     * events do not start a second request for the same page.
     */
    private var isLoading = false
    /**
     * The current list query that getdataList sends. Preset buttons set both dates, empty the
     * query and set the type to "all", and the All button sends empty dates. onResume copies all
     * four from the search screen's shared fields, and delete clears one of them per removed chip.
     */
    var startDate = ""
    var endDate = ""
    var searchQuery = ""
    var transactionType = "all"
    var pdfStartDate = ""
    var pdfEndDate = ""
    /**
     * Chips shown in rvFilter. Each MDFilterDisplay carries a filterId: 1 for the transaction
     * type, 2 for the search text, 3 for the start date and 4 for the end date. delete uses that
     * id to know which query field to clear.
     */
    var filterArray: ArrayList<MDFilterDisplay>? = ArrayList()
    /**
     * Set to true by the menu's share row and to false by the download-PDF row. After the PDF is
     * written, ApiDownlordpdf reads it to choose between a share chooser and the confirm dialog.
     */
    var shareledger:Boolean? = false
    /**
     * Shown after an Excel or PDF file has been written. The user's answer comes back through
     * confirmClicked or cancelClicked.
     */
    var confirmDialog  = ConfirmDialog(this@PurchaseHomeActivity,this,"file")
    /**
     * Base file name: the purchase label, then "_", then the business name. Each download sets it,
     * and confirmClicked rebuilds the file path from it, so it must not change between a download
     * and the confirm tap.
     */
    var referenceNo = ""
    /**
     * PDF range picker, opened in share or download mode. The chosen range comes back through ok.
     */
    var downloadPdfDialog= DownloadPdfDialog(this@PurchaseHomeActivity,this)

    companion object {
        // Transaction of the row tapped last, set in click just before the detail screen opens. It
        // is a static field readable from other classes, while only the transaction id travels in
        // the Intent extra.
        var TransactionData: Transaction? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_home)
        // Cleared before init because onResume runs right after onCreate. If the flag were still
        // set, onResume would start a second page-1 load on top of the one init starts.
        MainActivity.ispurchaseUpdate = false
        init()
    }
    /**
     * Resets the shared search state, attaches the scroll listener and click handlers, loads the
     * employee, and then fetches page 1 with empty dates, an empty query and type "all".
     * getPrefrence must run before any add button can be tapped, because those buttons read
     * mdEmployee.
     */
    private fun init() {
        filterClear()
        MainActivity.isSearchstartDate = ""
        MainActivity.isSearchtransactionType = ""
        MainActivity.isSearchendDate = ""
        MainActivity.isSearchsearchQuery = ""
        // The listener is attached once here. It does nothing useful until a response has set
        // totalPages.
        setScrollListener()
        getPrefrence()
        clicks()
        // populateData appends with a null-safe call, so this list has to exist before the first
        // response arrives, or that page's rows would be dropped.
        dataArrayList = ArrayList()

        if (Helper().isNetworkAvailable(this@PurchaseHomeActivity)) {
            getdataList()
        } else {
            Toast.makeText(
                this@PurchaseHomeActivity,
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }
    /**
     * Empties both the shared MainActivity search fields and the chip list, then hides the chip
     * bar and red label and shows the bottom card. Preset buttons call it so that leftover search
     * filters do not mix with a preset range.
     */
    private fun filterClear() {
        MainActivity.isSearchstartDate = ""
        MainActivity.isSearchendDate = ""
        MainActivity.isSearchsearchQuery = ""
        MainActivity.isSearchtransactionType = ""
        filterArray?.clear()
        if (filterArray!!.isEmpty()) {
            findViewById<LinearLayout>(R.id.tvFilterApply)?.hide()
            findViewById<RecyclerView>(R.id.rvFilter)?.hide()
            findViewById<CardView>(R.id.botomlayout)?.show()
            findViewById<TextView>(R.id.tvFilterApplyred)?.hide()
        }
    }
    /**
     * Wires the toolbar, the five preset range buttons and the two add-purchase buttons. Every
     * data-changing button ends the same way: a new list, page 1, then getdataList when the
     * network is up, or a toast when it is not.
     */
    private fun clicks() {
        // Marks purchase as the active module in MainActivity's static flags and clears the other
        // module flags, then opens SearchFilterActivity with request code 100. The search result
        // comes back through the MainActivity.isSearch fields, which onResume reads.
        findViewById<ImageView>(R.id.btnSearch)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
                val intent = Intent(this, SearchFilterActivity::class.java)
                MainActivity.inventoryhome = false
                MainActivity.purchase = true
                MainActivity.cash = false
                MainActivity.sale = false
                MainActivity.inventory = false
                MainActivity.expense = false
                MainActivity.isbank = false
                startActivityForResult(intent, 100)
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.menuOptions)?.setOnClickListener {
            showPopOver()
        }
        // Every preset button follows the same steps: clear chips and shared search state, reset
        // dateflg, take the date pair from Helper, blank the query and set the type to "all",
        // highlight itself and grey the other four, then reload from page 1. Today sends the same
        // date as both start and end.
        findViewById<Button>(R.id.todayBtn)?.setOnClickListener {
            filterClear()
            dateflg = null
            startDate = Helper().todayDate()
            endDate = Helper().todayDate()
            searchQuery = ""
            transactionType = "all"
            findViewById<Button>(R.id.todayBtn)?.setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.todayBtn)?.setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.weekBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.weekBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.monthBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.monthBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.yearBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.yearBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.allBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.allBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            // A new list rather than clear(). When the page-1 response arrives, populateData
            // builds a new adapter around this list.
            dataArrayList = ArrayList()
            // Resetting the page matters because the server replies with the page it served, and
            // populateData binds a new adapter only when that page is 1.
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Week sends Helper's weekStartDate to weekEndDate. The two log lines print the range
        // being requested.
        findViewById<Button>(R.id.weekBtn)?.setOnClickListener {
            filterClear()
            dateflg = null
            startDate = Helper().weekStartDate()
            endDate = Helper().weekEndDate()
            searchQuery = ""
            transactionType = "all"
            Log.d("ResponseBody", startDate)
            Log.d("ResponseBody", endDate)
            findViewById<Button>(R.id.weekBtn)?.setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.weekBtn)?.setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.todayBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.todayBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.monthBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.monthBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.yearBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.yearBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.allBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.allBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            dataArrayList = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Month works like the other presets, with the range taken from monthStartDate and
        // monthEndDate.
        findViewById<Button>(R.id.monthBtn)?.setOnClickListener {
            filterClear()
            dateflg = null
            findViewById<Button>(R.id.monthBtn)?.setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.monthBtn)?.setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.todayBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.todayBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.weekBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.weekBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.yearBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.yearBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.allBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.allBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            startDate = Helper().monthStartDate()
            endDate = Helper().monthEndDate()
            Log.d("ResponseBody", startDate)
            Log.d("ResponseBody", endDate)
            searchQuery = ""
            transactionType = "all"
            dataArrayList = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Year sets its dates before resetting dateflg. The order does not matter here, because
        // nothing reads either value until getdataList runs.
        findViewById<Button>(R.id.yearBtn)?.setOnClickListener {
            filterClear()
            startDate = Helper().yearStartDate()
            endDate = Helper().yearEndDate()
            dateflg = null
            searchQuery = ""
            transactionType = "all"
            findViewById<Button>(R.id.yearBtn)?.setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.yearBtn)?.setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.todayBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.todayBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.weekBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.weekBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.monthBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.monthBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.allBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.allBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            dataArrayList = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        findViewById<Button>(R.id.allBtn)?.setOnClickListener {
            filterClear()
            dateflg = null
            // Empty start and end dates, with type "all". This is the same query init sends, so
            // the full history is listed again.
            startDate = ""
            endDate = ""
            searchQuery = ""
            transactionType = "all"
            findViewById<Button>(R.id.allBtn)?.setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.allBtn)?.setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.todayBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.todayBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.weekBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.weekBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.monthBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.monthBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.yearBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.yearBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            dataArrayList = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Both add buttons open AddPurchaseTransactionActivity with request code 100, and they
        // differ only in the TransactionId extra: 5 here, 3 on cashoutBtn. Without edit_purchase
        // the screen is not opened, and PermissionMsgDialog is shown instead.
        findViewById<LinearLayout>(R.id.cashinBtn)?.setOnClickListener {
            if (mdEmployee!!.employee_permissions!!.edit_purchase!!) {
                val intent = Intent(this, AddPurchaseTransactionActivity::class.java)
                intent.putExtra("TransactionId", 5)
                startActivityForResult(intent, 100)
            } else {
                val permissionMsgDialog = PermissionMsgDialog(this)
                permissionMsgDialog.openDialog(getString(R.string.purchase))
            }


        }
        // Same permission check and target as cashinBtn, but with TransactionId 3.
        findViewById<LinearLayout>(R.id.cashoutBtn)?.setOnClickListener {
            if (mdEmployee!!.employee_permissions!!.edit_purchase!!) {
                val intent = Intent(this, AddPurchaseTransactionActivity::class.java)
                intent.putExtra("TransactionId", 3)
                startActivityForResult(intent, 100)
            } else {
                val permissionMsgDialog = PermissionMsgDialog(this)
                permissionMsgDialog.openDialog(getString(R.string.purchase))
            }



        }
    }
    /**
     * Opens the options menu using the ledger-room layout. The invite, reminder, currency and
     * ledger-limit rows are hidden, which leaves participants, download and share visible.
     */
    private fun showPopOver() {

        val dialog = Dialog(this@PurchaseHomeActivity)
        dialog.setContentView(R.layout.options_ledgerroom)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        // The language preference is read with "en" as its default. For "ur" and "ar" the menu
        // anchors to the top-start corner, and for any other language to the top-end corner.
        if (getStringFromLoginPrefLanguage(
                this@PurchaseHomeActivity,
                this@PurchaseHomeActivity,
                "en"
            ) == "ur" || getStringFromLoginPrefLanguage(
                this@PurchaseHomeActivity,
                this@PurchaseHomeActivity,
                "en"
            ) == "ar"
        ) {
            wmlp.gravity = Gravity.TOP or Gravity.START
        } else {
            wmlp.gravity = Gravity.TOP or Gravity.END
        }

        val liparticipant = dialog.findViewById<LinearLayout>(R.id.liparticipant)
        val donwlord = dialog.findViewById<LinearLayout>(R.id.li_donwlord)
        val liInvite = dialog.findViewById<LinearLayout>(R.id.liInvite)
        val liCurrency = dialog.findViewById<LinearLayout>(R.id.licurrency)
        val lishareledger = dialog.findViewById<LinearLayout>(R.id.lishareledger)
        val lireminder = dialog.findViewById<LinearLayout>(R.id.lireminder)
        val txtshare = dialog.findViewById<TextView>(R.id.tvshare)
        txtshare.setText(getString(R.string.share_purchase))
        // Hiding a row keeps its listener attached but leaves nothing on screen to tap.
        liInvite.hide()
        lireminder.hide()
        liCurrency.hide()

        val liledgerlimit = dialog.findViewById<LinearLayout>(R.id.liLedgerLimit)
        liledgerlimit.hide()
        liCurrency.setOnClickListener {
            dialog.dismiss()
            currencydialog()
        }
        // shareledger is set before the dialog opens because the flag is only read later: ok
        // starts the permission check, and ApiDownlordpdf then shares the file instead of showing
        // the confirm dialog.
        lishareledger.setOnClickListener {
            dialog.dismiss()
            shareledger=true
            // The check is also true when the dialog has never been created (null), so the first
            // tap always opens it.
            if (downloadPdfDialog.dialog?.isShowing != true) {
                downloadPdfDialog.openDialog("SharePDF","BankPDf")
            }
        }
        lireminder.setOnClickListener {
            dialog.dismiss()
            Dexter.withContext(this@PurchaseHomeActivity)
                .withPermissions(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {


                    }


                    override fun onPermissionRationaleShouldBeShown(
                        p0: MutableList<PermissionRequest>?,
                        p1: PermissionToken?
                    ) {
                        p1?.continuePermissionRequest()
                    }
                }).check()

        }


        // Closes this menu before opening the second one, which offers a choice between PDF and
        // Excel.
        donwlord.setOnClickListener {
            dialog.dismiss()
            popupDownload()

        }

        liInvite.setOnClickListener {


        }
        // Opens PurchaseParticipantsActivity as a plain start, with no result expected.
        liparticipant.setOnClickListener {

            startActivity(Intent(this@PurchaseHomeActivity, PurchaseParticipantsActivity::class.java))
            dialog.dismiss()
        }

        dialog.show()
    }
    /**
     * Second-level menu, centred vertically. The PDF row opens DownloadPdfDialog in download mode
     * with shareledger false, so the flow ends at the confirm dialog. The Excel row opens
     * dialogExcel.
     */
    private fun popupDownload() {

        val dialog = Dialog(this@PurchaseHomeActivity)
        dialog.setContentView(R.layout.options_download)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        wmlp.gravity = Gravity.CENTER_VERTICAL
        val llpdf = dialog.findViewById<LinearLayout>(R.id.lidonwlordPDF)
        val llexcel = dialog.findViewById<LinearLayout>(R.id.lidownloadexcel)

        llpdf.setOnClickListener {
            dialog.dismiss()
            shareledger=false
            if (downloadPdfDialog.dialog?.isShowing != true) {
                downloadPdfDialog.openDialog("Downloadpdf","BankPDf")
            }

        }
        llexcel.setOnClickListener {
            dialog.dismiss()
            dialogExcel()
        }

        dialog.show()

    }
    /**
     * Linear search of MainActivity.currencyList by currency code. Returns the index of the first
     * element equal to the match, or -1 when no code matches. Example: with codes USD, EUR, PKR
     * and input "EUR", the loop stops at the second element and returns 1.
     */
    fun getIndexOfStateCurrency(stateName: String): Int {
        for (state in MainActivity.currencyList!!) {
            if (state.code == stateName) {
                return MainActivity.currencyList!!.indexOf(state)
            }
        }
        return -1
    }
    /**
     * Lists MainActivity.currencyList in a spinner and preselects the room's current currency.
     * Confirming copies the selected id into mdPostUpdatCurrency and calls updateCurrency. It
     * reads mdPurchase, so a list response must have arrived before this is opened.
     */
    private fun currencydialog() {
        val dialog = Dialog(this@PurchaseHomeActivity)
        dialog.setContentView(R.layout.dialog_currency)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val wmlp = dialog.window!!.attributes
        wmlp.gravity = Gravity.NO_GRAVITY
        val close = dialog.findViewById<ImageView>(R.id.btn_close)
        val changename = dialog.findViewById<ImageButton>(R.id.btnchange)
        val changeloadingbtn = dialog.findViewById<TextView>(R.id.dialogheading)
        changeloadingbtn.text = getString(R.string.select_currency)
        val country: Spinner? = dialog.findViewById<Spinner>(R.id.cs_spinner)
        close.setOnClickListener {
            dialog.dismiss()
        }
        // The dialog is dismissed before the request starts. The progress spinner from
        // updateCurrency is what shows the call is still running.
        changename.setOnClickListener {
            dialog.dismiss()
            // The cast holds because the spinner's adapter is built only from MDCurrency items.
            mdPostUpdatCurrency.currency = (country?.selectedItem as MDCurrency).id
            updateCurrency(
            )
        }


        // Shows the currency code in both the closed spinner and its drop-down list
        val adapter = object : ArrayAdapter<MDCurrency>(
            this,
            android.R.layout.simple_spinner_item,
            MainActivity.currencyList!!
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as TextView
                view.text = getItem(position)?.code
                return view
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent) as TextView
                view.text = getItem(position)?.code
                return view
            }
        }

        // The adapter is attached before setSelection, because the selection index refers to its
        // items.
        country!!.adapter = adapter
        adapter.setDropDownViewResource(R.layout.item_spinner_layout)
        adapter.notifyDataSetChanged()
        // Runs only when the room has a currency. Otherwise the spinner stays on its first item.
        if (mdPurchase!!.purchase_business_room!!.currency != null) {
            country?.setSelection(getIndexOfStateCurrency(mdPurchase!!.purchase_business_room!!.currency!!.code!!))

        }


    }

    /**
     * Sends mdPostUpdatCurrency through putexpenseupdatecurrency. On success it toasts the
     * "detail" message, parses "emp_info" into MDEmployee, stores BusinessId when a business
     * exists, and saves the emp_info JSON as the "user" preference. It does not reload the list,
     * so the currency shown in the header changes on the next fetch.
     */
    private fun updateCurrency( ) {
        progressBar.openDialog()
        val apiService = AppClient(this@PurchaseHomeActivity).getClient()!!.create(
            ApiInterface::class.java
        )
        apiService
            .putexpenseupdatecurrency(mdPostUpdatCurrency, AppClient(this@PurchaseHomeActivity).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog?.dismiss()

                    try {
                        // An error body is expected to be JSON with a "msg" field. A body without
                        // it throws, and the catch block below handles that.
                        if (response.isSuccessful) {

                            val jsonObject = JSONObject(response.body()!!.string())
                            val msg = jsonObject.getString("detail")
                            // emp_info is kept as raw JSON so it can be stored as the "user"
                            // preference exactly as received. getPrefrence and the Excel date
                            // format both read that preference.
                            val employee = jsonObject.getJSONObject("emp_info")
                            Toast.makeText(this@PurchaseHomeActivity, msg, Toast.LENGTH_SHORT)
                                .show()

                            val gson = Gson()
                            val employeemodel = gson.fromJson(employee.toString(), MDEmployee::class.java)!!
                            // BusinessId is written only when is_buissness_exist is true. The
                            // "user" preference is replaced in both cases.
                            if (employeemodel.is_buissness_exist!!) {
                                putIntInLoginPref(this@PurchaseHomeActivity, "BusinessId", employeemodel.business!!.id!!)

                            }
                            putStringInLoginPref(this@PurchaseHomeActivity, "user", employee.toString())
                            Log.d("currency", employeemodel.business!!.currency!!.toString())

                        } else {
                            Log.d("ResponseBody", "success1")
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            val msg = jsonObject.getString("msg")
                            Log.d("ResponseBody", msg)
                            Toast.makeText(this@PurchaseHomeActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } catch (e: Exception) {
                        progressBar.dialog?.dismiss()
                        e.printStackTrace()
                    }
                }

                // A transport failure is only logged here, with no toast.
                override fun onFailure(
                    call: Call<ResponseBody?>,
                    t: Throwable
                ) {

                    Log.d("ResponseBody", "Failed")
                }
            })
    }

    /**
     * Reacts to two independent shared flags. When ispurchaseUpdate is set, it reloads the current
     * query from page 1. When isSearchUpdate is set, it takes the search screen's fields as the
     * new query, builds chips and reloads. Each flag is cleared after use, so a later resume does
     * not reload again. Both branches can run in the same resume.
     */
    override fun onResume() {
        super.onResume()

        if (MainActivity.ispurchaseUpdate) {
            if (Helper().isNetworkAvailable(this@PurchaseHomeActivity)) {
                dateflg = null
                dataArrayList = ArrayList()
                page = 1
                getdataList()
            } else {
                Toast.makeText(
                    this@PurchaseHomeActivity,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
            // Cleared even when there was no network, so the reload is not retried on the next
            // resume.
            MainActivity.ispurchaseUpdate = false
        }
        // The search's own dates replace any preset range, so All is highlighted and the four
        // range presets are greyed.
        if (MainActivity.isSearchUpdate) {
            findViewById<Button>(R.id.allBtn)?.setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.allBtn)?.setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.todayBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.todayBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.weekBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.weekBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.monthBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.monthBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.yearBtn)?.setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.yearBtn)?.setTextColor(resources.getColor(R.color.filtergrayColortext))

            dateflg = null
            dataArrayList = ArrayList()
            page = 1
            dateflg = null
            // The shared fields become the query as they are. An empty transaction type is sent as
            // empty, not as "all".
            startDate = MainActivity.isSearchstartDate
            endDate = MainActivity.isSearchendDate
            searchQuery = MainActivity.isSearchsearchQuery
            transactionType = MainActivity.isSearchtransactionType
            // Chips are built before the request, so they show the same values the request sends.
            prepareDataFilter()
            if (Helper().isNetworkAvailable(this@PurchaseHomeActivity)) {
                getdataList()
            } else {
                Toast.makeText(
                    this@PurchaseHomeActivity,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }

            MainActivity.isSearchUpdate = false
        }
    }
    /**
     * Rebuilds the chips from the shared search fields in a fixed order: type, text, start date,
     * end date. Each non-empty field gives one chip tagged with its filterId. Example: type "2",
     * an empty query and both dates set give three chips: purchase return (id 1), the start date
     * (id 3) and the end date (id 4).
     */
    private fun prepareDataFilter() {
        filterArray?.clear()
        if (MainActivity.isSearchtransactionType!!.isNotEmpty()) {
            val mdFilterDisplay = MDFilterDisplay()
            mdFilterDisplay.filterId = 1
            // A type of "1" shows the purchase label and "2" the purchase-return label. Any other
            // non-empty value shows the All label.
            if (MainActivity.isSearchtransactionType == "1") {
                mdFilterDisplay.filterName = getString(R.string.purchase)
            } else if (MainActivity.isSearchtransactionType == "2") {
                mdFilterDisplay.filterName = getString(R.string.purchase_return)
            } else {
                mdFilterDisplay.filterName = getString(R.string.all)

            }
            filterArray!!.add(mdFilterDisplay)
        }
        if (MainActivity.isSearchsearchQuery!!.isNotEmpty()) {
            val mdFilterDisplay = MDFilterDisplay()
            mdFilterDisplay.filterName = MainActivity.isSearchsearchQuery
            mdFilterDisplay.filterId = 2
            filterArray!!.add(mdFilterDisplay)
        }
        if (MainActivity.isSearchstartDate.isNotEmpty()) {
            val mdFilterDisplay = MDFilterDisplay()
            mdFilterDisplay.filterName = MainActivity.isSearchstartDate
            mdFilterDisplay.filterId = 3
            filterArray!!.add(mdFilterDisplay)
        }
        if (MainActivity.isSearchendDate.isNotEmpty()) {
            val mdFilterDisplay = MDFilterDisplay()
            mdFilterDisplay.filterName = MainActivity.isSearchendDate
            mdFilterDisplay.filterId = 4
            filterArray!!.add(mdFilterDisplay)
        }
        setFilterAdapter()
    }
    /**
     * With chips present it binds a new horizontal AdapterTransactionFilter, shows the chip bar
     * and red label and hides the bottom card. With no chips it does the reverse.
     */
    private fun setFilterAdapter() {
        if (!filterArray!!.isEmpty()) {
            filterAdapter = AdapterTransactionFilter(this, filterArray, this,false)
            findViewById<RecyclerView>(R.id.rvFilter)?.adapter = filterAdapter
            findViewById<RecyclerView>(R.id.rvFilter)?.layoutManager =
                androidx.recyclerview.widget.LinearLayoutManager(
                    this,
                    androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL,
                    false
                )
            findViewById<LinearLayout>(R.id.tvFilterApply)?.show()
            findViewById<RecyclerView>(R.id.rvFilter)?.show()
            findViewById<CardView>(R.id.botomlayout)?.hide()
            findViewById<TextView>(R.id.tvFilterApplyred)?.show()
        } else {
            findViewById<RecyclerView>(R.id.rvFilter)?.hide()
            findViewById<LinearLayout>(R.id.tvFilterApply)?.hide()
            findViewById<CardView>(R.id.botomlayout)?.show()
            findViewById<TextView>(R.id.tvFilterApplyred)?.hide()
        }
    }
    /**
     * Builds MDPostCashList from the four query fields and puts the page number in the URL. It
     * sets isLoading before queueing the call and clears it in both callbacks. On success it takes
     * page and totalPages from the server, keeps the whole response as mdPurchase and the day
     * groups as dataArray, then calls populateData to append rows.
     */
    fun getdataList() {
        // When the shared iscashUpdate flag is set, the view is reset to page 1 with an empty list
        // before this request is built, and the flag is cleared.
        if (MainActivity.iscashUpdate) {
            dateflg = null
            dataArrayList = ArrayList()
            page = 1
            MainActivity.iscashUpdate = false
        }

        val mdPostCashList = MDPostCashList()
        mdPostCashList.end_date = endDate
        mdPostCashList.search_query = searchQuery
        mdPostCashList.start_date = startDate
        mdPostCashList.transaction_type = transactionType


        // Opened for every page, including the ones the scroll listener requests.
        progressBar.openDialog()

        val apiService = AppClient(this@PurchaseHomeActivity).getClient()!!.create(
            ApiInterface::class.java
        )
        // Example: the third page requests getBaseUrl() plus
        // "api/purchase/purchase_transaction_list/?page=3". The filters travel in the posted body,
        // not in the URL.
        url =
            Helper().getBaseUrl() + "api/purchase/purchase_transaction_list/?page=" + page

        Log.d("ResponseBody", url.toString())

        isLoading = true
        apiService.getCash(
            url!!,
            mdPostCashList,
            AppClient(this@PurchaseHomeActivity).headers
        )
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        // Cleared first, so a parsing exception further down still lets the next
                        // scroll request a page.
                        isLoading = false
                        Log.d("ResponseBody", "alex test")
                        progressBar.dialog?.dismiss()

                        if (response.isSuccessful) {
                            val jsonObject = JSONObject(response.body()!!.string())

                            // The server's page number replaces the local one, so the page == 1
                            // test in populateData follows what was actually served.
                            page = jsonObject.getInt("page")
                            totalPages = jsonObject.getInt("totalPages")

                            val gson = Gson()
                            // Parsing the whole object keeps purchase_business_room for the
                            // balance and currency header. The transaction array is parsed again
                            // on its own below.
                            mdPurchase =gson.fromJson(jsonObject.toString(), MDPurchase::class.java)
                            val cashdataarray = jsonObject.getJSONArray("purchase_transaction_data")
                            // A TypeToken subclass carries the generic ArrayList element type,
                            // which Gson needs at runtime to build PurchaseTransactionData items
                            // instead of maps.
                            val dataArrayType = object : TypeToken<ArrayList<PurchaseTransactionData>>() {


                            }.type
                            dataArray = gson.fromJson(cashdataarray.toString(), dataArrayType)

                            populateData()
                        } else {
                            progressBar.dialog?.dismiss()
                            // Undoes the page++ made by the scroll listener, so the same page is
                            // requested again. Page 1 stays at 1.
                            if (page > 1) page -= 1
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            val msg = jsonObject.getString("msg")
                            Toast.makeText(this@PurchaseHomeActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } catch (e: Exception) {
                        progressBar.dialog?.dismiss()
                        e.printStackTrace()
                    }
                }

                override fun onFailure(
                    call: Call<ResponseBody?>,
                    t: Throwable
                ) {
                    isLoading = false
                    Log.d("ResponseBody", "Failed")
                    // Same step-back as on an error response, so a failed later page is requested
                    // again on the next scroll.
                    if (page > 1) page -= 1
                    Toast.makeText(this@PurchaseHomeActivity, R.string.error, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog?.dismiss()
                }
            })
    }

    /**
     * Updates the header, then appends rows for each day group in dataArray. A group gets a header
     * row only when its date differs from dateflg; that row copies closing_balance, purchase_in,
     * purchase_out, date and total. Each transaction then becomes one viewtype 0 row. Example:
     * page 1 with day D1 (2 transactions) and D2 (1 transaction) gives H(D1), T, T, H(D2), T. If
     * page 2 starts with D2 again, its rows follow with no new header.
     */
    private fun populateData() {


        // An exact compare: a balance of precisely 0.00 is shown as the literal "0.00". Any other
        // value goes through orignalValue and then decimalFormatCommafy for grouping separators.
        if (mdPurchase!!.purchase_business_room!!.total_balance!! == 0.00) {
            findViewById<TextView>(R.id.tvDebitCredit)?.text = "0.00"
        } else {
            findViewById<TextView>(R.id.tvDebitCredit)?.text =
                StaticFunctions.decimalFormatCommafy( StaticFunctions.orignalValue(mdPurchase!!.purchase_business_room!!.total_balance!!))
        }
        // The currency code is optional; with no currency the text becomes empty.
        findViewById<TextView>(R.id.tvCurrency)?.text =
            mdPurchase!!.purchase_business_room!!.currency?.code

        // An empty page adds nothing. The isEmpty check below then decides whether the no-data
        // layout shows, based on every row collected so far.
        if (dataArray!!.size > 0) {
            for (i in dataArray!!.indices) {
                val data = PurchaseTransactionData()
                // dateflg survives across pages, which is what prevents a repeated header when a
                // day continues on the next page.
                if (dateflg != dataArray!![i].date) {
                    data.closing_balance = dataArray!![i].closing_balance
                    data.purchase_in = dataArray!![i].purchase_in
                    data.purchase_out = dataArray!![i].purchase_out
                    data.date = dataArray!![i].date
                    data.total = dataArray!![i].total
                    data.viewtype = 1
                    dataArrayList?.add(data)
                    dateflg = dataArray!![i].date
                }
                Log.d("ResponseBody", dataArray!![i].date.toString())
                // Transaction rows leave every header field null and carry only the Transaction,
                // so the adapter can tell row kinds apart by viewtype.
                for (j in dataArray!![i].transactions!!.indices) {
                    val data1 = PurchaseTransactionData()
                    data1.closing_balance = null
                    data1.purchase_in = null
                    data1.purchase_out = null
                    data1.date = null
                    data1.total = null
                    data1.viewtype = 0
                    data1.transaction = dataArray!![i].transactions!![j]
                    dataArrayList?.add(data1)
                }
            }
        }


        // Decided on the accumulated list, not on this page. A later empty page therefore keeps
        // the rows already shown.
        if (dataArrayList!!.isEmpty()) {
            findViewById<LinearLayout>(R.id.liNoData).show()
            findViewById<LinearLayout>(R.id.liData).hide()

        } else {
            findViewById<LinearLayout>(R.id.liNoData).hide()
            findViewById<LinearLayout>(R.id.liData).show()

        }

        // A page value of 1 means the list was just reset, so a fresh adapter is bound to the
        // current dataArrayList together with its click listener and layout manager.
        if (page == 1) {
            adapter = AdapterPurchaseList(this@PurchaseHomeActivity, dataArrayList!!)
            findViewById<RecyclerView>(R.id.rvCash)?.adapter = adapter
            adapter?.listener = this
            findViewById<RecyclerView>(R.id.rvCash)?.layoutManager =
                androidx.recyclerview.widget.LinearLayoutManager(this@PurchaseHomeActivity)
            adapter!!.notifyDataSetChanged()
        } else {
            // Later pages only notify the adapter built for page 1.
            adapter?.notifyDataSetChanged()
        }


    }
    /**
     * Loads the next page when the list reaches its bottom, and removes the list's padding once
     * the last page is in.
     */
    private fun setScrollListener() {
        findViewById<RecyclerView>(R.id.rvCash)!!
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // canScrollVertically(1) returns false when the list cannot move further down,
                    // meaning its end is on screen.
                    if (!recyclerView.canScrollVertically(1)) {
                        // Example: with totalPages 3, page 2 and nothing loading, page becomes 3
                        // and is fetched. With page 3 the condition fails, so no more requests are
                        // made.
                        if (totalPages!! > page && !isLoading) {
                            if (Helper().isNetworkAvailable(this@PurchaseHomeActivity)) {
                                page++
                                getdataList()
                            } else {
                                Toast.makeText(
                                    this@PurchaseHomeActivity,
                                    resources.getString(R.string.internet),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                            // Returning skips the padding check while a new page is loading.
                            return
                        }
                    }
                    // Once the last page has been loaded, the bottom padding is set to zero as
                    // well.
                    if (totalPages!! == page) {
                        findViewById<RecyclerView>(R.id.rvCash)!!.setPadding(0, 0, 0, 0)
                    }
                }
            })
    }
    /**
     * Parses the stored "user" JSON into MDEmployee. updateCurrency rewrites the same preference,
     * but this field is only read again when getPrefrence runs.
     */
    private fun getPrefrence() {
        mdEmployee = Gson().fromJson(
            getStringFromLoginPref(this, this, "user"),
            MDEmployee::class.java
        )

    }

    /**
     * Publishes the tapped transaction in the companion field, clears its red dot and redraws the
     * list, then opens the detail screen with the transaction id and request code 100.
     */
    override fun click(model: PurchaseTransactionData,position:Int) {
        TransactionData=model.transaction
        // The position indexes dataArrayList directly, so it must match the adapter's list. It
        // always points at a transaction row, because the adapter reports taps with a model that
        // has a transaction.
        dataArrayList!![position].transaction!!.red_dot=false
        adapter?.notifyDataSetChanged()
        val intent = Intent(this@PurchaseHomeActivity, PurchasesTransactionDetailActivity::class.java)
        intent.putExtra("model", model.transaction!!.id)
        startActivityForResult(intent, 100)
    }

    /**
     * Removes the tapped chip and clears the query field and shared search field that match its
     * filterId, then reloads from page 1 with the remaining filters. Example: chips [type, text];
     * delete(0, 1) clears the type, leaves the text chip and reloads with only the search text.
     */
    override fun delete(position: Int, filterId: Int?) {
        if (filterArray!!.isNotEmpty()) {
            // The position is the chip's index in filterArray, which the adapter shares.
            filterArray!!.removeAt(position)
            filterAdapter?.notifyDataSetChanged()
            // Clearing the type chip sets transactionType to "", not "all", so the reload sends an
            // empty type.
            when (filterId!!) {
                1 -> {
                    transactionType = ""
                    MainActivity.isSearchtransactionType = ""
                }
                2 -> {
                    searchQuery = ""
                    MainActivity.isSearchsearchQuery = ""
                }
                3 -> {
                    startDate = ""
                    MainActivity.isSearchstartDate = ""
                }
                4 -> {
                    endDate = ""
                    MainActivity.isSearchendDate = ""
                }

            }

            // When the last chip is removed, the chip bar is hidden and the bottom card shown,
            // matching filterClear's layout.
            if (filterArray!!.isEmpty()) {
                findViewById<LinearLayout>(R.id.tvFilterApply)?.hide()
                findViewById<RecyclerView>(R.id.rvFilter)?.hide()
                findViewById<CardView>(R.id.botomlayout)?.show()
                findViewById<TextView>(R.id.tvFilterApplyred)?.hide()
            }
        } else {
            findViewById<LinearLayout>(R.id.tvFilterApply)?.hide()
            findViewById<RecyclerView>(R.id.rvFilter)?.hide()
            findViewById<CardView>(R.id.botomlayout)?.show()
            findViewById<TextView>(R.id.tvFilterApplyred)?.hide()
        }
        // The reload runs even when filterArray was already empty, using whatever the query fields
        // hold.
        if (Helper().isNetworkAvailable(this@PurchaseHomeActivity)) {
            dateflg = null
            dataArrayList = ArrayList()
            page = 1
            dateflg = null

            getdataList()
        } else {
            Toast.makeText(
                this@PurchaseHomeActivity,
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }
    /**
     * Requests the storage permissions through Dexter, then calls ApiDownlordpdf when the network
     * is up. The report is not inspected, so the call is made whatever the user answered. Without
     * a network nothing further happens and no toast is shown.
     */
    fun GetPermission() {
        Dexter.withContext(this@PurchaseHomeActivity)
            .withPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (Helper().isNetworkAvailable(this@PurchaseHomeActivity)) {
                        ApiDownlordpdf()
                    }
                }


                override fun onPermissionRationaleShouldBeShown(
                    p0: MutableList<PermissionRequest>?,
                    p1: PermissionToken?
                ) {
                    // Continuing the token lets the system prompt appear directly, without a
                    // rationale screen.
                    p1?.continuePermissionRequest()
                }
            }).check()

    }
    /**
     * Shows the Excel range dialog. eStartDate and eEndDate are locals captured by the click
     * handlers. They start at "all", the same value the all-time row sends. Preset rows set both
     * values and check one box, the calendar views fill a custom range, and the download button
     * acts on the first checked box.
     */
    private fun dialogExcel() {
        // "all" is placed in the URL as the date value, so an all-time export sends
        // start_date=all&end_date=all.
        var eStartDate = "all"
        var eEndDate = "all"
        // Stored in the field, not a local, so ApiExcel can dismiss it when its response arrives.
        dialog = Dialog(this@PurchaseHomeActivity)
        dialog!!.setContentView(R.layout.dialog_excelsheet)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val wmlp = dialog!!.window!!.attributes
        wmlp.gravity = Gravity.NO_GRAVITY
        val close = dialog?.findViewById<ImageView>(R.id.iv_close)
        // The checkboxes are also looked up again on each open, so the fields point at the dialog
        // currently shown.
        cbtoday = dialog?.findViewById<CheckBox>(R.id.cbtoday)
        cballtime = dialog?.findViewById<CheckBox>(R.id.cballtime_)
        cbyear = dialog?.findViewById<CheckBox>(R.id.cbthisyear)
        cbmonth = dialog?.findViewById<CheckBox>(R.id.cbthismonth)
        cbweek = dialog?.findViewById<CheckBox>(R.id.cbthisweek)
        fromcalender = dialog?.findViewById<CheckBox>(R.id.fromthiscalender)
        tv_fromdate = dialog?.findViewById<TextView>(R.id.tvfromdate)
        tv_todate = dialog?.findViewById<TextView>(R.id.tvtodate)
        val lialltime = dialog?.findViewById<LinearLayout>(R.id.lialltime)
        val litoday = dialog?.findViewById<LinearLayout>(R.id.litoday)
        val liyear = dialog?.findViewById<LinearLayout>(R.id.liyear)
        val limounth = dialog?.findViewById<LinearLayout>(R.id.limounth)
        val liweek = dialog?.findViewById<LinearLayout>(R.id.liweek)
        val licalender = dialog?.findViewById<LinearLayout>(R.id.licalender)
        val downloadExcel = dialog?.findViewById<ImageButton>(R.id.btndownload)
        close?.setOnClickListener {
            dialog?.dismiss()

        }
        // Choosing a from-date puts the to-date back to its placeholder and checks the
        // custom-range box.
        tv_fromdate?.setOnClickListener {
            Helper().showCalendar(this@PurchaseHomeActivity, tv_fromdate!!)
            // The placeholder keeps an older to-date from staying paired with a new from-date. The
            // download also treats the placeholder as no date chosen.
            tv_todate?.setText(getString(R.string.to))
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = true
            cbtoday!!.isChecked = false
            cbmonth!!.isChecked = false

        }
        // Once a from-date is set, it is parsed and passed to showCalendar3 along with the to-date
        // view. With no from-date the plain calendar is used.
        tv_todate?.setOnClickListener {
            if (tv_fromdate?.text!!.trim().isNotEmpty() && tv_fromdate?.text != getString(
                    R.string.from
                )
            ) {
                // Turns the business's display format into a SimpleDateFormat pattern. It is
                // lowercased, then "mmm" becomes "MMM" and "mm" becomes "MM", since M means month
                // there. Example: "DD-MMM-YYYY" becomes "dd-mmm-yyyy" and then "dd-MMM-yyyy".
                // "mmm" is replaced first, so the later "mm" replace finds nothing left inside it.
                val sdf = SimpleDateFormat(
                    Gson().fromJson(
                        getStringFromLoginPref(
                            this@PurchaseHomeActivity,
                            this@PurchaseHomeActivity,
                            "user"
                        ),
                        MDEmployee::class.java
                    )!!.business!!.default_date_format!!.display_date_format!!.lowercase(Locale.getDefault())
                        .replace("mmm", "MMM").replace("mm", "MM")
                )
                // The text must match that display format, otherwise parse throws out of this
                // click handler.
                val st = sdf.parse(tv_fromdate?.text.toString())
                // Formats the date and parses it back through yyyy-MM-dd, which yields a Date at
                // midnight for that day.
                val nextdate = SimpleDateFormat("yyyy-MM-dd").format(st)
                val nextdateconvert = SimpleDateFormat("yyyy-MM-dd").parse(nextdate)

                Helper().showCalendar3(
                    this@PurchaseHomeActivity, tv_todate!!, nextdateconvert

                )

            } else {
                Helper().showCalendar(this@PurchaseHomeActivity, tv_todate!!)
            }
            // Either calendar choice marks the custom-range box as the checked one.
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = true
            cbtoday!!.isChecked = false
            cbmonth!!.isChecked = false
        }
        // Each preset row first puts the calendar views back to their placeholders through
        // resetDate, then sets both range values and checks only its own box.
        lialltime?.setOnClickListener {
            resetDate()
            eStartDate = "all"
            eEndDate = "all"
            cbyear!!.isChecked = false
            cballtime!!.isChecked = true
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false

        }
        // Today uses the same date for both ends, as the Today button on the main screen does.
        litoday?.setOnClickListener {
            resetDate()
            eStartDate = Helper().todayDate()
            eEndDate = Helper().todayDate()
            cbyear!!.isChecked = false
            cbtoday!!.isChecked = true
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cballtime!!.isChecked = false
        }
        liyear?.setOnClickListener {
            resetDate()
            eStartDate = Helper().yearStartDate()
            eEndDate = Helper().yearEndDate()
            cbyear!!.isChecked = true
            cballtime!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        limounth?.setOnClickListener {
            resetDate()
            eStartDate = Helper().monthStartDate()
            eEndDate = Helper().monthEndDate()
            cballtime!!.isChecked = false
            cbmonth!!.isChecked = true
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        liweek?.setOnClickListener {
            resetDate()
            eStartDate = Helper().weekStartDate()
            eEndDate = Helper().weekEndDate()
            cballtime!!.isChecked = false
            cbweek!!.isChecked = true
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        // Only checks the box and clears the labels. The custom dates are read from the text views
        // when download is tapped.
        licalender?.setOnClickListener {
            resetDate()
            fromcalender!!.isChecked = true
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        // Checks the boxes in a fixed order. For a preset the captured values are sent as they
        // are.
        downloadExcel?.setOnClickListener {
            if (cballtime!!.isChecked) {
                downloadexcel(eStartDate, eEndDate)
            } else if (cbtoday!!.isChecked) {
                downloadexcel(eStartDate, eEndDate)
            } else if (cbyear!!.isChecked) {
                downloadexcel(eStartDate, eEndDate)
            } else if (cbweek!!.isChecked) {
                downloadexcel(eStartDate, eEndDate)
            } else if (cbmonth!!.isChecked) {
                downloadexcel(eStartDate, eEndDate)
            } else if (fromcalender!!.isChecked) {
                // Both views must differ from their placeholders, and only then are they converted
                // with dateConvertToParse and sent. If either is still a placeholder, the tap does
                // nothing and shows no toast.
                if (tv_fromdate?.text.toString().trim() != getString(R.string.from) && tv_todate?.text.toString().trim() != getString(
                        R.string.to
                    )
                ) {
                    eStartDate =
                        Helper().dateConvertToParse(tv_fromdate?.text.toString().trim(), this@PurchaseHomeActivity)
                            .toString()
                    eEndDate =
                        Helper().dateConvertToParse(tv_todate?.text.toString().trim(), this@PurchaseHomeActivity)
                            .toString()
                    downloadexcel(eStartDate, eEndDate)
                }


            } else {
                Toast.makeText(this@PurchaseHomeActivity, getString(R.string.please_select), Toast.LENGTH_SHORT)
                    .show()
            }

        }
    }
    /**
     * Requests the storage permissions, then calls ApiExcel with the given range when the network
     * is up. As in GetPermission, the report is not inspected.
     */
    private fun downloadexcel(startdate: String, enddate: String) {
        Dexter.withContext(this@PurchaseHomeActivity)
            .withPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                // The report is ignored, so ApiExcel runs whether or not the permissions were
                // granted.
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (Helper().isNetworkAvailable(this@PurchaseHomeActivity)) {
                        ApiExcel(startdate, enddate)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    p0: MutableList<PermissionRequest>?,
                    p1: PermissionToken?
                ) {
                    p1?.continuePermissionRequest()
                }

            }).check()
    }
    /**
     * Fetches the Excel file for the range and hands its bytes to StaticFunctions.downloadexcel
     * under referenceNo. It then sets pdfflg to false and shows the confirm dialog. An error
     * response toasts its "msg", and an exception toasts its message.
     */
    private fun ApiExcel(start: String?, end: String?) {
        // Example: an all-time export requests getBaseUrl() plus
        // "api/purchase/purchase_transactions_excel/?start_date=all&end_date=all". Preset ranges
        // put Helper's date strings in the same two places.
        url =
            Helper().getBaseUrl() + "api/purchase/purchase_transactions_excel/?start_date=" + start + "&end_date=" + end

        Log.d("EXCELURl", url.toString())
        val apiService = AppClient(this@PurchaseHomeActivity).getClient()!!.create(
            ApiInterface::class.java
        )
        apiService.getBankExcelfile(
            url!!,
            AppClient(this@PurchaseHomeActivity).headers
        ).enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                try {
                    // Closes the range dialog on every outcome. The catch block and onFailure
                    // close it as well.
                    dialog?.dismiss()
                    if (response.isSuccessful) {

                        response.headers()["name"]
                        // Set before the write. confirmClicked later looks for referenceNo plus
                        // ".xlsx" under the app-name folder in the public Documents directory.
                        referenceNo = getString(R.string.purchase)+"_"+ mdEmployee?.business?.business_name
                        StaticFunctions.downloadexcel(this@PurchaseHomeActivity, referenceNo, response.body()!!.bytes())
                        // Tells confirmClicked to open the spreadsheet rather than a PDF.
                        pdfflg=false

                        if (confirmDialog.dialog?.isShowing != true) {

                            confirmDialog.openDialog("")
                        }

                        Log.d("ResponseBody", "success")
                    } else {
                        Log.d("ResponseBody", "success1")
                        // An error body is expected to be JSON with a "msg" field. Any other body
                        // throws, and the catch block toasts the exception message.
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(this@PurchaseHomeActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                    Log.d("ResponseBody", "SuccessFailed")
                } catch (e: Exception) {
                    dialog?.dismiss()
                    e.printStackTrace()

                    Toast.makeText(this@PurchaseHomeActivity, e.message.toString(), Toast.LENGTH_SHORT).show()
                    Log.d("ResponseBody", "exception")
                }
            }

            override fun onFailure(
                call: Call<ResponseBody?>,
                t: Throwable
            ) {
                dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
                Toast.makeText(
                    this@PurchaseHomeActivity,
                    R.string.error,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        })
    }
    /**
     * Sends the range ok() has just kept from the PDF dialog, an empty search and type "all".
     */
    private fun ApiDownlordpdf() {
        // Closes whatever dialog the shared field holds before the request starts.
        dialog?.dismiss()
        // The body reuses MDPostCashList with an empty search and type "all", so only the PDF
        // range narrows the export.
        val postGetBankList = MDPostCashList()
        postGetBankList.end_date = pdfEndDate
        postGetBankList.search_query = ""
        postGetBankList.start_date = pdfStartDate
        postGetBankList.transaction_type = "all"
        // A separate progress dialog from the shared progressBar, so this download does not depend
        // on the list's spinner.
        val progressBarDialog =
            ProgressBarDialog(this@PurchaseHomeActivity)
        progressBarDialog.openDialog()
        Log.d("PDFURL", url.toString())
        val apiService = AppClient(this@PurchaseHomeActivity).getClient()!!.create(
            ApiInterface::class.java
        )
        apiService.purchasetransactionPDF(
            postGetBankList,
            AppClient(this@PurchaseHomeActivity).headers
        ).enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Dismissed before parsing, so the spinner closes even when the body cannot be
                // read.
                progressBarDialog.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        // The same name base as the Excel export. writeBytes truncates, so a
                        // repeated download overwrites the earlier PDF of that name.
                        referenceNo = getString(R.string.purchase) + "_" + mdEmployee?.business?.business_name
                        // Stored where confirmClicked looks for it
                        val folder = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOCUMENTS
                            ), getString(R.string.app_name)
                        )
                        // Creates the app folder under Documents when it is missing. The returned
                        // boolean is ignored because the folder may already exist.
                        folder.mkdirs()
                        val file = File(folder, "$referenceNo.pdf")
                        file.writeBytes(response.body()!!.bytes())
                        // Set in both share and download mode. In share mode the confirm dialog is
                        // not opened, so nothing reads the flag until the next confirm.
                        pdfflg = true

                        // In share mode the file is exposed through FileProvider with a read grant
                        // and offered in a chooser with no title.
                        if (shareledger == true) {
                            val uri: Uri = FileProvider.getUriForFile(
                                this@PurchaseHomeActivity,
                                "com.tech.niwac.provider", file
                            )
                            val shareIntent = Intent(Intent.ACTION_SEND)
                            shareIntent.type = "application/pdf"
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            startActivity(Intent.createChooser(shareIntent, null))
                        } else if (confirmDialog.dialog?.isShowing != true) {
                            confirmDialog.openDialog("")
                        }
                    } else {
                        // An error body is expected to be JSON with a "msg" field. Any other body
                        // throws, and the catch block handles that.
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(this@PurchaseHomeActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    progressBarDialog.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(
                call: Call<ResponseBody?>,
                t: Throwable
            ) {
                progressBarDialog.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@PurchaseHomeActivity, R.string.error, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Rebuilds the path of the last written file from referenceNo under Documents/<app name>,
     * using ".pdf" when pdfflg is true and ".xlsx" otherwise. It then opens the file with
     * ACTION_VIEW, its MIME type and a read grant. With no app to open it, a toast is shown; with
     * no file, a log line is written.
     */
    override fun confirmClicked() {

       // Closed first, so the dialog is gone whether or not a viewer app opens.
       confirmDialog.dialog?.dismiss()


        if(pdfflg){
            // Replaces the process-wide VM policy with an empty one, which drops any StrictMode VM
            // checks set earlier in the app.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            val file = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                ), getString(R.string.app_name)+"/" + referenceNo +".pdf"
            )
            // The content URI comes from the file provider authority, and the viewer gets read
            // access through the grant flag set below.
            val uri: Uri = FileProvider.getUriForFile(this,
                "com.tech.niwac.provider", file
            )
            // A missing file is only logged; the user sees no message.
            if (file.exists()) {
                val intentUrl = Intent()
                intentUrl.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intentUrl.action = Intent.ACTION_VIEW
                intentUrl.setDataAndType(uri, "application/pdf")
                try {
                    startActivity(intentUrl)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        }else {
            // Same steps as the PDF branch, with the ".xlsx" name and the spreadsheet MIME type.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            val file = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                ), getString(R.string.app_name)+"/" + referenceNo +".xlsx"
            )
            val uri: Uri = FileProvider.getUriForFile(this,
                "com.tech.niwac.provider", file
            )
            if (file.exists()) {
                val intentUrl = Intent()
                intentUrl.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intentUrl.action = Intent.ACTION_VIEW
                // The Office Open XML spreadsheet MIME type, so viewers that handle .xlsx files
                // are offered.
                intentUrl.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                try {
                    startActivity(intentUrl)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        }

    }

    /**
     * Only closes the dialog. The downloaded file stays where it was written.
     */
    override fun cancelClicked() {
        confirmDialog.dialog?.dismiss()
    }
    /**
     * Puts the placeholder labels back. The Excel download treats those exact strings as no date
     * chosen.
     */
    private fun resetDate() {
        tv_fromdate?.setText(getString(R.string.from))
        tv_todate?.setText(getString(R.string.to))
    }


    /**
     * The chosen range is kept in pdfStartDate and pdfEndDate, apart from the fields that
     * getdataList sends.
     */
    override fun ok(value: String, date: Boolean,fromdate:String,toDate:String) {
        // Share or download mode is not decided here: shareledger was set before the dialog
        // opened, and ApiDownlordpdf reads it after the file is written.
        downloadPdfDialog.dialog?.dismiss()
        // The range is stored as the dialog returns it, with no conversion before it is sent.
        pdfStartDate = fromdate
        pdfEndDate = toDate
        // The permission check leads to ApiDownlordpdf only when the network is available at that
        // moment.
        GetPermission()
    }


}
