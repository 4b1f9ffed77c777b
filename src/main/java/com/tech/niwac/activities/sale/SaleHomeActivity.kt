/*
 * Shows a paged list of sale transactions grouped by date for the current business, lets the user
 * narrow it, change the business currency and export PDF or Excel reports. Every list load goes
 * through getdataList, which posts the current startDate, endDate, searchQuery and transactionType
 * with a page number and passes the parsed page to populateData, which appends header and
 * transaction rows to dataArrayList. The quick range buttons, chip removal, onResume flags and the
 * scroll listener each reset or advance page, dataArrayList and dateflg before calling
 * getdataList, so those three values must always change together. Exports run a storage permission
 * check, call a download endpoint, write the bytes through StaticFunctions and then offer to open
 * the file in confirmClicked, where pdfflg picks the extension.
 */
package com.tech.niwac.activities.sale

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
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
import com.tech.niwac.activities.recordTransaction.AddSaleTransactionActivity
import com.tech.niwac.adapters.AdapterSaleHome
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
import com.tech.niwac.model.getModel.Sale.MDSale
import com.tech.niwac.model.getModel.Sale.SaleTransactionData
import com.tech.niwac.model.getModel.Sale.Transaction
import com.tech.niwac.model.postModel.MDPostCashList
import com.tech.niwac.model.postModel.MDPostUpdatCurrency
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the listener for its own list rows and filter chips and as the callback target for the
 * confirm and date-range dialogs, so those adapters and dialogs are all built with this activity
 * passed in.
 */
