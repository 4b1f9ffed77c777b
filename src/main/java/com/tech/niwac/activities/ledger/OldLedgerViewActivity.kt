package com.tech.niwac.activities.ledger

import android.Manifest
import android.annotation.SuppressLint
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
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.os.StrictMode
import android.provider.MediaStore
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
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.business.BusinessProfileActivity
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

import kotlinx.android.synthetic.main.activity_old_ledger_view.*

import java.io.File
import java.io.Serializable

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the adapters' and dialogs' callback interfaces, so taps on transaction rows, filter
 * chips, the add-transaction menu, the detail dialog and the confirm dialog all come back to
 * methods of this activity.
 */
class OldLedgerViewActivity : AppCompatActivity(), AdapterOldViewLedger.ClickListener,
    TransactionDetailDialog.OnClickListener, AdapterTransactionFilter.OnClickListener,
    AddTransactionDialog.OnclickListener, AdapterLedgerInvoice.ClickListener,
    ConfirmDialog.OnClickListener {

    /**
     * The six range check boxes and the two date fields are reassigned each time shareledger,
     * dialogExcel or pdfdialog opens. ApiDownlordpdf and ApiExcel read them after that dialog is
     * dismissed, so they always reflect the dialog opened most recently.
     */
    var cbweek: CheckBox? = null
    var cbmonth: CheckBox? = null
    var cbtoday: CheckBox? = null
    var cbyear: CheckBox? = null
    var cballtime: CheckBox? = null
    var fromcalender: CheckBox? = null
    /**
     * Holds the most recent share, PDF, Excel or reminder dialog. ApiExcel and ApiDownlordpdf
     * dismiss it through this field. showPopOver, popupDownload and currencydialog use local
     * dialogs instead, so they leave this field alone.
     */
    var dialog: Dialog? = null
    var tv_fromdate: TextView? = null
    var tv_todate: TextView? = null
    var tv_currency: TextView? = null
    var ly_mainly: LinearLayout? = null
    var reminderImg: ImageView? = null
    var tv_companyName: TextView? = null
    var tv_payment: TextView? = null
    var payment_txt: TextView? = null
    /**
     * A new receiver is built and registered in every onResume, and that same instance is
     * unregistered in onPause.
     */
    var mReceiver: BroadcastReceiver? = null
    /**
     * Set only by a page-1 response in getLedgerRoom, which replaces it whole. Later pages insert
     * into its transactions_data list instead.
     */
    var mdLedgerRoom: MDLedgerRoom? = null
    var mdLatestTransaction: MDLatestTransaction? = null
    var mdLedger: MDLedgerListing? = null
    /**
     * Created along with the activity object, before onCreate runs. getLedgerRoom, ApiExcel,
     * ApiDownlordpdf and postCurrency open it and dismiss it in their callbacks;
     * getTransactionDetail does not use it.
     */
    var progressBar = ProgressBarDialog(this)
    var transactionDetailDialog = TransactionDetailDialog(this)
    var addTransactionDialog = AddTransactionDialog(this, this)
    var transactionAdapter: AdapterLedgerInvoice? = null
    /**
     * Read from the "roomId" extra and 0 when that extra is missing. It goes into every ledger,
     * export and currency request.
     */
    var roomId: Int = 0
    var mdPostCurrency = MDPostCurrency()
    /**
     * Display chips built from postFilter by prepareDataFilter. delete removes entries by adapter
     * position, and each entry's filterId ties it back to one field of postFilter.
     */
    var filterArray: ArrayList<MDFilterDisplay>? = ArrayList()
    var filterAdapter: AdapterTransactionFilter? = null
    /**
     * Sent as the request body of every transaction fetch. It is replaced by the model returned
     * from TransactionFilterActivity and reset to a fresh instance once every chip has been
     * removed.
     */
    var postFilter = MDPostTransactionFilter()
    /**
     * Path segment used by getTransactionDetail when it builds its URL.
     */
    var transaction_id = 0
    /**
     * With page 1 the response replaces the whole room; with any other value its transactions are
     * prepended to the loaded list. totalPages is stored from every successful response.
     */
    var page = 1
    var totalPages = 1
    var isUpdate: Boolean? = false
    /**
     * Distinct from the shareledger() method; Kotlin keeps properties and functions in separate
     * namespaces. The share dialog sets it true and the PDF dialog sets it false, and
     * ApiDownlordpdf reads it to decide between sharing the file and offering to open it.
     */
    var shareledger: Boolean? = false
    /**
     * Opened after a PDF or Excel file is saved; confirmClicked and cancelClicked close it.
     */
    var confirmDialog = ConfirmDialog(this, this, "file")
    /**
     * True after a PDF download and false after an Excel one. confirmClicked uses it to choose the
     * file extension and MIME type.
     */
    var pdfflg: Boolean = false
    /**
     * Base file name taken from the "name" header of the last download; confirmClicked appends
     * .pdf or .xlsx to it.
     */
    var referenceNo = ""

    companion object {
        /**
         * Lives in the companion object, so one counter is shared by every instance of this
         * activity in the process. init resets it and each getLedgerRoom call increments it.
         */
        var hitTimes = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_old_ledger_view)

        // Must run after setContentView, because the synthetic view properties used in init and
        // clicks look their views up in the inflated content.
        init()
    }

    fun init() {
        hitTimes = 0

        // Must come before getLedgerRoom, whose URL includes roomId.
        getExtra()

        // When offline only a toast is shown and mdLedgerRoom stays null. Click handlers are still
        // wired below.
        if (Helper().isNetworkAvailable(this)) {
            getLedgerRoom()
        } else {
            Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                .show()
        }

        clicks()
    }

    /**
     * Builds a new adapter on every call and lays the chips out horizontally. An empty filter list
     * hides the chip row and shows the search prompt in its place.
     */
    private fun setFilterAdapter() {
        if (filterArray!!.isNotEmpty()) {
            filterAdapter = AdapterTransactionFilter(this, filterArray!!, this, false)
            rvFilter?.adapter = filterAdapter
            rvFilter?.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

            tvSearch?.hide()
            rvFilter?.show()

        } else {
            rvFilter?.hide()
            tvSearch?.show()
        }
    }

    /**
     * Posts postFilter to a URL built from roomId and page. For example, roomId 42 and page 1 give
     * "api/ledger/get_transaction/42/?page=1&transaction_design=old".
     */
    fun getLedgerRoom() {
        hitTimes++

        progressBar.openDialog()

        val finalUrl =
            "api/ledger/get_transaction/" + roomId + "/?page=" + page + "&transaction_design=old"
        // Each request builds its own AppClient; the headers come from a second AppClient
        // instance.
        val retrofit = AppClient(this).client
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        val call = apiInterface.postTrancactions(
            finalUrl,
            postFilter, AppClient(this).headers
        )
        call!!.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                try {
                    // The spinner is dismissed before any parsing, so a parse error caught below
                    // still closes it.
                    progressBar.dialog?.dismiss()
                    if (response.isSuccessful) {

                        // An OkHttp response body can be read only once, so it is read here into a
                        // string and then parsed.
                        val returnResponse = response.body()!!.string()
                        val jsonObject = JSONObject(returnResponse)
                        // Read before anything else. If the key is missing, getInt throws a
                        // JSONException, which is caught below, and the screen stays unchanged.
                        totalPages = jsonObject.getInt("totalPages")

                        // A page-1 response is parsed whole into MDLedgerRoom, replacing the
                        // previous room; populateData then redraws the header and creates a new
                        // list adapter.
                        if (page == 1) {
                            mdLedgerRoom =
                                Gson().fromJson(jsonObject.toString(), MDLedgerRoom::class.java)
                            populateData()

                        } else {

                            // Later pages parse only the transactions_data array. They require a
                            // room already loaded by page 1, because mdLedgerRoom is dereferenced
                            // with !!.
                            val mdLatestTransactionArray =
                                jsonObject.getJSONArray("transactions_data")
                            // A TypeToken keeps the List element type that erasure would otherwise
                            // lose, so Gson builds MDLatestTransaction objects and not maps.
                            val wordListType = object : TypeToken<List<MDLatestTransaction>>() {}.type
                            val moreTransactions: List<MDLatestTransaction> =
                                Gson().fromJson(mdLatestTransactionArray.toString(), wordListType)

                            // Inserting at index 0 places the newly fetched rows above those
                            // already shown. For example, with 20 rows loaded and 10 fetched, the
                            // new rows take positions 0 to 9 and the old first row moves to 10.
                            mdLedgerRoom!!.transactions_data!!.addAll(0, moreTransactions)

                            transactionAdapter?.notifyDataSetChanged()
                            // Scrolling to moreTransactions.size keeps the row that was first
                            // before the insert in view; in the example above, that is position
                            // 10.
                            rvLedgerInvoice.scrollToPosition(moreTransactions.size)
                        }

                    } else {

                        Log.d("ResponseBody", "success1")
                        // The error body must be JSON with a "detail" key. If it is not, the
                        // JSONException is caught below and no message is shown.
                        val returnResponse = response.errorBody()!!.string()

                        val jsonObject = JSONObject(returnResponse)
                        val msg = jsonObject.getString("detail")

                        Toast.makeText(
                            this@OldLedgerViewActivity,
                            msg.toString(),
                            Toast.LENGTH_SHORT
                        ).show()

                    }

                } catch (e: Exception) {
                    // Any exception here is only logged, and the list and header keep their
                    // previous contents.
                    e.printStackTrace()
                }
            }

            // Transport failures also dismiss the spinner, the same as the success path does.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@OldLedgerViewActivity, R.string.error, Toast.LENGTH_SHORT)
                    .show()
                progressBar.dialog?.dismiss()
            }
        })
    }

    /**
     * Request code 101 comes from TransactionFilterActivity. Request code 100 comes from the
     * invite, edit, debit and credit screens, and those results only trigger a reload. A result
     * other than RESULT_OK leaves all state as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {

            // A RESULT_OK with no intent or no "FilterModel" extra throws here.
            postFilter = data!!.getParcelableExtra<MDPostTransactionFilter>("FilterModel")!!
            // The chips are rebuilt before the reload, so they show the new filter even when the
            // device is offline.
            prepareDataFilter()

            if (Helper().isNetworkAvailable(this)) {
                getLedgerRoom()
            } else {
                Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (Helper().isNetworkAvailable(this)) {
                getLedgerRoom()
            } else {
                Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Rebuilds the chip list from postFilter using ids 1 to 4 for type, search, start date and end
     * date; delete maps the same ids back to fields. Each of the four fields must be non-null,
     * because each is dereferenced with !!. For example, type "2", search "rent" and empty dates
     * give two chips: credit with id 1 and "rent" with id 2.
     */
    private fun prepareDataFilter() {
        filterArray?.clear()

        if (postFilter.transaction_type!!.isNotEmpty()) {
            var filterModel = MDFilterDisplay()
            filterModel.filterId = 1

            // "1" shows as debit and "2" as credit. Any other non-empty value shows as all.
            if (postFilter.transaction_type!! == "1") {
                filterModel.filterName = getString(R.string.debit)
            } else if (postFilter.transaction_type!! == "2") {
                filterModel.filterName = getString(R.string.credit)
            } else {
                filterModel.filterName = getString(R.string.all)
            }

            filterArray!!.add(filterModel)
        }

        if (postFilter.search_query!!.isNotEmpty()) {
            var filterModel = MDFilterDisplay()
            filterModel.filterName = postFilter.search_query!!
            filterModel.filterId = 2

            filterArray!!.add(filterModel)
        }

        if (postFilter.start_date!!.isNotEmpty()) {
            var filterModel = MDFilterDisplay()
            filterModel.filterName = postFilter.start_date!!
            filterModel.filterId = 3

            filterArray!!.add(filterModel)
        }

        if (postFilter.end_date!!.isNotEmpty()) {
            var filterModel = MDFilterDisplay()
            filterModel.filterName = postFilter.end_date!!
            filterModel.filterId = 4

            filterArray!!.add(filterModel)
        }

        setFilterAdapter()
    }

    private fun populateData() {
        // isApplay on the filter model controls whether the filter-applied label is shown.
        if (postFilter.isApplay) {
            tvFilterApply?.show()
        } else {
            tvFilterApply?.hide()
        }

        // One-way ledgers get their own icon. Two-way ledgers show the connected icon only when
        // verification_status is exactly "Accepted"; any other value shows the pending icon.
        if (mdLedgerRoom?.ledger_room_data!!.one_way_ledger!!) {
            ivLedgerStatus?.setImageResource(R.drawable.ic_one_way_ledger)
        } else {
            when (mdLedgerRoom!!.verification_status!!) {
                "Accepted" -> {
                    ivLedgerStatus?.setImageResource(R.drawable.ic_connected_two_way)
                }
                else -> {
                    ivLedgerStatus?.setImageResource(R.drawable.ic_request_pending_ledger)
                }
            }
        }

        // The list is rebuilt before the header fields are filled. Every page-1 load therefore
        // gets a new adapter bound to the new room's list.
        setAdapter()

        StaticFunctions.loadImage(this, mdLedgerRoom?.ledger_room_data!!.with_business!!.business_image, ivBusiness, R.drawable.ic_business)

        tvRoomName?.text = mdLedgerRoom?.ledger_room_data!!.with_business!!.business_name

        tvDate?.text =
            Helper().businessDateFormat(
                mdLedgerRoom?.ledger_room_data!!.latest_transaction!!.starting_date,
                this
            )

        tvCurrency?.text = mdLedgerRoom?.ledger_room_data!!.latest_transaction!!.currency!!.code

        tvAmountBalance?.text = StaticFunctions.orignalValue(mdLedgerRoom?.ledger_room_data!!.latest_transaction!!.current_balance!!.toDouble())

        // Type id 1 gets the "you will get" label with one color for both the label and the
        // amount. Any other id gets the "you will pay" label with a second color. shareReminder
        // later compares this label's text to pick its own wording.
        if (mdLedgerRoom?.ledger_room_data!!.latest_transaction!!.current_transaction_type!!.id == 1) {
            tvDebitCredit?.setTextColor(Color.parseColor("#015C4A"))
            tvAmountBalance?.setTextColor(Color.parseColor("#015C4A"))
            tvDebitCredit?.setText(getString(R.string.you_will_get))
        } else {
            tvDebitCredit?.setTextColor(Color.parseColor("#930400"))
            tvAmountBalance?.setTextColor(Color.parseColor("#930400"))
            tvDebitCredit?.setText(getString(R.string.you_will_pay))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun shareledger() {

        // Stored in the field rather than a local, so ApiDownlordpdf can dismiss it after the
        // permission check.
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_shareledger)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        val wlp = dialog!!.window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY

        val btnClose = dialog?.findViewById<ImageView>(R.id.btn_close)
        // These ids belong to dialog_shareledger; the Excel dialog binds the same fields to
        // different ids.
        cballtime = dialog?.findViewById(R.id.cballtime)
        cbtoday = dialog?.findViewById(R.id.cbtoday)
        cbyear = dialog?.findViewById(R.id.cbyear)
        cbmonth = dialog?.findViewById(R.id.cbmonth)
        cbweek = dialog?.findViewById(R.id.cbweek)
        fromcalender = dialog?.findViewById(R.id.fromcalender)
        tv_fromdate = dialog?.findViewById(R.id.tv_fromdate)
        tv_todate = dialog?.findViewById(R.id.tv_todate)
        val btnShare = dialog?.findViewById<ImageButton>(R.id.btnshare)

        btnClose?.setOnClickListener { dialog?.dismiss() }
        tv_fromdate?.setOnClickListener {
            Helper().showCalendar(this, tv_fromdate!!)
        }

        tv_todate?.setOnClickListener {
            Helper().showCalendar(this, tv_todate!!)
        }

        // Both dates start at today's date. They are read only when the custom-range box is
        // checked.
        tv_fromdate?.text = Helper().currentDate(this)
        tv_todate?.text = Helper().currentDate(this)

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

        btnShare?.setOnClickListener {
            // Set before GetPermission, so ApiDownlordpdf shares the saved PDF instead of offering
            // to open it. Every checked branch makes the same call; only the case with no box
            // checked differs, showing a toast instead.
            shareledger = true
            if (cballtime!!.isChecked) {
                GetPermission()
            } else if (cbyear!!.isChecked) {
                GetPermission()
            } else if (cbweek!!.isChecked) {
                GetPermission()
            } else if (cbmonth!!.isChecked) {
                GetPermission()
            } else if (fromcalender!!.isChecked) {
                GetPermission()
            } else if (cbtoday!!.isChecked) {
                GetPermission()
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.please_select),
                    Toast.LENGTH_SHORT
                )
                    .show()

            }
        }
    }

    /**
     * Excel export dialog. It works like the PDF dialog with the same exclusive check boxes, but
     * it binds dialog_excelsheet ids and leads to downloadexcel. It does not change the
     * shareledger flag.
     */
    private fun dialogExcel() {
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_excelsheet)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        val wlp = dialog!!.window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY

        val btnClose = dialog?.findViewById<ImageView>(R.id.iv_close)
        // These ids (cballtime_, cbthisyear, tvfromdate and the rest) differ from those in the
        // other two dialogs, but they fill the same shared fields.
        cbtoday = dialog?.findViewById(R.id.cbtoday)
        cballtime = dialog?.findViewById(R.id.cballtime_)
        cbyear = dialog?.findViewById(R.id.cbthisyear)
        cbmonth = dialog?.findViewById(R.id.cbthismonth)
        cbweek = dialog?.findViewById(R.id.cbthisweek)
        fromcalender = dialog?.findViewById(R.id.fromthiscalender)
        tv_fromdate = dialog?.findViewById(R.id.tvfromdate)
        tv_todate = dialog?.findViewById(R.id.tvtodate)
        val btnDownload = dialog?.findViewById<ImageButton>(R.id.btndownload)

        btnClose?.setOnClickListener { dialog?.dismiss() }
        tv_fromdate?.setOnClickListener {
            Helper().showCalendar(this, tv_fromdate!!)
        }

        tv_todate?.setOnClickListener {
            Helper().showCalendar(this, tv_todate!!)
        }

        tv_fromdate?.text = Helper().currentDate(this)
        tv_todate?.text = Helper().currentDate(this)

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

        btnDownload?.setOnClickListener {

            // Which box is checked does not change the call made here. ApiExcel reads the boxes
            // again to choose the range.
            if (cballtime!!.isChecked) {

                downloadexcel()

            } else if (cbtoday!!.isChecked) {

                downloadexcel()

            } else if (cbyear!!.isChecked) {

                downloadexcel()

            } else if (cbweek!!.isChecked) {

                downloadexcel()

            } else if (cbmonth!!.isChecked) {

                downloadexcel()

            } else if (fromcalender!!.isChecked) {

                downloadexcel()

            } else {
                Toast.makeText(
                    this,
                    getString(R.string.please_select),
                    Toast.LENGTH_SHORT
                ).show()
            }

        }

    }

    /**
     * Requests both storage permissions and then calls ApiExcel if the device is online. The
     * report is not read, so the call goes ahead once the check completes, whatever the user
     * chose. When offline nothing happens and no message is shown.
     */
    fun downloadexcel() {

        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (Helper().isNetworkAvailable(this@OldLedgerViewActivity)) {
                        ApiExcel()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continues straight to the system prompt without showing a custom rationale.
                    token?.continuePermissionRequest()
                }

            }).check()
    }

    /**
     * Closes the export dialog and builds the Excel URL from whichever range box is checked. For
     * example, roomId 42 with this month checked gives base URL +
     * "api/ledger/transaction_excel/?ledger_room_id=42&time=last_month". The all-time box sends an
     * empty time value.
     */
    private fun ApiExcel() {

        dialog?.dismiss()
        // If no box is checked, reading this at the log call below throws. dialogExcel only
        // reaches this method when one box is checked.
        lateinit var urlOfRedirect: String

        if (cballtime!!.isChecked) {
            urlOfRedirect =
                Helper().baseUrl + "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&time="

        } else if (cbtoday!!.isChecked) {

            urlOfRedirect =
                Helper().baseUrl + "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&time=today"

        } else if (cbyear!!.isChecked) {

            urlOfRedirect =
                Helper().baseUrl + "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&time=last_year"

        } else if (cbweek!!.isChecked) {

            urlOfRedirect =
                Helper().baseUrl + "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&time=last_week"

        } else if (cbmonth!!.isChecked) {

            urlOfRedirect =
                Helper().baseUrl + "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&time=last_month"

        } else if (fromcalender!!.isChecked) {

            // The custom range converts both displayed dates with Helper.dateConvertToParse before
            // putting them in start_date and end_date.
            val appdate = Helper().dateConvertToParse(tv_fromdate?.text.toString().trim(), this)

            val todate =
                Helper().dateConvertToParse(tv_todate?.text.toString().trim(), this)

            urlOfRedirect =
                "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&start_date=" + appdate + "&end_date=" + todate
        }

        progressBar.openDialog()
        Log.d("EXCELURl", urlOfRedirect)
        val retrofit = AppClient(this).client
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        val call =
            apiInterface.getdownlordpdf(urlOfRedirect, AppClient(this).headers)
        call!!.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                try {
                    progressBar.dialog!!.dismiss()
                    if (response.isSuccessful) {

                        // Headers are looked up by name. A missing "name" header gives null, and
                        // toString turns that into the text "null", which then becomes the file
                        // name.
                        val reference = response.headers()["name"].toString()
                        // The bytes are saved first. Then pdfflg false and referenceNo tell
                        // confirmClicked to look for the .xlsx file under that name.
                        StaticFunctions.downloadexcel(this@OldLedgerViewActivity, reference, response.body()!!.bytes())
                        pdfflg = false
                        referenceNo = reference
                        confirmDialog.openDialog("")
                        Log.d("ResponseBody", "success")
                    } else {
                        Log.d("ResponseBody", "success1")
                        val returnResponse = response.errorBody()!!.string()
                        val jsonObject = JSONObject(returnResponse)
                        // Export errors are expected to carry a "msg" key, unlike the "detail" key
                        // read by getLedgerRoom.
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(
                            this@OldLedgerViewActivity,
                            msg.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    Log.d("ResponseBody", "SuccessFailed")
                } catch (e: Exception) {
                    // The spinner is dismissed again here, because the exception may have been
                    // thrown before the first dismiss ran.
                    progressBar.dialog!!.dismiss()
                    e.printStackTrace()
                    Toast.makeText(
                        this@OldLedgerViewActivity,
                        "Catch" + e.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("ResponseBody", "exception")
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@OldLedgerViewActivity, R.string.error, Toast.LENGTH_SHORT)
                    .show()
            }
        })

    }

    @SuppressLint("InflateParams")
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_ledgerroom)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val wlp = dialog.window!!.attributes
        wlp.gravity = Gravity.END or Gravity.TOP

        val liparticipant = dialog.findViewById<View>(R.id.liparticipant) as LinearLayout
        val li_donwlord = dialog.findViewById<View>(R.id.li_donwlord) as LinearLayout
        val liInvite = dialog.findViewById<View>(R.id.liInvite) as LinearLayout
        val licurrency = dialog.findViewById<View>(R.id.licurrency) as LinearLayout
        val lishareledger = dialog.findViewById<View>(R.id.lishareledger) as LinearLayout
        val lireminder = dialog.findViewById<View>(R.id.lireminder) as LinearLayout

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
            // The reminder option asks for storage permission because shareImage writes into the
            // media store. shareReminder runs once the check completes, whatever the result.
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        shareReminder()
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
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

        // The invite option is shown only for one-way ledgers. Its result comes back with request
        // code 100, which reloads the room.
        if (mdLedgerRoom!!.ledger_room_data!!.one_way_ledger!!) {
            liInvite.show()
        } else {
            liInvite.hide()
        }

        liInvite.setOnClickListener {
            val intent = Intent(this, InviteActivity::class.java)
            // The cast to Parcelable? picks the Parcelable overload of putExtra.
            intent.putExtra("Model", mdLedgerRoom!!.ledger_room_data as Parcelable?)
            startActivityForResult(intent, 100)
            dialog.dismiss()
        }

        liparticipant.setOnClickListener {
            val intent = Intent(this, ParticipantTabActivity::class.java)
            // The participant screen receives the whole room model along with roomId.
            intent.putExtra("model", mdLedgerRoom as Parcelable?)
            intent.putExtra("roomID", roomId)
            startActivity(intent)
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Lets the user choose between the PDF and Excel export dialogs.
     */
    private fun popupDownload() {
        val d = Dialog(this)
        d.setContentView(R.layout.options_download)
        d.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val wlp = d.window!!.attributes
        wlp.gravity = Gravity.CENTER_VERTICAL

        val ldonwlordpdf = d.findViewById<View>(R.id.lidonwlordPDF) as LinearLayout
        val ldownloadexcel = d.findViewById<View>(R.id.lidownloadexcel) as LinearLayout

        ldonwlordpdf.setOnClickListener {
            d.dismiss()
            pdfdialog()
        }
        ldownloadexcel.setOnClickListener {
            d.dismiss()
            dialogExcel()
        }

        d.show()
    }

    @SuppressLint("SetTextI18n")
    private fun pdfdialog() {

        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_pdf)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        val wlp = dialog!!.window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY

        val btnClose = dialog?.findViewById<ImageView>(R.id.btn_close)
        cballtime = dialog?.findViewById(R.id.cballtime)
        cbtoday = dialog?.findViewById(R.id.cbtoday)
        cbyear = dialog?.findViewById(R.id.cbyear)
        cbmonth = dialog?.findViewById(R.id.cbmonth)
        cbweek = dialog?.findViewById(R.id.cbweek)
        fromcalender = dialog?.findViewById(R.id.fromcalender)
        tv_fromdate = dialog?.findViewById(R.id.tv_fromdate)
        tv_todate = dialog?.findViewById(R.id.tv_todate)

        val btnDownlord = dialog?.findViewById<ImageButton>(R.id.btndownlord)

        btnClose?.setOnClickListener { dialog?.dismiss() }
        tv_fromdate?.setOnClickListener {
            Helper().showCalendar(this, tv_fromdate!!)
        }

        tv_todate?.setOnClickListener {
            Helper().showCalendar(this, tv_todate!!)
        }

        tv_fromdate?.text = Helper().currentDate(this)
        tv_todate?.text = Helper().currentDate(this)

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

        btnDownlord?.setOnClickListener {
            // Cleared before GetPermission, so ApiDownlordpdf takes its save-then-confirm branch.
            shareledger = false

            if (cballtime!!.isChecked) {

                GetPermission()

            } else if (cbyear!!.isChecked) {

                GetPermission()

            } else if (cbweek!!.isChecked) {

                GetPermission()

            } else if (cbmonth!!.isChecked) {

                GetPermission()

            } else if (fromcalender!!.isChecked) {

                GetPermission()

            } else if (cbtoday!!.isChecked) {

                GetPermission()
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.please_select),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    internal fun shareReminder() {

        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_sharereminder)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        val wlp = dialog!!.window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY

        tv_companyName = dialog?.findViewById(R.id.companyName)
        tv_payment = dialog?.findViewById(R.id.price)
        payment_txt = dialog?.findViewById(R.id.payment)
        tv_currency = dialog?.findViewById(R.id.currency)
        ly_mainly = dialog?.findViewById<LinearLayout>(R.id.mainly)

        // The name comes from ledger_member_data, whereas the header takes its name from
        // ledger_room_data.with_business.
        tv_companyName?.text = mdLedgerRoom?.ledger_member_data!!.business!!.business_name

        tv_payment?.text = StaticFunctions.orignalValue(mdLedgerRoom?.ledger_room_data!!.latest_transaction!!.current_balance!!.toDouble())

        tv_currency?.text = mdLedgerRoom!!.ledger_room_data!!.latest_transaction!!.currency!!.code

        // The choice follows the header label text set by populateData, so it compares localized
        // strings. The label must already have been filled, and a "you will get" header selects
        // the you_will_pay_get wording.
        if (tvDebitCredit?.text.toString() == getString(R.string.you_will_get)) {
            tv_payment?.setTextColor(Color.parseColor("#015C4A"))
            payment_txt?.text = getString(R.string.you_will_pay_get)
        } else {
            tv_payment?.setTextColor(Color.parseColor("#930400"))
            payment_txt?.text = getString(R.string.you_will_get_pay)
        }

        // The card is measured on its own through getBitmapFromView, so the bitmap size does not
        // depend on the dialog window's size.
        val bitmap = getBitmapFromView(ly_mainly!!)
        reminderImg?.hide()
        reminderImg?.setImageBitmap(bitmap)

        shareImage(this, bitmap)
    }

    /**
     * Stores the bitmap in the shared media store and sends its content URI through a system share
     * chooser. The context parameter is used for both the insert and the chooser launch.
     */
    fun shareImage(context: Context, bitmap: Bitmap) {

        // insertImage returns null or throws when the insert fails; the share then stops with an
        // error toast. Each share adds a new image to the device's media store, which is why the
        // reminder asks for storage permission first.
        val path: String? = try {
            MediaStore.Images.Media.insertImage(
                context.contentResolver, bitmap, null, null
            )
        } catch (e: Exception) {
            null
        }
        if (path == null) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
            return
        }
        // insertImage returns the new image's content URI as a string, and it is parsed back into
        // a Uri here.
        val uri = Uri.parse(path)

        val shareIntent = Intent()

        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        val chooser = Intent.createChooser(shareIntent, "Share")
        context.startActivity(chooser)
    }

    /**
     * Renders a view to a bitmap at its natural size. The view is measured with UNSPECIFIED specs,
     * laid out at the origin, and its background and content are drawn onto a new canvas.
     */
    private fun getBitmapFromView(view: View): Bitmap {
        val measureSpec = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )
        view.measure(measureSpec, measureSpec)
        // The view must be laid out before it can draw. This call gives it bounds matching its
        // measured size.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // ARGB_8888 uses four bytes per pixel, so a 300 by 200 card takes 240,000 bytes.
        // Bitmap.createBitmap throws if either measured dimension is 0.
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth, view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The background is dereferenced without a null check, so the view passed in must have a
        // background.
        val backgroundDrawable = view.background
        backgroundDrawable.draw(canvas)
        view.draw(canvas)
        return bitmap
    }

    override fun onResume() {
        super.onResume()
        try {
            // Registration errors are only logged, and the activity keeps running without refresh
            // broadcasts.
            setSocketBroadCastRecv()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregisters the instance registered in the matching onResume.
        unregisterReceiver(mReceiver)
    }

    private fun setSocketBroadCastRecv() {
        // Only broadcasts with the MAIN action reach the receiver, and it reloads only when the
        // intent also carries a "RefreshTransaction" extra.
        val intentFilter = IntentFilter(Intent.ACTION_MAIN)

        // The receiver has to be built before registerReceiver, which is passed the mReceiver
        // field.
        recvBroadCast()
        registerReceiver(mReceiver, intentFilter)
    }

    /**
     * Replaces mReceiver with a new receiver that reloads the room when a "RefreshTransaction"
     * extra arrives. If the device is offline, it shows the internet toast instead.
     */
    private fun recvBroadCast() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.hasExtra("RefreshTransaction")) {
                    if (Helper().isNetworkAvailable(this@OldLedgerViewActivity)) {
                        getLedgerRoom()
                    } else {
                        Toast.makeText(
                            this@OldLedgerViewActivity,
                            this@OldLedgerViewActivity.resources.getString(R.string.internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Requests storage permissions and then calls ApiDownlordpdf if the device is online. Both the
     * share and the PDF dialogs use it; the shareledger flag decides what happens with the file.
     */
    fun GetPermission() {

        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (Helper().isNetworkAvailable(this@OldLedgerViewActivity)) {
                        ApiDownlordpdf()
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
     * Closes the open dialog and builds the PDF URL with the same range rules as ApiExcel, using
     * the transaction_pdf path. For example, roomId 42 with this week checked gives base URL +
     * "api/ledger/transaction_pdf/?ledger_room_id=42&time=last_week".
     */
    private fun ApiDownlordpdf() {
        dialog?.dismiss()
        // If no box is checked, reading this throws. Both dialogs that lead here check that one
        // box is set first.
        lateinit var urlOfRedirect: String

        if (cballtime!!.isChecked) {
            urlOfRedirect =
                Helper().baseUrl + "api/ledger/transaction_pdf/?ledger_room_id=" + roomId + "&time="

        } else if (cbtoday!!.isChecked) {

            urlOfRedirect =
                Helper().baseUrl + "api/ledger/transaction_pdf/?ledger_room_id=" + roomId + "&time=today"

        } else if (cbyear!!.isChecked) {

            urlOfRedirect =
                Helper().baseUrl + "api/ledger/transaction_pdf/?ledger_room_id=" + roomId + "&time=last_year"

        } else if (cbweek!!.isChecked) {

            urlOfRedirect =
                Helper().baseUrl + "api/ledger/transaction_pdf/?ledger_room_id=" + roomId + "&time=last_week"

        } else if (cbmonth!!.isChecked) {

            urlOfRedirect =
                Helper().baseUrl + "api/ledger/transaction_pdf/?ledger_room_id=" + roomId + "&time=last_month"

        } else if (fromcalender!!.isChecked) {

            val appdate = Helper().dateConvertToParse(tv_fromdate?.text.toString().trim(), this)

            val todate =
                Helper().dateConvertToParse(tv_todate?.text.toString().trim(), this)

            urlOfRedirect =
                "api/ledger/transaction_pdf/?ledger_room_id=" + roomId + "&start_date=" + appdate + "&end_date=" + todate
        }

        progressBar.openDialog()
        Log.d("PDFURL", urlOfRedirect)
        val retrofit = AppClient(this).client
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        val call =
            apiInterface.getdownlordpdf(urlOfRedirect, AppClient(this).headers)
        call!!.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                try {
                    progressBar.dialog!!.dismiss()
                    if (response.isSuccessful) {
                        // Nullable header; toString below turns a missing value into the text
                        // "null".
                        val refrence = response.headers()["name"]
                        if (shareledger == true) {
                            // The share path saves the bytes and then shares the returned saved
                            // file. It does not set pdfflg, referenceNo or the confirm dialog.
                            val savedfile = StaticFunctions.downloadPdf(this@OldLedgerViewActivity, refrence.toString(), response.body()!!.bytes())
                            StaticFunctions.sharePdf(this@OldLedgerViewActivity, savedfile, refrence.toString())

                        } else {
                            StaticFunctions.downloadPdf(this@OldLedgerViewActivity, refrence.toString(), response.body()!!.bytes())
                            // Set before openDialog, so that confirmClicked finds the .pdf file
                            // under this reference name.
                            pdfflg = true
                            referenceNo = refrence.toString()
                            confirmDialog.openDialog("")
                        }
                        Log.d("ResponseBody", "success1")
                    } else {
                        Log.d("ResponseBody", "successbutERror")
                        val returnResponse = response.errorBody()!!.string()
                        val jsonObject = JSONObject(returnResponse)
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(
                            this@OldLedgerViewActivity,
                            msg.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    progressBar.dialog!!.dismiss()
                    e.printStackTrace()
                    Log.d("ResponseBody", "Exception")
                    Toast.makeText(
                        this@OldLedgerViewActivity,
                        e.message.toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@OldLedgerViewActivity, R.string.error, Toast.LENGTH_SHORT)
                    .show()
            }
        })

    }

    @SuppressLint("SetTextI18n")
    private fun currencydialog() {

        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_currency)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        val wlp = dialog.window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY


        val btnClose = dialog.findViewById<ImageView>(R.id.btn_close)
        val btnChange = dialog.findViewById<Button>(R.id.btnchange)
        val cs_spinner = dialog.findViewById<Spinner>(R.id.cs_spinner)


        btnClose.setOnClickListener { dialog.dismiss() }



        btnChange.setOnClickListener {

            dialog.dismiss()
            // Requires a selected item. With an empty currency list selectedItem is null, and the
            // cast throws.
            mdPostCurrency.currency = (cs_spinner?.selectedItem as MDCurrency).id
            mdPostCurrency.ledger_room_id = roomId
            Log.d("mdPostCurrency", mdPostCurrency.currency!!.toString())
            Log.d("mdPostCurrency", mdPostCurrency.ledger_room_id!!.toString())
            postCurrency()
        }

        // Shows each currency by its code
        var spinnerAdapter = object : ArrayAdapter<MDCurrency>(
            this@OldLedgerViewActivity,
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
        cs_spinner!!.adapter = spinnerAdapter
        // Only the drop-down rows use item_spinner_layout; the closed spinner keeps
        // simple_spinner_item.
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_layout)
        // Requires a loaded room. indexOf returns -1 when its latest transaction's currency is not
        // in the list.
        cs_spinner?.setSelection(MainActivity.currencyList!!.indexOf(mdLedgerRoom!!.ledger_room_data!!.latest_transaction!!.currency!!))
    }

    /**
     * Sends mdPostCurrency, as filled by currencydialog, and shows the server's "detail" message
     * on success. The room is not reloaded, so the header keeps the old currency code until the
     * next load.
     */
    private fun postCurrency() {
        Log.d("mdPostCurrency", mdPostCurrency.currency!!.toString())
        Log.d("mdPostCurrency", mdPostCurrency.ledger_room_id!!.toString())
        progressBar.openDialog()
        val retrofit = AppClient(this).client
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        val call = apiInterface.changeCurrency(mdPostCurrency, AppClient(this).headers)
        call!!.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Dismissed before parsing, so the catch block's dismiss finds the dialog already
                // closed.
                progressBar.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        val returnResponse = response.body()!!.string()
                        val jsonObject = JSONObject(returnResponse)

                        var msg = jsonObject.getString("detail")
                        Toast.makeText(this@OldLedgerViewActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Log.d("ResponseBody", "success1")
                        var returnResponse = response.errorBody()!!.string()
                        val jsonObject = JSONObject(returnResponse)

                        // Errors from this endpoint are read from the "msg" key.
                        var msg = jsonObject.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(
                            this@OldLedgerViewActivity,
                            msg.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    progressBar.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                progressBar.dialog?.dismiss()
                Toast.makeText(this@OldLedgerViewActivity, R.string.error, Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    private fun getExtra() {
        // A missing extra leaves roomId at 0, and that 0 is then used in every request URL.
        roomId = intent.getIntExtra("roomId", 0)
    }

    /**
     * Fetches one transaction by transaction_id, parses its "transactions_data" object into
     * mdLatestTransaction and opens the detail dialog with it. Unlike click, it shows no spinner
     * and does not set the dialog's listener.
     */
    private fun getTransactionDetail() {
        val finalUrl = "api/ledger/get_single_transaction_detail/" + transaction_id + "/"
        Log.d("Transaction_url", finalUrl)
        val retrofit = AppClient(this).client
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        val call =
            apiInterface.getTransactionDetail(finalUrl, AppClient(this).headers)
        call!!.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                try {
                    if (response.isSuccessful) {

                        val returnResponse = response.body()!!.string()
                        val jsonObject = JSONObject(returnResponse)

                        // TypeToken of a non-generic class gives the same type as
                        // MDLatestTransaction::class.java.
                        val wordListType = object : TypeToken<MDLatestTransaction>() {}.type
                        mdLatestTransaction =
                            Gson().fromJson(
                                jsonObject.getJSONObject("transactions_data").toString(),
                                wordListType
                            )

                        transactionDetailDialog.openDialog(mdLatestTransaction!!)

                    } else {
                        Log.d("ResponseBody", "success1")
                        var returnResponse = response.errorBody()!!.string()
                        val jsonObject = JSONObject(returnResponse)

                        var msg = jsonObject.getString("detail")
                        Toast.makeText(this@OldLedgerViewActivity, msg.toString(), Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@OldLedgerViewActivity, R.string.error, Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    /**
     * Wires the header and toolbar views. The status card, business title, business image, invite
     * and participant handlers need a loaded room, because they dereference mdLedgerRoom with !!.
     */
    private fun clicks() {
        ivAdd?.setOnClickListener {
            addTransactionDialog.openDialog()
        }

        cvStatus?.setOnClickListener {
            // A toast appears only for a two-way ledger that is not yet "Accepted"; in every other
            // case the tap does nothing.
            if (!mdLedgerRoom!!.ledger_room_data!!.one_way_ledger!!) {
                if (mdLedgerRoom!!.verification_status!! != "Accepted") {
                    Toast.makeText(
                        this,
                        getString(R.string.pending_acceptance),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        btnOldView?.setOnClickListener {
            val intent = Intent(this, OldLedgerViewActivity::class.java)
            intent.putExtra("roomId", roomId)
            startActivity(intent)
        }

        liBusinessTitle?.setOnClickListener {
            val intent = Intent(this, BusinessProfileActivity::class.java)
            // The business id is passed as Serializable, and joinShow false goes with it to the
            // profile screen.
            intent.putExtra(
                "businessId",
                mdLedgerRoom!!.ledger_room_data!!.with_business!!.id as Serializable?
            )
            intent.putExtra("joinShow", false)
            startActivity(intent)
        }

        ivBusiness?.setOnClickListener {
            val intent = Intent(this, BusinessProfileActivity::class.java)
            intent.putExtra(
                "businessId",
                mdLedgerRoom!!.ledger_room_data!!.with_business!!.id as Serializable?
            )
            intent.putExtra("joinShow", false)
            startActivity(intent)
        }

        // Both the filter button and the search prompt open the filter screen with the current
        // postFilter under request code 101. onActivityResult reads the edited model back from
        // that result.
        btnFilter?.setOnClickListener {
            val intent = Intent(this, TransactionFilterActivity::class.java)
            intent.putExtra("FilterModel", postFilter as Parcelable)
            startActivityForResult(intent, 101)
        }

        tvSearch?.setOnClickListener {
            val intent = Intent(this, TransactionFilterActivity::class.java)
            intent.putExtra("FilterModel", postFilter as Parcelable)
            startActivityForResult(intent, 101)
        }

        btnBack?.setOnClickListener {
            onBackPressed()
        }

        menuOptions?.setOnClickListener {
            showPopOver()
        }

        liBalance?.setOnClickListener {
            TotalBalanceDialog(this)
        }
    }

    /**
     * Passes the room's own transactions_data list to the adapter. The later-page branch of
     * getLedgerRoom relies on this: it adds rows to that same list and only calls
     * notifyDataSetChanged.
     */
    private fun setAdapter() {
        transactionAdapter = AdapterLedgerInvoice(
            this,
            mdLedgerRoom!!.transactions_data,
            mdLedgerRoom!!.ledger_room_data!!.one_way_ledger!!
        )
        rvLedgerInvoice?.adapter = transactionAdapter
        // Row taps reach click and editClick only after this listener is set.
        transactionAdapter!!.listener = this
        rvLedgerInvoice?.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Sets this activity as the detail dialog's listener before opening it, so its edit action
     * reaches editClick.
     */
    override fun click(model: MDLatestTransaction, position: Int) {
        transactionDetailDialog.listener = this
        transactionAdapter?.notifyDataSetChanged()
        transactionDetailDialog.openDialog(model)
    }

    /**
     * The detail dialog must already exist, because its dialog is dereferenced with !!. The edit
     * screen uses request code 100, so a saved edit reloads the room.
     */
    override fun editClick(model: MDLatestTransaction?) {
        transactionDetailDialog.dialog!!.dismiss()
        val intent = Intent(this, EditTransactionActivity::class.java)
        intent.putExtra("Model", model as Parcelable?)
        intent.putExtra("isUpdate", true)
        startActivityForResult(intent, 100)
    }

    /**
     * Called when a filter chip is removed. It drops the chip at that position, clears the
     * postFilter field matching its id and then reloads. For example, chips credit (id 1) and
     * "rent" (id 2), with position 0 removed, set transaction_type to "" and reload with only the
     * search filter.
     */
    override fun delete(position: Int, filterId: Int?) {
        if (filterArray!!.isNotEmpty()) {
            filterArray!!.removeAt(position)
            filterAdapter?.notifyDataSetChanged()

            // A null filterId throws here.
            if (filterId!! == 1) {
                postFilter.transaction_type = ""
            } else if (filterId == 2) {
                postFilter.search_query = ""
            } else if (filterId == 3) {
                postFilter.start_date = ""
            } else if (filterId == 4) {
                postFilter.end_date = ""
            }

            // Once the last chip is gone the whole filter is replaced, which also clears fields
            // the chips do not show, such as isApplay.
            if (filterArray!!.isEmpty()) {
                postFilter = MDPostTransactionFilter()

                tvFilterApply?.hide()
                rvFilter?.hide()
                tvSearch?.show()
            }
        } else {
            tvFilterApply?.hide()
            rvFilter?.hide()
            tvSearch?.show()

            postFilter = MDPostTransactionFilter()
        }

        if (Helper().isNetworkAvailable(this)) {
            getLedgerRoom()
        } else {
            Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Called from the add-transaction dialog. Type 1 opens the debit screen, and any other value
     * opens the credit screen with type 2. Both use request code 100, so a saved transaction
     * reloads the room.
     */
    override fun returnSelection(
        position: Int,
        model: MDSubTypeTransactionMenu,
        transactionType: Int
    ) {
        if (transactionType == 1) {
            val intent = Intent(this, DebitActivity::class.java)
            intent.putExtra("RoomId", roomId)
            intent.putExtra("Category", model as Parcelable)
            intent.putExtra("TransactionType", 1)
            intent.putExtra("isUpdate", false)
            startActivityForResult(intent, 100)
        } else {
            val intent = Intent(this, CreditActivity::class.java)
            intent.putExtra("RoomId", roomId)
            intent.putExtra("Category", model as Parcelable)
            intent.putExtra("TransactionType", 2)
            intent.putExtra("isUpdate", false)
            startActivityForResult(intent, 100)
        }
    }

    /**
     * Opens the file saved by the last download: Documents/<app name>/<referenceNo> with .pdf when
     * pdfflg is set and .xlsx otherwise. The path must match the one StaticFunctions wrote to,
     * because the file is found by name alone.
     */
    override fun confirmClicked() {
        if (confirmDialog.dialog != null) {
            confirmDialog.dialog?.dismiss()
        }

        if(pdfflg) {
            // A builder with no settings produces an empty VM policy, and setVmPolicy applies it
            // to the whole process, replacing any policy set before.
            val builder: StrictMode.VmPolicy.Builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val file = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                ), "${getString(R.string.app_name)}/${referenceNo}" + ".pdf"
            )

            // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
            // outside the paths configured for this authority. The authority must match the
            // provider declared in the manifest.
            val uri = FileProvider.getUriForFile(this, "com.tech.niwac.provider", file)

            if (file.exists()) {
                val intent: Intent = Intent()
                // The read grant lets the viewer app open the content URI without storage access
                // of its own.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(uri, "application/pdf")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // Shown when no installed app can view the file.
                    Toast.makeText(this, getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }
            } else {
                // A missing file is only logged, and the user sees nothing.
                Log.i("DEBUG", "File doesn't exist")
            }
        }else{

            val builder: StrictMode.VmPolicy.Builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val file = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                ), "${getString(R.string.app_name)}/${referenceNo}" + ".xlsx"
            )

            val uri = FileProvider.getUriForFile(this, "com.tech.niwac.provider", file)

            if (file.exists()) {
                val intent: Intent = Intent()
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.action = Intent.ACTION_VIEW
                // Standard MIME type for .xlsx workbooks, so spreadsheet apps are offered.
                intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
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

    /**
     * Closes the prompt and leaves the saved file unopened.
     */
    override fun cancelClicked() {
        if (confirmDialog.dialog != null) {
            confirmDialog.dialog?.dismiss()
        }
    }

}
