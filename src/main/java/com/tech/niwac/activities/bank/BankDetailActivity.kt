/*
 * Shows one bank account's balance and paged transaction list, lets the user narrow the list by
 * date presets or by values from the search screen, and exports, shares, edits or deletes the
 * account. On startup the bank id comes from the intent and the stored user from login
 * preferences. getbanktransactionData then posts the current filter fields to the transaction
 * endpoint and hands the reply to BankDetailActivityBankTransactionCallback, while populate draws
 * the header and list and installs the scroll listener that asks for further pages. Filter state
 * is held both in this activity's fields and in static values on MainActivity, which onResume
 * reads back when its flags are raised. Excel and PDF exports first pass a Dexter
 * storage-permission check, and pdfflg, xlsflg and deleteflg decide what the single confirmClicked
 * callback does once the user confirms.
 */
package com.tech.niwac.activities.bank

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.cash.SearchFilterActivity
import com.tech.niwac.adapters.AdapterBankDetailList
import com.tech.niwac.adapters.AdapterTransactionFilter
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.DownloadPdfDialog
import com.tech.niwac.dialogs.PermissionMsgDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.Bank.BankTransactionData
import com.tech.niwac.model.getModel.Bank.MDBankTransactionDetail
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDFilterDisplay
import com.tech.niwac.model.postModel.MDPostBankTransactionData
import com.tech.niwac.model.postModel.MDPostBankTransactionPDF
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import java.io.File
import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_bank_detail.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each listener interface maps to one callback here: AdapterTransactionFilter.OnClickListener to
 * delete(position, filterId) for removing a filter chip, AdapterBankDetailList.ClickListener to
 * click(model, position) for a tapped row, ConfirmDialog.OnClickListener to confirmClicked and
 * cancelClicked, and DownloadPdfDialog.OnClickListener to ok(...) with the chosen PDF range.
 */
class BankDetailActivity : AppCompatActivity(), AdapterTransactionFilter.OnClickListener, AdapterBankDetailList.ClickListener, ConfirmDialog.OnClickListener, DownloadPdfDialog.OnClickListener {

    /**
     * Request body for the list endpoint. It is reused for every fetch, and getbanktransactionData
     * overwrites all five of its fields from the current filter values before each call.
     */
    var mdPostBankTransactionData : MDPostBankTransactionData = MDPostBankTransactionData()
    /**
     * Separate body for the PDF export, so that choosing a PDF range never touches the filter
     * values that drive the on-screen list.
     */
    var mdPostBankTransactionPDF : MDPostBankTransactionPDF = MDPostBankTransactionPDF()
    /**
     * Endpoint for the next list fetch. The scroll listener switches it to the "?page=N" form, and
     * it goes back to the bare endpoint whenever page is 1. getbanktransactionData reads it with
     * !!, so it has to be set before the first fetch, which init does.
     */
    var url:String ?= null
    /**
     * This and the other CheckBox fields below belong to the Excel dialog. They stay null until
     * dialogExcel runs, and its click handlers dereference them with !!.
     */
    var cbtoday:CheckBox?= null
    var transactionBankId:Int?= null
    /**
     * Full Excel download URL, built by ApiExcel with the bank id and date range as query
     * parameters.
     */
    var urll:String ?= null
    /**
     * Transaction detail reply that populate reads entirely through !!, so it and its bank_room,
     * current_transaction_type, total_balance and currency must be non-null before populate is
     * called.
     */
    var mdBankTransactionDetail: MDBankTransactionDetail? = null
    companion object {
        var isUpdate = false
    }

    /**
     * Taken from the "bank_id" extra and defaulting to 0 when that extra is absent. It is sent as
     * bank_room_id and is also placed in the Excel and delete URLs.
     */
    var bankid:Int?=null
    /**
     * Starts as the "account_title" extra. populate replaces it with the server's account title
     * when that title is non-empty, and it is forwarded to the edit screen.
     */
    var bank_name:String?=null
    var tv_todate: TextView? = null
    var tv_fromdate: TextView? = null
    /**
     * Page count of the list. The scroll listener compares it with page through !!, so it must be
     * set before the user scrolls to the end of the list.
     */
    var totalPages: Int?= null
    var adapter:AdapterBankDetailList?= null
    var filterAdapter: AdapterTransactionFilter?= null
    /**
     * When true, the back button opens MainActivity instead of finishing this screen.
     */
    var backflg:Boolean =false
    var mdEmployee: MDEmployee?=null
    /**
     * Holds the Excel range dialog so that ApiExcel and ApiDownlordpdf can dismiss it from their
     * callbacks.
     */
    var dialog: Dialog?= null
    var cballtime:CheckBox?= null
    var cbyear:CheckBox?= null
    var cbmonth:CheckBox?= null
    var cbweek:CheckBox?= null
    var fromcalender:CheckBox?= null
    /**
     * startDate, endDate and searchQuery are the list filter sent with each fetch. An empty string
     * means no bound or no query, as in all().
     */
    var startDate: String = ""
    var endDate: String = ""
    var searchQuery: String = ""
    /**
     * "all" is what the presets send. Removing the type chip in delete() sets this to an empty
     * string instead.
     */
    var transactionType: String = "all"
    var pdfStartDate: String = ""
    var pdfEndDate: String = ""
    /**
     * One-based page number. Every filter change resets it to 1 and swaps in a new empty list so
     * that results replace the old ones instead of being appended.
     */
    var page = 1
    /**
     * Set true just before each list request is enqueued. While it is true, the scroll listener
     * does not start another page.
     */
    var isLoading = false
    /**
     * Transaction rows on screen. Filter changes replace it with a new empty list, and populate
     * builds a new adapter over whichever list is current.
     */
    var BankTransactionData: ArrayList<BankTransactionData> = ArrayList()
    /**
     * Chips for the active search filters. Each chip carries filterId 1 for type, 2 for query, 3
     * for start date or 4 for end date, and delete() maps the id back to the field it clears.
     */
    var filterArray: ArrayList<MDFilterDisplay> = ArrayList()
    /**
     * True when the PDF dialog was opened from the share option and false when it was opened from
     * the download option.
     */
    var shareledger:Boolean?
    var downloadPdfDialog: DownloadPdfDialog
    /**
     * Reused for both the open-file prompt and the delete prompt. showPopOver replaces it with a
     * "delete"-mode instance before asking for delete confirmation.
     */
    var confirmDialog: ConfirmDialog
    /**
     * Base file name, without extension, that confirmClicked uses to locate the exported file
     * under Documents/<app_name>/.
     */
    var referenceNo: String
    /**
     * Exactly one of pdfflg, xlsflg and deleteflg is set true by each path that opens
     * confirmDialog, and that flag selects the action in confirmClicked.
     */
    var pdfflg=false
    var xlsflg=false
    var deleteflg=false


