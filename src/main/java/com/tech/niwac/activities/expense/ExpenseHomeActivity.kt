/*
 * Shows a business's expense transactions as a paged list grouped under date headers, and exports
 * them as PDF or Excel files. The criteria fields (startDate, endDate, searchQuery,
 * transactionType) feed getdataList, and populateData flattens each response into expenseArrayList
 * for AdapterExpenseList. The scroll listener asks for further pages while isLoading is false. The
 * range buttons, deleted filter chips and static flags on MainActivity read in onResume each reset
 * paging to page 1 and dateflg to null before reloading. Exports run through dialogs: the PDF
 * range comes back through ok(), Dexter requests storage permissions, and confirmClicked opens a
 * saved file using referenceNo and pdfflg.
 */
package com.tech.niwac.activities.expense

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
import android.view.WindowManager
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
import com.tech.niwac.activities.recordTransaction.AddExpenceTransactionActivity
import com.tech.niwac.adapters.AdapterExpenseList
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
import com.tech.niwac.model.getModel.Expense.ExpenseTransactionData
import com.tech.niwac.model.getModel.Expense.MDExpense
import com.tech.niwac.model.getModel.Expense.Transaction
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDFilterDisplay
import com.tech.niwac.model.postModel.MDPostCashList
import com.tech.niwac.model.postModel.MDPostUpdatCurrency
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import java.io.File
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the listener for its list adapter, filter-chip adapter, ConfirmDialog and
 * DownloadPdfDialog; the overrides click, delete, confirmClicked, cancelClicked and ok are those
 * callbacks.
 */
