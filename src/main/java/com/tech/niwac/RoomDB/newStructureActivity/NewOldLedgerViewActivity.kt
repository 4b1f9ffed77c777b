/*
 * Shows one ledger room: a Room database row picked by the "roomId" intent extra is observed, and
 * each new emission repaints the header, status icon, transaction list and balance. Server
 * refreshes post the current postFilter, store the result back through the DAO, and the observer
 * then repaints, so the network never writes to the views directly. Filter chips mirror
 * postFilter: they are rebuilt from the filter screen's result (request 101) and shrunk by chip
 * deletions, and each change triggers a refresh. The overflow menu opens share, PDF and Excel
 * dialogs that store their checkboxes in shared fields, so the download methods read whichever
 * dialog was opened last. Downloads save a file whose name comes from a response header, and a
 * confirm dialog then opens it.
 */
package com.tech.niwac.RoomDB.newStructureActivity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.os.StrictMode.VmPolicy
import android.provider.MediaStore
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
import com.tech.niwac.RoomDB.LedgerDB
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.business.BusinessProfileActivity
import com.tech.niwac.activities.ledger.CreditActivity
import com.tech.niwac.activities.ledger.DebitActivity
import com.tech.niwac.activities.ledger.OldLedgerViewActivity
import com.tech.niwac.activities.ledger.TransactionFilterActivity
import com.tech.niwac.activities.ledger.inviteOneWay.InviteActivity
import com.tech.niwac.activities.participant.ParticipantTabActivity
import com.tech.niwac.adapters.AdapterLedgerInvoice
import com.tech.niwac.adapters.AdapterOldViewLedger
import com.tech.niwac.adapters.AdapterTransactionFilter
import com.tech.niwac.dialogs.AddTransactionDialog
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.dialogs.TotalBalanceDialog
import com.tech.niwac.dialogs.TransactionDetailDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDFilterDisplay
import com.tech.niwac.model.getModel.MDLatestTransaction
import com.tech.niwac.model.getModel.MDLedgerListing
import com.tech.niwac.model.getModel.MDLedgerRoom
import com.tech.niwac.model.getModel.MDSubTypeTransactionMenu
import com.tech.niwac.model.postModel.MDPostCurrency
import com.tech.niwac.model.postModel.MDPostTransactionFilter
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import java.io.File
import java.io.Serializable

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_old_ledger_view.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements six listener interfaces, so the adapters and dialogs it creates call back into it
 * (chip delete, transaction tap, edit, add-transaction selection, confirm/cancel).
 */