class SaleHomeActivity : AppCompatActivity(), AdapterSaleHome.ClickListener,
    AdapterTransactionFilter.OnClickListener, ConfirmDialog.OnClickListener, DownloadPdfDialog.OnClickListener {
    /**
     * Logged-in employee parsed from the "user" login preference by getPrefrence; the cash-in and
     * cash-out handlers read its edit_sale permission and the export code reads its business name.
     */
    var mdEmployee: MDEmployee? = null
    var transactionDetailDialog: CashDetailDialog = CashDetailDialog(this)
    var adapter: AdapterSaleHome? = null
    /**
     * Shared progress dialog for list loads and currency updates; both callbacks dismiss it on
     * every path, including the catch blocks.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * Whole JSON of the most recent page parsed as MDSale; populateData and currencydialog read
     * its sale_business_room for the balance and the currency, so it is null until the first page
     * arrives.
     */
    var mdSale: MDSale? = null
    var url: String? = null
    /**
     * Date of the last header row added by populateData. When a new page starts with the same
     * date, no second header is added and that day's rows continue under the existing one; every
     * reset sets it to null so the first day of page 1 always gets a header.
     */
    var dateflg: String? = null
    /**
     * Days from the most recent response only; each successful page replaces it before
     * populateData reads it.
     */
    var dataArray: ArrayList<SaleTransactionData>? = arrayListOf()
    /**
     * Flattened rows shown in rvCash, growing by one page at a time; each reset swaps in a fresh
     * empty list rather than clearing this one.
     */
    var dataArrayList: ArrayList<SaleTransactionData>? = null
    /**
     * Request body for updateCurrency; the currency dialog fills in the chosen currency id just
     * before sending.
     */
    var mdPostUpdatCurrency: MDPostUpdatCurrency = MDPostUpdatCurrency()
    /**
     * Page currently loaded or being requested. The scroll listener raises it before a request,
     * failed requests lower it again, and a successful response overwrites it with the server's
     * page value.
     */
    private var page: Int = 1
    /**
     * True while a list request is in flight, so the scroll listener does not start a second one
     * for the same page.
     */
    private var isLoading = false
    /**
     * Page count from the last response; null until the first page has been parsed.
     */
    var totalPages: Int? = null
    /**
     * Filter values posted with every list request; the quick range buttons and onResume set them,
     * and delete clears single ones.
     */
    var startDate: String = ""
    var endDate: String = ""
    var searchQuery: String = ""
    /**
     * Starts at "all"; every quick range button resets it to "all" as well.
     */
    var transactionType: String = "all"
    /**
     * Range chosen in the PDF date-range dialog, kept apart from startDate and endDate so
     * exporting never changes the list filter.
     */
    var pdfStartDate: String = ""
    var pdfEndDate: String = ""
    /**
     * Chips for the search filters taken over in onResume. filterId 1 to 4 stand for transaction
     * type, search text, start date and end date, and delete relies on that same mapping.
     */
    var filterArray: ArrayList<MDFilterDisplay>? = arrayListOf()
    var filterAdapter: AdapterTransactionFilter? = null
    /**
     * Set true when the report is started from the share option and false when it is started from
     * the download option.
     */
    var shareledger: Boolean? = false
    /**
     * Checkboxes and date fields of the Excel dialog, looked up again each time dialogExcel builds
     * it; the row handlers keep exactly one box checked.
     */
    var cbtoday: CheckBox? = null
    var cballtime: CheckBox? = null
    var fromcalender: CheckBox? = null
    var cbweek: CheckBox? = null
    var cbmonth: CheckBox? = null
    var cbyear: CheckBox? = null
    /**
     * Holds the Excel dialog once it has been built; ApiExcel and ApiDownlordpdf dismiss whatever
     * it holds.
     */
    var dialog: Dialog? = null
    var tv_fromdate: TextView? = null
    var tv_todate: TextView? = null
    /**
     * Shown after a file has been saved; its confirm callback, confirmClicked, opens that file.
     */
    var confirmDialog: ConfirmDialog = ConfirmDialog(this, this, "file")
    /**
     * Base file name of the last export, built as the sale label plus "_" plus the business name;
     * confirmClicked rebuilds the file path from it.
     */
    var referenceNo: String = ""
    /**
     * Tells confirmClicked which export finished last: true for the PDF, false for the Excel
     * sheet.
     */
    var pdfflg: Boolean = false
    /**
     * Date-range dialog for PDF export and sharing; it reports the chosen range back through ok().
     */
    var downloadPdfDialog: DownloadPdfDialog = DownloadPdfDialog(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_home)
        // Cleared before init because onResume runs right after onCreate; a flag left set would
        // start a second page 1 load on top of the one init starts.
        MainActivity.issaleUpdate = false
        init()
    }

    /**
     * Sets up the screen in order: clears search filters and chips, attaches the scroll listener,
     * loads the stored employee for the permission checks, wires the clicks and requests page 1
     * when online. Offline it only shows a toast, and totalPages stays null.
     */
    private fun init() {
        filterClear()
        MainActivity.isSearchstartDate=""
        MainActivity.isSearchtransactionType=""
        MainActivity.isSearchendDate=""
        MainActivity.isSearchsearchQuery=""
        setScrollListener()
        getPrefrence()
        clicks()
        // Fresh list so the first populateData call starts with no rows.
        dataArrayList = arrayListOf()
        if (Helper().isNetworkAvailable(this)) {
            getdataList()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Drops every search filter shared through MainActivity together with the chips. With the chip
     * list now empty, the chip row and red label hide and the bottom card shows again; the quick
     * range buttons call this so a range choice replaces any earlier search.
     */
    private fun filterClear() {
        MainActivity.isSearchendDate=""
        MainActivity.isSearchsearchQuery=""
        MainActivity.isSearchstartDate=""
        MainActivity.isSearchtransactionType=""
        filterArray?.clear()
        if( filterArray!!.isEmpty()){
            findViewById<LinearLayout>(R.id.tvFilterApply)?.hide()
            findViewById<RecyclerView>(R.id.rvFilter)?.hide()
            findViewById<CardView>(R.id.botomlayout)?.show()
            findViewById<TextView>(R.id.tvFilterApplyred)?.hide()
        }

    }

    /**
     * Wires the toolbar, the five quick range buttons and the two add buttons. Each range button
     * follows the same order: clear filters, reset dateflg, set the date pair, empty the search
     * text, set type "all", highlight itself and grey the other four, then reload from page 1 with
     * an empty list.
     */
    private fun clicks() {
        // Marks sale as the active module in MainActivity's static flags, clearing the other
        // modules, before opening the search screen with request code 100. onResume later reads
        // MainActivity's isSearch fields when isSearchUpdate is set.
        findViewById<ImageView>(R.id.btnSearch)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
                val intent = Intent(this, SearchFilterActivity::class.java)
                MainActivity.inventoryhome=false
                MainActivity.purchase=false
                MainActivity.cash=false
                MainActivity.sale=true
                MainActivity.inventory=false
                MainActivity.expense=false
                MainActivity.isbank=false
                startActivityForResult(intent, 100)
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.menuOptions)?.setOnClickListener {
            showPopOver()
        }

        findViewById<Button>(R.id.todayBtn)?.setOnClickListener {
            filterClear()
            dateflg = null
            // Start and end are the same day, so the range covers just today.
            startDate = Helper().todayDate()
            endDate = Helper().todayDate()
            searchQuery = ""
            transactionType = "all"
            findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.todayBtn).setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.weekBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.monthBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.yearBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            // Reset together with dateflg above: populateData builds a new adapter only when page
            // is 1, and it appends to whatever list dataArrayList holds at that moment.
            dataArrayList = arrayListOf()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }

        }

        findViewById<Button>(R.id.weekBtn)?.setOnClickListener {
            filterClear()
            dateflg = null
            // Week bounds come from Helper and are logged before the request.
            startDate = Helper().weekStartDate()
            endDate = Helper().weekEndDate()
            searchQuery = ""
            transactionType = "all"
            Log.d("ResponseBody", startDate)
            Log.d("ResponseBody", endDate)
            findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.weekBtn).setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.todayBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.monthBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.yearBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            dataArrayList = arrayListOf()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }


        }

        findViewById<Button>(R.id.monthBtn)?.setOnClickListener {
            filterClear()
            dateflg = null
            findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.monthBtn).setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.todayBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.weekBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.yearBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            // Month bounds are set after the button colours here; the order does not matter
            // because nothing is sent until getdataList below.
            startDate = Helper().monthStartDate()
            endDate = Helper().monthEndDate()
            Log.d("ResponseBody", startDate)
            Log.d("ResponseBody", endDate)
            searchQuery = ""
            transactionType = "all"

            dataArrayList = arrayListOf()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }


        }
        findViewById<Button>(R.id.yearBtn)?.setOnClickListener {
            filterClear()
            startDate = Helper().yearStartDate()
            endDate = Helper().yearEndDate()
            dateflg = null
            searchQuery = ""
            transactionType = "all"
            findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_green_button_filter)
            findViewById<Button>(R.id.yearBtn).setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.todayBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.weekBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.monthBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            dataArrayList = arrayListOf()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }


        }
        findViewById<Button>(R.id.allBtn)?.setOnClickListener {
            filterClear()
            dateflg = null
            // Posts empty strings for both dates instead of a computed range.
            startDate = ""
            endDate = ""
            searchQuery = ""
            transactionType = "all"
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

            dataArrayList = arrayListOf()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }


        }

        // Only employees whose stored permissions allow editing sales may open
        // AddSaleTransactionActivity; everyone else gets the permission message. The TransactionId
        // extra is 1 here and 7 on the other button, and both use request code 100.
        findViewById<LinearLayout>(R.id.cashinBtn)?.setOnClickListener {
            if (mdEmployee!!.employee_permissions!!.edit_sale!!) {
                val intent = Intent(this, AddSaleTransactionActivity::class.java)
                intent.putExtra("TransactionId", 1)
                startActivityForResult(intent, 100)
            } else {
                val permissionMsgDialog = PermissionMsgDialog(this)
                permissionMsgDialog.openDialog(getString(R.string.sale))
            }

        }
        findViewById<LinearLayout>(R.id.cashoutBtn)?.setOnClickListener {


            // Same permission gate as the button above; only the TransactionId extra differs.
            if (mdEmployee!!.employee_permissions!!.edit_sale!!) {

                val intent = Intent(this, AddSaleTransactionActivity::class.java)
                intent.putExtra("TransactionId", 7)
                startActivityForResult(intent, 100)
            } else {
                val permissionMsgDialog = PermissionMsgDialog(this)
                permissionMsgDialog.openDialog(getString(R.string.sale))
            }

        }

    }

    /**
     * Builds the options popover anew each time it opens. For the language codes "ur" and "ar" it
     * sits at the top start corner, otherwise at the top end; the invite, reminder, currency and
     * ledger limit rows are hidden, so of the rows wired here participants, share and download
     * stay visible.
     */
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_ledgerroom)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = dialog.window!!.attributes
        if (getStringFromLoginPrefLanguage(this, this, "en") == "ur" ||
            getStringFromLoginPrefLanguage(this, this, "en") == "ar"
        ) {
            params.gravity = Gravity.TOP or Gravity.START
        } else {
            params.gravity = Gravity.TOP or Gravity.END
        }
        val lparticipant = dialog.findViewById<LinearLayout>(R.id.liparticipant)
        val licurrency = dialog.findViewById<LinearLayout>(R.id.licurrency)
        val liInvite = dialog.findViewById<LinearLayout>(R.id.liInvite)
        val lireminder = dialog.findViewById<LinearLayout>(R.id.lireminder)
        val li_donwlord = dialog.findViewById<LinearLayout>(R.id.li_donwlord)
        val lishareledger = dialog.findViewById<LinearLayout>(R.id.lishareledger)
        dialog.findViewById<TextView>(R.id.tvshare).setText(getString(R.string.share_sale))
        dialog.findViewById<LinearLayout>(R.id.liLedgerLimit).hide()

        liInvite.hide()
        lireminder.hide()
        licurrency.hide()

        licurrency.setOnClickListener {
            dialog.dismiss()
            currencydialog()
        }
        // Share path: sets shareledger and opens the range dialog in "SharePDF" mode unless it is
        // already showing, so a second copy cannot stack. The chosen range later arrives in ok().
        lishareledger.setOnClickListener {
            dialog.dismiss()
            shareledger = true
            if (downloadPdfDialog.dialog == null || !downloadPdfDialog.dialog!!.isShowing) {
                downloadPdfDialog.openDialog("SharePDF", "BankPDf")
            }
        }

        lireminder.setOnClickListener {
            dialog.dismiss()
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {

                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest?>?,
                        token: PermissionToken?
                    ) {
                        token?.continuePermissionRequest()
                    }
                }).check()
        }
        li_donwlord.setOnClickListener {
            dialog.dismiss()
            popupDownload()
        }
        liInvite.setOnClickListener {

        }

        // Opens SaleParticipantsActivity first, then closes the popover.
        lparticipant.setOnClickListener {
            val intent = Intent(this, SaleParticipantsActivity::class.java)
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.show()
    }


    /**
     * Scans MainActivity.currencyList, which must be non-null, for the first entry whose code
     * equals stateName exactly, case included, and returns its position, or -1 when none matches.
     * For codes A, B, C and a stateName of "B" the result is 1; "b" gives -1.
     */
    fun getIndexOfStateCurrency(stateName: String): Int {
        for (state in MainActivity.currencyList!!) {
            if (state.code.equals(stateName, ignoreCase = false)) {
                return MainActivity.currencyList!!.indexOf(state)
            }
        }
        return -1
    }

    /**
     * Lets the user pick a currency from MainActivity.currencyList, preselecting the business
     * room's current one when it has one. The change button closes the dialog and sends the picked
     * id through updateCurrency.
     */
    private fun currencydialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_currency)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.attributes.gravity = Gravity.NO_GRAVITY

        val btn = dialog.findViewById<ImageView>(R.id.btn_close)
        val btnchange = dialog.findViewById<ImageButton>(R.id.btnchange)
        val dialogheading = dialog.findViewById<TextView>(R.id.dialogheading)
        val cs_spinner = dialog.findViewById<Spinner>(R.id.cs_spinner)
        dialogheading.text = getString(R.string.select_currency)

        btn.setOnClickListener {
            dialog.dismiss()
        }
        btnchange.setOnClickListener {
            dialog.dismiss()
            // The cast holds because the spinner's adapter, set below, holds MDCurrency items.
            mdPostUpdatCurrency.currency = (cs_spinner?.selectedItem as MDCurrency).id
            updateCurrency()
        }

        // shows the currency code for each entry
        val spinnerArrayAdapter = object : ArrayAdapter<MDCurrency>(
            this,
            android.R.layout.simple_spinner_item,
            MainActivity.currencyList!!
        ) {
            // ArrayAdapter fills each row from the item's toString(); overwriting the text
            // afterwards is what makes the closed spinner show the code.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                (view as? TextView)?.text = getItem(position)?.code
                return view
            }

            // Drop-down rows are built from item_spinner_layout, set below, and get the same code
            // text.
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)
                (view as? TextView)?.text = getItem(position)?.code
                return view
            }
        }
        cs_spinner!!.adapter = spinnerArrayAdapter
        spinnerArrayAdapter.setDropDownViewResource(R.layout.item_spinner_layout)
        spinnerArrayAdapter.notifyDataSetChanged()
        // Preselects only when the room has a currency; mdSale must already be loaded, which holds
        // once a page has arrived.
        if (mdSale!!.sale_business_room!!.currency != null) {
            cs_spinner?.setSelection(getIndexOfStateCurrency(mdSale!!.sale_business_room!!.currency!!.code!!))
        }

    }

    /**
     * Sends mdPostUpdatCurrency through putexpenseupdatecurrency under the shared progress dialog.
     * On success it shows the server's detail text, stores the returned emp_info as the "user"
     * login preference, the key getPrefrence and the Excel dialog read, and stores the business id
     * when is_buissness_exist is true. The in-memory mdEmployee and the list are not refreshed
     * here.
     */
    private fun updateCurrency() {
        progressBar.openDialog()
        val client = AppClient(this).getClient()?.create(ApiInterface::class.java)
        client!!.putexpenseupdatecurrency(mdPostUpdatCurrency, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {

                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val str = response.body()!!.string()
                            val cmd = JSONObject(str)
                            val detail = cmd.getString("detail")
                            val empInfo = cmd.getJSONObject("emp_info")
                            Toast.makeText(this@SaleHomeActivity, detail, Toast.LENGTH_SHORT)
                                .show()
                            val employee = Gson().fromJson(empInfo.toString(), MDEmployee::class.java)
                            // is_buissness_exist is unwrapped with !!, so a missing field throws
                            // and lands in the catch below, which only dismisses and prints.
                            if (employee.is_buissness_exist!!) {
                                putIntInLoginPref(
                                    this@SaleHomeActivity,
                                    "BusinessId",
                                    employee.business!!.id!!
                                )
                            }
                            putStringInLoginPref(
                                this@SaleHomeActivity, "user", empInfo.toString()
                            )
                            Log.d("currency", employee.business!!.currency!!.toString())
                        } else {
                            Log.d("ResponseBody", "success1")
                            // The error body is expected to be JSON with a "msg" field; anything
                            // else makes JSONObject throw, and the catch ends the call without a
                            // toast.
                            val str = response.errorBody()!!.string()
                            val cmd = JSONObject(str)
                            val msg: String = cmd.getString("msg")
                            Log.d("ResponseBody", msg)
                            Toast.makeText(
                                this@SaleHomeActivity,
                                msg,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: java.lang.Exception) {
                        progressBar.dialog?.dismiss()
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                }
            })
    }

    /**
     * Two MainActivity flags decide whether to reload. issaleUpdate reloads page 1 with the
     * current filters; isSearchUpdate copies the isSearch fields into the filter, rebuilds the
     * chips, highlights All and reloads. Each flag is cleared after use, so coming back again
     * without changes does not refetch.
     */
    override fun onResume() {
        super.onResume()
        if (MainActivity.issaleUpdate) {
            dateflg = null
            dataArrayList = arrayListOf()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }

            MainActivity.issaleUpdate = false
        }
        if (MainActivity.isSearchUpdate) {

            // All is highlighted because a search result replaces any quick range choice.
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
            dateflg = null
            dataArrayList = arrayListOf()
            page = 1
            dateflg = null
            // Copied as they are, so an empty isSearchtransactionType gives an empty type rather
            // than "all".
            startDate = MainActivity.isSearchstartDate
            endDate = MainActivity.isSearchendDate
            searchQuery = MainActivity.isSearchsearchQuery
            transactionType = MainActivity.isSearchtransactionType
            prepareDataFilter()
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }

            MainActivity.isSearchUpdate = false
        }
    }

    /**
     * Rebuilds the chips from MainActivity's isSearch fields, one per non-empty field, in the
     * order type, text, start date, end date, with filterId 1 to 4. The type chip is labelled sale
     * for "1", sale_return for "2" and all for any other non-empty value. Example: type "2" plus a
     * start date gives two chips, sale_return with id 1 and the date with id 3.
     */
    private fun prepareDataFilter() {

        filterArray?.clear()
        if (MainActivity.isSearchtransactionType!!.isNotEmpty()) {
            filterArray!!.add(MDFilterDisplay().apply {
                this.filterId = 1
                if (MainActivity.isSearchtransactionType == "1") {
                    this.filterName = getString(R.string.sale)
                } else {
                    if (MainActivity.isSearchtransactionType == "2") {
                        this.filterName = getString(R.string.sale_return)
                    } else {
                        this.filterName = getString(R.string.all)
                    }
                }
            })
        }
        if (MainActivity.isSearchsearchQuery!!.isNotEmpty()) {
            filterArray!!.add(MDFilterDisplay().apply {
                this.filterName = MainActivity.isSearchsearchQuery
                this.filterId = 2
            })
        }
        if (MainActivity.isSearchstartDate!!.isNotEmpty()) {
            filterArray!!.add(MDFilterDisplay().apply {
                this.filterName = MainActivity.isSearchstartDate
                this.filterId = 3
            })
        }
        if (MainActivity.isSearchendDate!!.isNotEmpty()) {
            filterArray!!.add(MDFilterDisplay().apply {
                this.filterName = MainActivity.isSearchendDate
                this.filterId = 4
            })
        }

        setFilterAdapter()
    }


    /**
     * With chips present, a new horizontal adapter replaces the old one, the chip row and red
     * label show and the bottom card hides; with none, the reverse. The adapter gets this activity
     * as listener, so removing a chip ends in delete().
     */
    private fun setFilterAdapter() {
        if (filterArray!!.isNotEmpty()) {
            this.filterAdapter = AdapterTransactionFilter(this, filterArray, this, false)
            findViewById<RecyclerView>(R.id.rvFilter)?.adapter = filterAdapter
            findViewById<RecyclerView>(R.id.rvFilter)?.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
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


    fun getdataList() {
        // iscashUpdate is a MainActivity flag; when set, this call starts over from page 1 with an
        // empty list, whatever page was asked for, and clears the flag.
        if (MainActivity.iscashUpdate) {
            dateflg = null
            dataArrayList = arrayListOf()
            page = 1
            MainActivity.iscashUpdate = false
        }
        val postData = MDPostCashList()
        postData.end_date = this.endDate
        postData.search_query = this.searchQuery
        postData.start_date = this.startDate
        postData.transaction_type = this.transactionType
        progressBar.openDialog()
        val client = AppClient(this).getClient()?.create(ApiInterface::class.java)
        // The page travels in the URL and the filters in the body; page 2 gives a URL ending in
        // "sale_transaction_list/?page=2".
        this.url = Helper().baseUrl + "api/sale/sale_transaction_list/?page=${this.page}"
        Log.d("ResponseBody", url.toString())
        // Set before enqueue so a scroll event during the request already sees it; both callbacks
        // clear it.
        isLoading = true
        client!!.getCash(this.url!!, postData, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        isLoading = false
                        Log.d("ResponseBody", "sam test")
                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val apiResponse = response.body()!!.string()
                            val str = JSONObject(apiResponse)
                            // The server's page value replaces the local counter, and totalPages
                            // is what lets the scroll listener decide whether more pages exist.
                            page = str.getInt("page")
                            totalPages = str.getInt("totalPages")
                            mdSale = Gson().fromJson(str.toString(), MDSale::class.java)
                            val array = str.getJSONArray("sale_transaction_data")
                            // TypeToken keeps the generic ArrayList<SaleTransactionData> type that
                            // a plain class literal would lose to erasure, so Gson builds
                            // SaleTransactionData elements instead of maps.
                            val typeOfT = object : TypeToken<ArrayList<SaleTransactionData>?>() {}.type
                            dataArray = Gson().fromJson(array.toString(), typeOfT)
                            // populateData runs inside this try, so any exception it throws is
                            // also handled by the catch below.
                            populateData()

                        } else {
                            progressBar.dialog?.dismiss()
                            // Rolls back the increment made by the scroll listener: a failed
                            // request for page 3 leaves page at 2, so the next scroll to the
                            // bottom asks for page 3 again. Page 1 is never lowered.
                            if (page > 1) page -= 1
                            val str = response.errorBody()!!.string()
                            val cmd = JSONObject(str)
                            val msg: String = cmd.getString("msg")
                            Toast.makeText(this@SaleHomeActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } catch (e: java.lang.Exception) {
                        progressBar.dialog?.dismiss()
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    isLoading = false
                    Log.d("ResponseBody", "Failed")
                    // Same rollback as the error branch, for requests that never got a response.
                    if (page > 1) page -= 1
                    Toast.makeText(this@SaleHomeActivity, R.string.error, Toast.LENGTH_SHORT).show()
                    progressBar.dialog?.dismiss()
                }

            })
    }

    /**
     * Shows the room balance and currency, then flattens the new days into dataArrayList: a header
     * row (viewtype 1, carrying date, sale_in, sale_out, total and closing balance) when the day's
     * date differs from dateflg, followed by one row per transaction (viewtype 0). Example: day A
     * with 2 transactions and day B with 1 gives header A, two rows, header B, one row; if the
     * next page starts with day B again, its rows go straight under header B.
     */
    private fun populateData() {

        // Compared as a number, so "0" and "0.00" both show the literal "0.00"; any other value
        // goes through StaticFunctions for formatting.
        if (mdSale!!.sale_business_room!!.total_balance!!.toDouble() == 0.0) {
            findViewById<TextView>(R.id.tvDebitCredit)?.text = "0.00"
        } else {
            findViewById<TextView>(R.id.tvDebitCredit)?.text =
                StaticFunctions.decimalFormatCommafy(
                    StaticFunctions.orignalValue(
                        mdSale!!.sale_business_room!!.total_balance!!
                    )
                )
        }
        findViewById<TextView>(R.id.tvCurrency)?.text =
            mdSale!!.sale_business_room!!.currency?.code

        if (dataArray!!.size > 0) {
            var i = 0
            for (d in dataArray!!) {

                var mdTransactionData = SaleTransactionData()


                if (dateflg != dataArray!![i].date) {
                    mdTransactionData.closing_balance = dataArray!![i].closing_balance
                    mdTransactionData.sale_in = dataArray!![i].sale_in
                    mdTransactionData.sale_out = dataArray!![i].sale_out
                    mdTransactionData.date = dataArray!![i].date
                    mdTransactionData.total = dataArray!![i].total
                    mdTransactionData.viewtype = 1
                    dataArrayList?.add(mdTransactionData)
                    dateflg = dataArray!![i].date
                }
                Log.d("ResponseBody", dataArray!![i].date.toString())
                var index = 0
                // j only counts how many rows to add; index walks upward from 0, so transactions
                // keep the order the server sent them. Transaction rows leave all header fields
                // null.
                for (j in dataArray!![i].transactions!!.size - 1 downTo 0) {
                    var mdTransactionData = SaleTransactionData()
                    mdTransactionData.closing_balance = null
                    mdTransactionData.sale_in = null
                    mdTransactionData.sale_out = null
                    mdTransactionData.date = null
                    mdTransactionData.total = null
                    mdTransactionData.viewtype = 0
                    mdTransactionData.transaction = dataArray!![i].transactions!![index]
                    dataArrayList?.add(mdTransactionData)
                    index++
                }
                i = i + 1
            }

        }
        // The empty state depends on all pages loaded so far, not only the newest one.
        if (dataArrayList!!.isEmpty()) {
            findViewById<LinearLayout>(R.id.liNoData).show()
            findViewById<LinearLayout>(R.id.liData).hide()
        } else {
            findViewById<LinearLayout>(R.id.liNoData).hide()
            findViewById<LinearLayout>(R.id.liData).show()
        }
        // A new adapter is built only for page 1, with this activity as its click listener; later
        // pages only notify, since their rows were appended to dataArrayList above.
        if (this.page == 1) {
            this.adapter =
                AdapterSaleHome(this, dataArrayList!!)
            findViewById<RecyclerView>(R.id.rvCash)?.adapter = adapter
            adapter?.listener = this
            findViewById<RecyclerView>(R.id.rvCash)?.layoutManager = LinearLayoutManager(this)
            adapter!!.notifyDataSetChanged()
        } else {
            adapter?.notifyDataSetChanged()
        }

    }

    /**
     * Runs on every scroll event. When the list cannot scroll further down, more pages exist and
     * no request is running, it raises page and loads it; for example with totalPages 3 and page 1
     * it requests page 2, and at page 3 it stops. On the last page the list's padding is removed.
     */
    private fun setScrollListener() {
        findViewById<RecyclerView>(R.id.rvCash).addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (!recyclerView.canScrollVertically(1) && this@SaleHomeActivity.totalPages!! > this@SaleHomeActivity.page && !this@SaleHomeActivity.isLoading) {
                    if (Helper().isNetworkAvailable(this@SaleHomeActivity)) {
                        this@SaleHomeActivity.page = (this@SaleHomeActivity.page + 1)
                        this@SaleHomeActivity.getdataList()
                    } else {
                        Toast.makeText(this@SaleHomeActivity, this@SaleHomeActivity.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                        return
                    }

                } else if (this@SaleHomeActivity.totalPages!! == this@SaleHomeActivity.page) {
                    this@SaleHomeActivity.findViewById<RecyclerView>(R.id.rvCash).setPadding(0, 0, 0, 0)
                }
            }
        })

    }

    /**
     * Parses the stored "user" JSON into mdEmployee; updateCurrency writes to the same preference
     * key.
     */
    private fun getPrefrence() {
        mdEmployee = Gson().fromJson(
            getStringFromLoginPref(this, this, "user"),
            MDEmployee::class.java
        )

    }


    /**
     * Expects a transaction row (viewtype 0), since header rows have a null transaction. position
     * indexes dataArrayList, so it must be the list the adapter is showing. It clears the row's
     * red_dot, stores the transaction in the companion field and passes its id as the "model"
     * extra with request code 100.
     */
    override fun click(model: SaleTransactionData, position: Int) {

        Companion.TransactionData = model.transaction
        dataArrayList!![position].transaction!!.red_dot = false
        adapter?.notifyDataSetChanged()
        val intentSaleTransactionDetialActivity = Intent(this, SalesTransactionDetailActivity::class.java)
        intentSaleTransactionDetialActivity.putExtra("model", (model.transaction!!.id as Serializable))
        startActivityForResult(intentSaleTransactionDetialActivity, 100)

    }

    /**
     * Removes the chip at position and clears the field that filterId names, both here and in
     * MainActivity's shared copy, then reloads page 1. Example: chips for type and text, removing
     * position 1 with id 2 empties searchQuery but keeps the type. Removing the type chip leaves
     * transactionType as "" rather than "all".
     */
    override fun delete(position: Int, filterId: Int?) {
        if (filterArray!!.isNotEmpty()) {
            filterArray?.removeAt(position)
            filterAdapter?.notifyDataSetChanged()
            // An id outside 1 to 4 clears no field, but the reload below still runs.
            when (filterId!!) {
                1 -> {
                    this.transactionType = ""
                    MainActivity.isSearchtransactionType = ""
                }
                2 -> {
                    this.searchQuery = ""
                    MainActivity.isSearchsearchQuery = ""
                }
                3 -> {
                    this.startDate = ""
                    MainActivity.isSearchstartDate = ""
                }
                4 -> {
                    this.endDate = ""
                    MainActivity.isSearchendDate = ""
                }
            }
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

        if (Helper().isNetworkAvailable(this)) {
            dateflg = null
            dataArrayList = arrayListOf()
            page = 1
            dateflg = null
            getdataList()

        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Download menu: the PDF row clears shareledger and opens the range dialog in "Downloadpdf"
     * mode, with the result arriving in ok(); the Excel row opens dialogExcel.
     */
    private fun popupDownload() {

        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_download)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = dialog.window!!.attributes
        params.gravity = Gravity.CENTER_VERTICAL
        val lidonwlordPDF = dialog.findViewById<LinearLayout>(R.id.lidonwlordPDF)
        val lidownloadexcel = dialog.findViewById<LinearLayout>(R.id.lidownloadexcel)
        lidonwlordPDF.setOnClickListener {
            dialog.dismiss()
            shareledger = false
            if (downloadPdfDialog.dialog == null || !downloadPdfDialog.dialog!!.isShowing) {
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
     * Asks Dexter for read and write external storage and, once the check finishes, calls
     * ApiDownlordpdf whenever the network is available; offline, nothing happens and no message is
     * shown.
     */
    fun GetPermission() {

        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (Helper().isNetworkAvailable(this@SaleHomeActivity)) {
                        ApiDownlordpdf()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    // Lets the system prompt go ahead without a custom rationale screen.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * The local startDate and endDate shadow the activity fields, so choices here never touch the
     * list filter. Both start as "all" and are changed only by the preset rows.
     */
    private fun dialogExcel() {
        var startDate = "all"
        var endDate = "all"
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_excelsheet)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog!!.window!!.attributes.gravity = Gravity.NO_GRAVITY
        val iv_close = dialog?.findViewById<ImageView>(R.id.iv_close)
        cbtoday = dialog?.findViewById(R.id.cbtoday)
        cballtime = dialog?.findViewById(R.id.cballtime_)
        cbyear = dialog?.findViewById(R.id.cbthisyear)
        cbmonth = dialog?.findViewById(R.id.cbthismonth)
        cbweek = dialog?.findViewById(R.id.cbthisweek)
        fromcalender = dialog?.findViewById(R.id.fromthiscalender)
        tv_fromdate = dialog?.findViewById(R.id.tvfromdate)
        tv_todate = dialog?.findViewById(R.id.tvtodate)
        val llalltime = dialog?.findViewById<LinearLayout>(R.id.lialltime)
        val lilastmonth = dialog?.findViewById<LinearLayout>(R.id.litoday)
        val liyear = dialog?.findViewById<LinearLayout>(R.id.liyear)
        val limounth = dialog?.findViewById<LinearLayout>(R.id.limounth)
        val liweek = dialog?.findViewById<LinearLayout>(R.id.liweek)
        val licalender = dialog?.findViewById<LinearLayout>(R.id.licalender)
        val lidownload = dialog?.findViewById<ImageButton>(R.id.btndownload)
        iv_close?.setOnClickListener {
            dialog?.dismiss()
        }
        // Picking a new from date resets the to text, so an older to date cannot stay paired with
        // it, and makes the custom box the checked one.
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
            // When a from date has been chosen, it is parsed back and passed on so the to calendar
            // gets it along with the to field; otherwise the plain calendar opens.
            if (tv_fromdate?.text!!.trim().length > 0 && tv_fromdate?.text != getString(R.string.from)) {
                val fromText = tv_fromdate?.text.toString()
                val employee = Gson().fromJson(
                    getStringFromLoginPref(this, this, "user"),
                    MDEmployee::class.java
                )
                // business display format, lowercased with the month pattern restored
                val displayFormat = employee!!.business!!.default_date_format!!.display_date_format!!
                    .toLowerCase().replace("mmm", "MMM").replace("mm", "MM")
                // SimpleDateFormat reads lowercase dd and yyyy as day of month and calendar year,
                // while months need uppercase M because lowercase m means minutes. Example: a
                // stored "DD/MM/YYYY" becomes "dd/mm/yyyy" and then "dd/MM/yyyy"; "DD-MMM-YYYY"
                // becomes "dd-MMM-yyyy".
                val fromDate = SimpleDateFormat(displayFormat).parse(fromText)
                val formatted = SimpleDateFormat("yyyy-MM-dd").format(fromDate)
                val date = SimpleDateFormat("yyyy-MM-dd").parse(formatted.toString())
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

        // Each preset row clears the custom texts with resetDate, sets the local range and checks
        // only its own box.
        llalltime?.setOnClickListener {
            resetDate()
            startDate = "all"
            endDate = "all"
            cbyear!!.isChecked = false
            cballtime!!.isChecked = true
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        // The row held in lilastmonth is the litoday row; it sets both ends to today and checks
        // cbtoday.
        lilastmonth?.setOnClickListener {
            resetDate()
            startDate = Helper().todayDate()
            endDate = Helper().todayDate()
            cbyear!!.isChecked = false
            cbtoday!!.isChecked = true
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cballtime!!.isChecked = false
        }

        liyear?.setOnClickListener {

            resetDate()
            startDate = Helper().yearStartDate()
            endDate = Helper().yearEndDate()
            cbyear!!.isChecked = true
            cballtime!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }

        limounth?.setOnClickListener {
            resetDate()
            startDate = Helper().monthStartDate()
            endDate = Helper().monthEndDate()
            cballtime!!.isChecked = false
            cbmonth!!.isChecked = true
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }

        liweek?.setOnClickListener {
            resetDate()
            startDate = Helper().weekStartDate()
            endDate = Helper().weekEndDate()
            cballtime!!.isChecked = false
            cbweek!!.isChecked = true
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }

        // The custom row only checks its box; its dates are read from the text fields when
        // download is pressed.
        licalender?.setOnClickListener {
            resetDate()
            fromcalender!!.isChecked = true
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            cbtoday!!.isChecked = false
        }

        // Any checked preset box sends the local range its row set. The custom box needs both
        // texts changed from the placeholders, then converts them with dateConvertToParse; if
        // either placeholder remains, nothing happens. With no box checked, the please_select
        // toast appears.
        lidownload?.setOnClickListener {
            if (cballtime!!.isChecked) {
                downloadexcel(startDate, endDate)
            } else if (cbtoday!!.isChecked) {
                downloadexcel(startDate, endDate)
            } else if (cbyear!!.isChecked) {
                downloadexcel(startDate, endDate)
            } else if (cbweek!!.isChecked) {
                downloadexcel(startDate, endDate)
            } else {
                if (cbmonth!!.isChecked) {
                    downloadexcel(startDate, endDate)
                } else {
                    if (fromcalender!!.isChecked) {
                        if (tv_fromdate?.text.toString().trim() != getString(R.string.from)) {
                            if (tv_todate?.text.toString().trim() != getString(R.string.to)) {
                                startDate = Helper().dateConvertToParse(
                                    tv_fromdate?.text.toString().trim(), this
                                ).toString()
                                endDate = Helper().dateConvertToParse(
                                    tv_todate?.text.toString().trim(), this
                                ).toString()
                                downloadexcel(startDate, endDate)

                            }
                        }
                    } else {

                        Toast.makeText(this, getString(R.string.please_select), Toast.LENGTH_SHORT)
                            .show()
                    }
                }


            }
        }

    }

    /**
     * Same permission step as GetPermission, then ApiExcel with the given range when online.
     */
    private fun downloadexcel(startDate: String, endDate: String) {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (Helper().isNetworkAvailable(this@SaleHomeActivity)) {
                        ApiExcel(startDate, endDate)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Sends the range as query parameters; all time gives a URL ending in
     * "sale_transactions_excel/?start_date=all&end_date=all". On success the whole body is read
     * into memory and written by StaticFunctions.downloadexcel under referenceNo, and pdfflg is
     * set false so the confirm step opens the .xlsx file.
     */
    private fun ApiExcel(startDate: String, endDate: String) {
        url =
            Helper().baseUrl + "api/sale/sale_transactions_excel/?start_date=${startDate}&end_date=${endDate}"
        Log.d("EXCELURl", url.toString())
        val client = AppClient(this).getClient()?.create(ApiInterface::class.java)
        client!!.getBankExcelfile(url!!, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        // Closes the Excel dialog as soon as any response arrives, success or
                        // error.
                        dialog?.dismiss()
                        if (response.isSuccessful) {
                            response.headers().get("name")
                            referenceNo = getString(R.string.sale) + "_" + mdEmployee?.business?.business_name
                            StaticFunctions.downloadexcel(
                                this@SaleHomeActivity,
                                referenceNo,
                                response.body()!!.bytes()
                            )
                            pdfflg = false
                            // Opens the confirm dialog only if it is not already showing, so two
                            // exports in a row do not stack copies.
                            if (confirmDialog.dialog == null || !confirmDialog.dialog!!.isShowing) {
                                confirmDialog.openDialog("")
                            }

                            Log.d("ResponseBody", "success")
                        } else {
                            Log.d("ResponseBody", "success1")
                            val str = response.errorBody()!!.string()
                            val cmd = JSONObject(str)
                            val msg: String = cmd.getString("msg")
                            Toast.makeText(this@SaleHomeActivity, msg, Toast.LENGTH_SHORT).show()
                        }
                        Log.d("ResponseBody", "SuccessFailed")
                    } catch (e: java.lang.Exception) {
                        dialog?.dismiss()
                        e.printStackTrace()
                        Toast.makeText(
                            this@SaleHomeActivity,
                            "Catch" + e.message,
                            Toast.LENGTH_SHORT
                        ).show()
                        Log.d("ResponseBody", "exception")
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                    Toast.makeText(this@SaleHomeActivity, R.string.error, Toast.LENGTH_SHORT).show()
                }
            })

    }

    /**
     * This sends the pdfStartDate and pdfEndDate fields set in ok(), with an empty search text and
     * type "all". It uses its own progress dialog, not the shared one.
     */
    private fun ApiDownlordpdf() {
        // Closes whatever dialog the dialog field holds before the request starts.
        dialog?.dismiss()
        val postData = MDPostCashList()
        postData.end_date = this.pdfEndDate
        postData.search_query = ""
        postData.start_date = this.pdfStartDate
        postData.transaction_type = "all"
        val progressBar = ProgressBarDialog(this)
        progressBar.openDialog()
        Log.d("PDFURL", url.toString())
        val client = AppClient(this).getClient()?.create(ApiInterface::class.java)
        // The PDF endpoint takes the range in the body rather than in the URL and has no page
        // number.
        client!!.saletransactionPDF(postData, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {
                            response.headers().get("name")
                            referenceNo = getString(R.string.sale) + "_" + mdEmployee?.business?.business_name
                            StaticFunctions.downloadPdf(
                                this@SaleHomeActivity,
                                referenceNo,
                                response.body()!!.bytes()
                            )
                            // Marks the saved file as a PDF so confirmClicked looks for the .pdf
                            // name.
                            pdfflg = true
                            if (confirmDialog.dialog == null || !confirmDialog.dialog!!.isShowing) {
                                confirmDialog.openDialog("")
                            }
                            Log.d("ResponseBody", "success")
                        } else {
                            Log.d("ResponseBody", "SuccessFailed")
                            val str = response.errorBody()!!.string()
                            val cmd = JSONObject(str)
                            val msg: String = cmd.getString("msg")
                            Toast.makeText(this@SaleHomeActivity, msg, Toast.LENGTH_SHORT).show()
                        }
                        Log.d("ResponseBody", "Success")
                    } catch (e: java.lang.Exception) {
                        progressBar.dialog?.dismiss()
                        e.printStackTrace()
                        Toast.makeText(this@SaleHomeActivity, e.message, Toast.LENGTH_LONG).show()
                        Log.d("ResponseBody", "Exception")
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                    Toast.makeText(this@SaleHomeActivity, t.message, Toast.LENGTH_LONG).show()
                }
            })
    }

    /**
     * Rebuilds the saved file's path as Documents/<app_name>/<referenceNo> plus ".pdf" or ".xlsx",
     * chosen by pdfflg; it must match where StaticFunctions stored the bytes, otherwise only a
     * debug line is logged. The view intent grants read access to the content URI, and a missing
     * viewer app shows the appnotfound toast.
     */
    override fun confirmClicked() {

        confirmDialog.dialog?.dismiss()
        if (pdfflg) {
            // An empty VmPolicy builder installs a policy with no checks enabled, replacing any
            // earlier VM policy for the whole process.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            val pdfFile = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                ), getString(R.string.app_name) + "/" + referenceNo + ".pdf"
            )
            // The authority must match a FileProvider declared for the app, and the file must lie
            // under one of its configured paths, or getUriForFile throws; this runs before the
            // exists check.
            val path = FileProvider.getUriForFile(
                this,
                "com.tech.niwac.provider",
                pdfFile
            )
            if (pdfFile.exists()) {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(path, "application/pdf")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        } else {
            // Same steps as the PDF branch, with the .xlsx name and the spreadsheet MIME type.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            val pdfFile = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                ), getString(R.string.app_name) + "/" + referenceNo + ".xlsx"
            )
            val path = FileProvider.getUriForFile(
                this,
                "com.tech.niwac.provider",
                pdfFile
            )
            if (pdfFile.exists()) {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(path, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        }


    }

    override fun cancelClicked() {
        // Only closes the dialog; the saved file stays where it was written.
        confirmDialog.dialog?.dismiss()
    }

    /**
     * Restores the placeholder texts; the to-date and download handlers compare against these
     * exact strings to tell that no date has been picked.
     */
    private fun resetDate() {
        tv_fromdate?.text = getString(R.string.from)
        tv_todate?.text = getString(R.string.to)
    }

    /**
     * Callback from the date-range dialog. It keeps the range apart from the filter fields that
     * getdataList sends, and then starts the permission check that leads to the PDF request.
     */
    override fun ok(value: String, date: Boolean, fromdate: String, toDate: String) {
        downloadPdfDialog.dialog?.dismiss()
        // Stored as the dialog returns them; ApiDownlordpdf posts them without conversion.
        this.pdfStartDate = fromdate
        this.pdfEndDate = toDate
        GetPermission()
    }

    /**
     * Holder for the last tapped transaction, set in click(); it belongs to the class rather than
     * to one activity instance, so it outlives this screen.
     */
    companion object {
        var TransactionData: Transaction? = null
    }
}