    /**
     * Runs when the instance is constructed, before onCreate, so both dialogs already exist when a
     * menu option first tries to open one.
     */
    init {
        downloadPdfDialog = DownloadPdfDialog(this@BankDetailActivity, this)
        shareledger=false
        confirmDialog= ConfirmDialog(this@BankDetailActivity, this, "file")
        referenceNo=""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init, because click() and the filter helpers reach the
        // layout's views through synthetic properties.
        setContentView(R.layout.activity_bank_detail)
        init()
    }

    // ==================================================Data Show==============================================================
    fun init() {

        // Clears any search values left in MainActivity from an earlier visit, so that the first
        // fetch and the chip row start unfiltered.
        filterClear()
        // Must run before the fetch, because getbanktransactionData sends bankid.
        getextra()
        if (Helper().isNetworkAvailable(this)) {
            url = Helper().getBaseUrl() + "api/bank/bank_transaction_data/"
            getbanktransactionData()
        } else {
            Toast.makeText(this, (resources.getString(R.string.internet)), Toast.LENGTH_SHORT).show()
        }
        // Listeners are attached even when offline, so the menu, back and filter buttons still
        // work without a network.
        click()
    }

    //==================================Show PopUp================================================
    private fun showPopOver(){
        // A new dialog is built on every menu tap, and each option dismisses it before acting.
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_banktransaction)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // For Urdu and Arabic, which are right-to-left languages, the menu is anchored to the top
        // start. Every other language, including the "en" default, anchors it to the top end.
        if (getStringFromLoginPrefLanguage(this, this, "en") == "ur" || getStringFromLoginPrefLanguage(this, this, "en") == "ar"){

            dialog.window!!.attributes.gravity = Gravity.TOP or Gravity.START
        }else{
            dialog.window!!.attributes.gravity = Gravity.TOP or Gravity.END
        }
        val liparticipant: LinearLayout = dialog.findViewById(R.id.liparticipant)
        val li_donwlord: LinearLayout = dialog.findViewById(R.id.li_donwlord)
        val liEdit: LinearLayout = dialog.findViewById(R.id.liEdit)
        val liDelete: LinearLayout = dialog.findViewById(R.id.liDelete)
        // The participant option is hidden here, so its click listener below cannot be reached
        // while the row stays hidden.
        liparticipant.hide()
        liEdit.show()
        liDelete.show()
        li_donwlord.setOnClickListener {
            dialog.dismiss()
           popupDownload()
        }