class NewOldLedgerViewActivity : AppCompatActivity(),
    AdapterOldViewLedger.ClickListener,
    TransactionDetailDialog.OnClickListener,
    AdapterTransactionFilter.OnClickListener,
    AddTransactionDialog.OnclickListener,
    AdapterLedgerInvoice.ClickListener,
    ConfirmDialog.OnClickListener {
    /**
     * Assigned in init before the DAO query is observed; every later DAO call depends on that
     * order.
     */
    lateinit var database: LedgerDB
    var transactionAdapter: AdapterLedgerInvoice? = null
    /**
     * Replaced with ledgerDetail.transactions on each emission; the many handlers that use it with
     * !! assume at least one non-null row has arrived.
     */
    var mdLedgerRoom: MDLedgerRoom? = null
    var mdLedger: MDLedgerListing? = null
    /**
     * Filled from the "roomId" extra (0 when absent) and used in request paths, query strings and
     * the intents this screen starts.
     */
    var roomId = 0
    /**
     * Set only inside the database observer; reading it earlier, for example through
     * getLedgerRoom's pId copy, throws UninitializedPropertyAccessException.
     */
    lateinit var ledgerDetail: MDLedgerListing
    /**
     * Shared by shareledger, dialogExcel, pdfdialog and shareReminder; each call replaces it, and
     * the download methods dismiss whatever it holds.
     */
    var dialog: Dialog? = null
    var tv_payment: TextView? = null
    var payment_txt: TextView? = null
    var tv_currency: TextView? = null
    var tv_companyName: TextView? = null
    /**
     * This and the other period checkboxes and date fields are reassigned by whichever of the
     * share, PDF or Excel dialogs opened last, and ApiDownlordpdf and ApiExcel read them.
     */
    var cballtime: CheckBox? = null
    var tv_fromdate: TextView? = null
    var tv_todate: TextView? = null
    var transaction_id = 0
    /**
     * Set true by the share dialog and false by the PDF dialog; ApiDownlordpdf reads it when the
     * response arrives to choose between sharing and saving.
     */
    var shareledger: Boolean? = false
    /**
     * Rebuilt in every onResume and unregistered in onPause, so one instance is registered at a
     * time.
     */
    var mReceiver: BroadcastReceiver? = null
    var cbtoday: CheckBox? = null
    var cbyear: CheckBox? = null
    var cbmonth: CheckBox? = null
    var cbweek: CheckBox? = null
    var fromcalender: CheckBox? = null
    var ly_mainly: LinearLayout? = null
    var reminderImg: ImageView? = null
    /**
     * The three dialogs are built once per activity instance at field initialisation and reused on
     * every open.
     */
    var progressBar = ProgressBarDialog(this)
    var transactionDetailDialog = TransactionDetailDialog(this)
    var addTransactionDialog = AddTransactionDialog(this, this)
    /**
     * Reused request body: currencydialog writes currency and ledger_room_id into it just before
     * postCurrency sends it.
     */
    var mdPostCurrency = MDPostCurrency()
    var filterAdapter: AdapterTransactionFilter? = null
    var mdLatestTransaction: MDLatestTransaction? = null
    /**
     * Display chips mirroring the non-empty fields of postFilter, in the order type, search, start
     * date, end date.
     */
    var filterArray: ArrayList<MDFilterDisplay>? = ArrayList()
    /**
     * Request body for getLedgerRoom. It is replaced by the filter screen's result and has single
     * fields cleared, or is fully reset, by delete.
     */
    var postFilter = MDPostTransactionFilter()
    var page = 1
    var totalPages = 1
    var isUpdate: Boolean? = false

    /**
     * True after a PDF is saved and false after an Excel file is saved; confirmClicked uses it to
     * pick the file extension and MIME type.
     */
    var pdfflg = false


    /**
     * The layout must be set before init, because clicks wires listeners on the synthetic view
     * references of activity_old_ledger_view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_old_ledger_view)
        init()

    }

    /**
     * Order matters: getExtra must set roomId before the DAO query, and the observer must exist
     * before any refresh writes to the database, so the written data gets painted.
     */
    fun init() {
        // Restarts the companion counter that getLedgerRoom increments once per request.
        hitTimes = 0
        database = LedgerDB.getDatabase(this)
        getExtra()
        // Bound to this activity's lifecycle. A null row is ignored, so the screen keeps its last
        // state; every non-null emission, including ones caused by getLedgerRoom's write, runs
        // populateData again.
        database.ledgerDao().getLegderRoom(roomId).observe(this) { mdLedgerListing ->
            if (mdLedgerListing != null) {
                ledgerDetail = mdLedgerListing
                mdLedgerRoom = ledgerDetail.transactions
                // Publishes this row's demo transaction into NewLedgerRoomActivity's companion
                // field.
                NewLedgerRoomActivity.offlineTransaction = ledgerDetail.user_demo_transaction
                populateData()
            }
        }
        clicks()
    }

    /**
     * Builds a fresh horizontal chip adapter on every call. The search label and the chip list are
     * shown alternately: chips when filterArray has entries, the search label when it is empty.
     */
    private fun setFilterAdapter() {
        if (filterArray!!.isNotEmpty()) {
            filterAdapter =
                AdapterTransactionFilter(this, filterArray, this, false)
            rvFilter?.adapter = filterAdapter
            rvFilter?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            tvSearch?.hide()
            rvFilter?.show()
        } else {
            rvFilter?.hide()
            tvSearch?.show()
        }
    }

    /**
     * Posts postFilter to the room endpoint and parses the "result" object into an
     * MDLedgerListing. The listing is written through the DAO, and the observer set up in init
     * repaints the screen; the UI is not updated directly here.
     */
    fun getLedgerRoom() {
        hitTimes++
        progressBar.openDialog()
        // Example: roomId 42 gives "api/ledger/get_single_ledger_room_with_transactions/42/".
        val url = "api/ledger/get_single_ledger_room_with_transactions/" + roomId + "/"
        val client = AppClient(this).getClient()!!
        val service = client.create(ApiInterface::class.java)
        // The request body is this activity's postFilter field.
        val call = service.postTrancactions(url, postFilter, AppClient(this).getHeaders())
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    // The progress dialog is dismissed before parsing, so a parse exception caught
                    // below still leaves it closed.
                    progressBar.dialog?.dismiss()
                    if (response.isSuccessful) {
                        // The body can be consumed only once, so its string is read into a local
                        // before JSON parsing.
                        val responseBodyCopy = response.body()!!.string()
                        val json = JSONObject(responseBodyCopy).getJSONObject("result")
                        var mdLedger =
                            Gson().fromJson(json.toString(), MDLedgerListing::class.java)
                        // Keeps the pId of the currently loaded listing on the stored row; this
                        // needs ledgerDetail to be initialised.
                        mdLedger.pId = ledgerDetail.pId
                        // The DAO write runs off the main thread in GlobalScope, which is not tied
                        // to this activity's lifecycle.
                        GlobalScope.launch {
                            database.ledgerDao()
                                .loadLedgerRoomTransactions(this@NewOldLedgerViewActivity, mdLedger)
                        }
                    } else {
                        Log.d("ResponseBody", "success1")
                        // On a non-2xx response the error body is expected to be JSON with a "msg"
                        // string; any other shape throws and lands in the catch below.
                        val responseBodyCopyError = response.errorBody()!!.string()
                        val jsonError = JSONObject(responseBodyCopyError)
                        val error = jsonError.getString("msg")
                        Toast.makeText(
                            this@NewOldLedgerViewActivity,
                            error,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                } catch (ex: Exception) {
                    // Parse and null failures are only printed; the user sees nothing beyond the
                    // closed progress dialog.
                    ex.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(
                    this@NewOldLedgerViewActivity,
                    R.string.error,
                    Toast.LENGTH_SHORT
                )
                    .show()
                progressBar.dialog?.dismiss()
            }

        })

    }


    /**
     * Request 101 comes from the filter screen, started by btnFilter and tvSearch. Request 100
     * comes from the debit, credit and invite screens and only triggers a refresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Requires a non-null "FilterModel" parcelable in the result; chips are rebuilt even
            // when the refresh below is skipped for lack of network.
            postFilter = data!!.getParcelableExtra("FilterModel")!!
            prepareDataFilter()
            if (Helper().isNetworkAvailable(this)) {
                getLedgerRoom()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // Without network, a 100 result is ignored silently; there is no toast as there is for
        // 101.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (Helper().isNetworkAvailable(this)) {
                getLedgerRoom()
            }
        }
    }

    /**
     * Rebuilds filterArray from postFilter, with filterId 1 to 4 marking which postFilter field a
     * chip stands for so delete can clear it. Example: transaction_type "2" and search_query
     * "rent", dates empty, gives two chips, the credit label (id 1) and "rent" (id 2). All four
     * fields must be non-null.
     */
    private fun prepareDataFilter() {
        filterArray?.clear()
        if (postFilter.transaction_type!!.isNotEmpty()) {
            val model = MDFilterDisplay()
            model.filterId = 1
            // "1" maps to the debit label, "2" to credit, and any other non-empty value to the
            // "all" label.
            model.filterName = if (postFilter.transaction_type!! == "1") {
                getString(R.string.debit)
            } else if (postFilter.transaction_type!! == "2") {
                getString(R.string.credit)
            } else {
                getString(R.string.all)
            }
            filterArray!!.add(model)
        }
        if (postFilter.search_query!!.isNotEmpty()) {
            val model = MDFilterDisplay()
            model.filterName = postFilter.search_query!!
            model.filterId = 2
            filterArray!!.add(model)
        }
        if (postFilter.start_date!!.isNotEmpty()) {
            val model = MDFilterDisplay()
            model.filterName = postFilter.start_date!!
            model.filterId = 3
            filterArray!!.add(model)
        }
        if (postFilter.end_date!!.isNotEmpty()) {
            val model = MDFilterDisplay()
            model.filterName = postFilter.end_date!!
            model.filterId = 4
            filterArray!!.add(model)
        }
        setFilterAdapter()
    }


    /**
     * Runs on every database emission and repaints the filter marker, status icon, list, business
     * header, start date, currency code and balance from ledgerDetail.
     */
    private fun populateData() {
        // The "filter applied" marker follows this activity's postFilter.
        if (postFilter.isApplay) {
            tvFilterApply?.show()
        } else {
            tvFilterApply?.hide()
        }
        // A one-way ledger always gets the one-way icon; only two-way ledgers look at
        // verification_status, and any value other than "Accepted" shows the pending icon.
        if (ledgerDetail.one_way_ledger!!) {
            ivLedgerStatus?.setImageResource(R.drawable.ic_one_way_ledger)
        } else {
            if (ledgerDetail.verification_status!! == "Accepted") {
                ivLedgerStatus?.setImageResource(R.drawable.ic_connected_two_way)
            } else {
                ivLedgerStatus?.setImageResource(R.drawable.ic_request_pending_ledger)
            }
        }
        // A new list adapter is created on every emission rather than updating the existing one.
        setAdapter()
        val with_business = ledgerDetail.with_business!!
        StaticFunctions.loadImage(
            this,
            with_business.business_image,
            ivBusiness,
            R.drawable.ic_business
        )
        tvRoomName?.text = ledgerDetail.with_business!!.business_name
        tvDate?.text =
            Helper().businessDateFormat(ledgerDetail.latest_transaction!!.starting_date, this)
        // Requires latest_transaction and its currency to be non-null, or the !! throws.
        tvCurrency?.text = ledgerDetail.latest_transaction!!.currency!!.code
        calculateBalance()

    }

    /**
     * Combines the server's total_balance with transactions flagged ofline that are still only
     * stored locally. Example: total_balance 500 with current_transaction_type id 2 gives -500;
     * one offline type-1 entry of 200 and one offline entry of another type of 50 give -500 + 200
     * - 50 = -350, shown as "350" with the "you will pay" text.
     */
    private fun calculateBalance(

    ) {
        var total_balance = ledgerDetail.total_balance

        var debittotal1 = 0.0
        var credittotal1 = 0.0

        // transactions_data must be non-null, but an empty list is fine and leaves both offline
        // totals at 0.0.
        val transactionsList = mdLedgerRoom!!.transactions_data
        val listSize = transactionsList!!.size
        // Transactions stored offline are added on top of the server balance
        if (listSize > 0) {
            for (i in 0 until listSize) {
                // Comparing with == true treats a null ofline flag as a server-side entry, so it
                // is not added again.
                if (transactionsList[i].ofline == true) {
                    // Offline type id 1 is added to credittotal1; every other type id is added to
                    // debittotal1.
                    if (transactionsList[i].transaction_type!!.id == 1) {
                        credittotal1 += transactionsList[i].amount_balance!!

                    } else {
                        debittotal1 += transactionsList[i].amount_balance!!
                    }
                }


            }
        }


        // The sign of the server total comes from the latest transaction's
        // current_transaction_type: id 1 keeps it positive, any other id negates it.
        var debitcredit = if (ledgerDetail.latest_transaction!!.current_transaction_type!!.id == 1)
            total_balance!!
        else -total_balance!!

        var finaltotal = debitcredit + credittotal1 - debittotal1
        // abs drops the sign, so direction is shown only by the colour and the label set below.
        tvAmountBalance?.text =
            StaticFunctions.stringParserCommafy(
                StaticFunctions.orignalValue(
                    abs(finaltotal)
                )
            )

        Log.d("offlinebalance", finaltotal.toString())
        Log.d("offlinebalance", finaltotal.toString())
        // Only a strictly positive total gets the "you will get" text and colour; zero falls into
        // the "you will pay" branch.
        if (finaltotal > 0) {
            tvDebitCredit?.setTextColor(Color.parseColor("#015C4A"))
            tvAmountBalance?.setTextColor(Color.parseColor("#015C4A"))
            tvDebitCredit?.text = getString(R.string.you_will_get)
            Log.d("offlinebalancedebit", finaltotal.toString())
        } else {
            Log.d("offlinebalancecredit", finaltotal.toString())
            tvDebitCredit?.setTextColor(Color.parseColor("#930400"))
            tvAmountBalance?.setTextColor(Color.parseColor("#930400"))
            tvDebitCredit?.text = getString(R.string.you_will_pay)
        }

    }

    /**
     * Opens the share dialog and stores its widgets in the shared checkbox and date fields, where
     * ApiDownlordpdf later reads them.
     */
    private fun shareledger() {
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_shareledger)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val window = dialog!!.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY
        // The local btn_close and btnshare live only in this dialog; the checkboxes go into fields
        // because the download step runs later, from a callback.
        val btn_close = dialog?.findViewById<ImageView>(R.id.btn_close)
        cballtime = dialog?.findViewById(R.id.cballtime)
        cbtoday = dialog?.findViewById(R.id.cbtoday)
        cbyear = dialog?.findViewById(R.id.cbyear)
        cbmonth = dialog?.findViewById(R.id.cbmonth)
        cbweek = dialog?.findViewById(R.id.cbweek)
        fromcalender = dialog?.findViewById(R.id.fromcalender)
        tv_fromdate = dialog?.findViewById(R.id.tv_fromdate)
        tv_todate = dialog?.findViewById(R.id.tv_todate)
        val btnshare = dialog?.findViewById<ImageButton>(R.id.btnshare)

        btn_close?.setOnClickListener {
            dialog?.dismiss()
        }

        // Each date label opens a picker that writes the chosen date back into the same TextView,
        // which ApiDownlordpdf then parses.
        tv_fromdate?.setOnClickListener {
            Helper().showCalendar(
                this@NewOldLedgerViewActivity,
                tv_fromdate!!
            ) // Call the method to show the calendar dialog
        }

        tv_todate?.setOnClickListener {
            Helper().showCalendar(
                this@NewOldLedgerViewActivity,
                tv_todate!!
            ) // Call the method to show the calendar dialog
        }

        // Both dates start at the current date, so choosing the calendar option without picking
        // dates sends a single-day range.
        tv_fromdate?.setText(Helper().currentDate(this))
        tv_todate?.setText(Helper().currentDate(this))

        // Each checkbox listener reacts only to being checked and clears the other five, so at
        // most one period is selected. Unchecking the others fires their listeners with false,
        // which do nothing, so the calls do not chain.
        cballtime?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cbyear!!.isChecked = false
                cbmonth!!.isChecked = false
                cbweek!!.isChecked = false
                fromcalender!!.isChecked = false
                cbtoday!!.isChecked = false
            }
        }
        cbtoday?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cbyear!!.isChecked = false
                cbmonth!!.isChecked = false
                cbweek!!.isChecked = false
                fromcalender!!.isChecked = false
                cballtime!!.isChecked = false
            }
        }
        cbyear?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cballtime!!.isChecked = false
                cbmonth!!.isChecked = false
                cbweek!!.isChecked = false
                fromcalender!!.isChecked = false
                cbtoday!!.isChecked = false
            }
        }
        cbmonth?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cballtime!!.isChecked = false
                cbyear!!.isChecked = false
                cbweek!!.isChecked = false
                fromcalender!!.isChecked = false
                cbtoday!!.isChecked = false
            }
        }
        cbweek?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cballtime!!.isChecked = false
                cbyear!!.isChecked = false
                cbmonth!!.isChecked = false
                fromcalender!!.isChecked = false
                cbtoday!!.isChecked = false
            }
        }
        fromcalender?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cballtime!!.isChecked = false
                cbyear!!.isChecked = false
                cbmonth!!.isChecked = false
                cbweek!!.isChecked = false
                cbtoday!!.isChecked = false
            }
        }
        // shareledger is set before the permission request because ApiDownlordpdf reads it only
        // when its response arrives.
        btnshare?.setOnClickListener {
            shareledger = true
            // Every checked branch calls the same GetPermission; the actual period is read from
            // the fields later, and with none checked only a toast appears.
            when {

                cballtime!!.isChecked -> {
                    GetPermission()
                }

                cbyear!!.isChecked -> {
                    GetPermission()
                }


                cbweek!!.isChecked -> {
                    GetPermission()
                }
                cbmonth!!.isChecked -> {
                    GetPermission()
                }
                fromcalender!!.isChecked -> {
                    GetPermission()
                }
                cbtoday!!.isChecked -> {
                    GetPermission()
                }

                else -> Toast.makeText(
                    this@NewOldLedgerViewActivity,
                    getString(R.string.please_select),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    /**
     * Same pattern as the share dialog, built on dialog_excelsheet with its own view ids, and it
     * leads to downloadexcel. It does not touch shareledger or pdfflg before the response.
     */
    private fun dialogExcel() {
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_excelsheet)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val window = dialog!!.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY
        val btn_close = dialog?.findViewById<ImageView>(R.id.iv_close)
        cbtoday = dialog?.findViewById(R.id.cbtoday)
        cballtime = dialog?.findViewById(R.id.cballtime_)
        cbyear = dialog?.findViewById(R.id.cbthisyear)
        cbmonth = dialog?.findViewById(R.id.cbthismonth)
        cbweek = dialog?.findViewById(R.id.cbthisweek)
        fromcalender = dialog?.findViewById(R.id.fromthiscalender)
        tv_fromdate = dialog?.findViewById(R.id.tvfromdate)
        tv_todate = dialog?.findViewById(R.id.tvtodate)
        val btnexcel = dialog?.findViewById<ImageButton>(R.id.btndownload)

        btn_close?.setOnClickListener {
            dialog?.dismiss()
        }

        tv_fromdate?.setOnClickListener {
            Helper().showCalendar(
                this@NewOldLedgerViewActivity,
                tv_fromdate!!
            ) // Call the method to show the calendar dialog
        }

        tv_todate?.setOnClickListener {
            Helper().showCalendar(
                this@NewOldLedgerViewActivity,
                tv_todate!!
            ) // Call the method to show the calendar dialog
        }

        tv_fromdate?.setText(Helper().currentDate(this))
        tv_todate?.setText(Helper().currentDate(this))

        cballtime?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cbyear!!.isChecked = false
                cbmonth!!.isChecked = false
                cbweek!!.isChecked = false
                fromcalender!!.isChecked = false
                cbtoday!!.isChecked = false
            }
        }
        cbtoday?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cbyear!!.isChecked = false
                cbmonth!!.isChecked = false
                cbweek!!.isChecked = false
                fromcalender!!.isChecked = false
                cballtime!!.isChecked = false
            }
        }
        cbyear?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cballtime!!.isChecked = false
                cbmonth!!.isChecked = false
                cbweek!!.isChecked = false
                fromcalender!!.isChecked = false
                cbtoday!!.isChecked = false
            }
        }
        cbmonth?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cballtime!!.isChecked = false
                cbyear!!.isChecked = false
                cbweek!!.isChecked = false
                fromcalender!!.isChecked = false
                cbtoday!!.isChecked = false
            }
        }
        cbweek?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cballtime!!.isChecked = false
                cbyear!!.isChecked = false
                cbmonth!!.isChecked = false
                fromcalender!!.isChecked = false
                cbtoday!!.isChecked = false
            }
        }
        fromcalender?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cballtime!!.isChecked = false
                cbyear!!.isChecked = false
                cbmonth!!.isChecked = false
                cbweek!!.isChecked = false
                cbtoday!!.isChecked = false
            }
        }
        // Every checked option calls downloadexcel, and ApiExcel decides the period from the
        // fields.
        btnexcel?.setOnClickListener {
            when {

                cballtime!!.isChecked -> {
                    downloadexcel()

                }

                cbtoday!!.isChecked -> {
                    downloadexcel()


                }
                cbyear!!.isChecked -> {
                    downloadexcel()


                }

                cbweek!!.isChecked -> {
                    downloadexcel()


                }
                cbmonth!!.isChecked -> {
                    downloadexcel()

                }
                fromcalender!!.isChecked -> {
                    downloadexcel()

                }

                else -> Toast.makeText(
                    this@NewOldLedgerViewActivity,
                    getString(R.string.please_select),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    /**
     * Requests the storage permissions through Dexter. The report is not inspected, so ApiExcel
     * runs whenever the network check passes, and nothing happens when it fails.
     */
    fun downloadexcel() {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (Helper().isNetworkAvailable(this@NewOldLedgerViewActivity))
                        ApiExcel()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    // Continuing the token lets the system permission prompt show without a custom
                    // rationale screen.
                    token?.continuePermissionRequest()
                }
            }).check()

    }

    /**
     * Builds the Excel URL from the first checked box, in the order all time, today, year, week,
     * month, calendar. Example: roomId 42 with the month box gives baseUrl +
     * "api/ledger/transaction_excel/?ledger_room_id=42&time=last_month", and all time sends an
     * empty time value.
     */
    private fun ApiExcel() {
        // Closes the Excel selection dialog before the request; the checkbox fields stay readable
        // after dismissal.
        dialog?.dismiss()
        var PdfUrl: String? = null
        if (cballtime!!.isChecked) {
            val baseUrland = Helper().baseUrl
            val alltig = "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&time="
            PdfUrl = baseUrland + alltig
        } else if (cbtoday!!.isChecked) {
            val baseUrland = Helper().baseUrl
            val alltig = "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&time=today"
            PdfUrl = baseUrland + alltig
        } else if (cbyear!!.isChecked) {
            val baseUrland = Helper().baseUrl
            val lastyear = "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&time=last_year"
            PdfUrl = baseUrland + lastyear
        } else if (cbweek!!.isChecked) {
            val baseUrland = Helper().baseUrl
            val lastweek = "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&time=last_week"
            PdfUrl = baseUrland + lastweek

        } else if (cbmonth!!.isChecked) {
            val baseUrland = Helper().baseUrl
            val lastMonth = "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&time=last_month"
            PdfUrl = baseUrland + lastMonth

        } else if (fromcalender!!.isChecked) {
            // The displayed dates are converted by dateConvertToParse before they go into
            // start_date and end_date.
            val fromDate =
                Helper().dateConvertToParse(tv_fromdate?.text.toString().trim(), this).toString()
            val toDate =
                Helper().dateConvertToParse(tv_todate?.text.toString().trim(), this).toString()
            PdfUrl =
                "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&start_date=" + fromDate + "&end_date=" + toDate

        }

        // Callers reach this point only after the button handler found a checked box; with none
        // checked, PdfUrl stays null and the !! on the call below throws.
        progressBar.openDialog()
        Log.d("EXCELURl", PdfUrl.toString())
        val client = AppClient(this).getClient()!!
        val service = client.create(ApiInterface::class.java)
        val call = service.getdownlordpdf(PdfUrl!!, AppClient(this).getHeaders())
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    progressBar.dialog!!.dismiss()
                    if (response.isSuccessful) {
                        // The file name comes from the "name" response header. A missing header
                        // turns into the text "null" through toString on a null String.
                        val name: String? = response.headers().get("name")
                        val body = response.body()!!
                        StaticFunctions.downloadexcel(this@NewOldLedgerViewActivity, name.toString(), body.bytes())
                        // Marks the saved file as Excel and records its name, so confirmClicked
                        // opens the matching .xlsx path.
                        pdfflg = false
                        referenceNo = name.toString()
                        // The confirm dialog lets the user open the saved file; confirmClicked or
                        // cancelClicked handles the answer.
                        confirmDialog.openDialog("")

                        Log.d("ResponseBody", "success")

                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonError = JSONObject(response.errorBody()!!.string())
                        val error = jsonError.getString("msg")
                        Toast.makeText(
                            this@NewOldLedgerViewActivity,
                            error,
                            Toast.LENGTH_SHORT
                        )
                            .show()


                    }
                    // Logged on both the success and the error-body paths, whenever no exception
                    // was thrown.
                    Log.d("ResponseBody", "SuccessFailed")
                } catch (ex: Exception) {
                    // Covers failures while reading the body or saving the file, as well as a
                    // malformed error body; the message is shown with a "Catch" prefix.
                    progressBar.dialog!!.dismiss()
                    ex.printStackTrace()
                    Toast.makeText(
                        this@NewOldLedgerViewActivity,
                        "Catch" + ex.message,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    Log.d("ResponseBody", "exception")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Failed")
                Toast.makeText(
                    this@NewOldLedgerViewActivity,
                    R.string.error,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }


        })

    }

    /**
     * Builds the overflow menu as a local Dialog pinned to the top end. It does not use the shared
     * dialog field, so the dialogs it opens can replace that field freely.
     */
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_ledgerroom)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wlp = dialog.window!!.attributes
        wlp.gravity = Gravity.END or Gravity.TOP
        val liparticipant = dialog.findViewById<LinearLayout>(R.id.liparticipant)
        val lidonwload = dialog.findViewById<LinearLayout>(R.id.li_donwlord)
        val liInvite = dialog.findViewById<LinearLayout>(R.id.liInvite)
        val licurrency = dialog.findViewById<LinearLayout>(R.id.licurrency)
        val lishareledger = dialog.findViewById<LinearLayout>(R.id.lishareledger)
        val lireminder = dialog.findViewById<LinearLayout>(R.id.lireminder)

        licurrency.setOnClickListener {
            dialog.dismiss()
            currencydialog()
        }
        lishareledger.setOnClickListener {
            dialog.dismiss()
            shareledger()

        }
        lireminder.setOnClickListener {
            dialog.dismiss()
            // Requests storage permissions and then always calls shareReminder; the permission
            // report is not read.
            Dexter.withContext(this@NewOldLedgerViewActivity)
                .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        shareReminder()
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest?>?,
                        token: PermissionToken?
                    ) {
                        token?.continuePermissionRequest()
                    }
                }).check()

        }
        lidonwload.setOnClickListener {
            dialog.dismiss()
            popupDownload()

        }

        // The invite option is shown only for one-way rooms, based on the room data inside
        // mdLedgerRoom.
        if (mdLedgerRoom!!.ledger_room_data!!.one_way_ledger!!) {
            liInvite.show()
        } else {
            liInvite.hide()
        }
        liInvite.setOnClickListener {
            val intent = Intent(this, InviteActivity::class.java)
            intent.putExtra("Model", mdLedgerRoom!!.ledger_room_data)
            // Request 100 makes onActivityResult refresh the room when the invite screen returns
            // RESULT_OK.
            startActivityForResult(intent, 100)
            dialog.dismiss()
        }
        liparticipant.setOnClickListener {
            val intent = Intent(this, ParticipantTabActivity::class.java)
            // Passes the whole room object and the room id; this screen is started without
            // expecting a result.
            intent.putExtra("model", mdLedgerRoom)
            intent.putExtra("roomID", roomId)
            startActivity(intent)
            dialog.dismiss()

        }

        dialog.show()


    }

    /**
     * A small chooser that routes to the PDF dialog or the Excel dialog, closing itself first.
     */
    private fun popupDownload() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_download)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wlp = dialog.window!!.attributes
        wlp.gravity = Gravity.CENTER_VERTICAL
        val lidonwlordPDF = dialog.findViewById<LinearLayout>(R.id.lidonwlordPDF)
        val lidownloadexcel = dialog.findViewById<LinearLayout>(R.id.lidownloadexcel)

        lidonwlordPDF.setOnClickListener {
            dialog.dismiss()
            pdfdialog()

        }
        lidownloadexcel.setOnClickListener {
            dialog.dismiss()
            dialogExcel()

        }

        dialog.show()


    }

    /**
     * Same layout handling as the share dialog, reusing its view ids in dialog_pdf; its button
     * starts a save instead of a share.
     */
    private fun pdfdialog() {
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_pdf)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val window = dialog!!.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY
        val btn_close = dialog?.findViewById<ImageView>(R.id.btn_close)
        cballtime = dialog?.findViewById(R.id.cballtime)
        cbtoday = dialog?.findViewById(R.id.cbtoday)
        cbyear = dialog?.findViewById(R.id.cbyear)
        cbmonth = dialog?.findViewById(R.id.cbmonth)
        cbweek = dialog?.findViewById(R.id.cbweek)
        fromcalender = dialog?.findViewById(R.id.fromcalender)
        tv_fromdate = dialog?.findViewById(R.id.tv_fromdate)
        tv_todate = dialog?.findViewById(R.id.tv_todate)
        val btndownlord = dialog?.findViewById<ImageButton>(R.id.btndownlord)

        btn_close?.setOnClickListener {
            dialog?.dismiss()
        }

        tv_fromdate?.setOnClickListener {
            Helper().showCalendar(
                this@NewOldLedgerViewActivity,
                tv_fromdate!!
            ) // Call the method to show the calendar dialog
        }

        tv_todate?.setOnClickListener {
            Helper().showCalendar(
                this@NewOldLedgerViewActivity,
                tv_todate!!
            ) // Call the method to show the calendar dialog
        }

        tv_fromdate?.setText(Helper().currentDate(this))
        tv_todate?.setText(Helper().currentDate(this))

        cballtime?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cbyear!!.isChecked = false
                cbmonth!!.isChecked = false
                cbweek!!.isChecked = false
                fromcalender!!.isChecked = false
                cbtoday!!.isChecked = false
            }
        }
        cbtoday?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cbyear!!.isChecked = false
                cbmonth!!.isChecked = false
                cbweek!!.isChecked = false
                fromcalender!!.isChecked = false
                cballtime!!.isChecked = false
            }
        }
        cbyear?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cballtime!!.isChecked = false
                cbmonth!!.isChecked = false
                cbweek!!.isChecked = false
                fromcalender!!.isChecked = false
                cbtoday!!.isChecked = false
            }
        }
        cbmonth?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cballtime!!.isChecked = false
                cbyear!!.isChecked = false
                cbweek!!.isChecked = false
                fromcalender!!.isChecked = false
                cbtoday!!.isChecked = false
            }
        }
        cbweek?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cballtime!!.isChecked = false
                cbyear!!.isChecked = false
                cbmonth!!.isChecked = false
                fromcalender!!.isChecked = false
                cbtoday!!.isChecked = false
            }
        }
        fromcalender?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cballtime!!.isChecked = false
                cbyear!!.isChecked = false
                cbmonth!!.isChecked = false
                cbweek!!.isChecked = false
                cbtoday!!.isChecked = false
            }
        }
        btndownlord?.setOnClickListener {
            // False makes ApiDownlordpdf save the PDF and open the confirm dialog instead of the
            // share sheet.
            shareledger = false
            when {

                cballtime!!.isChecked -> {
                    GetPermission()
                }

                cbyear!!.isChecked -> {
                    GetPermission()
                }


                cbweek!!.isChecked -> {
                    GetPermission()
                }
                cbmonth!!.isChecked -> {
                    GetPermission()
                }
                fromcalender!!.isChecked -> {
                    GetPermission()
                }
                cbtoday!!.isChecked -> {
                    GetPermission()
                }
                else -> Toast.makeText(
                    this@NewOldLedgerViewActivity,
                    getString(R.string.please_select),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    /**
     * Fills a reminder card with the business name, current balance and currency, renders the
     * card's layout to a bitmap and shares it as an image.
     */
    fun shareReminder() {

        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_sharereminder)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val window = dialog!!.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY
        tv_companyName = dialog?.findViewById<TextView>(R.id.companyName)
        tv_payment = dialog?.findViewById<TextView>(R.id.price)
        payment_txt = dialog?.findViewById<TextView>(R.id.payment)
        tv_currency = dialog?.findViewById<TextView>(R.id.currency)
        ly_mainly = dialog?.findViewById<LinearLayout>(R.id.mainly)
        // Reads from mdLedgerRoom rather than ledgerDetail, so the room must already be loaded
        // with ledger_member_data and its business set.
        tv_companyName?.text = mdLedgerRoom!!.ledger_member_data!!.business!!.business_name
        tv_payment?.text =
            StaticFunctions.orignalValue(mdLedgerRoom!!.ledger_room_data!!.latest_transaction!!.current_balance!!)
        tv_currency?.text = mdLedgerRoom!!.ledger_room_data!!.latest_transaction!!.currency!!.code
        // The balance direction is taken from tvDebitCredit's current text, so calculateBalance
        // must already have run; any other text, including empty, takes the else branch.
        if (tvDebitCredit?.text.toString() == getString(R.string.you_will_get)) {
            tv_payment?.setTextColor(Color.parseColor("#015C4A"))
            payment_txt?.text = getString(R.string.you_will_pay_get)
        } else {
            tv_payment?.setTextColor(Color.parseColor("#930400"))
            payment_txt?.text = getString(R.string.you_will_get_pay)

        }

        // ly_mainly must be found in dialog_sharereminder; its layout is measured and drawn
        // independently of whether the dialog is laid out on screen yet.
        val b = getBitmapFromView(ly_mainly!!)
        reminderImg?.hide()
        reminderImg?.setImageBitmap(b)
        shareImage(this@NewOldLedgerViewActivity, b)
    }

    /**
     * Each call inserts a new image into MediaStore and shares the returned URI, so repeated
     * shares leave one gallery entry each. If the insert fails (null or throws), the share stops
     * with an error toast.
     */
    fun shareImage(context: Context, bitmap: Bitmap) {
        // insertImage returns a content URI string that is parsed and attached as EXTRA_STREAM.
        val contentResolver = context.contentResolver
        val imagePath = try {
            MediaStore.Images.Media.insertImage(contentResolver, bitmap, null, null)
        } catch (e: Exception) {
            null
        }
        if (imagePath == null) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
            return
        }
        val uri = Uri.parse(imagePath)

        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // A chooser is always shown, so the user picks the target app each time.
        val chooser = Intent.createChooser(shareIntent, "Share")
        context.startActivity(chooser)
    }

    /**
     * Measures with UNSPECIFIED specs, so the view takes its natural size, lays it out at the
     * origin, then draws the background and the view into an ARGB_8888 bitmap of that size.
     */
    private fun getBitmapFromView(view: View): Bitmap {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthMeasureSpec, heightMeasureSpec)

        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        val bitmap =
            Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The view must have a background; a null platform value assigned to the non-null Drawable
        // throws NullPointerException here.
        val drawable: Drawable = view.background
        drawable.draw(canvas)
        view.draw(canvas)
        return bitmap
    }


    /**
     * Registers a fresh receiver on every resume; any exception from registration is only printed.
     */
    override fun onResume() {
        super.onResume()
        try {
            setSocketBroadCastRecv()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregisters the receiver created in the matching onResume, so registrations do not build
        // up across resumes.
        unregisterReceiver(mReceiver)
    }

    private fun setSocketBroadCastRecv() {
        // Listens for ACTION_MAIN broadcasts; the receiver itself acts only on those carrying a
        // "RefreshTransaction" extra.
        val intentFilter = IntentFilter(Intent.ACTION_MAIN)
        // Must run before registerReceiver so that mReceiver is non-null and new.
        recvBroadCast()
        registerReceiver(mReceiver, intentFilter)
    }

    private fun recvBroadCast() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, arg1: Intent) {
                // A refresh broadcast reloads the room through the server and database path;
                // offline it shows the internet toast instead.
                if (arg1.hasExtra("RefreshTransaction")) {
                    if (Helper().isNetworkAvailable(this@NewOldLedgerViewActivity))
                        getLedgerRoom()
                    else Toast.makeText(
                        this@NewOldLedgerViewActivity,
                        resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }
    }

    /**
     * Permission step for both the share and the PDF dialogs. As in downloadexcel, the report is
     * not read and only network availability gates ApiDownlordpdf.
     */
    fun GetPermission() {

        Dexter.withContext(this).withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (Helper().isNetworkAvailable(this@NewOldLedgerViewActivity))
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

    /**
     * Builds the PDF URL in the same order and format as ApiExcel, using the transaction_pdf path.
     * Example: roomId 42 with the week box gives baseUrl +
     * "api/ledger/transaction_pdf/?ledger_room_id=42&time=last_week".
     */
    private fun ApiDownlordpdf() {

        // Dismisses whichever dialog the shared field holds, the share or the PDF dialog, before
        // the request starts.
        dialog?.dismiss()
        var PdfUrl: String? = null
        if (cballtime!!.isChecked) {
            val baseUrland = Helper().baseUrl
            val alltig = "api/ledger/transaction_pdf/?ledger_room_id=" + roomId + "&time="
            PdfUrl = baseUrland + alltig
        } else if (cbtoday!!.isChecked) {
            val baseUrland = Helper().baseUrl
            val alltig = "api/ledger/transaction_pdf/?ledger_room_id=" + roomId + "&time=today"
            PdfUrl = baseUrland + alltig
        } else if (cbyear!!.isChecked) {
            val baseUrland = Helper().baseUrl
            val lastyear = "api/ledger/transaction_pdf/?ledger_room_id=" + roomId + "&time=last_year"
            PdfUrl = baseUrland + lastyear
        } else if (cbweek!!.isChecked) {
            val baseUrland = Helper().baseUrl
            val lastweek =
                "api/ledger/transaction_pdf/?ledger_room_id=" + roomId + "&time=last_week"
            PdfUrl = baseUrland + lastweek

        } else if (cbmonth!!.isChecked) {
            val baseUrland = Helper().baseUrl
            val lastMonth =
                "api/ledger/transaction_pdf/?ledger_room_id=" + roomId + "&time=last_month"
            PdfUrl = baseUrland + lastMonth

        } else if (fromcalender!!.isChecked) {
            val fromDate =
                Helper().dateConvertToParse(tv_fromdate?.text.toString().trim(), this).toString()
            val toDate =
                Helper().dateConvertToParse(tv_todate?.text.toString().trim(), this).toString()
            PdfUrl =
                "api/ledger/transaction_pdf/?ledger_room_id=" + roomId + "&start_date=" + fromDate + "&end_date=" + toDate

        }

        progressBar.openDialog()
        Log.d("PDFURL", PdfUrl.toString())
        val client = AppClient(this).getClient()!!
        val service = client.create(ApiInterface::class.java)
        // A missing selection leaves PdfUrl null, and the !! here throws; the dialog buttons guard
        // against that.
        val call = service.getdownlordpdf(PdfUrl!!, AppClient(this).getHeaders())
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    progressBar.dialog!!.dismiss()
                    if (response.isSuccessful) {
                        // The header value names both the saved file and the path that
                        // confirmClicked later rebuilds.
                        val ReportGenerateName: String? = response.headers().get("name")
                        // Share mode saves the bytes and hands the result of downloadPdf to
                        // sharePdf; the confirm dialog is not opened in this branch.
                        if (shareledger == true) {
                            val pdf = StaticFunctions.downloadPdf(
                                this@NewOldLedgerViewActivity,
                                ReportGenerateName.toString(),
                                response.body()!!.bytes()
                            )
                            StaticFunctions.sharePdf(
                                this@NewOldLedgerViewActivity,
                                pdf,
                                ReportGenerateName.toString()
                            )


                        } else {
                            // Save mode records the name and sets pdfflg so confirmClicked opens
                            // the .pdf path.
                            StaticFunctions.downloadPdf(
                                this@NewOldLedgerViewActivity,
                                ReportGenerateName.toString(),
                                response.body()!!.bytes()
                            )
                            pdfflg = true
                            referenceNo = ReportGenerateName.toString()
                            confirmDialog.openDialog("")

                        }
                        Log.d("ResponseBody", "success1")

                    } else {
                        Log.d("ResponseBody", "successbutERror")
                        val jsonError = JSONObject(response.errorBody()!!.string())
                        val error = jsonError.getString("msg")
                        Toast.makeText(
                            this@NewOldLedgerViewActivity,
                            error,
                            Toast.LENGTH_SHORT
                        )
                            .show()


                    }
                } catch (ex: Exception) {
                    // Any exception while reading, saving or sharing closes the progress dialog
                    // and shows the raw exception message.
                    progressBar.dialog!!.dismiss()
                    ex.printStackTrace()
                    Log.d("ResponseBody", "Exception")
                    Toast.makeText(
                        this@NewOldLedgerViewActivity,
                        ex.message.toString(),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Failed")
                Toast.makeText(
                    this@NewOldLedgerViewActivity,
                    R.string.error,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        })

    }

    /**
     * Lets the user pick a new currency for this room from MainActivity.currencyList and sends the
     * choice through postCurrency.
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
        val window = dialog.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY
        val btn_close = dialog.findViewById<ImageView>(R.id.btn_close)
        val btnchange = dialog.findViewById<Button>(R.id.btnchange)
        val cs_spinner = dialog.findViewById<Spinner>(R.id.cs_spinner)

        btn_close.setOnClickListener {
            dialog.dismiss()
        }
        btnchange.setOnClickListener {
            dialog.dismiss()
            // The selected item must be an MDCurrency; its id and this room's id are stored in
            // mdPostCurrency before the request.
            mdPostCurrency.currency = (cs_spinner?.selectedItem as MDCurrency).id
            mdPostCurrency.ledger_room_id = roomId
            Log.d("mdPostCurrency", mdPostCurrency.currency!!.toString())
            Log.d("mdPostCurrency", mdPostCurrency.ledger_room_id!!.toString())
            postCurrency()
        }
        // MainActivity.currencyList must already be loaded, or the !! throws when the dialog
        // opens.
        val currencyList = MainActivity.currencyList!!
        // Shows the currency code for each entry
        val spinnerAdapter = object : ArrayAdapter<MDCurrency>(
            this,
            android.R.layout.simple_spinner_item,
            currencyList
        ) {
            // Both overrides replace the adapter's default item text with the currency code, for
            // the closed spinner and for its drop-down rows.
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
        cs_spinner!!.adapter = spinnerAdapter
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_layout)
        // Preselects the room's current currency through indexOf, which relies on MDCurrency
        // equality matching the list entry.
        cs_spinner?.setSelection(MainActivity.currencyList!!.indexOf(ledgerDetail.latest_transaction!!.currency!!))

    }

    /**
     * Sends the currency change and shows the server's "detail" text. No room refresh is started
     * here, so tvCurrency keeps its value until the observed row changes.
     */
    private fun postCurrency() {
        Log.d("mdPostCurrency", mdPostCurrency.currency!!.toString())
        Log.d("mdPostCurrency", mdPostCurrency.ledger_room_id!!.toString())
        progressBar.openDialog()
        val client = AppClient(this).getClient()!!
        val service = client.create(ApiInterface::class.java)
        val call = service.changeCurrency(mdPostCurrency, AppClient(this).getHeaders())

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // Dismissed before parsing, so the catch below only needs to print.
                progressBar.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        val responseBodyCopy = response.body()!!.string()
                        val json = JSONObject(responseBodyCopy)
                        val dataObj = json.getString("detail")
                        Toast.makeText(
                            this@NewOldLedgerViewActivity,
                            dataObj,
                            Toast.LENGTH_SHORT
                        ).show()

                    } else {
                        Log.d("ResponseBody", "success1")
                        val responseBodyCopyError = response.errorBody()!!.string()
                        val jsonError = JSONObject(responseBodyCopyError)
                        val error = jsonError.getString("msg")
                        Log.d("ResponseBody", error)
                        Toast.makeText(
                            this@NewOldLedgerViewActivity,
                            error,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                } catch (ex: Exception) {
                    progressBar.dialog?.dismiss()
                    ex.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                progressBar.dialog?.dismiss()
                Toast.makeText(
                    this@NewOldLedgerViewActivity,
                    R.string.error,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }

        })

    }


    /**
     * A missing extra gives 0, which is then used as the room id everywhere.
     */
    private fun getExtra() {
        roomId = intent.getIntExtra("roomId", 0)
    }


    /**
     * Wires the toolbar and header actions once, from init. The handlers that dereference
     * mdLedgerRoom with !! work only after the first database emission.
     */
    private fun clicks() {
        ivAdd?.setOnClickListener {
            addTransactionDialog.openDialog()
        }
        cvStatus?.setOnClickListener {
            // The toast appears only for a two-way room whose verification_status is not
            // "Accepted"; otherwise the tap does nothing.
            if (!mdLedgerRoom!!.ledger_room_data!!.one_way_ledger!! && mdLedgerRoom!!.verification_status!! != "Accepted") {
                Toast.makeText(
                    this,
                    getString(R.string.pending_acceptance),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }

        btnOldView?.setOnClickListener {
            // Opens OldLedgerViewActivity for the same room id.
            startActivity(Intent(this, OldLedgerViewActivity::class.java).putExtra("roomId", roomId))
        }
        liBusinessTitle?.setOnClickListener {
            val intent = Intent(this, BusinessProfileActivity::class.java)
            intent.putExtra(
                "businessId",
                mdLedgerRoom!!.ledger_room_data!!.with_business!!.id as Serializable
            )
            intent.putExtra("joinShow", false)

            startActivity(intent)
        }
        ivBusiness?.setOnClickListener {
            val intent = Intent(this, BusinessProfileActivity::class.java)
            intent.putExtra(
                "businessId",
                mdLedgerRoom!!.ledger_room_data!!.with_business!!.id as Serializable
            )
            intent.putExtra("joinShow", false)

            startActivity(intent)
        }
        // The filter button and the search label both open the filter screen with the current
        // postFilter, under request 101.
        btnFilter?.setOnClickListener {
            val intent = Intent(this, TransactionFilterActivity::class.java)
            intent.putExtra("FilterModel", postFilter)
            startActivityForResult(intent, 101)
        }
        tvSearch?.setOnClickListener {
            val intent = Intent(this, TransactionFilterActivity::class.java)
            intent.putExtra("FilterModel", postFilter)
            startActivityForResult(intent, 101)
        }
        btnBack?.setOnClickListener {
            onBackPressed()
        }
        menuOptions?.setOnClickListener {
            showPopOver()
        }
        liBalance?.setOnClickListener {
            // Only constructs TotalBalanceDialog with this activity; no further call is made here.
            TotalBalanceDialog(this)
        }
    }

    /**
     * Binds the room's transactions and its one-way flag to a new AdapterLedgerInvoice, and sets
     * this as listener so taps reach click().
     */
    private fun setAdapter() {
        val transactions = mdLedgerRoom!!.transactions_data
        transactionAdapter = AdapterLedgerInvoice(
            this,
            transactions,
            mdLedgerRoom!!.ledger_room_data!!.one_way_ledger!!
        )
        rvLedgerInvoice?.adapter = transactionAdapter
        transactionAdapter!!.listener = this
        rvLedgerInvoice?.layoutManager = LinearLayoutManager(this)
    }


    /**
     * Points the detail dialog's listener at this activity before opening it, so its edit action
     * reaches editClick.
     */
    override fun click(model: MDLatestTransaction, position: Int) {
        transactionDetailDialog.listener = this@NewOldLedgerViewActivity
        transactionAdapter?.notifyDataSetChanged()
        transactionDetailDialog.openDialog(model)
    }

    /**
     * Closes the detail dialog, which must already have been opened. Type id 1 opens DebitActivity
     * and any other id opens CreditActivity, both in update mode under request 100, so a RESULT_OK
     * return refreshes the room.
     */
    override fun editClick(model: MDLatestTransaction?) {
        transactionDetailDialog.dialog!!.dismiss()
        if (model!!.transaction_type!!.id != 1) {
            val intent = Intent(this, CreditActivity::class.java)
            intent.putExtra("Model", model)
            intent.putExtra("isUpdate", true)
            startActivityForResult(intent, 100)
        } else {
            val intent = Intent(this, DebitActivity::class.java)
            intent.putExtra("Model", model)
            intent.putExtra("isUpdate", true)
            startActivityForResult(intent, 100)
        }
    }

    /**
     * Removes one chip and clears the matching postFilter field, then refreshes. Example: chips
     * [type id 1, search id 2]; deleting position 1 with filterId 2 sets search_query to "" and
     * leaves one chip, and deleting the last chip replaces postFilter with a new
     * MDPostTransactionFilter.
     */
    override fun delete(position: Int, filterId: Int?) {
        if (filterArray!!.isNotEmpty()) {
            filterArray!!.removeAt(position)
            filterAdapter?.notifyDataSetChanged()
            // filterId must be non-null; ids outside 1 to 4 clear nothing, although the chip is
            // still removed.
            when (filterId!!) {
                1 -> postFilter.transaction_type = ""
                2 -> postFilter.search_query = ""
                3 -> postFilter.start_date = ""
                4 -> postFilter.end_date = ""
            }
            if (filterArray!!.isEmpty()) {
                postFilter = MDPostTransactionFilter()
                tvFilterApply?.hide()
                rvFilter?.hide()
                tvSearch?.show()
            }
        } else {
            // An empty list on entry also resets postFilter, so the refresh below runs without any
            // filter.
            tvFilterApply?.hide()
            rvFilter?.hide()
            tvSearch?.show()
            postFilter = MDPostTransactionFilter()

        }
        if (Helper().isNetworkAvailable(this)) {
            getLedgerRoom()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called by the add-transaction dialog. Type 1 opens DebitActivity with TransactionType 1,
     * anything else opens CreditActivity with TransactionType 2, both in create mode under request
     * 100.
     */
    override fun returnSelection(
        position: Int,
        model: MDSubTypeTransactionMenu,
        transactionType: Int
    ) {
        if (transactionType == 1) {
            val intent = Intent(this, DebitActivity::class.java)
            intent.putExtra("RoomId", roomId)
            intent.putExtra("Category", model)
            intent.putExtra("TransactionType", 1)
            intent.putExtra("isUpdate", false)
            startActivityForResult(intent, 100)
        } else {
            val intent = Intent(this, CreditActivity::class.java)
            intent.putExtra("RoomId", roomId)
            intent.putExtra("Category", model)
            intent.putExtra("TransactionType", 2)
            intent.putExtra("isUpdate", false)
            startActivityForResult(intent, 100)
        }
    }

    /**
     * Built at field initialisation with this activity as both context and listener; it is opened
     * after a PDF or Excel file is saved.
     */
    var confirmDialog = ConfirmDialog(this, this, "file")
    /**
     * Set from the "name" response header after each save, and used as the base file name when
     * opening.
     */
    var referenceNo = ""
    /**
     * Opens the most recently saved file at Documents/<app_name>/<referenceNo> plus .pdf or .xlsx,
     * as chosen by pdfflg, through the app's FileProvider with read access granted to the viewer.
     */
    override fun confirmClicked() {
        confirmDialog.dialog?.dismiss()
        if (pdfflg) {

            // Installs an empty VM policy, which turns off any VM-policy detection set earlier for
            // the process.
            val builder = VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val file =
                File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                    getString(R.string.app_name) + "/" + referenceNo + ".pdf"
                )
            val path: Uri =
                FileProvider.getUriForFile(this, "com.tech.niwac.provider", file)
            // A missing file is only logged; the user gets no message.
            if (file.exists()) {
                val fileIntent = Intent()
                // Assigning flags replaces any existing ones, leaving only the read grant the
                // viewer needs for the content URI.
                fileIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                fileIntent.action = Intent.ACTION_VIEW
                fileIntent.setDataAndType(path, "application/pdf")
                try {
                    startActivity(fileIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, getString(R.string.appnotfound), Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        } else {

            val builder = VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val file =
                File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                    getString(R.string.app_name) + "/" + referenceNo + ".xlsx"
                )
            val path: Uri =
                FileProvider.getUriForFile(this, "com.tech.niwac.provider", file)
            if (file.exists()) {
                val fileIntent = Intent()
                fileIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                fileIntent.action = Intent.ACTION_VIEW
                fileIntent.setDataAndType(path, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                try {
                    startActivity(fileIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, getString(R.string.appnotfound), Toast.LENGTH_SHORT)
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

    companion object {
        /**
         * Shared by all instances: reset in init and incremented once per getLedgerRoom call; this
         * class never reads it.
         */
        var hitTimes = 0
    }
}