class ExpenseHomeActivity : AppCompatActivity(), AdapterExpenseList.ClickListener,
    AdapterTransactionFilter.OnClickListener, ConfirmDialog.OnClickListener, DownloadPdfDialog.OnClickListener {

    var transactionDetailDialog = CashDetailDialog(this)
    var adapter: AdapterExpenseList? = null
    /**
     * Shared by getdataList and updateCurrency; whichever of their callbacks arrives dismisses
     * this same dialog.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Holds only the most recent page as parsed from expense_transaction_data, still grouped by
     * date; populateData copies it into expenseArrayList.
     */
    var expenseArray: ArrayList<ExpenseTransactionData>? = ArrayList()
    /**
     * Employee parsed from the user preference by getPrefrence; supplies the edit_expense
     * permission and the business name used in export file names.
     */
    var mdEmployee: MDEmployee? = null
    /**
     * Last list response, parsed whole; the header currency, the header balance and the currency
     * dialog all read its expense_business_room.
     */
    var mdExpense: MDExpense? = null
    /**
     * Reused request body for updateCurrency; only its currency is set, from the spinner in
     * currencydialog.
     */
    var mdPostUpdatCurrency = MDPostUpdatCurrency()
    /**
     * Page number put in the list URL. The scroll listener raises it, a failed request lowers it
     * again, and a successful response overwrites it with the server's page value.
     */
    private var page: Int = 1
    /**
     * True from the moment a list request is sent until its callback runs, so the scroll listener
     * cannot send a second request for the next page in the meantime.
     */
    private var isLoading = false
    /**
     * Null until the first list response arrives; compared with page to decide whether more pages
     * exist.
     */
    var totalPages: Int? = null
    /**
     * List criteria sent in the request body. The range buttons set both dates through Helper, All
     * sets them to empty strings, and onResume copies them from MainActivity after a search.
     */
    var startDate: String = ""
    var endDate: String = ""
    var searchQuery: String = ""
    var transactionType: String = "all"
    /**
     * Range used only by the PDF export. ok() sets it and ApiDownlordpdf reads it; exports never
     * change the list criteria above.
     */
    var pdfStartDate: String = ""
    var pdfEndDate: String = ""
    /**
     * Chips showing the active search criteria; each chip's filterId (1 to 4) tells delete() which
     * criterion it stands for.
     */
    var filterArray: ArrayList<MDFilterDisplay>? = ArrayList()
    var filterAdapter: AdapterTransactionFilter? = null
    var excel: Boolean = false
    /**
     * Last URL built by getdataList or ApiExcel, reassigned on each of those requests.
     */
    var url: String? = null
    /**
     * Decides where a finished PDF goes: true sends it to a share chooser, false opens the confirm
     * dialog. It is set from the share or download menu row just before the PDF dialog opens.
     */
    var shareledger: Boolean? = false
    /**
     * The Excel range dialog; both ApiExcel and ApiDownlordpdf dismiss it.
     */
    var dialog: Dialog? = null
    /**
     * Views of the Excel dialog, reassigned each time dialogExcel runs and used by its click
     * handlers and by resetDate.
     */
    var tv_fromdate: TextView? = null
    var tv_todate: TextView? = null
    var fromcalender: CheckBox? = null
    var cbtoday: CheckBox? = null
    var cballtime: CheckBox? = null
    var cbyear: CheckBox? = null
    var cbmonth: CheckBox? = null
    var cbweek: CheckBox? = null
    /**
     * Tells confirmClicked which file to open: true for the PDF written by ApiDownlordpdf, false
     * for the spreadsheet saved by ApiExcel.
     */
    var pdfflg: Boolean = false

    /**
     * Offered after an export finishes; its buttons call back into confirmClicked and
     * cancelClicked.
     */
    var confirmDialog = ConfirmDialog(this, this, "file")
    /**
     * Export file name without extension, built from the expense string and the business name. A
     * null business name is inserted as the text null by string concatenation.
     */
    var referenceNo: String = ""
    var downloadPdfDialog = DownloadPdfDialog(this,this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expense)
        // Cleared before init loads the list, so the onResume that follows creation does not start
        // a second load from page 1.
        MainActivity.isexpenseUpdate = false
        init()
    }

    private fun init() {
        // filterClear runs first so that search criteria left in MainActivity's static fields by
        // an earlier visit do not reach the first request.
        filterClear()
        MainActivity.isSearchstartDate = ""
        MainActivity.isSearchtransactionType = ""
        MainActivity.isSearchendDate = ""
        MainActivity.isSearchsearchQuery = ""
        setScrollListener()
        getPrefrence()
        clicks()
        // Must be a fresh list before getdataList. populateData appends with ?.add, which would
        // skip every row on null, and then calls isEmpty with !!.
        expenseArrayList = ArrayList()
        if (Helper().isNetworkAvailable(this)) {
            getdataList()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    private fun filterClear() {
        MainActivity.isSearchendDate = ""
        MainActivity.isSearchsearchQuery = ""
        MainActivity.isSearchstartDate = ""
        MainActivity.isSearchtransactionType = ""
        filterArray?.clear()
        // The list was cleared just above, so this branch always runs: the chip bar and red marker
        // are hidden and the bottom card is shown. The ?. calls let it run even if a view is
        // absent from the layout.
        if (filterArray!!.isEmpty()) {
            findViewById<LinearLayout>(R.id.tvFilterAppl)?.hide()
            findViewById<RecyclerView>(R.id.rvFilter)?.hide()
            findViewById<CardView>(R.id.botomlayout)?.show()
            findViewById<TextView>(R.id.tvFilterApplyred)?.hide()
        }
    }

    private fun clicks() {
        // Sets MainActivity's section flags so that only expense is true, then opens the shared
        // search screen with request code 100. The chosen criteria come back through
        // MainActivity.isSearchUpdate and the isSearch fields, which onResume reads.
        findViewById<ImageView>(R.id.btnSearch)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
                var i = Intent(this, SearchFilterActivity::class.java)
                MainActivity.purchase = false
                MainActivity.cash = false
                MainActivity.sale = false
                MainActivity.inventory = false
                MainActivity.expense = true
                MainActivity.isbank = false
                MainActivity.inventoryhome = false
                startActivityForResult(i, 100)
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

            // Each of the five range buttons follows the same steps: clear chips and static
            // criteria, reset dateflg, set the dates, reset query and type, highlight itself in
            // red and grey out the other four, then reload from page 1 into a new list.
            findViewById<Button>(R.id.todayBtn)?.setOnClickListener {
                filterClear()
                // dateflg is reset so that populateData writes a header for the first date of the
                // new list, even if that date equals the last date shown before.
                dateflg= null
                startDate= Helper().todayDate()
                endDate= Helper().todayDate()
                Log.d("ResponseBody",startDate)
                Log.d("ResponseBody",endDate)
                searchQuery=""
                transactionType="all"
                findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_red_button)
                findViewById<Button>(R.id.todayBtn).setTextColor(resources.getColor(R.color.white))
                findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.weekBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.monthBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.yearBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                // A new list object together with page 1 makes populateData attach a new adapter
                // instead of notifying the old one.
                expenseArrayList = ArrayList()
                page = 1
                if (Helper().isNetworkAvailable(this)) {
                    getdataList()
                } else {
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            }

            findViewById<Button>(R.id.weekBtn)?.setOnClickListener {
                filterClear()
                dateflg= null
                startDate= Helper().weekStartDate()
                endDate= Helper().weekEndDate()
                searchQuery=""
                transactionType="all"
                Log.d("ResponseBody",startDate)
                Log.d("ResponseBody",endDate)

                findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_red_button)
                findViewById<Button>(R.id.weekBtn).setTextColor(resources.getColor(R.color.white))
                findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.todayBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.monthBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.yearBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                expenseArrayList = ArrayList()
                page = 1
                if (Helper().isNetworkAvailable(this)) {
                    getdataList()
                } else {
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            }
            findViewById<Button>(R.id.monthBtn)?.setOnClickListener {
                filterClear()
                dateflg= null
                findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_red_button)
                findViewById<Button>(R.id.monthBtn).setTextColor(resources.getColor(R.color.white))
                findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.todayBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.weekBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.yearBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                startDate= Helper().monthStartDate()
                endDate= Helper().monthEndDate()
                Log.d("ResponseBody",startDate)
                Log.d("ResponseBody",endDate)
                searchQuery=""
                transactionType="all"
                expenseArrayList = ArrayList()
                page = 1
                if (Helper().isNetworkAvailable(this)) {
                    getdataList()
                } else {
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            }
            findViewById<Button>(R.id.yearBtn)?.setOnClickListener {
                filterClear()
                startDate= Helper().yearStartDate()
                endDate= Helper().yearEndDate()
                dateflg= null
                searchQuery=""
                transactionType="all"
                findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_red_button)
                findViewById<Button>(R.id.yearBtn).setTextColor(resources.getColor(R.color.white))
                findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.todayBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.weekBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.monthBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                expenseArrayList = ArrayList()
                page = 1
                if (Helper().isNetworkAvailable(this)) {
                    getdataList()
                } else {
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            }
            findViewById<Button>(R.id.allBtn)?.setOnClickListener {
                filterClear()
                dateflg= null
                // All sends empty start and end dates in the body; the Excel export uses the text
                // all for the same choice.
                startDate= ""
                endDate= ""
                searchQuery=""
                transactionType="all"
                findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_red_button)
                findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.white))
                findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.todayBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.weekBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.monthBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                findViewById<Button>(R.id.yearBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                expenseArrayList = ArrayList()
                page = 1
                if (Helper().isNetworkAvailable(this)) {
                    getdataList()
                } else {
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            }


        findViewById<LinearLayout>(R.id.cashinBtn)?.setOnClickListener {
            // Reads the permission from the employee JSON loaded by getPrefrence; a null employee,
            // permissions object or edit_expense value throws here. With the permission the add
            // screen opens with request code 100; otherwise a permission message names the expense
            // section.
            if (mdEmployee!!.employee_permissions!!.edit_expense!!) {
                var i = Intent(this, AddExpenceTransactionActivity::class.java)
                startActivityForResult(i, 100)
            } else {
                PermissionMsgDialog(this).openDialog(getString(R.string.expense))
            }
        }
    }

    /**
     * Builds the options menu from options_ledgerroom on every call. For ur and ar the dialog is
     * pinned to the top-start corner, otherwise to the top-end corner.
     */
    private fun showPopOver() {
        var dialog = Dialog(this)
        dialog.setContentView(R.layout.options_ledgerroom)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        if (getStringFromLoginPrefLanguage(this@ExpenseHomeActivity, this, "en") == "ur" || getStringFromLoginPrefLanguage(this@ExpenseHomeActivity, this, "en") == "ar") {
            wmlp.gravity = Gravity.TOP or Gravity.START
        } else {
            wmlp.gravity = Gravity.TOP or Gravity.END
        }
        // Local names do not follow the view ids: licurrency holds the liparticipant row, which
        // opens the participants screen, and liachedule holds the licurrency row, which opens the
        // currency dialog.
        var licurrency = dialog.findViewById<LinearLayout>(R.id.liparticipant)
        var li_donwlord = dialog.findViewById<LinearLayout>(R.id.li_donwlord)
        var liInvite = dialog.findViewById<LinearLayout>(R.id.liInvite)
        var liachedule = dialog.findViewById<LinearLayout>(R.id.licurrency)
        var liasharedledger = dialog.findViewById<LinearLayout>(R.id.lishareledger)
        var lireminder = dialog.findViewById<LinearLayout>(R.id.lireminder)
        var tvshare = dialog.findViewById<TextView>(R.id.tvshare)
        tvshare.setText(getString(R.string.share_expense))
        // Invite, reminder, currency and ledger-limit rows are hidden; participants, download and
        // share are among the rows still shown.
        liInvite?.hide()
        lireminder?.hide()
        liachedule?.hide()
        dialog.findViewById<LinearLayout>(R.id.liLedgerLimit)?.hide()
        liachedule.setOnClickListener {
            dialog.dismiss()
            currencydialog()
        }
        liasharedledger.setOnClickListener {
            dialog.dismiss()
            // shareledger is set before the PDF dialog opens because ApiDownlordpdf reads it only
            // after ok() and the permission step, to choose between sharing and the confirm
            // dialog. The dialog opens only when it does not exist or is not showing, so repeated
            // taps do not stack it.
            shareledger = true
            if (downloadPdfDialog?.dialog == null || downloadPdfDialog?.dialog?.isShowing == false) {
                    downloadPdfDialog.openDialog("SharePDF","BankPDf")
            }
        }
        lireminder.setOnClickListener {
            dialog.dismiss()
            Dexter.withContext(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                }

                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest?>?, token: PermissionToken?) { token?.continuePermissionRequest() }
            }).check()


        }
        li_donwlord.setOnClickListener {
            dialog.dismiss()
            popupDownload()
        }
        liInvite.setOnClickListener {

        }

        licurrency.setOnClickListener {
            startActivity(Intent(this, ExpenseParticipantsActivity::class.java))
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Second menu that picks the export format: the PDF row goes through DownloadPdfDialog and
     * ok(), the Excel row through dialogExcel.
     */
    private fun popupDownload() {
        var dialog = Dialog(this)
        dialog.setContentView(R.layout.options_download)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        wmlp.gravity = Gravity.CENTER_VERTICAL

        var lidonwlordPDF = dialog.findViewById<LinearLayout>(R.id.lidonwlordPDF)
        var lidownloadexcel = dialog.findViewById<LinearLayout>(R.id.lidownloadexcel)

        lidonwlordPDF.setOnClickListener {
            dialog.dismiss()
            // Resets a true value a prior share may have left, so the downloaded PDF goes to the
            // confirm dialog. The empty branch skips opening when the dialog is already showing.
            shareledger = false
            if (downloadPdfDialog?.dialog != null && downloadPdfDialog?.dialog?.isShowing == true) {
            } else {
                downloadPdfDialog.openDialog("Downloadpdf","BankPDf")            }
        }
        lidownloadexcel.setOnClickListener {
            dialog.dismiss()
            dialogExcel()
        }
        dialog.show()
    }

    /**
     * Scans MainActivity.currencyList, which must be non-null, for the first currency whose code
     * equals the argument, and returns its position, or -1 when none matches. Example: codes [PKR,
     * USD] with USD give 1.
     */
    fun getIndexOfStateCurrency(stateName: String): Int {
        for (s in MainActivity.currencyList!!) {
            if (s.code == stateName) {
                return MainActivity.currencyList!!.indexOf(s)
            }
        }
        return -1
    }

    /**
     * Lets the user choose a currency for the expense room. The spinner lists
     * MainActivity.currencyList and preselects the room's current currency. This needs mdExpense
     * from a successful list load; before that, the !! on mdExpense throws.
     */
    private fun currencydialog() {
        var dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_currency)
        dialog?.show()
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.attributes.gravity = Gravity.NO_GRAVITY
        var btn_close = dialog.findViewById<ImageView>(R.id.btn_close)
        var btnchange = dialog.findViewById<ImageButton>(R.id.btnchange)
        var dialogheading = dialog.findViewById<TextView>(R.id.dialogheading)
        var cs_spinner = dialog.findViewById<Spinner>(R.id.cs_spinner)
        dialogheading?.text = getString(R.string.select_currency)
        btn_close.setOnClickListener {
            dialog.dismiss()
        }

        btnchange.setOnClickListener {
            dialog.dismiss()
            // The selected item is cast to MDCurrency, and only its id goes into
            // mdPostUpdatCurrency, which updateCurrency sends as the body.
            var mdCurrency: MDCurrency = cs_spinner?.selectedItem as MDCurrency
            mdPostUpdatCurrency?.currency = mdCurrency?.id
            updateCurrency()
        }
        // Shows each currency by its code
        var currencySpinnerAdapter = object : ArrayAdapter<MDCurrency>(this, android.R.layout.simple_spinner_item, MainActivity.currencyList!!) {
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
        cs_spinner.adapter = currencySpinnerAdapter
        currencySpinnerAdapter?.setDropDownViewResource(R.layout.item_spinner_layout)
        currencySpinnerAdapter.notifyDataSetChanged()
        if (mdExpense!!.expense_business_room!!.currency != null) {
            cs_spinner?.setSelection(getIndexOfStateCurrency(mdExpense!!.expense_business_room!!.currency!!.code!!))
        }
    }

    /**
     * Sends mdPostUpdatCurrency and, on success, shows the detail message and saves emp_info as
     * the new user preference, the same JSON that getPrefrence and dialogExcel parse. The list and
     * tvCurrency are not reloaded here.
     */
    private fun updateCurrency() {
        progressBar?.openDialog()
        var callApi: ApiInterface? = AppClient(this@ExpenseHomeActivity).client?.create(ApiInterface::class.java)
        callApi!!.putexpenseupdatecurrency(mdPostUpdatCurrency, AppClient(this).headers).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBar?.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
            }

            override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                progressBar?.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        val js = JSONObject(response!!.body()!!.string())
                        val detail = js.getString("detail")
                        val jsonObject = js.getJSONObject("emp_info")
                        Toast.makeText(this@ExpenseHomeActivity, detail, Toast.LENGTH_SHORT).show()
                        // This local mdEmployee shadows the field, so the field keeps the old
                        // employee until getPrefrence runs again.
                        var mdEmployee: MDEmployee = Gson().fromJson(jsonObject.toString(), MDEmployee::class.java)
                        // A null is_buissness_exist throws before anything is saved; a null
                        // business or currency in the log line below throws after the user
                        // preference has been written. Both cases land in the catch block.
                        if (mdEmployee.is_buissness_exist!!) {
                            putIntInLoginPref(this@ExpenseHomeActivity, "BusinessId", mdEmployee.business!!.id!!)
                        }
                        putStringInLoginPref(this@ExpenseHomeActivity, "user", jsonObject.toString())
                        Log.d("currency", mdEmployee.business!!.currency!!.toString())
                    } else {
                        Log.d("ResponseBody", "success1")
                        // Error bodies are expected to be JSON with a msg field; anything else
                        // throws, and only the stack trace is printed.
                        val js = JSONObject(response.errorBody()!!.string())
                        val msg = js.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(this@ExpenseHomeActivity, msg.toString(), Toast.LENGTH_SHORT).show()
                    }
                } catch (ex: Exception) {
                    progressBar?.dialog?.dismiss()
                    ex.printStackTrace()

                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
            // isexpenseUpdate is set outside this screen. When it is true the list reloads from
            // page 1 with the current criteria, and the flag is cleared so this runs once per
            // change. Without a network the flag is still cleared, so no reload happens later.
            if (MainActivity.isexpenseUpdate) {
                if (Helper().isNetworkAvailable(this)) {
                    dateflg= null
                    expenseArrayList = ArrayList()
                    page = 1
                    getdataList()
                } else {
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
                MainActivity.isexpenseUpdate = false
            }

        // After the search screen returns, its criteria replace the local ones. The All button is
        // highlighted because no preset range applies, chips are rebuilt from the same static
        // fields, and the list reloads from page 1.
        if (MainActivity.isSearchUpdate) {
                    findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_red_button)
                    findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.white))
                    findViewById<Button>(R.id.todayBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                    findViewById<Button>(R.id.todayBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                    findViewById<Button>(R.id.weekBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                    findViewById<Button>(R.id.weekBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                    findViewById<Button>(R.id.monthBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                    findViewById<Button>(R.id.monthBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                    findViewById<Button>(R.id.yearBtn).setBackgroundResource(R.drawable.shape_filter_gray)
                    findViewById<Button>(R.id.yearBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
                    dateflg= null
                    expenseArrayList = ArrayList()
                    page = 1

                    dateflg=null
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
     * Builds chips from the static search fields in a fixed order: query (id 2), start date (3),
     * end date (4). Empty strings add nothing, and no chip with id 1 is made here. Example: query
     * rent with only a start date gives two chips, rent and then the date.
     */
    private fun prepareDataFilter() {
        filterArray?.clear()
        if (MainActivity.isSearchsearchQuery!!.length > 0) {
            val display = MDFilterDisplay()
            display.filterName = MainActivity.isSearchsearchQuery
            display.filterId = 2
            filterArray!!.add(display)
        }
        if (MainActivity.isSearchstartDate!!.length > 0) {
            val display = MDFilterDisplay()
            display.filterName = MainActivity.isSearchstartDate
            display.filterId = 3
            filterArray!!.add(display)
        }
        if (MainActivity.isSearchendDate!!.length > 0) {
            val display = MDFilterDisplay()
            display.filterName = MainActivity.isSearchendDate
            display.filterId = 4
            filterArray!!.add(display)
        }

        setFilterAdapter()
    }

    /**
     * Builds a new adapter on each call, with the activity as its click listener; the chip bar
     * replaces the bottom card while any chip exists.
     */
    private fun setFilterAdapter() {
        if (!filterArray!!.isEmpty()) {
            filterAdapter = AdapterTransactionFilter(this, filterArray!!, this,false)
            findViewById<RecyclerView>(R.id.rvFilter)?.setAdapter(filterAdapter)
            findViewById<RecyclerView>(R.id.rvFilter)?.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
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
     * Flattened rows (date headers and transactions) shown by AdapterExpenseList. Every reset
     * assigns a new list and sets page to 1, so populateData attaches a new adapter to it.
     */
    var expenseArrayList: ArrayList<ExpenseTransactionData>? = null
    fun getdataList() {
        // iscashUpdate is set outside this screen. It forces a restart from page 1 into a new list
        // before the request and is cleared so it applies once.
        if (MainActivity.iscashUpdate) {
            dateflg= null
            expenseArrayList = ArrayList()
            page = 1
            MainActivity.iscashUpdate=false

        }
         // The body carries the current criteria while the page number goes in the URL, so later
         // pages use the same criteria until something resets them.
         var  postCashList= MDPostCashList()
        postCashList.end_date=endDate
        postCashList.search_query=searchQuery
        postCashList.start_date=startDate
        postCashList.transaction_type=transactionType
        progressBar?.openDialog()
        var callApi: ApiInterface? = AppClient(this).client?.create(ApiInterface::class.java)
        url = Helper().baseUrl + "api/expense/expense_transaction_list/?page=" + page
                Log.d("ResponseBody",url.toString())
                // isLoading is raised before enqueue and lowered first thing in both callbacks.
                isLoading = true
                callApi!!.getCash(url!!, postCashList,AppClient(this).headers).enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        isLoading = false
        Log.d("ResponseBody", "Failed")
        // Undoes the page++ made by the scroll listener so the same page is requested again next
        // time; page 1 is never lowered.
        if (page > 1) page -= 1
        Toast.makeText(this@ExpenseHomeActivity, R.string.error, Toast.LENGTH_SHORT).show()
        progressBar?.dialog?.dismiss()
    }

                    override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
        isLoading = false
        try {
            Log.d("ResponseBody","jordan test")
            progressBar?.dialog?.dismiss()
            if (response.isSuccessful) {
                var js = JSONObject(response!!.body()!!.string())
                // The server's page and totalPages overwrite the local values. mdExpense is parsed
                // from the whole body for the currency and balance shown in the header.
                page = js.getInt("page")
                totalPages = js.getInt("totalPages")
                mdExpense = Gson().fromJson(js.toString(), MDExpense::class.java)
                var array: JSONArray? = js.getJSONArray("expense_transaction_data")
                val type: Type = object : TypeToken<ArrayList<ExpenseTransactionData>>() {}.type
                // expenseArray is replaced by this page's groups, while rows already in
                // expenseArrayList stay.
                expenseArray = Gson().fromJson(array.toString(), type)
                populateData()

            } else {
                progressBar?.dialog?.dismiss()
                // Same page rollback as onFailure; the error body is read as JSON with a msg
                // field.
                if (page > 1) page -= 1
                val js = JSONObject(response.errorBody()!!.string())
                val msg = js.getString("msg")
                Toast.makeText(this@ExpenseHomeActivity, msg, Toast.LENGTH_SHORT).show()

            }

        } catch (ex: Exception) {
            // Missing keys or a non-JSON body end here with no message to the user and without
            // lowering page.
            progressBar?.dialog?.dismiss()
            ex.printStackTrace()

        }
    }
                }
        )
    }
    /**
     * Date of the last header row added to expenseArrayList; null means the next group always gets
     * a header. It persists between pages, so a date split across two pages keeps a single header.
     */
    var dateflg: String? = null
    private fun populateData() {

        // Each new date starts with a header row (viewtype 1), followed by its transactions (viewtype 0)
        if(expenseArray!!.size>0){
            for(i in expenseArray!!.indices){
            var expenseTransactionData= ExpenseTransactionData()
            // Example: with dateflg null and a page holding D1 (two transactions) and D2 (one),
            // the rows are header D1, two rows, header D2, one row. If the next page starts with
            // D2 again, its rows join under the existing D2 header.
            if(dateflg!=expenseArray!![i].date){
                // Header rows copy only the group's date, total and total_balance.
                expenseTransactionData.total_balance = expenseArray!![i].total_balance
                expenseTransactionData.date = expenseArray!![i].date
                expenseTransactionData.total = expenseArray!![i].total
                expenseTransactionData.viewtype = 1
                expenseArrayList?.add(expenseTransactionData)
                dateflg = expenseArray!![i].date
            }
                Log.d("ResponseBody",expenseArray!![i].date.toString())
                // transactions must be non-null for every group. Each transaction becomes its own
                // row that carries just the transaction.
                for(j in expenseArray!![i].transactions!!.indices){
                    var expenseTransactionData= ExpenseTransactionData()
                    expenseTransactionData.date = null
                    expenseTransactionData.total = null
                    expenseTransactionData.total_balance = null
                    expenseTransactionData.transactions = null
                    expenseTransactionData.viewtype = 0
                    expenseTransactionData.transaction = expenseArray!![i].transactions!![j]
                    expenseArrayList?.add(expenseTransactionData)

                }


            }
        }
        // The empty view depends on all rows loaded so far, not just on this page.
        if (expenseArrayList!!.isEmpty()) {
            findViewById<LinearLayout>(R.id.liNoData).show()
            findViewById<LinearLayout>(R.id.liData).hide()
        } else {
            findViewById<LinearLayout>(R.id.liNoData).hide()
            findViewById<LinearLayout>(R.id.liData).show()
        }


        // page here is the value just taken from the response. On page 1 a new adapter is attached
        // to the current expenseArrayList. Later pages only notify, which works because that
        // adapter still holds the same list object the rows were appended to.
        if (page == 1) {
            adapter = AdapterExpenseList(this, expenseArrayList!!)
            findViewById<RecyclerView>(R.id.rvCash)?.setAdapter(adapter)
            adapter?.listener = this
            findViewById<RecyclerView>(R.id.rvCash)?.setLayoutManager(LinearLayoutManager(this))
            adapter!!.notifyDataSetChanged()
        } else {
            adapter?.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tvCurrency)?.let {
            it.text = mdExpense!!.expense_business_room!!.currency?.code
        }
        // The header balance comes from expense_business_room, is passed through
        // StaticFunctions.orignalValue and is then formatted by decimalFormatCommafy; a null
        // total_balance throws.
        val total_balance = StaticFunctions.orignalValue(mdExpense!!.expense_business_room!!.total_balance!!)
        findViewById<TextView>(R.id.tvDebitCredit)?.text = StaticFunctions.decimalFormatCommafy(total_balance)



    }

    private fun setScrollListener() {
        findViewById<RecyclerView>(R.id.rvCash).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A further page is fetched only when the list cannot scroll further down, the
                // current page is below totalPages and no request is running. Example: page 2 of 3
                // at the bottom sends page 3; at page 3 of 3 the else branch removes the list's
                // padding instead. totalPages is read with !!.
                if (!recyclerView.canScrollVertically(1) && totalPages!! > page && !isLoading) {
                    if (Helper().isNetworkAvailable(this@ExpenseHomeActivity)) {
                        page++
                        getdataList()
                    } else {
                        Toast.makeText(this@ExpenseHomeActivity, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                    }
                } else if (totalPages!! == page) {
                    findViewById<RecyclerView>(R.id.rvCash).setPadding(0, 0, 0, 0)
                }
            }
        })
    }

    private fun getPrefrence() {
        // Parses the user JSON from the login preferences. It is read once from init, while
        // updateCurrency writes a newer copy.
        mdEmployee = Gson().fromJson(getStringFromLoginPref(this@ExpenseHomeActivity, this, "user"), MDEmployee::class.java)
    }

    companion object {
        /**
         * Set by click() just before the detail screen starts, so it holds the last tapped
         * transaction.
         */
        var transactionData: Transaction? = null
    }

    override fun click(model: ExpenseTransactionData, position: Int) {
        transactionData = model.transaction
        // position indexes expenseArrayList directly, which matches the adapter because the
        // adapter was built on this same list. Clearing red_dot and notifying updates the row
        // before the detail screen opens with request code 100.
        expenseArrayList!![position].transaction!!.red_dot=false
        adapter?.notifyDataSetChanged()
        var i = Intent(this, ExpensesTransactionDetailActivity::class.java)
        i.putExtra("transactionId", model.transaction!!.id)
        startActivityForResult(i, 100)
    }

    override fun delete(position: Int, filterId: Int?) {
        // Removes the chip at position and clears the criterion its filterId names, both locally
        // and in MainActivity, so onResume or the search screen cannot bring it back. Ids: 1 type,
        // 2 query, 3 start date, 4 end date. filterId is read with !!.
        if (!filterArray!!.isEmpty()) {
            filterArray!!.removeAt(position)
            filterAdapter?.notifyDataSetChanged()
            if (filterId!! == 1) {
            // Type is cleared to an empty string, not to all as the range buttons set it.
            transactionType = ""
            MainActivity.isSearchtransactionType=""

        } else if (filterId == 2) {
            searchQuery = ""
            MainActivity.isSearchsearchQuery=""

        } else if (filterId == 3) {
            startDate = ""
            MainActivity.isSearchstartDate=""

        } else if (filterId == 4) {
            endDate = ""
            MainActivity.isSearchendDate=""

        }

        // Example: with chips [rent(2), date(3)], deleting position 0 with id 2 clears searchQuery
        // and leaves one chip, so the bar stays visible; deleting the last chip hides it.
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
        // Every deletion reloads from page 1 with the remaining criteria.
        if (Helper().isNetworkAvailable(this)) {
            dateflg= null
            expenseArrayList = ArrayList()
            page = 1
            dateflg= null
            getdataList()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Asks for storage read and write through Dexter. Once Dexter reports back, it starts the PDF
     * request if a network is available; the report itself is not read, so the request also runs
     * when permissions are refused. When a rationale is due, the token continues to the system
     * prompt.
     */
    fun GetPermission() {
        Dexter.withContext(this)
            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (Helper().isNetworkAvailable(this@ExpenseHomeActivity)) {
                        ApiDownlordpdf()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest?>?, token: PermissionToken?) { token?.continuePermissionRequest() }
            }).check()
    }

    private fun dialogExcel() {
        // e_startDate and e_endDate are locals captured by the handlers below and start as all on
        // each opening. When all time is chosen, all goes into the export URL as is.
        var e_startDate = "all"
        var e_endDate = "all"
        dialog = Dialog(this)
        dialog?.setContentView(R.layout.dialog_excelsheet)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog!!.window!!.attributes.gravity = Gravity.NO_GRAVITY
        var btn_close = dialog?.findViewById<ImageView>(R.id.iv_close)
        cbtoday = dialog?.findViewById<CheckBox>(R.id.cbtoday)
        cballtime = dialog?.findViewById<CheckBox>(R.id.cballtime_)
        cbyear = dialog?.findViewById<CheckBox>(R.id.cbthisyear)
        cbmonth = dialog?.findViewById<CheckBox>(R.id.cbthismonth)
        cbweek = dialog?.findViewById<CheckBox>(R.id.cbthisweek)
        fromcalender = dialog?.findViewById<CheckBox>(R.id.fromthiscalender)
        tv_fromdate = dialog?.findViewById<TextView>(R.id.tvfromdate)
        tv_todate = dialog?.findViewById<TextView>(R.id.tvtodate)
        var lialltime = dialog?.findViewById<LinearLayout>(R.id.lialltime)
        var litoday = dialog?.findViewById<LinearLayout>(R.id.litoday)
        var liyear = dialog?.findViewById<LinearLayout>(R.id.liyear)
        var limounth = dialog?.findViewById<LinearLayout>(R.id.limounth)
        var liweek = dialog?.findViewById<LinearLayout>(R.id.liweek)
        var licalender = dialog?.findViewById<LinearLayout>(R.id.licalender)
        var btndownload = dialog?.findViewById<ImageButton>(R.id.btndownload)

        btn_close?.setOnClickListener {
            dialog?.dismiss()
        }
        // Picking a from-date puts the to-date back to its placeholder, so a range never keeps a
        // to-date chosen against an older from-date. It also marks the custom range as the chosen
        // option.
        tv_fromdate?.setOnClickListener {
            Helper().showCalendar(this, tv_fromdate!!)
            tv_todate?.setText(getString(R.string.to))
            cballtime!!.setChecked(false)
            cbyear!!.setChecked(false)
            cbweek!!.setChecked(false)
            fromcalender!!.setChecked(true)
            cbtoday!!.setChecked(false)
            cbmonth!!.setChecked(false)
        }
        tv_todate?.setOnClickListener {
            // The from-date counts as set when it is not blank and differs from the from
            // placeholder.
            if (tv_fromdate?.text!!.trim().length > 0 && tv_fromdate?.text?.equals(getString(R.string.from)) == false) {
                var fromDate = tv_fromdate?.text.toString()
                var time = getStringFromLoginPref(this, this, "user")
                val mdEmployee = Gson().fromJson(time, MDEmployee::class.java)
                // The business's display format becomes a SimpleDateFormat pattern by lowercasing
                // it and then mapping mmm to MMM and mm to MM. Example: DD/MM/YYYY becomes
                // dd/mm/yyyy and then dd/MM/yyyy; DD-MMM-YYYY becomes dd-MMM-yyyy. Text that does
                // not match the pattern makes parse throw.
                val originalFormat = SimpleDateFormat((mdEmployee!!.business!!.default_date_format!!.display_date_format!!.lowercase(Locale.getDefault())).replace("mmm", "MMM").replace("mm", "MM"))
                val date = originalFormat.parse(fromDate.toString())
                val toParse = SimpleDateFormat("yyyy-MM-dd")
                // The date goes through a yyyy-MM-dd string and back to a Date, which
                // showCalendar3 receives along with the to-date view.
                var s = toParse.format(date)

                val simpleDateFormatset = SimpleDateFormat("yyyy-MM-dd")
                val dateset = simpleDateFormatset.parse(s.toString())
                Helper().showCalendar3(this, tv_todate!!, dateset)
            } else {
                Helper().showCalendar(this, tv_todate!!)

            }
            cballtime!!.setChecked(false)
            cbyear!!.setChecked(false)
            cbweek!!.setChecked(false)
            fromcalender!!.setChecked(true)
            cbtoday!!.setChecked(false)
            cbmonth!!.setChecked(false)
        }
        // Each row acts like a radio button: it clears any custom dates, sets the range, and
        // checks its own box while unchecking the other five.
        lialltime?.setOnClickListener {
            resetDate()
            e_startDate = "all"
            e_endDate = "all"
            cbyear!!.setChecked(false)
            cballtime!!.setChecked(true)
            cbmonth!!.setChecked(false)
            cbweek!!.setChecked(false)
            fromcalender!!.setChecked(false)
            cbtoday!!.setChecked(false)
        }
        litoday?.setOnClickListener {
            resetDate()
            e_startDate = Helper().todayDate()
            e_endDate = Helper().todayDate()
            cbyear!!.setChecked(false)
            cbtoday!!.setChecked(true)
            cbmonth!!.setChecked(false)
            cbweek!!.setChecked(false)
            fromcalender!!.setChecked(false)
            cballtime!!.setChecked(false)
        }
        liyear?.setOnClickListener {
            resetDate()
            e_startDate = Helper().yearStartDate()
            e_endDate = Helper().yearEndDate()
            cbyear!!.setChecked(true)
            cballtime!!.setChecked(false)
            cbmonth!!.setChecked(false)
            cbweek!!.setChecked(false)
            fromcalender!!.setChecked(false)
            cbtoday!!.setChecked(false)
        }
        limounth?.setOnClickListener {
            resetDate()
            e_startDate = Helper().monthStartDate()
            e_endDate = Helper().monthEndDate()
            cballtime!!.setChecked(false)
            cbmonth!!.setChecked(true)
            cbyear!!.setChecked(false)
            cbweek!!.setChecked(false)
            fromcalender!!.setChecked(false)
            cbtoday!!.setChecked(false)
        }
        liweek?.setOnClickListener {
            resetDate()
            e_startDate = Helper().weekStartDate()
            e_endDate = Helper().weekEndDate()
            cballtime!!.setChecked(false)
            cbweek!!.setChecked(true)
            cbyear!!.setChecked(false)
            cbmonth!!.setChecked(false)
            fromcalender!!.setChecked(false)
            cbtoday!!.setChecked(false)
        }
        licalender?.setOnClickListener {
            resetDate()
            fromcalender!!.setChecked(true)
            cballtime!!.setChecked(false)
            cbyear!!.setChecked(false)
            cbmonth!!.setChecked(false)
            cbweek!!.setChecked(false)
            cbtoday!!.setChecked(false)
        }
        btndownload?.setOnClickListener {
            // The first checked box wins, and every preset choice sends the stored range. For a
            // custom range both texts must differ from their placeholders, or the tap does
            // nothing. Custom dates are converted with Helper().dateConvertToParse before sending.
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
                if (tv_fromdate?.text.toString().trim().equals(getString(R.string.from)) == false) {
                    if (tv_todate?.text.toString().trim().equals(getString(R.string.to)) == false) {
                        e_startDate = Helper().dateConvertToParse(tv_fromdate?.text.toString().trim(),this).toString()
                        e_endDate = Helper().dateConvertToParse(tv_todate?.text.toString().trim(),this).toString()
                        downloadexcel(e_startDate, e_endDate)
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.please_select), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Same permission step as GetPermission, then ApiExcel with the chosen range; the start and
     * end strings pass through unchanged.
     */
    private fun downloadexcel(startdate: String, enddate: String) {
        Dexter.withContext(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (Helper().isNetworkAvailable(this@ExpenseHomeActivity)) {
                    ApiExcel(startdate, enddate)
                }
            }

            override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest?>?, token: PermissionToken?) { token?.continuePermissionRequest() }
        }).check()
    }

    private fun ApiExcel(start: String, end: String) {
        // Unlike the list and PDF requests, the range goes in the query string and no body is
        // sent.
        url = Helper().baseUrl + "api/expense/expense_transactions_excel/?start_date=" + start + "&end_date=" + end
        Log.d("EXCELURl", url.toString())

        var callApi: ApiInterface? = AppClient(this).client?.create(ApiInterface::class.java)
        callApi!!.getBankExcelfile(url!!, AppClient(this).headers).enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@ExpenseHomeActivity, R.string.error, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    // The Excel dialog is closed in every outcome, including failure and
                    // exceptions.
                    dialog?.dismiss()
                    if (response!!.isSuccessful) {
                        response.headers().get("name")
                        // Same file name rule as the PDF. confirmClicked later looks for
                        // referenceNo plus .xlsx in the app's folder under the public Documents
                        // directory.
                        referenceNo =getString(R.string.expense) +'_'+(mdEmployee?.business?.business_name)

                        StaticFunctions.downloadexcel(this@ExpenseHomeActivity, referenceNo, response!!.body()!!.bytes())
                        // pdfflg false makes confirmClicked open the spreadsheet; the confirm
                        // dialog opens only if it is not already showing.
                        pdfflg = false
                        if (confirmDialog?.dialog != null && confirmDialog?.dialog?.isShowing == true) {
                        } else {
                            confirmDialog?.openDialog("")
                        }
                    } else {
                        Log.d("ResponseBody", "success1")
                        val js = JSONObject(response.errorBody()!!.string())
                        val msg = js.getString("msg")
                        Toast.makeText(this@ExpenseHomeActivity, msg.toString(), Toast.LENGTH_SHORT).show()

                    }
                    Log.d("ResponseBody", "SuccessFailed")
                } catch (ex: Exception) {
                    // Exceptions, including a non-JSON error body, show the exception's message.
                    dialog?.dismiss()
                    ex.printStackTrace()
                    Toast.makeText(this@ExpenseHomeActivity, ex.message.toString(), Toast.LENGTH_SHORT).show()
                    Log.d("ResponseBody", "exception")
                }
            }
        })

    }

    /**
     * The PDF request sends the range picked in ok() and an empty search, but no transaction
     * type. It dismisses the Excel dialog if one is open.
     */
    private fun ApiDownlordpdf() {
        dialog?.dismiss()
        var  postCashList= MDPostCashList()
        postCashList.end_date=pdfEndDate
        postCashList.search_query=""
        postCashList.start_date=pdfStartDate
        // Uses its own progress dialog, separate from the shared progressBar, so a list request
        // that finishes meanwhile does not close it.
        var pdfProgressBar = ProgressBarDialog(this)
        pdfProgressBar.openDialog()
        Log.d("PDFURL", url.toString())
        var callApi: ApiInterface? = AppClient(this).client?.create(ApiInterface::class.java)
        callApi!!.expensetransactionPDF(postCashList,AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    pdfProgressBar.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                    Toast.makeText(this@ExpenseHomeActivity, R.string.error, Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    pdfProgressBar.dialog?.dismiss()
                    try {
                        if (response.isSuccessful) {
                            referenceNo = getString(R.string.expense) + '_' + (mdEmployee?.business?.business_name)
                            // The PDF goes to a folder named after the app under the public
                            // Documents directory. mkdirs does nothing when the folder exists, and
                            // writeBytes replaces a file of the same name.
                            val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), getString(R.string.app_name))
                            folder.mkdirs()
                            val file = File(folder, referenceNo + ".pdf")
                            file.writeBytes(response.body()!!.bytes())
                            // pdfflg is set on both paths, so a later confirm opens the PDF.
                            pdfflg = true
                            if (shareledger == true) {
                                // Sharing goes through the FileProvider authority
                                // com.tech.niwac.provider with a read grant, so the receiving app
                                // can open the file.
                                val uri = FileProvider.getUriForFile(this@ExpenseHomeActivity, "com.tech.niwac.provider", file)
                                val shareIntent = Intent(Intent.ACTION_SEND)
                                shareIntent.type = "application/pdf"
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_expense)))
                            } else if (confirmDialog.dialog?.isShowing != true) {
                                confirmDialog.openDialog("")
                            }
                        } else {
                            val js = JSONObject(response.errorBody()!!.string())
                            val msg = js.getString("msg")
                            Toast.makeText(this@ExpenseHomeActivity, msg.toString(), Toast.LENGTH_SHORT).show()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        Toast.makeText(this@ExpenseHomeActivity, R.string.error, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    override fun confirmClicked() {
        confirmDialog?.dialog?.dismiss()
        if (pdfflg) {
            // Installs a VmPolicy built with no detections, replacing any VM policy set before,
            // for the whole process.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            // The path is rebuilt from referenceNo and must match the one ApiDownlordpdf wrote;
            // the URI is made before the exists check.
            var file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), getString(R.string.app_name) + "/" + referenceNo + ".pdf")
            var photoURI =
                FileProvider.getUriForFile(this, "com.tech.niwac.provider", file)
            // The viewer gets read permission on the content URI. When no app handles the type a
            // toast is shown; a missing file is only logged.
            if (file.exists()) {
                val myIntent = Intent()
                myIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                myIntent.action = Intent.ACTION_VIEW
                myIntent.setDataAndType(photoURI, "application/pdf")
                try {

                    startActivity(myIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        } else {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())

            // Spreadsheet path, opened with the xlsx MIME type, for the file saved after ApiExcel.
            var file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), getString(R.string.app_name) + "/" + referenceNo + ".xlsx")

            var photoURI =
                FileProvider.getUriForFile(this, "com.tech.niwac.provider", file)
            if (file.exists()) {
                val myIntent = Intent()
                myIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                myIntent.action = Intent.ACTION_VIEW
                myIntent.setDataAndType(photoURI, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                try {
                    startActivity(myIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }

        }
    }

    /**
     * Only closes the dialog; the saved file stays on disk.
     */
    override fun cancelClicked() {
        confirmDialog?.dialog?.dismiss()
    }
    /**
     * Restores the placeholder texts, which the to-date and download handlers treat as no date
     * chosen.
     */
    private fun resetDate() {
        tv_fromdate?.setText(getString(R.string.from))
        tv_todate?.setText(getString(R.string.to))
    }

    /**
     * Called by DownloadPdfDialog. The chosen range is kept in pdfStartDate/pdfEndDate, apart
     * from the list's own criteria.
     */
    override fun ok(value: String, date: Boolean, fromdate: String, toDate: String) {
        downloadPdfDialog?.dialog?.dismiss()
        pdfStartDate = fromdate
        pdfEndDate= toDate
        // pdfStartDate and pdfEndDate are assigned first because GetPermission leads to
        // ApiDownlordpdf, which reads them.
        GetPermission()
    }


}