        liDelete.setOnClickListener {
            dialog.dismiss()
            // Replaces confirmDialog with a "delete"-mode instance and sets only deleteflg, so a
            // confirm runs deleteApi and opens no file.
            confirmDialog = ConfirmDialog(this@BankDetailActivity, this,"delete")
            pdfflg = false
            xlsflg = false
            deleteflg=true
            // Opens the prompt only when no dialog exists yet or the current one is not showing,
            // which prevents a double tap from stacking two prompts.
            if (confirmDialog.dialog == null || !confirmDialog.dialog!!.isShowing) {
                confirmDialog.openDialog("")
            }
        }
        val lishareledger: LinearLayout = dialog.findViewById(R.id.lishareledger)
        liEdit.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(this, EditBankActivity::class.java)
            // The edit screen receives the same id and title that this screen currently holds.
            intent.putExtra("bank_id", bankid)
            intent.putExtra("account_title", bank_name)
            startActivity(intent)
        }
        lishareledger.setOnClickListener {
            dialog.dismiss()
            // Marks the PDF dialog as opened for sharing before it opens. Its OK button leads to
            // ok(), then GetPermission, then ApiDownlordpdf.
            shareledger=true
            if (downloadPdfDialog.dialog == null || !downloadPdfDialog.dialog!!.isShowing) {
                downloadPdfDialog.openDialog("SharePDF","BankPDf")
            }
        }

        liparticipant.setOnClickListener {
            val intent=Intent(this, BankParticipantsActivity::class.java)
            intent.putExtra("bank_id", bankid)
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.show()
    }
    //==================================Get Extras================================================
    private fun getextra() {
        backflg = intent.getBooleanExtra("backflg", false)
        // getIntExtra returns 0 when "bank_id" is missing, so a launch without the extra requests
        // data for id 0.
        bankid = intent.getIntExtra("bank_id", 0)
        bank_name = intent.getStringExtra("account_title")
        // The stored "user" JSON supplies the employee permissions checked by the payment buttons
        // and the business name used for Excel file names.
        mdEmployee = Gson().fromJson(getStringFromLoginPref(this, this, "user"), MDEmployee::class.java)
    }


    private fun click() {
        btnBackk.setOnClickListener {
            // backflg decides whether back opens MainActivity or simply finishes this screen.
            if (backflg) {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                finish()
            }
        }
        btnSearchh.setOnClickListener {
            // Lowers every other section flag on MainActivity and raises isbank before opening the
            // search screen. onResume later copies the MainActivity.isSearch* values into the list
            // filter when isSearchUpdate is raised.
            MainActivity.purchase = false
            MainActivity.cash = false
            MainActivity.sale = false
            MainActivity.expense = false
            MainActivity.inventory = false
            MainActivity.inventoryhome = false
            MainActivity.isbank = true
            val intent = Intent(this@BankDetailActivity, SearchFilterActivity::class.java)
            startActivityForResult(intent, 100)

        }
        menu_option.setOnClickListener {
            showPopOver()
        }
        tvpaymentout.setOnClickListener {
            // Opens payment-out only when the stored employee has edit_bank permission, and
            // otherwise shows the permission message. The !! throws if the employee, the
            // permissions or the flag is null.
            if (mdEmployee?.employee_permissions?.edit_bank!!) {
                val intent = Intent(this, BankPaymentInOutActivity::class.java)
                intent.putExtra("bank_id", transactionBankId)
                intent.putExtra("activity", "paymentOut")
                // Request codes 4 for payment-out and 6 for payment-in tell the two launches
                // apart.
                startActivityForResult(intent, 4)
            } else {
                PermissionMsgDialog(this).openDialog(getString(R.string.bank))
            }

        }
        tvpaymentin.setOnClickListener {

            if (mdEmployee?.employee_permissions?.edit_bank!!) {
                val intent = Intent(this, BankPaymentInOutActivity::class.java)
                intent.putExtra("bank_id", transactionBankId)
                intent.putExtra("activity", "paymentIn")
                startActivityForResult(intent, 6)
            } else {
                PermissionMsgDialog(this).openDialog(getString(R.string.bank))
            }

        }
        todayBtn?.setOnClickListener {
            // Each preset calls filterClear first, dropping search chips and the MainActivity
            // search values, and then sets its own date range and refetches from page 1.
            filterClear()
            today()
        }
        weekBtn?.setOnClickListener {
            filterClear()
            weekday()

        }
        monthBtn?.setOnClickListener {
            filterClear()
            month()
        }
        yearBtn?.setOnClickListener {
            filterClear()
            year()
        }
        allBtn?.setOnClickListener {
            filterClear()
            all()
        }



    }

    private fun all() {
        // Empty start and end dates send no range, so the server returns every transaction.
        startDate = ""
        endDate = ""
        searchQuery = ""
        transactionType = "all"
        // Highlights the All button in green with white text and resets the other four to grey,
        // the same pattern each preset uses for its own button.
        allBtn.setBackgroundResource(R.drawable.shape_green_button_filter)
        allBtn.setTextColor(resources.getColor(R.color.white))
        todayBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        todayBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        weekBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        weekBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        monthBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        monthBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        yearBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        yearBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        // A new list and page 1 make the reply replace the current rows instead of adding to them.
        BankTransactionData = ArrayList()
        page = 1
        getbanktransactionData()
    }

    private fun year() {
        // The year bounds come from Helper, so the format of the dates sent matches whatever
        // Helper produces.
        startDate = Helper().yearStartDate()
        endDate = Helper().yearEndDate()
        searchQuery = ""
        transactionType = "all"
        yearBtn.setBackgroundResource(R.drawable.shape_green_button_filter)
        yearBtn.setTextColor(resources.getColor(R.color.white))
        todayBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        todayBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        weekBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        weekBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        monthBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        monthBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        allBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        allBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        BankTransactionData = ArrayList()
        page = 1
        getbanktransactionData()
    }

    private fun month() {
        // Styles the buttons before setting the dates. The effect is the same as in the other
        // presets, which set dates first.
        monthBtn.setBackgroundResource(R.drawable.shape_green_button_filter)
        monthBtn.setTextColor(resources.getColor(R.color.white))
        todayBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        todayBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        weekBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        weekBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        yearBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        yearBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        allBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        allBtn.setTextColor(resources.getColor(R.color.mainTextColor))

        // Month bounds come from Helper, and the search query and type are reset so that only the
        // date range filters the list.
        startDate = Helper().monthStartDate()
        endDate = Helper().monthEndDate()
        searchQuery = ""
        transactionType = "all"
        BankTransactionData = ArrayList()
        page = 1
        getbanktransactionData()
    }

    private fun weekday() {
        // Week bounds come from Helper, and the search query and type are reset so that only the
        // date range filters the list.
        startDate = Helper().weekStartDate()
        endDate = Helper().weekEndDate()
        searchQuery = ""
        transactionType = "all"
        weekBtn.setBackgroundResource(R.drawable.shape_green_button_filter)
        weekBtn.setTextColor(resources.getColor(R.color.white))
        todayBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        todayBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        monthBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        monthBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        yearBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        yearBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        allBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        allBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        BankTransactionData = ArrayList()
        page = 1
        getbanktransactionData()
    }

    private fun today() {
        // Start and end are both today's date, so the range covers a single day.
        startDate = Helper().todayDate()
        endDate = Helper().todayDate()
        searchQuery = ""
        transactionType = "all"
        todayBtn.setBackgroundResource(R.drawable.shape_green_button_filter)
        todayBtn.setTextColor(resources.getColor(R.color.white))
        weekBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        weekBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        monthBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        monthBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        yearBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        yearBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        allBtn.setBackgroundResource(R.drawable.shape_solid_gray)
        allBtn.setTextColor(resources.getColor(R.color.mainTextColor))
        BankTransactionData = ArrayList()
        page = 1
        getbanktransactionData()
    }

    //======================================Get Bank Transaction=================================
    private fun getbanktransactionData() {
        // When another step has raised isbankUpdate, as onResume and deleteApi do, the next fetch
        // starts again from an empty list at page 1 and lowers the flag.
        if (MainActivity.isbankUpdate) {
            BankTransactionData = ArrayList()
            page = 1
            MainActivity.isbankUpdate = false
        }
        // a fresh first page must not reuse the paged URL left by scrolling
        if (page == 1) {
            url = Helper().getBaseUrl() + "api/bank/bank_transaction_data/"
        }
        // All filter fields are copied in on every call, so the body always reflects the latest
        // preset, search or chip removal.
        mdPostBankTransactionData.bank_room_id = bankid
        mdPostBankTransactionData.end_date = endDate
        mdPostBankTransactionData.start_date = startDate
        mdPostBankTransactionData.search_query = searchQuery
        mdPostBankTransactionData.transaction_type = transactionType
        // The progress dialog is opened here and passed to the callback together with this
        // activity.
        val progressBar= ProgressBarDialog(this)
        progressBar.openDialog()
        // Posts the body to url with the client headers. The url!! relies on init or a page-1
        // reset having set it.
        val service = AppClient(this).getClient()!!.create(ApiInterface::class.java).getBankTransactionData(url!!,mdPostBankTransactionData,AppClient(this).headers)
        // Set before enqueue so the scroll listener cannot start a second request while this one
        // is pending.
        isLoading = true
        service.enqueue(BankDetailActivityBankTransactionCallback(progressBar,this))
    }


    private fun setscroll() {
        // Removes listeners added by earlier populate calls, so exactly one pager is attached.
        // Without this, every refresh would add one more listener and a single scroll could
        // request several pages.
        rvtransactionlist!!.clearOnScrollListeners()
        rvtransactionlist!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // canScrollVertically(1) is false only when the list cannot move further down,
                // meaning the last row is reached.
                if (!recyclerView.canScrollVertically(1)) {
                    // Example: with totalPages 3 and page 1, reaching the bottom loads page 2
                    // through "?page=2". At page 3 the check fails and paging stops.
                    if (totalPages!! > page && !isLoading) {
                        if (Helper().isNetworkAvailable(this@BankDetailActivity)) {
                            // page is increased before the URL is built, so the query carries the
                            // next page number.
                            page++
                            url = Helper().getBaseUrl() + "api/bank/bank_transaction_data/?page=" + page
                            getbanktransactionData()
                            Log.d("scroll", "666")

                        } else {
                            Toast.makeText(this@BankDetailActivity, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {

                    if (totalPages != null)
                        totalPages!!
                }

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })


    }

    //================================Populate screen=================================
    fun populate() {
        // The title from the server replaces the header text and bank_name only when it is present
        // and non-empty.
        if (mdBankTransactionDetail!!.bank_room!!.account_title!=null&&mdBankTransactionDetail!!.bank_room!!.account_title!!.isNotEmpty()){
            idbankname.text = mdBankTransactionDetail!!.bank_room!!.account_title
            bank_name=mdBankTransactionDetail!!.bank_room!!.account_title
        }
        // Transaction type id 1 shows "you have" in the primary colour and id 2 shows "you need to
        // pay" in the credit colour. Any other id leaves the label as it was.
        if (mdBankTransactionDetail!!.bank_room!!.current_transaction_type!!.id != null &&
           mdBankTransactionDetail!!.bank_room!!.current_transaction_type!!.id==1) {
                tvtrasactiotype.text=getString(R.string.you_have)
                tvtrasactiotype.setTextColor(resources.getColor(R.color.colorPrimary))
        }else if (mdBankTransactionDetail!!.bank_room!!.current_transaction_type!!.id != null &&
                mdBankTransactionDetail!!.bank_room!!.current_transaction_type!!.id==2){
            tvtrasactiotype.text=getString(R.string.you_need_topay)
            tvtrasactiotype.setTextColor(resources.getColor(R.color.creditColor))
        }
        // The balance goes through StaticFunctions.orignalValue and then decimalFormatCommafy for
        // display. Both the raw and converted values are logged under "value12".
        val value=StaticFunctions.orignalValue(mdBankTransactionDetail!!.bank_room!!.total_balance!!)
        Log.d("value12",mdBankTransactionDetail!!.bank_room!!.total_balance!!.toString())
        Log.d("value12",value.toString())
        tvcurrentblnce.text = StaticFunctions.decimalFormatCommafy(value)
        tvcurrecny.text = mdBankTransactionDetail!!.bank_room!!.currency!!.code
        // With rows, the no-data views are hidden and a new adapter and scroll listener are
        // installed. With none, the no-data message and arrow are shown and the list is hidden.
        if (BankTransactionData.size > 0) {


            banknodata.hide()
            arrowdown.hide()
            rvtransactionlist.show()
            adapter = AdapterBankDetailList(this, BankTransactionData)
            rvtransactionlist.adapter = adapter
            rvtransactionlist.layoutManager = LinearLayoutManager(this)
            // The adapter calls back into click(model, position) when a row is tapped.
            adapter!!.listener = this
            setscroll()
        } else {
            banknodata.show()
            arrowdown.show()
            rvtransactionlist.hide()
        }

    }

    // =========================================Filter Clear===================================


    private fun filterClear() {
        // Empties the four MainActivity search values and the chip list. Because the list was just
        // cleared, the isEmpty branch always runs and restores the no-filter layout.
        MainActivity.isSearchendDate = ""
        MainActivity.isSearchsearchQuery = ""
        MainActivity.isSearchstartDate = ""
        MainActivity.isSearchtransactionType = ""
        filterArray.clear()
        if (filterArray.isEmpty()) {
            tvFilterApplyy?.hide()
            rvFilterr?.hide()
            ivAddbottomlayout?.show()
            tvFilterApplyy?.hide()
            tvFilterApplyredd?.hide()
        }
    }

    // ================================Filter Data Prepare=====================================
    private fun prepareDataFilter() {
        // Chips are rebuilt in a fixed order: type, query, start date, end date. Example: type "2"
        // with query "abc" and no dates gives two chips, "payment out" with id 1 and "abc" with id
        // 2.
        filterArray.clear()

        // The !! means that every MainActivity.isSearch* value must be non-null when this runs.
        if (MainActivity.isSearchtransactionType!!.isNotEmpty()){
            val model= MDFilterDisplay()
            model.filterId=1
            // "1" maps to the payment-in label and "2" to the payment-out label. Any other
            // non-empty value is shown as "all".
            if(MainActivity.isSearchtransactionType == "1"){
                model.filterName=getString(R.string.paymentin)
            }else if(MainActivity.isSearchtransactionType =="2"){
                model.filterName=getString(R.string.paymenout)
            }else{
                model.filterName=getString(R.string.all)
            }

            filterArray.add(model)
        }
        if (MainActivity.isSearchsearchQuery!!.isNotEmpty()) {
            val model = MDFilterDisplay()
            model.filterName = MainActivity.isSearchsearchQuery
            model.filterId = 2
            filterArray.add(model)
        }
        if (MainActivity.isSearchstartDate!!.isNotEmpty()) {
            val model = MDFilterDisplay()
            model.filterName = MainActivity.isSearchstartDate
            model.filterId = 3
            filterArray.add(model)
        }
        if (MainActivity.isSearchendDate!!.isNotEmpty()) {
            val model = MDFilterDisplay()
            model.filterName = MainActivity.isSearchendDate
            model.filterId = 4
            filterArray.add(model)
        }

        setFilterAdapter()
    }


    // =========================Filter Data Adapter Set=============================

    private fun setFilterAdapter() {

        // Chips are laid out horizontally. With at least one chip, the filter labels show and the
        // bottom add image hides, and with none the reverse applies.
        if (filterArray.isNotEmpty()) {

            filterAdapter = AdapterTransactionFilter(this, filterArray,this, false)

            rvFilterr?.adapter = filterAdapter
            rvFilterr?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            tvFilterApplyy?.show()
            rvFilterr?.show()
            ivAddbottomlayout?.hide()
            tvFilterApplyredd?.show()
        } else {
            rvFilterr?.hide()
            tvFilterApplyy?.hide()
            ivAddbottomlayout?.show()
            tvFilterApplyredd?.hide()
        }
    }

    /**
     * Removes the chip at position and clears the matching filter both here and in MainActivity so
     * the two stay in step, then reloads page 1.
     */
    override fun delete(position: Int, filterId: Int?) {
        if (filterArray.isNotEmpty()) {
            filterArray.removeAt(position)
            filterAdapter?.notifyDataSetChanged()
            // filterId!! throws on a null id. An id outside 1 to 4 clears no field but still
            // triggers the reload below.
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
                    MainActivity.isSearchstartDate =""
                }
                4 -> {
                    endDate = ""
                    MainActivity.isSearchendDate = ""
                }
            }
            // Once the last chip is removed, the layout returns to its no-filter state.
            if (filterArray.isEmpty()) {
                tvFilterApplyy?.hide()
                rvFilterr?.hide()
                ivAddbottomlayout?.show()
                tvFilterApplyredd?.hide()

            }
        } else {
            tvFilterApplyy?.hide()
            rvFilterr?.hide()
            ivAddbottomlayout?.show()
            tvFilterApplyredd?.hide()
        }
        // The reload runs whether or not a chip was actually removed, and the list starts again
        // from page 1.
        if (Helper().isNetworkAvailable(this)) {
            BankTransactionData = ArrayList()
            page = 1
            getbanktransactionData()

        }else{
            Toast.makeText(this, (resources.getString(R.string.internet)), Toast.LENGTH_SHORT).show()
        }


    }

    /**
     * Three independent flags are checked on every return to this screen. Each one that is raised
     * triggers a reload and is lowered afterwards, so it acts only once.
     */
    override fun onResume() {
        super.onResume()

        // After a details update, the list reloads from page 1 and isbankUpdate is raised, so the
        // next getbanktransactionData call resets again to page 1.
        if (MainActivity.isbankDetailsUpdate) {
            if (Helper().isNetworkAvailable(this)){
                BankTransactionData = ArrayList()
                page = 1
                // The base URL is set explicitly here even though getbanktransactionData also
                // resets it when page is 1.
                url = Helper().getBaseUrl() + "api/bank/bank_transaction_data/"
                getbanktransactionData()
            }else{
                Toast.makeText(this, (resources.getString(R.string.internet)), Toast.LENGTH_SHORT).show()
            }
            MainActivity.isbankUpdate = true
            MainActivity.isbankDetailsUpdate = false
        }
        // An edit reloads the list in the same way as a details update and lowers its own flag.
        if (MainActivity.isbankDetailsEdit){
            if (Helper().isNetworkAvailable(this)){
                BankTransactionData = ArrayList()
                page = 1
                url = Helper().getBaseUrl() + "api/bank/bank_transaction_data/"
                getbanktransactionData()
            }else{
                Toast.makeText(this, (resources.getString(R.string.internet)), Toast.LENGTH_SHORT).show()
            }
            MainActivity.isbankUpdate = true
            MainActivity.isbankDetailsEdit = false
        }
        // Search results highlight All and grey the other buttons using the filter_gray drawable
        // and colour, not the solid grey used by the presets.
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
            BankTransactionData = ArrayList()
            page = 1

            // The search screen's values become the list filter. The !! requires each one to be
            // non-null while isSearchUpdate is raised.
            startDate = MainActivity.isSearchstartDate!!
            endDate = MainActivity.isSearchendDate!!
            searchQuery = MainActivity.isSearchsearchQuery!!
            transactionType = MainActivity.isSearchtransactionType!!


            // Chips are built from the same values before the fetch, so each chip matches a field
            // that is being sent.
            prepareDataFilter()
            if (Helper().isNetworkAvailable(this)){
            getbanktransactionData()
            }else{
                Toast.makeText(this, (resources.getString(R.string.internet)), Toast.LENGTH_SHORT).show()
            }

            MainActivity.isSearchUpdate = false
        }
    }

    override fun click(model: BankTransactionData, position: Int) {
        // Clears the tapped row's red dot in the shared list before opening its detail screen,
        // which receives the transaction id under "model" with request code 100.
        BankTransactionData[position].red_dot=false
        adapter?.notifyDataSetChanged()
        val intent=Intent(this@BankDetailActivity, BankTransactionsDetailActivity::class.java)
        intent.putExtra("model", model.id)
        startActivityForResult(intent,100)

    }
    //==================================Show PopUp================================================
    private fun popupDownload(){
        // Offers PDF or Excel. PDF sets shareledger to false and opens the dialog in "Downloadpdf"
        // mode, while Excel opens dialogExcel.
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_download)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.gravity = Gravity.CENTER_VERTICAL
        val lidonwlordPDF: LinearLayout = dialog.findViewById(R.id.lidonwlordPDF)
        val lidownloadexcel: LinearLayout = dialog.findViewById(R.id.lidownloadexcel)
        lidonwlordPDF.setOnClickListener {
            dialog.dismiss()
            shareledger=false
            if (downloadPdfDialog.dialog == null || !downloadPdfDialog.dialog!!.isShowing) {
                downloadPdfDialog.openDialog("Downloadpdf","BankPDf")
            }
        }
         lidownloadexcel.setOnClickListener {
             dialog.dismiss()
             dialogExcel()
         }
        dialog.show()
    }
    private fun dialogExcel() {
        // The chosen range starts at "all" for both ends and is captured by the click handlers
        // below. Each preset row overwrites it.
        var e_startDate = "all"
        var e_endDate = "all"

        // Kept in the field, not in a local, so that ApiExcel can dismiss it after the reply.
        dialog = Dialog(this)
        dialog?.setContentView(R.layout.dialog_excelsheet)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window!!.attributes.gravity = Gravity.NO_GRAVITY
        val iv_close = dialog?.findViewById<ImageView>(R.id.iv_close)
        // Each row handler checks exactly one box. The download button then picks the path from
        // the box that is checked.
        cbtoday=dialog?.findViewById<CheckBox>(R.id.cbtoday)
        cballtime = dialog?.findViewById<CheckBox>(R.id.cballtime_)
        cbyear = dialog?.findViewById<CheckBox>(R.id.cbthisyear)
        cbmonth = dialog?.findViewById<CheckBox>(R.id.cbthismonth)
        cbweek = dialog?.findViewById<CheckBox>(R.id.cbthisweek)
        fromcalender = dialog?.findViewById<CheckBox>(R.id.fromthiscalender)
        tv_fromdate = dialog?.findViewById<TextView>(R.id.tvfromdate)
        tv_todate = dialog?.findViewById<TextView>(R.id.tvtodate)
        val btndownload = dialog?.findViewById<ImageButton>(R.id.btndownload)
        val lialltime = dialog?.findViewById<LinearLayout>(R.id.lialltime)
        val litoday = dialog?.findViewById<LinearLayout>(R.id.litoday)
        val liyear = dialog?.findViewById<LinearLayout>(R.id.liyear)
        val limounth = dialog?.findViewById<LinearLayout>(R.id.limounth)
        val liweek = dialog?.findViewById<LinearLayout>(R.id.liweek)
        val licalender = dialog?.findViewById<LinearLayout>(R.id.licalender)


        iv_close?.setOnClickListener {
            dialog?.dismiss()
        }




        // Picking a from date resets the to label to its placeholder and switches the choice to a
        // custom range.
        tv_fromdate?.setOnClickListener {
            Helper().showCalendar(this, (tv_fromdate)!!)
            tv_todate?.text = getString(R.string.to)
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = true
            cbtoday!!.isChecked=false
            cbmonth!!.isChecked=false
        }
        tv_todate?.setOnClickListener {
            // Reached only when a from date has been picked. The from label is parsed with the
            // business display format and passed to showCalendar3 as a Date, and otherwise a plain
            // calendar opens.
            if (tv_fromdate!!.text.trim().isNotEmpty() && tv_fromdate?.text != getString(R.string.from)) {
                val fromdate = tv_fromdate?.text.toString()
                val employee = Gson().fromJson(getStringFromLoginPref(this, this, "user"), MDEmployee::class.java)
                // The display format is lower-cased, then "mmm" becomes "MMM" and "mm" becomes
                // "MM". For example, "DD/MM/YYYY" becomes "dd/MM/yyyy" and "DD-MMM-YYYY" becomes
                // "dd-MMM-yyyy". Replacing "mm" first would turn "mmm" into "MMm".
                val format=employee!!.business!!.default_date_format!!.display_date_format!!.toLowerCase().replace("mmm", "MMM").replace("mm", "MM")
                val sdf1 = SimpleDateFormat(format)
                val date1 = sdf1.parse(fromdate)
                // The from date is formatted to yyyy-MM-dd and parsed back, which gives a Date at
                // midnight of that day.
                val dateformat = SimpleDateFormat("yyyy-MM-dd")
                val formatedDate = dateformat.format(date1)
                val dateformat2 = SimpleDateFormat("yyyy-MM-dd")
                val formatedDate2 = dateformat2.parse(formatedDate.toString())

                Helper().showCalendar3(this, tv_todate!!, formatedDate2)

            } else {
                Helper().showCalendar(this, (tv_todate)!!)
            }
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = true
            cbtoday!!.isChecked=false
            cbmonth!!.isChecked=false
        }
        // "all" for both ends goes straight into the Excel URL as the start and end values.
        lialltime?.setOnClickListener {
            resetDate()
            e_startDate = "all"
            e_endDate = "all"
            cballtime!!.isChecked = true
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked=false


        }
        litoday?.setOnClickListener {
            resetDate()
            e_startDate = Helper().todayDate()
            e_endDate = Helper().todayDate()
            cbtoday!!.isChecked = true
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cballtime!!.isChecked=false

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
            cbtoday!!.isChecked=false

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
            cbtoday!!.isChecked=false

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
            cbtoday!!.isChecked=false

        }

        licalender?.setOnClickListener {
            // Choosing the calendar row clears both labels to their placeholders. A range then has
            // to be picked before download will send anything.
            resetDate()
            fromcalender!!.isChecked = true
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            cbtoday!!.isChecked=false

        }


        btndownload?.setOnClickListener {
            when {
                // Any preset box sends the e_ dates captured above. The custom path sends only
                // when both labels differ from their placeholders, converting them with
                // dateConvertToParse. If either label still shows its placeholder, nothing is sent
                // and no message appears.
                cballtime!!.isChecked || cbtoday!!.isChecked || cbyear!!.isChecked || cbweek!!.isChecked || cbmonth!!.isChecked -> {
                    downloadexcel(e_startDate, e_endDate)
                }
                fromcalender!!.isChecked -> {
                    if (tv_fromdate?.text.toString().trim() != getString(R.string.from)
                            && tv_todate?.text.toString().trim() != getString(R.string.to)) {
                        e_startDate = Helper().dateConvertToParse(tv_fromdate?.text.toString().trim(), this).toString()
                        e_endDate = Helper().dateConvertToParse(tv_todate?.text.toString().trim(), this).toString()
                        downloadexcel(e_startDate, e_endDate)
                    }
                }
                else -> {
                    // Shown only when no box is checked at all.
                    Toast.makeText(this, getString(R.string.please_select), Toast.LENGTH_SHORT).show()
                }
            }
        }


    }

    private fun downloadexcel(stratdate: String, enddate: String) {
        // Asks for storage read and write through Dexter. When the outcome is reported, ApiExcel
        // starts if a network is available.
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (Helper().isNetworkAvailable(this@BankDetailActivity)) {
                            ApiExcel(stratdate, enddate)
                        }
                    }
                    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                        // Continues the request without a custom rationale, so the system prompt
                        // appears directly.
                        token?.continuePermissionRequest()
                    }
                }).check()
    }

    private fun resetDate() {
        // Restores the placeholder texts, which the download button treats as "no custom date
        // chosen".
        tv_fromdate?.text = getString(R.string.from)
        tv_todate?.text = getString(R.string.to)
    }

    /**
     * Called by DownloadPdfDialog with the chosen range. The range is kept in pdfStartDate and
     * pdfEndDate, apart from the list filter fields.
     */
    override fun ok(value: String, date: Boolean, fromdate:String,toDate:String) {
        // Dismisses the PDF dialog before the permission request so the system prompt is not
        // hidden behind it.
        downloadPdfDialog.dialog?.dismiss()
        pdfStartDate = fromdate
        pdfEndDate = toDate

        GetPermission()
    }
    fun GetPermission() {
        // Follows the same permission pattern as downloadexcel, but leads to ApiDownlordpdf.
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (Helper().isNetworkAvailable(this@BankDetailActivity)) {
                            ApiDownlordpdf()

                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                        token?.continuePermissionRequest()
                    }
                }).check()
    }
    private fun ApiExcel(Start: String, End: String) {

        // Example: with bankid 7 and All time selected, the URL ends in
        // "?bank_room_id=7&start_date=all&end_date=all".
        urll = Helper().getBaseUrl() + "api/bank/bank_transactions_excel/?bank_room_id=$bankid&start_date=$Start&end_date=$End"
        Log.d("EXCELURl",urll.toString())
        val service = AppClient(this).getClient()!!.create(ApiInterface::class.java).getBankExcelfile(urll!!, AppClient(this).headers)
        service.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    // The Excel dialog closes on every reply, whether it succeeded or not.
                    dialog?.dismiss()
                    if (response.isSuccessful) {

                        val headers = response.headers()
                        val excelFileName = headers["name"]
                        // The file is named from the bank string plus "_" plus the business name,
                        // and the name ends in "null" when the employee or business is null.
                        // referenceNo keeps this name so that confirmClicked looks for
                        // <referenceNo>.xlsx.
                        val filename=getString(R.string.bank)+'_'+mdEmployee?.business?.business_name
                        referenceNo=filename
                        StaticFunctions.downloadexcel(this@BankDetailActivity,filename,response.body()!!.bytes())

                        // Switches confirmClicked to opening the spreadsheet, then asks the user
                        // whether to open it.
                        pdfflg = false
                        xlsflg = true
                        deleteflg=false
                        if (confirmDialog.dialog == null || !confirmDialog.dialog!!.isShowing) {
                            confirmDialog.openDialog("")
                        }
                        Log.d("ResponseBody", "success")
                    }else{
                        Log.d("ResponseBody", "success1")
                        // The error body is read as JSON with a "msg" field. If it is null or not
                        // in that form, the catch block shows the exception message instead.
                        val jsonObj = JSONObject(response.errorBody()!!.string()).getString("msg")
                        Toast.makeText(this@BankDetailActivity, jsonObj, Toast.LENGTH_SHORT).show()
                    }

                    Log.d("ResponseBody", "SuccessFailed")
                } catch (e: Exception) {
                    dialog?.dismiss()
                    e.printStackTrace()
                    Toast.makeText(this@BankDetailActivity, "Catch" + e.message, Toast.LENGTH_SHORT).show()
                    Log.d("ResponseBody", "exception")
                }
            }

            // A transport failure closes the Excel dialog and shows the generic error text.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@BankDetailActivity,  R.string.error, Toast.LENGTH_SHORT).show()
            }
        })

    }


    private fun ApiDownlordpdf() {
        // Closes the Excel dialog if one is still held, because it shares the field with this
        // flow.
        dialog?.dismiss()

        mdPostBankTransactionPDF.bank_room_id = bankid
        mdPostBankTransactionPDF.end_date = pdfEndDate
        mdPostBankTransactionPDF.start_date = pdfStartDate
        // The PDF always sends an empty query and type "all", so only the dialog's date range
        // shapes it, whatever filters the list has.
        mdPostBankTransactionPDF.search_query = ""
        mdPostBankTransactionPDF.transaction_type = "all"
        val progressBar= ProgressBarDialog(this)
        progressBar.openDialog()
        Log.d("PDFURL", url.toString())
        val service =AppClient(this).getClient()!!.create(ApiInterface::class.java).banktransactionPDF(mdPostBankTransactionPDF,AppClient(this).headers)
        // The reply is handled by BankDetailActivityApiDownlordpdfCallback, which receives the
        // open progress dialog.
        service.enqueue(BankDetailActivityApiDownlordpdfCallback(progressBar,this))
    }


    private fun deleteApi(){
        val progressBar= ProgressBarDialog(this)
        progressBar.openDialog()
        // The path is relative and contains the bank id. For example, bankid 12 gives
        // "api/bank/delete_bank/12/".
        val url="api/bank/delete_bank/$bankid/"
        val service = AppClient(this).getClient()!!.create(ApiInterface::class.java).deleteTransaction(url,AppClient(this).headers)
        service.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Toast.makeText(this@BankDetailActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The progress dialog closes before the body is parsed, so it closes even when
                // parsing throws.
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful){
                        // A successful body is read as JSON, and its "detail" text is shown as the
                        // toast.
                        val `object`= JSONObject(response.body()!!.string())
                        Toast.makeText(this@BankDetailActivity, `object`.getString("detail"), Toast.LENGTH_SHORT).show()
                        // Raises MainActivity.isbankUpdate before leaving. The screen always
                        // finishes; without a network a toast is shown first.
                        MainActivity.isbankUpdate = true
                        if (!Helper().isNetworkAvailable(this@BankDetailActivity)){
                            Toast.makeText(this@BankDetailActivity, getString(R.string.internet), Toast.LENGTH_SHORT).show()
                        }
                        finish()
                    }else{
                        Log.d("ResponseBody", "success1")
                        // A failed response shows the "msg" field of its error body.
                        val jsonObj = JSONObject(response.errorBody()!!.string()).getString("msg")
                        Toast.makeText(this@BankDetailActivity, jsonObj, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    // Parse errors are only printed, so no message reaches the user in that case.
                    e.printStackTrace()
                }
            }
        }
        )
    }
    override fun confirmClicked() {
        // The flags set before the prompt opened choose the action. Delete additionally needs a
        // network and shows a toast without one.
        confirmDialog.dialog?.dismiss()
        if (deleteflg){
            if (Helper().isNetworkAvailable(this)){
                deleteApi()
            }else{
                Toast.makeText(this,getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
        if (pdfflg) {
            // Replaces the VM policy with a builder that has no detections enabled, so no VM-level
            // StrictMode checks remain active when the file intent is built.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            // The expected file is Documents/<app_name>/<referenceNo>.pdf on public storage.
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), getString(R.string.app_name) + "/$referenceNo.pdf")
            // The URI is built with the "com.tech.niwac.provider" authority before the existence
            // check. FileProvider throws if the provider's configured paths do not cover this
            // location.
            val pdfpath: Uri =FileProvider.getUriForFile(this,"com.tech.niwac.provider",file)
            if (file.exists()) {
                val intent = Intent()
                // Grants the viewer read access to the content URI, which it needs in order to
                // open the file.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(pdfpath, "application/pdf")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this@BankDetailActivity, getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        }
        if (xlsflg) {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

            // Works like the PDF branch, but looks for <referenceNo>.xlsx and sends the
            // spreadsheet MIME type.
            val file1 = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), getString(R.string.app_name) + "/$referenceNo.xlsx")
            val xlspath1: Uri =FileProvider.getUriForFile(this,"com.tech.niwac.provider",file1)
            if (file1.exists()) {
                val intent = Intent()
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(xlspath1, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this@BankDetailActivity, getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        }
    }

    override fun cancelClicked() {
        // Only closes the prompt. The flags keep their values until the next path that opens the
        // dialog sets them again.
        confirmDialog.dialog?.dismiss()
    }
}
