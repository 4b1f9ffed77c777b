/*
 * Shows the business's cash transactions as a paged list grouped by day, with date and search
 * filters, a currency change and PDF or Excel export. Every list load goes through getCashList,
 * which posts the current date range, search query and transaction type along with the page
 * number. populateData then flattens the returned days into header rows and transaction rows
 * appended to cashArrayList, which the adapter displays. Filters come from the five date buttons,
 * from the search screen through MainActivity's static isSearch* fields read in onResume, or are
 * removed one chip at a time in delete, and each of these resets page to 1 before reloading.
 * Exports are fetched after a storage permission request, and confirmClicked opens the saved file,
 * with pdfflg and referenceNo telling it which one.
 */
package com.tech.niwac.activities.cash

import android.Manifest
import android.annotation.SuppressLint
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
import android.view.WindowManager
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
import com.tech.niwac.activities.recordTransaction.AddCashTransactionActivity
import com.tech.niwac.adapters.AdapterCashList
import com.tech.niwac.adapters.AdapterTransactionFilter
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.DownloadPdfDialog
import com.tech.niwac.dialogs.PermissionMsgDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.Cash.CashTransactionData
import com.tech.niwac.model.getModel.Cash.MDCash
import com.tech.niwac.model.getModel.Cash.Transaction
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDFilterDisplay
import com.tech.niwac.model.postModel.MDPostCashList
import com.tech.niwac.model.postModel.MDPostUpdatCurrency
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import kotlinx.android.synthetic.main.activity_cash.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the listener for list row clicks, filter chip deletions, the confirm dialog and the PDF
 * range dialog, so those dialogs and adapters call back into the methods below.
 */
@Suppress("NAME_SHADOWING", "DEPRECATION")
class CashActivity : AppCompatActivity(), AdapterCashList.ClickListener,CashDetailDialog.OnClickListener,
    AdapterTransactionFilter.OnClickListener, ConfirmDialog.OnClickListener,
    DownloadPdfDialog.OnClickListener  {
    var transactionDetailDialog = CashDetailDialog(this)
    var adapter: AdapterCashList? = null
    /**
     * Shared by the list load and the currency update; ApiDownlordpdf creates its own local
     * progress dialog instead, so closing one does not close the other.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Raw days from the most recent list response only; each successful response replaces it,
     * while the accumulated rows live in cashArrayList.
     */
    var cashArray: ArrayList<CashTransactionData>? = ArrayList()
    /**
     * Set from each successful list response; the scroll listener compares page against it to
     * decide whether another page exists.
     */
    var totalPages:Int? = null
    /**
     * Flattened display rows accumulated across pages. A fresh load assigns a new empty list, and
     * because page is 1 at that point, populateData binds a new adapter to that new list.
     */
    var cashArrayList: ArrayList<CashTransactionData>? = null
    var mdEmployee: MDEmployee?=null
    /**
     * The whole last list response; its cash_business_room supplies the currency code and total
     * balance shown in the header and the currency preselected in currencydialog.
     */
    var mdCash: MDCash? = null
    /**
     * Reused request body: currencydialog writes the chosen currency id into it just before
     * calling updateCurrency.
     */
    var mdPostUpdatCurrency = MDPostUpdatCurrency()
    /**
     * Page requested next or last; a successful response overwrites it with the server's own
     * "page" value.
     */
    var page = 1
    /**
     * True while a list request is in flight, so the scroll listener does not start a second
     * request for the same position.
     */
    var isLoading = false
    /**
     * PDF export range, kept apart from the list criteria; ok() fills both before the download
     * starts.
     */
    var pdfStartDate = ""
    var pdfEndDate = ""
    /**
     * Last request URL built; both the list load and the Excel export write it.
     */
    var url:String?= null
    /**
     * Date of the last header row added. populateData adds a header only when a day's date differs
     * from it, so a day whose rows continue onto the next page still gets one header. Every fresh
     * load sets it to null so the first day always gets a header.
     */
    var dateflg:String?=null
    /**
     * List criteria sent with every getCashList call; the All button sets both dates to empty
     * strings.
     */
    var startDate = ""
    var endDate = ""
    var searchQuery = ""
    /**
     * Defaults to "all"; values from the search screen of "1" and "2" are shown as cash in and
     * cash out chips.
     */
    var transactionType = "all"
    /**
     * Chips for the active search criteria, with filterId 1 for type, 2 for query, 3 for start
     * date and 4 for end date; delete uses the id to know which criterion to clear.
     */
    var filterArray : ArrayList<MDFilterDisplay> ?= ArrayList()
    var filterAdapter: AdapterTransactionFilter?= null
    /**
     * Set true by the share option and false by the PDF download option, before the same PDF
     * dialog opens in different modes.
     */
    var shareledger: Boolean? = false
    /**
     * Shown after an export file is saved; its buttons call confirmClicked and cancelClicked.
     */
    var confirmDialog = ConfirmDialog(this,this,"file")
    /**
     * The Excel range dialog. It is dismissed when the Excel response arrives, and also at the
     * start of ApiDownlordpdf.
     */
    var dialog: Dialog?=null
    /**
     * True after a PDF is saved and false after an Excel file, so confirmClicked picks the
     * matching extension and MIME type.
     */
    var pdfflg = false
    /**
     * Base name of the last saved export: the cash label, an underscore and the business name.
     * confirmClicked uses it to find the file again.
     */
    var referenceNo = ""
    /**
     * Checkboxes and date fields of the Excel dialog; dialogExcel reassigns them each time it
     * opens, and resetDate and the download button read them.
     */
    var cbtoday: CheckBox? = null
    var cballtime: CheckBox? = null
    var cbyear: CheckBox? = null
    var cbmonth: CheckBox? = null
    var cbweek: CheckBox? = null
    var fromcalender: CheckBox? = null
    var tv_fromdate: TextView?= null
    var tv_todate : TextView?= null
    companion object{
        /**
         * Transaction tapped last, set in click before the detail screen starts. Being in the
         * companion, it outlives this activity instance.
         */
        var TransactionData: Transaction? = null

    }
    /**
     * PDF range dialog; when the user confirms, it calls ok() with the chosen dates.
     */
    var downloadPdfDialog = DownloadPdfDialog(this, this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash)
        // Clearing the flag here means the onResume that follows onCreate does not start a second
        // load on top of the one started by init.
        MainActivity.iscashUpdate=false
        init()
    }

    /**
     * Order matters: the scroll listener is attached before any load, the user is read before the
     * click handlers can check permissions, and the first load then runs with empty dates, an
     * empty query and type "all".
     */
    private fun init() {
        filterClear()
        MainActivity.isSearchstartDate=""
        MainActivity.isSearchtransactionType=""
        MainActivity.isSearchendDate=""
        MainActivity.isSearchsearchQuery=""
        setScrollListener()
        // The stored "user" JSON supplies the permission flags checked by the cash in and cash out
        // buttons and the business name used in export file names.
        mdEmployee = Gson().fromJson(getStringFromLoginPref(this,this,"user"),MDEmployee::class.java)
        clicks()
        cashArrayList = ArrayList()
        // Offline, only a toast appears and the list stays unloaded until a button, search or
        // resume triggers a load.
        if (Helper().isNetworkAvailable(this)){
           getCashList()
        }else{
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Empties the static search fields and the chip list. Since the list is always empty right
     * after clear(), the branch always runs, hiding the chip row and showing the bottom layout.
     */
    private fun filterClear() {
        MainActivity.isSearchendDate=""
        MainActivity.isSearchsearchQuery=""
        MainActivity.isSearchstartDate=""
        MainActivity.isSearchtransactionType=""
        filterArray?.clear()
        if (filterArray!!.isEmpty()){
            tvFilterApply?.hide()
            rvFilter?.hide()
            botomlayout?.show()
            tvFilterApplyred?.hide()
        }
    }

    private fun clicks() {
        // The cash flag, with the other module flags cleared, tells the shared search screen
        // which list it is filtering.
        btnSearch?.setOnClickListener {
            // The search screen's chosen criteria come back through MainActivity's isSearch*
            // fields and the isSearchUpdate flag, which onResume reads.
            if (Helper().isNetworkAvailable(this)){
                val intent = Intent(this, SearchFilterActivity::class.java)
                MainActivity.purchase = false
                MainActivity.cash = true
                MainActivity.sale = false
                MainActivity.inventory = false
                MainActivity.expense = false
                MainActivity.isbank = false
                startActivityForResult(intent, 100)
            }else{
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
        btnBack?.setOnClickListener {
            onBackPressed()
        }

        // on menu option click
        menuOptions?.setOnClickListener {
            showPopOver()

        }

        // today,week,month,year and all date button click
        todayBtn?.setOnClickListener {
            // Each date button follows the same steps: clear the search chips, set the range from
            // Helper, reset the query to empty and the type to "all", highlight itself and grey
            // the other four, then reload from page 1 into an emptied list.
            filterClear()
            // Without this reset, a first day matching the previous list's last header date would
            // get no header row.
            dateflg = null
            startDate=Helper().todayDate()
            endDate=Helper().todayDate()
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
            // A new list together with page 1 makes populateData build a new adapter instead of
            // appending to the old rows.
            cashArrayList = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(this)){
                getCashList()
            }else{
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
        weekBtn?.setOnClickListener {
            filterClear()
            dateflg = null
            // Week range comes from Helper's week start and end; the other buttons differ only in
            // which Helper pair they use.
            startDate= Helper().weekStartDate()
            endDate=Helper().weekEndDate()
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
            cashArrayList = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(this)){
                getCashList()
            }else{
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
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
            startDate= Helper().monthStartDate()
            endDate=Helper().monthEndDate()
            Log.d("ResponseBody", startDate)
            Log.d("ResponseBody", endDate)
            searchQuery = ""
            transactionType = "all"
            cashArrayList = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(this)){
                getCashList()
            }else{
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
        yearBtn?.setOnClickListener {
            filterClear()
            startDate=Helper().yearStartDate()
            endDate=Helper().yearEndDate()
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
            cashArrayList = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(this)){
                getCashList()
            }else{
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
        allBtn?.setOnClickListener {
            filterClear()
            dateflg = null
            // Both dates empty: the request carries empty start_date and end_date with type "all".
            startDate=""
            endDate=""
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
            cashArrayList = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(this)){
                getCashList()
            }else{
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
        cashinBtn?.setOnClickListener {
            // Only users whose edit_cash permission is true may record a transaction. The chain
            // uses !!, so a missing user, permission object or flag throws here instead of falling
            // back to the message.
            if( mdEmployee!!.employee_permissions!!.edit_cash!!){

                val intent = Intent(this, AddCashTransactionActivity::class.java )
                // The cash in button passes 8 as TransactionId and the cash out button passes 10;
                // the rest of the two handlers is the same.
                intent.putExtra("TransactionId", 8)
                startActivityForResult(intent, 100)
            }else{
                // A denied user sees the permission message labelled with the cash string instead
                // of the add screen.
                PermissionMsgDialog(this).openDialog(getString(R.string.cash))

            }
        }
        cashoutBtn?.setOnClickListener {
            if(mdEmployee!!.employee_permissions!!.edit_cash!!) {
                val intent = Intent(this, AddCashTransactionActivity::class.java)
                intent.putExtra("TransactionId", 10)
                startActivityForResult(intent, 100)
            }
            else{
                PermissionMsgDialog(this).openDialog(getString(R.string.cash))

            }
        }


    }

    /**
     * Builds the options menu from a layout shared with other ledgers. The invite, reminder,
     * currency and ledger limit rows are hidden here, leaving participants, download and share
     * visible.
     */
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_ledgerroom)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        // When the stored language is "ur" or "ar" the menu sits at the top start corner; for any
        // other language, it sits at the top end.
        if (getStringFromLoginPrefLanguage(this, this, "en") == "ur" || getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "ar"
        ) {

            wmlp.gravity = Gravity.TOP or Gravity.START

        } else {
            wmlp.gravity = Gravity.TOP or Gravity.END
        }

        val liparticipant = dialog.findViewById<LinearLayout>(R.id.liparticipant)
        val li_donwlord = dialog.findViewById<LinearLayout>(R.id.li_donwlord)
        val liInvite = dialog.findViewById<LinearLayout>(R.id.liInvite)
        val licurrency = dialog.findViewById<LinearLayout>(R.id.licurrency)
        val lishareledger = dialog.findViewById<LinearLayout>(R.id.lishareledger)
        val lireminder = dialog.findViewById<LinearLayout>(R.id.lireminder)
        val tvshare=dialog.findViewById<TextView>(R.id.tvshare)
        tvshare.text=getString(R.string.share_cash)

        liInvite.hide()
        lireminder.hide()
        licurrency.hide()
        val liLedgerLimit=dialog.findViewById<LinearLayout>(R.id.liLedgerLimit)
        liLedgerLimit.hide()
        licurrency!!.setOnClickListener {
            dialog.dismiss()
            currencydialog()

        }
        // Sharing opens the PDF dialog in "SharePDF" mode. The isShowing check keeps a second tap
        // from stacking another copy of the dialog.
        lishareledger!!.setOnClickListener {
            dialog.dismiss()
            shareledger=true
            if (downloadPdfDialog.dialog?.isShowing != true)
                downloadPdfDialog.openDialog("SharePDF", "BankPDf")
        }

        lireminder!!.setOnClickListener {
            dialog.dismiss()
            // Requests the two storage permissions; both callbacks do nothing beyond continuing
            // the system request.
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


        // Download leads to a second menu offering PDF or Excel.
        li_donwlord!!.setOnClickListener {
            dialog.dismiss()

            popupDownload()

        }

        liInvite!!.setOnClickListener {

        }
        liparticipant!!.setOnClickListener {

            val intent = Intent(this, ParticipantsActivity::class.java)
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Linear scan of MainActivity.currencyList for an exact, case-sensitive code match, returning
     * that entry's index or -1. Example: with codes [USD, PKR], "PKR" gives 1 and "pkr" gives -1.
     */
    fun getIndexOfStateCurrency(stateName: String): Int {

        for (model in MainActivity.currencyList!!) {

            if (model.code.equals(stateName, ignoreCase = false)) {
                return MainActivity.currencyList!!.indexOf(model)
            }
        }
        return -1
    }

    /**
     * Lists every currency from MainActivity.currencyList in a spinner, preselects the ledger's
     * current currency from mdCash, and on submit stores the chosen id and calls updateCurrency.
     * It needs mdCash, which only a successful list response sets.
     */
    private fun currencydialog() {

        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_currency)
        dialog.show()
        dialog?.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        val wmlp: WindowManager.LayoutParams = dialog.window!!.attributes
        wmlp.gravity = Gravity.NO_GRAVITY
        val img_close = dialog.findViewById<ImageView>(R.id.btn_close)
        val btn_submt = dialog.findViewById<ImageButton>(R.id.btnchange)
        val headertext = dialog.findViewById<TextView>(R.id.dialogheading)
        val cs_spinner: Spinner? = dialog.findViewById(R.id.cs_spinner)

        headertext.text = getString(R.string.select_currency)
        img_close.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })

        btn_submt.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            // The spinner's items are MDCurrency objects, so the selected item is cast back to
            // read its id.
            mdPostUpdatCurrency.currency = (cs_spinner?.selectedItem as MDCurrency).id
            updateCurrency()
        })

        // shows the currency code of each entry
        val adapter1 = object : ArrayAdapter<MDCurrency>(this, android.R.layout.simple_spinner_item, MainActivity.currencyList!!) {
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
        cs_spinner!!.adapter = adapter1
        // Setting the drop-down resource after the adapter is attached still applies, since the
        // spinner builds its drop-down views later.
        adapter1.setDropDownViewResource(R.layout.item_spinner_layout)
        adapter1.notifyDataSetChanged()
        if (mdCash!!.cash_business_room!!.currency!! != null) {
            // Preselection is by currency code; an unknown code gives -1 from the lookup.
            cs_spinner?.setSelection(getIndexOfStateCurrency(mdCash!!.cash_business_room!!.currency!!.code!!))
        }


    }
    /**
     * Sends mdPostUpdatCurrency and shows the server's "detail" text on success or its "msg" text
     * on error. The list is not reloaded here, so tvCurrency keeps the old code until the next
     * list load.
     */
    private fun updateCurrency() {
        progressBar.openDialog()
        val mRetrofit = AppClient(this).client
        val mApiService = mRetrofit!!.create(ApiInterface::class.java)
        mApiService.putcashupdatecurrency(mdPostUpdatCurrency,AppClient(this).headers)
            .enqueue(object: Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: retrofit2.Response<ResponseBody?>
                ) {
                    progressBar.dialog?.dismiss()
                    // A body that is not JSON or lacks the expected key ends in the catch, which
                    // only closes the progress dialog and logs.
                    try {
                        if( response.isSuccessful){
                            val jsonString=response.body()!!.string()
                            val data=JSONObject(jsonString)
                            val msg=data.getString("detail")
                            Toast.makeText(this@CashActivity, msg, Toast.LENGTH_SHORT).show()
                        }
                        else {
                            Log.d("ResponseBody", "success1")
                            val data= response.errorBody()!!.string()
                            val jsonObject = JSONObject(data)
                            val msg=jsonObject.getString("msg")
                            Log.d("ResponseBody", msg)
                            Toast.makeText(this@CashActivity, msg, Toast.LENGTH_SHORT).show()
                        }

                    }catch (e: Exception){
                        progressBar.dialog?.dismiss()
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                    progressBar.dialog?.dismiss()
                }
            })
    }

    /**
     * Two flags drive this: iscashUpdate reloads with the current criteria, and isSearchUpdate
     * adopts the search screen's criteria. Each flag is cleared once handled, so a later resume
     * does not repeat the reload.
     */
    override fun onResume() {
        super.onResume()
        if( MainActivity.iscashUpdate){
            if (Helper().isNetworkAvailable(this)){
                dateflg=null
                cashArrayList = ArrayList()
                page = 1
                getCashList()
            }else{
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
            MainActivity.iscashUpdate=false
        }
        if( MainActivity.isSearchUpdate){
            cashArrayList = ArrayList()
            page = 1
            dateflg=null
            // Search criteria replace any preset range, so All is highlighted and the other date
            // buttons are greyed.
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
            // Copies the search screen's values from the statics into the fields getCashList
            // sends.
            startDate=MainActivity.isSearchstartDate
            endDate=MainActivity.isSearchendDate
            searchQuery = MainActivity.isSearchsearchQuery
            transactionType = MainActivity.isSearchtransactionType
            // Chips are rebuilt before the request so the row matches the criteria being loaded.
            prepareDataFilter()
            if (Helper().isNetworkAvailable(this))
                getCashList()
            else
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            MainActivity.isSearchUpdate=false
        }
    }

    /**
     * Builds up to four chips from the static search fields, in type, query, start date and end
     * date order, with ids 1 to 4. Example: type "2" with query "rent" and no dates gives two
     * chips: id 1 showing cash out and id 2 showing "rent".
     */
    private fun prepareDataFilter() {

        filterArray?.clear()
        if(MainActivity.isSearchtransactionType.length>0){
            val mdFilterDisplay = MDFilterDisplay()
            mdFilterDisplay.filterId=1
            // Any non-empty type other than "1" or "2" is shown as the All label.
            if(MainActivity.isSearchtransactionType=="1") {
                mdFilterDisplay.filterName = getString(R.string.cash_in)
            }
            else if(MainActivity.isSearchtransactionType=="2") {
                mdFilterDisplay.filterName = getString(R.string.cash_out)
            }else{
                mdFilterDisplay.filterName = getString(R.string.all)
            }
            filterArray!!.add(mdFilterDisplay)
        }
        if(MainActivity.isSearchsearchQuery.length>0){
            val mdFilterDisplay = MDFilterDisplay()
            mdFilterDisplay.filterName=MainActivity.isSearchsearchQuery
            mdFilterDisplay.filterId=2
            filterArray!!.add(mdFilterDisplay)
        }
        if(MainActivity.isSearchstartDate.length>0) {
            val mdFilterDisplay = MDFilterDisplay()
            mdFilterDisplay.filterName = MainActivity.isSearchstartDate
            mdFilterDisplay.filterId=3
            filterArray!!.add(mdFilterDisplay)
        }
        if(MainActivity.isSearchendDate.length>0) {
            val mdFilterDisplay = MDFilterDisplay()
            mdFilterDisplay.filterName = MainActivity.isSearchendDate
            mdFilterDisplay.filterId=4
            filterArray!!.add(mdFilterDisplay)
        }
        setFilterAdapter()
    }

    /**
     * A non-empty chip list gets a new adapter in a horizontal row, which replaces the bottom
     * layout; an empty list restores the bottom layout.
     */
    private fun setFilterAdapter() {
        if (filterArray!!.isNotEmpty()){
            val context= this
            filterAdapter = AdapterTransactionFilter(context, filterArray,this,false)
            rvFilter?.adapter = filterAdapter
            rvFilter?.layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL, false)
            tvFilterApply?.show()
            rvFilter?.show()
            botomlayout?.hide()
            tvFilterApplyred?.show()
        }else{
            rvFilter?.hide()
            tvFilterApply?.hide()
            botomlayout?.show()
            tvFilterApplyred?.hide()
        }

    }

    /**
     * Posts the current criteria and requests the page held in page, then hands the parsed days to
     * populateData. Callers that want a fresh list set page to 1 and empty cashArrayList first,
     * while the scroll listener only increments page.
     */
    fun getCashList() {
        // If another screen flagged an update before this call, the load starts over from page 1
        // with an empty list.
        if( MainActivity.iscashUpdate){
            dateflg=null
            cashArrayList = ArrayList()
            page = 1
            MainActivity.iscashUpdate=false
        }
        // Api calling
        val mdPostCashList = MDPostCashList()
        // Criteria travel in the request body while the page number travels in the URL.
        mdPostCashList.end_date = endDate
        mdPostCashList.search_query = searchQuery
        mdPostCashList.start_date = startDate
        mdPostCashList.transaction_type = transactionType
        progressBar.openDialog()
        val mRetrofit = AppClient(this).client
        val mApiService = mRetrofit!!.create(ApiInterface::class.java)
        // Example: page 3 gives baseUrl followed by "api/cash/cash_transaction_list/?page=3".
        url = Helper().baseUrl + "api/cash/cash_transaction_list/?page=" + page
        Log.d("ResponseBody", url.toString())

        // Captured so the callback can undo a scroll increment. If page 3 fails while page still
        // reads 3, page returns to 2 and the next scroll to the bottom asks for 3 again. Page 1 is
        // never decremented.
        val requestedPage = page
        isLoading = true
        mApiService.getCash(url!!, mdPostCashList, AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: retrofit2.Response<ResponseBody?>
                ) {
                    try {
                        Log.d("ResponseBody", "alex test")
                        // Cleared before parsing, so a parse error does not leave the scroll
                        // listener blocked.
                        isLoading = false
                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val jsonString = response.body()!!.string()
                            val data = JSONObject(jsonString)
                            // Page and total pages come from the server, so the next scroll
                            // compares against what the server reports.
                            page = data.getInt("page")
                            totalPages = data.getInt("totalPages")
                            // The full response is parsed twice: once as MDCash for the header
                            // values, and once for the day array, which needs a TypeToken because
                            // the list type is generic.
                            mdCash = Gson().fromJson(data.toString(), MDCash::class.java)
                            val cashArrayData = data.getJSONArray("cash_transaction_data")
                            val listType = object : TypeToken<ArrayList<CashTransactionData>>() {}.type
                            cashArray = Gson().fromJson(cashArrayData.toString(), listType)
                            populateData()

                        } else {
                            progressBar.dialog?.dismiss()
                            // Same rollback as in the catch and in onFailure, so a failed page can
                            // be retried.
                            if (page == requestedPage && requestedPage > 1) page = requestedPage - 1
                            val jsonString = response.errorBody()!!.string()
                            val data = JSONObject(jsonString)
                            val msg = data.getString("msg")
                            Toast.makeText(this@CashActivity, msg, Toast.LENGTH_SHORT).show()
                        }

                    } catch (e: Exception) {
                        // Reached on a missing key, a non-JSON body or an error inside
                        // populateData; page is rolled back like a server error.
                        if (page == requestedPage && requestedPage > 1) page = requestedPage - 1
                        progressBar.dialog?.dismiss()
                        e.printStackTrace()
                    }
                }

                // Network failure: the loading flag is cleared, page is rolled back and a generic
                // error toast is shown.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                    isLoading = false
                    if (page == requestedPage && requestedPage > 1) page = requestedPage - 1
                    Toast.makeText(this@CashActivity, R.string.error, Toast.LENGTH_SHORT).show()
                    progressBar.dialog?.dismiss()
                }
            })

    }

    private fun populateData() {
        // set data to screen: a header row per date, then one row per transaction
        if (cashArray!!.size > 0) {
            for (i in 0 until cashArray!!.size) {
                val mdCashFileData = CashTransactionData()
                if (dateflg != cashArray!![i].date) {
                    // A header row carries that day's cash in, cash out, closing balance and total
                    // with viewtype 1; transaction rows get viewtype 0 and hold one transaction
                    // each.
                    mdCashFileData.cash_in = cashArray!![i].cash_in
                    mdCashFileData.cash_out = cashArray!![i].cash_out
                    mdCashFileData.closing_balance = cashArray!![i].closing_balance
                    mdCashFileData.date = cashArray!![i].date
                    mdCashFileData.total = cashArray!![i].total
                    mdCashFileData.viewtype = 1
                    cashArrayList?.add(mdCashFileData)
                    dateflg = cashArray!![i].date
                }
                Log.d("ResponseBody", cashArray!![i].date.toString())
                // A day with a null transactions list throws here, and the exception ends in
                // getCashList's catch.
                val transactions = cashArray!![i].transactions!!

                for (tran in 0..transactions.size-1) {

                    val mdCashFileData= CashTransactionData()
                    mdCashFileData.cash_in = null
                    mdCashFileData.cash_out = null
                    mdCashFileData.closing_balance = null
                    mdCashFileData.date = null
                    mdCashFileData.total = null
                    mdCashFileData.transactions = null
                    mdCashFileData.viewtype = 0
                    mdCashFileData.transaction = transactions[tran]
                    cashArrayList?.add(mdCashFileData)

                }
            }


        }
        // The empty state looks at all accumulated rows, so a later empty page does not hide rows
        // already shown.
        if(cashArrayList!!.isEmpty()){
            liNoData.show()
            liData.hide()
        }
        else{
            liNoData.hide()
            liData.show()
        }
        // On page 1 a new adapter is bound to the current list. Later pages only notify, because
        // their rows were appended to the list the adapter already holds.
        if (page == 1) {
            // Show All cashArray
            adapter = AdapterCashList(this, cashArrayList!!)
            rvCash?.adapter = adapter
            adapter?.listener = this
            rvCash?.layoutManager = LinearLayoutManager(this)
            adapter!!.notifyDataSetChanged()
        }
        else {
            adapter?.notifyDataSetChanged()
        }

        // The header shows the ledger currency code and the total balance; exactly 0.0 is shown as
        // "0.00", and any other value goes through StaticFunctions formatting.
        tvCurrency?.text = mdCash!!.cash_business_room!!.currency!!.code
        if (mdCash!!.cash_business_room!!.total_balance!! == 0.0){
            tvDebitCredit?.text="0.00"

        }else{
            tvDebitCredit?.text = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(mdCash!!.cash_business_room!!.total_balance!!))

        }
    }

    private fun setScrollListener() {
        rvCash!!.addOnScrollListener(object : RecyclerView.OnScrollListener(){

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Fetches the next page only when no request is running, the list cannot scroll
                // further down, and pages remain. Example: page 2 of 5 at the bottom requests page
                // 3; offline, page goes back to 2 and a toast is shown.
                if (!isLoading && !recyclerView.canScrollVertically(1) && totalPages!! > page) {
                    page+=1
                    if (Helper().isNetworkAvailable(this@CashActivity))
                        getCashList()
                    else {
                        page-=1
                        Toast.makeText(this@CashActivity, this@CashActivity.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                    }
                }
                else if (totalPages!! == page){
                    rvCash!!.setPadding(0,0,0,0)
                }
            }
        })
    }

    /**
     * Expects a transaction row, since header rows have a null transaction. It stores the
     * transaction statically, clears its red dot, refreshes the list and opens the detail screen
     * with the transaction id under "model".
     */
    override fun click(model: CashTransactionData, position: Int) {
        TransactionData = model.transaction
        cashArrayList!![position].transaction!!.red_dot=false
        adapter?.notifyDataSetChanged()
        val intent = Intent(this,CashTransactionsDetailActivity::class.java)
        intent.putExtra("model",model.transaction!!.id)
        startActivityForResult(intent,100 )
    }


    /**
     * Removes one chip and clears the matching criterion by filterId, both in the fields and in
     * MainActivity's statics, then reloads from page 1. Example: chips [type, query] and deleting
     * position 1 with id 2 empties searchQuery and reloads with only the type.
     */
    override fun delete(position: Int, filterId: Int?) {
        if(filterArray!!.isNotEmpty()) {
            filterArray!!.removeAt(position)
            filterAdapter?.notifyDataSetChanged()

            if(filterId!! == 1) {
                // Removing the type chip sets the type to an empty string rather than "all", and
                // that empty value is what the next request sends.
                transactionType = ""
                MainActivity.isSearchtransactionType = ""
            }else if(filterId == 2) {
                searchQuery = ""
                MainActivity.isSearchsearchQuery = ""
            }else if(filterId == 3) {
                startDate = ""
                MainActivity.isSearchstartDate = ""
            }else if(filterId == 4) {
                endDate = ""
                MainActivity.isSearchendDate = ""
            }
            // The last chip removed hides the chip row and brings back the bottom layout.
            if (filterArray!!.isEmpty()) {
                tvFilterApply?.hide()
                rvFilter?.hide()
                botomlayout?.show()
                tvFilterApplyred?.hide()
            }
        }else{
            tvFilterApply?.hide()
            rvFilter?.hide()
            botomlayout?.show()
            tvFilterApplyred?.hide()
        }
        // Offline, the chip is already gone but the list keeps the old results until the next
        // load.
        if (Helper().isNetworkAvailable(this)){
            dateflg=null
            cashArrayList = ArrayList()
            page = 1
            dateflg=null

            getCashList()
        }else{
            Toast.makeText(this,resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * PDF opens the range dialog in "Downloadpdf" mode with shareledger false, while Excel opens
     * dialogExcel.
     */
    private fun popupDownload() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_download)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes

        wmlp.gravity = Gravity.CENTER_VERTICAL
        val lidonwlordPDF = dialog.findViewById<LinearLayout>(R.id.lidonwlordPDF)
        val lidownloadexcel = dialog.findViewById<LinearLayout>(R.id.lidownloadexcel)

        lidonwlordPDF!!.setOnClickListener {
            dialog.dismiss()
            shareledger=false
            if (downloadPdfDialog.dialog?.isShowing != true)
                downloadPdfDialog.openDialog("Downloadpdf", "BankPDf")
        }
        lidownloadexcel!!.setOnClickListener {
            dialog.dismiss()
            dialogExcel()


        }
        dialog.show()

    }

    /**
     * Range chooser for the Excel export. The local e_startDate and e_endDate are captured by the
     * row listeners: each preset row sets them and checks exactly one box, while calendar mode
     * reads the two date fields when download is tapped.
     */
    @SuppressLint("SetTextI18n")
    private fun dialogExcel() {
        // "all" is sent as the literal value of both URL parameters for the all-time export.
        var e_startDate: String = "all"
        var e_endDate: String = "all"
        dialog = Dialog(this)
        dialog?.setContentView(R.layout.dialog_excelsheet)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        val wmlp: WindowManager.LayoutParams = dialog!!.window!!.attributes
        wmlp.gravity = Gravity.NO_GRAVITY

        val img_close = dialog?.findViewById<ImageView>(R.id.iv_close)

        cbtoday = dialog?.findViewById(R.id.cbtoday)
        cballtime = dialog?.findViewById(R.id.cballtime_)
        cbyear = dialog?.findViewById(R.id.cbthisyear)
        cbmonth = dialog?.findViewById(R.id.cbthismonth)
        cbweek = dialog?.findViewById(R.id.cbthisweek)
        fromcalender = dialog?.findViewById(R.id.fromthiscalender)

        tv_fromdate = dialog?.findViewById(R.id.tvfromdate)
        tv_todate = dialog?.findViewById(R.id.tvtodate)
        val lialltimec = dialog?.findViewById<LinearLayout>(R.id.lialltime)
        val litoday = dialog?.findViewById<LinearLayout>(R.id.litoday)
        val liyear = dialog?.findViewById<LinearLayout>(R.id.liyear)
        val limounth = dialog?.findViewById<LinearLayout>(R.id.limounth)
        val liweek = dialog?.findViewById<LinearLayout>(R.id.liweek)
        val licalender = dialog?.findViewById<LinearLayout>(R.id.licalender)
        val btn_download = dialog?.findViewById<ImageButton>(R.id.btndownload)

        img_close?.setOnClickListener {
            dialog?.dismiss()
        }
        // Picking a start date resets the end field to its placeholder and switches to calendar
        // mode, so an end date chosen earlier must be picked again.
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

            // the end date picker starts from the chosen start date when there is one
            var migthcall=false
            // Only a real chosen start date, not blank and not the placeholder, limits the end
            // picker; otherwise the plain picker opens.
            if(tv_fromdate?.text!!.trim().isNotEmpty()) {
                if (tv_fromdate?.text != getString(R.string.from)) {
                    val inputPattern = tv_fromdate?.text.toString()
                    val thisuser =
                        Gson().fromJson(
                            getStringFromLoginPref(this, this, "user"),
                            MDEmployee::class.java
                        )
                    // The user's display format is lower-cased, then "mmm" becomes "MMM" and "mm"
                    // becomes "MM" so months are not read as minutes. Example: "DD/MM/YYYY"
                    // becomes "dd/mm/yyyy", then "dd/MM/yyyy". Replacing "mmm" first keeps it from
                    // turning into "MMm".
                    val dfs: String = thisuser!!.business!!.default_date_format!!.display_date_format!!.toLowerCase()
                        .replace("mmm", "MMM").replace("mm", "MM")
                    val inputFormat = SimpleDateFormat(dfs)
                    val date: Date = inputFormat.parse(inputPattern)
                    // Formatting to yyyy-MM-dd and parsing back gives a Date for the start of that
                    // day, which is passed to showCalendar3 as the starting point.
                    val str6 = SimpleDateFormat("yyyy-MM-dd").format(date)
                    val date1: Date = SimpleDateFormat("yyyy-MM-dd").parse(str6.toString())
                    Helper().showCalendar3(this, tv_todate!!,date1)
                    migthcall=true
                }
            }
            if (!migthcall) {
                Helper().showCalendar(this, tv_todate!!)
            }

            // Any date pick selects calendar mode and clears all the preset boxes.
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = true
            cbtoday!!.isChecked = false
            cbmonth!!.isChecked = false
        }
        lialltimec?.setOnClickListener {
            // Each preset row first puts both date fields back to their placeholders, so a stale
            // custom range is not left on screen.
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
        // Calendar mode only changes the boxes; its dates are read from the fields when download
        // is tapped.
        licalender?.setOnClickListener {
            resetDate()
            fromcalender!!.isChecked = true
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            cbtoday!!.isChecked = false

        }

        // Each preset box sends the pair its row stored. Calendar mode needs both fields off their
        // placeholders and converts them with dateConvertToParse; if either is still a
        // placeholder, nothing happens. With no box checked, a prompt is shown.
        btn_download?.setOnClickListener {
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
     * Requests storage permissions and then, if online, fetches the Excel file. The report is not
     * inspected, so the request goes out once the check completes whether or not the permissions
     * were granted.
     */
    private fun downloadexcel(e_startDate: String, e_endDate: String) {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (Helper().isNetworkAvailable(this@CashActivity)){
                        ApiExcel(e_startDate, e_endDate)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    // Continuing lets the system permission prompt appear instead of stopping at
                    // the rationale.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Same permission flow as the Excel export, but it leads to ApiDownlordpdf using the range
     * stored by ok().
     */
    fun GetPermission() {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (Helper().isNetworkAvailable(this@CashActivity))
                        ApiDownlordpdf()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    private fun ApiExcel(startDate: String, endDate: String) {
        // Example: the all-time choice gives baseUrl followed by
        // "api/cash/cash_transactions_excel/?start_date=all&end_date=all".
        url = Helper().baseUrl + "api/cash/cash_transactions_excel/?" +
                "start_date=" + startDate +
                "&end_date=" + endDate
        Log.d("EXCELURl", url.toString())
        val mRetrofit = AppClient(this).client
        val mApiService = mRetrofit!!.create(ApiInterface::class.java)
        mApiService.getBankExcelfile(url!!,AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: retrofit2.Response<ResponseBody?>
                ) {

                    try {
                        // The Excel dialog closes as soon as any response arrives, success or
                        // error.
                        dialog?.dismiss()

                        if (response.isSuccessful) {
                            response.headers()["name"]
                            // Names the file from the cash label and the business name; a null
                            // business name is concatenated as the text "null".
                            val refernceno: String =
                                getString(R.string.cash) + "_" + mdEmployee?.business?.business_name
                            // The bytes are saved first, and pdfflg and referenceNo are then set
                            // so confirmClicked opens this file as .xlsx.
                            StaticFunctions.downloadexcel(this@CashActivity,refernceno,response.body()!!.bytes())
                            pdfflg=false
                            referenceNo=refernceno
                            if (confirmDialog.dialog?.isShowing != true)
                                confirmDialog.openDialog("")
                            Log.d("ResponseBody", "success")
                        }
                        else{
                            Log.d("ResponseBody", "success1")
                            val data= response.errorBody()!!.string()
                            val jsonObject = JSONObject(data)
                            val msg=jsonObject.getString("msg")
                            Toast.makeText(this@CashActivity, msg, Toast.LENGTH_SHORT).show()
                        }
                        Log.d("ResponseBody", "SuccessFailed")
                    } catch (e: Exception) {
                        dialog?.dismiss()
                        e.printStackTrace()
                        // Parse or save errors are shown to the user with the exception message.
                        Toast.makeText(this@CashActivity, "Catch" + e.message, Toast.LENGTH_SHORT).show()
                        Log.d("ResponseBody", "exception")
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                    Toast.makeText(this@CashActivity, R.string.error, Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun ApiDownlordpdf() {
        // Closes the Excel dialog if it is still open before the PDF request starts.
        dialog?.dismiss()
        // The PDF uses the range picked in ok(), an empty query and type "all".
        val mdPostCashList = MDPostCashList()
        mdPostCashList.end_date = pdfEndDate
        mdPostCashList.search_query = ""
        mdPostCashList.start_date = pdfStartDate
        mdPostCashList.transaction_type = "all"
        // A local progress dialog, so the field used by list loads is not touched.
        val progressBar = ProgressBarDialog(this)
        progressBar.openDialog()
        Log.d("PDFURL", url.toString())
        val mRetrofit = AppClient(this).client
        val mApiService = mRetrofit!!.create(ApiInterface::class.java)
        mApiService.cashtransactionPDF(mdPostCashList,AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog?.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val refernceno: String =
                                getString(R.string.cash) + "_" + mdEmployee?.business?.business_name
                            // Saved under the same name pattern as the Excel export; pdfflg true
                            // makes confirmClicked look for the .pdf.
                            StaticFunctions.downloadPdf(this@CashActivity, refernceno, response.body()!!.bytes())
                            pdfflg = true
                            referenceNo = refernceno
                            if (confirmDialog.dialog?.isShowing != true)
                                confirmDialog.openDialog("")
                        } else {
                            val data = response.errorBody()!!.string()
                            val msg = JSONObject(data).getString("msg")
                            Toast.makeText(this@CashActivity, msg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        progressBar.dialog?.dismiss()
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Toast.makeText(this@CashActivity, R.string.error, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Rebuilds the saved file's path as Documents, then the app name folder, then referenceNo with
     * .pdf when pdfflg is set and .xlsx otherwise. It then opens the file through the
     * com.tech.niwac.provider FileProvider and grants the viewer read access.
     */
    override fun confirmClicked() {
        confirmDialog.dialog?.dismiss()
        if (pdfflg){
            // Installs an empty VM policy, so no StrictMode VM checks remain active in the process
            // from here on.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())

            val sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            val targetPdf = File(sdCard, getString(R.string.app_name) +"/"+referenceNo + ".pdf")
            val context=this
            val pdf1 =
                FileProvider.getUriForFile(context, "com.tech.niwac.provider", targetPdf)


            // A missing file is only logged; no viewer is started.
            if (targetPdf.exists()) {
                val intent = Intent()
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(pdf1, "application/pdf")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, getString(R.string.appnotfound), Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        }else {
            // Same steps as the PDF branch, with the spreadsheet extension and MIME type.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())

            val sdCard =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            val targetPdf = File(sdCard, getString(R.string.app_name) + "/" + referenceNo + ".xlsx")
            val context = this
            val xls =
                FileProvider.getUriForFile(context, "com.tech.niwac.provider", targetPdf)


            if (targetPdf.exists()) {
                val intent = Intent()
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(xls, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, getString(R.string.appnotfound), Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        }

    }

    override fun cancelClicked() {
        confirmDialog.dialog?.dismiss()

    }
    /**
     * Puts the placeholder texts back; the download button and the end date picker compare against
     * these exact strings.
     */
    private fun resetDate() {

        tv_fromdate?.text = getString(R.string.from)
        tv_todate?.text = getString(R.string.to)

    }

    override fun editClick(model: CashTransactionData?) {

    }

    /**
     * The range picked for the PDF is kept in pdfStartDate and pdfEndDate, apart from the list
     * criteria.
     */
    override fun ok(value: String, date: Boolean, fromdate: String, toDate: String) {
        // The range is stored before GetPermission, because ApiDownlordpdf reads these fields once
        // permission handling completes.
        downloadPdfDialog.dialog?.dismiss()
        pdfStartDate=fromdate
        pdfEndDate=toDate
        GetPermission()
    }
}
