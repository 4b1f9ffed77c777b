/*
 * Shows one ledger room. It loads the room's header data and its transactions page by page from
 * the server and renders them in one of two list layouts. It also offers filtering, currency
 * change, invite and resend, reminder sharing and PDF or Excel export. Control starts in onCreate,
 * which runs init: init resets the filter, reads the launch extras, wires the clicks and the
 * scroll listener, then calls getLedgerRoom, whose response prepends a page to transactionsList
 * and calls populateData to redraw the screen. The reload paths (filter result, chip removal,
 * currency change, broadcast, and the onResume flag) clear the list, set page back to 1 and call
 * getLedgerRoom again. Exports go through a permission request, a download call and a
 * ConfirmDialog whose confirm button opens the saved file.
 */
package com.tech.niwac.activities.ledger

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
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Parcelable
import android.os.StrictMode
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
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
import com.tech.niwac.activities.recordTransaction.RecordTransactionActivity
import com.tech.niwac.adapters.AdapterLedgerInvoice
import com.tech.niwac.adapters.AdapterOldViewLedger
import com.tech.niwac.adapters.AdapterTransactionFilter
import com.tech.niwac.dialogs.AddTransactionDialog
import com.tech.niwac.dialogs.AppTourDialog
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.DisplayLedgerLimitDialog
import com.tech.niwac.dialogs.DownloadPdfDialog
import com.tech.niwac.dialogs.PermissionMsgDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.dialogs.SetLedgerLimitDialog
import com.tech.niwac.dialogs.TotalBalanceDialog
import com.tech.niwac.dialogs.TransactionDetailDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getBoolFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDFilterDisplay
import com.tech.niwac.model.getModel.MDLatestTransaction
import com.tech.niwac.model.getModel.MDLedgerRoom
import com.tech.niwac.model.getModel.MDSubTypeTransactionMenu
import com.tech.niwac.model.getModel.MDTransactionMenu
import com.tech.niwac.model.postModel.MDPostAddTransaction
import com.tech.niwac.model.postModel.MDPostCurrency
import com.tech.niwac.model.postModel.MDPostTransactionFilter
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import kotlinx.android.synthetic.main.activity_ledger_home.*

import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the listener interfaces of the detail dialog, filter chips, add-transaction dialog,
 * both list adapters, the confirm dialog and the PDF range dialog. Each of them calls back into
 * methods here such as editClick, delete, returnSelection, click, confirmClicked and ok.
 */
class LedgerRoomActivity : AppCompatActivity(),
    TransactionDetailDialog.OnClickListener,
    AdapterTransactionFilter.OnClickListener,
    AddTransactionDialog.OnclickListener,
    AdapterOldViewLedger.ClickListener,
    AdapterLedgerInvoice.ClickListener, ConfirmDialog.OnClickListener,
    DownloadPdfDialog.OnClickListener {
    /**
     * Used by most network calls here. getLedgerRoom and resendRequest open it only when no dialog
     * exists yet or the existing one is hidden, so overlapping loads do not stack progress
     * dialogs.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Holds all loaded pages in display order, with the oldest page first: each response is
     * inserted at index 0, and a full reload clears it before fetching page 1. The same list
     * object is handed to whichever adapter is built.
     */
    var transactionsList: MutableList<MDLatestTransaction>? = mutableListOf()
    var newTransactionAdapter: AdapterLedgerInvoice? = null
    /**
     * Transaction handed in through the launch intent or an activity result. populateData consumes
     * it once, when the currencies match and the sub type is 6 or 2, and then sets it back to
     * null.
     */
    var postTransactionMOdel: MDPostAddTransaction? = null
    var transactionAdapter: AdapterOldViewLedger? = null
    /**
     * Latest room response. Most UI methods dereference it with !!, so the menu and click handlers
     * that read it assume at least one load has succeeded.
     */
    var mdLedgerRoom: MDLedgerRoom? = null
    var mdPostCurrency = MDPostCurrency()
    var filterAdapter: AdapterTransactionFilter? = null

    var transactionDetailDialog = TransactionDetailDialog(this)
    var addTransactionDialog = AddTransactionDialog(this, this)
    /**
     * One layout manager shared by both adapters and by the scroll listener, so paging works
     * whichever view is showing.
     */
    var layout = LinearLayoutManager(this)
    var filterArray: ArrayList<MDFilterDisplay>? = arrayListOf()
    /**
     * page is the page most recently requested and totalPages the count reported by the last
     * response; paging continues only while totalPages > page. pageLoading blocks a second request
     * while one is in flight.
     */
    var page: Int = 1
    var totalPages: Int = 1
    private var pageLoading = false
    var isUpdate: Boolean? = false
    /**
     * Companion values are process-wide and public, so they persist after this activity finishes
     * and can be read or set from other classes. roomId and postFilter are overwritten each time
     * an instance runs init and getExtra.
     */
    companion object {
        var business_on_ciwac = false
        var ledgerCurrency: MDCurrency? = null
        var one_way_ledger = false
        var roomId = 0
        var verification_status = ""
        var postFilter = MDPostTransactionFilter()
        var businessPhoneNbr: String? = ""
        var businessfull_phone_number: String? = ""
        var businessEmail: String? = ""
        var businessName: String? = ""
        /**
         * When true, the next onResume clears the list, reloads from page 1 and resets the flag,
         * so the reload happens once.
         */
        var updateTransactions = false
        /**
         * Request path for the PDF download, built in ok() and consumed by ApiDownlordpdf.
         */
        var urlPDF: String? = null

    }

    /**
     * Chooses what ApiDownlordpdf does with a finished PDF: true shares it, and any other value
     * saves it and offers to open it. The options menu's share row sets it to true and the
     * download popup sets it to false.
     */
    var shareledger:Boolean?=false
    /**
     * true shows AdapterOldViewLedger and false shows AdapterLedgerInvoice. btnOldView toggles it,
     * and populateData rebuilds the matching adapter after each load.
     */
    var oldViewAdapter: Boolean = true
    var mdEmployee: MDEmployee? = null
    var confirmDialog = ConfirmDialog(this, this, "file")
    var downloadPdfDialog = DownloadPdfDialog(this, this)
    /**
     * File base name for the last export, set by ApiExcel or ApiDownlordpdf. confirmClicked
     * rebuilds the file path from it, so it must not change between the download and the confirm
     * tap.
     */
    var referenceNo = ""

    /**
     * Transaction id taken from the "trans_id" extra; it is used only to build the
     * single-transaction detail URL.
     */
    var transaction_id = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ledger_home)
        init()

    }

    /**
     * The order matters. postFilter is reset before anything reads it, getExtra sets roomId before
     * the first request, and the scroll listener is added before loading. Any exception during
     * setup is only printed, which leaves the screen partly wired.
     */
    fun init() {
        try {


            // postFilter lives in the companion object, so without this reset a filter from an
            // earlier ledger visit would be applied to this one.
            postFilter = MDPostTransactionFilter()

            getExtra()

            clicks()

            // Builds an old-view adapter over the still-empty list, so the RecyclerView has an
            // adapter and the shared layout manager before the first response arrives.
            setOldViewAdapter()
            changeListener()

            // Without a connection only a toast is shown and no retry is scheduled, so the list
            // stays empty until another reload path runs.
            if (Helper().isNetworkAvailable(this)) {
                transactionsList = mutableListOf()
                getLedgerRoom()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads older pages when the user reaches the top of the list, because each page is prepended
     * rather than appended.
     */
    private fun changeListener() {
        this.rvLedgerInvoice.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val pos = layout.findFirstVisibleItemPosition()
                // Fires when adapter position 0 is the first visible item, more pages remain and
                // no load is in flight. Example: with page 1 of 3 loaded, scrolling to the top
                // raises page to 2 and getLedgerRoom fetches it.
                if (pos == 0 && totalPages > page && !pageLoading) {
                    page++
                    if (Helper().isNetworkAvailable(this@LedgerRoomActivity)) {
                        getLedgerRoom()
                    } else {
                        // Rolls back the increment, so the same page is requested on the next
                        // scroll once a connection returns.
                        page--
                        Toast.makeText(
                            this@LedgerRoomActivity,
                            resources.getString(R.string.internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

        })

    }

    /**
     * Turns the current postFilter into the chips shown in rvFilter. Each chip gets a filterId
     * from 1 to 4 (type, search text, start date, end date), and delete() maps that id back to the
     * field it clears, so the ids here and there must stay in step.
     */
    private fun prepareDataFilter() {
        filterArray?.clear()

        // The type chip is added only when the filter has been applied; the text and date chips
        // depend only on their fields being non-empty. All four fields are dereferenced with !!,
        // so they must be non-null.
        if (postFilter.isApplay) {
            if (postFilter.transaction_type!!.isNotEmpty()) {
                val filter = MDFilterDisplay()
                filter.filterId = 1
                // "1" is labelled debit, "2" credit, and any other non-empty value all.
                filter.filterName = if (postFilter.transaction_type!! == "1") {
                    getString(R.string.debit)
                } else if (postFilter.transaction_type!! == "2") {
                    getString(R.string.credit)
                } else {
                    getString(R.string.all)
                }
                filterArray!!.add(filter)
            }
        }


        if (postFilter.search_query!!.isNotEmpty()) {
            val filter = MDFilterDisplay()
            filter.filterName = postFilter.search_query!!
            filter.filterId = 2
            filterArray!!.add(filter)
        }
        if (postFilter.start_date!!.isNotEmpty()) {
            val filter = MDFilterDisplay()
            filter.filterName = postFilter.start_date!!
            filter.filterId = 3
            filterArray!!.add(filter)
        }
        if (postFilter.end_date!!.isNotEmpty()) {
            val filter = MDFilterDisplay()
            filter.filterName = postFilter.end_date!!
            filter.filterId = 4
            filterArray!!.add(filter)
        }
        setFilterAdapter()
    }

    /**
     * With at least one chip, the chip row replaces the search prompt; with none, the prompt is
     * shown again. A new adapter is built on every call rather than updating the old one.
     */
    private fun setFilterAdapter() {
        if (filterArray!!.isNotEmpty()) {
            filterAdapter = AdapterTransactionFilter(this, filterArray, this,false)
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
     * Requests one page of the room's transactions, with the current postFilter as the body. On
     * success it updates the companion room flags, prepends the page and calls populateData; on
     * failure it undoes the page increment made by the scroll listener.
     */
    fun getLedgerRoom() {
        // Set before the request so the scroll listener cannot start a second load; every callback
        // path clears it again.
        pageLoading = true
        if (progressBar.dialog == null) {
            progressBar.openDialog()
        } else if (!progressBar.dialog?.isShowing!!) {
            progressBar.openDialog()
        }
        // Example: roomId 42 and page 3 give
        // "api/ledger/get_transaction/42/?page=3&transaction_design=old".
        val url = "api/ledger/get_transaction/" + roomId + "/?page=" + page+"&transaction_design=old"
        Log.d("PageNo",page.toString())
        Log.d("url",url)
        val client = AppClient(this).client!!
        val service = client.create(ApiInterface::class.java)
        val call = service.postTrancactions(url, postFilter, AppClient(this).headers!!)
        call!!.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    progressBar.dialog?.dismiss()
                    // The progress dialog is dismissed and the loading flag cleared before
                    // parsing, so a parse failure below still lets the next scroll retry.
                    pageLoading = false

                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        Log.i("quotationRoom",jsonObject.toString())
                        // The body is read twice: as a JSONObject for totalPages, and again
                        // through Gson into MDLedgerRoom. totalPages is refreshed on every page,
                        // so later scrolls see any change in the count.
                        totalPages = jsonObject.getInt("totalPages")
                        mdLedgerRoom = Gson().fromJson(
                            jsonObject.toString(),
                            MDLedgerRoom::class.java
                        )
                        // These companion values are copied from the response so that other
                        // classes, and the adapters built later, see the current ledger's flags
                        // and currency. Each !! means a missing field throws, and the catch below
                        // only prints it.
                        one_way_ledger =mdLedgerRoom!!.ledger_room_data!!.one_way_ledger!!
                        verification_status =mdLedgerRoom!!.ledger_room_data!!.verification_status.toString()
                        business_on_ciwac =mdLedgerRoom!!.ledger_room_data!!.business_on_ciwac!!
                        ledgerCurrency =mdLedgerRoom!!.ledger_room_data!!.currency
                        // Inserting at index 0 puts this older page above what is already loaded.
                        // Example: with 20 rows held, page 2 brings 15, so the list holds 35 with
                        // the new rows at positions 0 to 14.
                        transactionsList!!.addAll( 0, mdLedgerRoom!!.transactions_data!!)
                        populateData()

                    } else {
                        Log.d("ResponseBody", "success1")
                        // The guard keeps page at least 1. Example: a scroll raised page from 2 to
                        // 3 and the server refused, so page returns to 2 and the next scroll asks
                        // for 3 again.
                        if (page > 1) page--
                        val message = response.errorBody()!!.string()
                        val jsonObject = JSONObject(message)
                        // Error bodies from this endpoint are read for a "detail" key. If it is
                        // missing, getString throws and the catch only prints it, so no toast
                        // appears.
                        val errorMessages = jsonObject.getString("detail")
                        Toast.makeText(this@LedgerRoomActivity, errorMessages, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Network failure path: the same rollback and flag reset as the error branch, plus a
            // generic error toast.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@LedgerRoomActivity, R.string.error, Toast.LENGTH_SHORT).show()
                progressBar.dialog?.dismiss()
                pageLoading = false
                if (page > 1) page--

            }
        })
    }

    /**
     * Request code 101 comes from the filter button and the search prompt; 100 comes from the
     * invite, edit, debit and credit screens. Results with any other code, or without RESULT_OK,
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // The filter screen returns the whole filter object, which replaces the companion
            // postFilter. The chips are rebuilt and the list restarts from page 1, with totalPages
            // reset so paging is worked out again.
            postFilter = data!!.getParcelableExtra("FilterModel")!!
            prepareDataFilter()
            if (Helper().isNetworkAvailable(this@LedgerRoomActivity)) {
                transactionsList!!.clear()
                page = 1
                totalPages = 1
                getLedgerRoom()
            } else {
                Toast.makeText(
                    this@LedgerRoomActivity,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }


        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("model")) {
                    // Only stored here; nothing is shown until the next populateData run, which
                    // follows the next successful room load. Missing int extras default to 0.
                    postTransactionMOdel = data.getParcelableExtra("model")!!
                    currnecyId = data.getIntExtra("currnecyId", 0)
                    transId = data.getIntExtra("transid", 0)
                }
            }
        }
    }

    /**
     * Passes the same "103" key that populateData checks in the login preferences.
     */
    private fun appTour() {
        AppTourDialog(this, "103").showDialog()
    }

    /**
     * Runs after every successful page load and redraws the header, list adapter and status from
     * mdLedgerRoom. It also reads the logged-in user from preferences, may open the options menu,
     * the limit dialog and the app tour, and may forward a pending transaction to
     * RecordTransactionActivity.
     */
    private fun populateData() {
        val strEmployee = getStringFromLoginPref(this, "user")
        mdEmployee = Gson().fromJson(strEmployee, MDEmployee::class.java)
        // The options popover opens by itself while the "103" preference is false.
        if (!getBoolFromLoginPref(this, "103"))
            this.showPopOver()

        // When either limit flag is set, the main layout shakes three times, the menu icon
        // switches to the limit icon for 7000 ms, and the limit dialog opens. Because this runs on
        // every page load, loading more pages repeats it.
        if (mdLedgerRoom!!.ledger_room_data!!.is_date_limit_exceeded!! ||
            mdLedgerRoom!!.ledger_room_data!!.is_max_limit_exceeded!!
        ) {

            YoYo.with(Techniques.Tada).repeat(3).playOn(ly_main)
            menuOptions?.setImageResource(R.drawable.ic_ledger_limit)
            Handler().postDelayed(Runnable {
                menuOptions?.setImageResource(R.drawable.ic_dropdown_options)
            }, 7000L)
            val displayLedgerLimitDialog = DisplayLedgerLimitDialog( this)

            displayLedgerLimitDialog.openDialog(mdLedgerRoom!!.ledger_room_data!!)
        }

        appTour()

        // A pending transaction is forwarded only when the currency id from the intent or result
        // equals the logged-in business's currency id. On a mismatch it stays pending, so the
        // toast shows again after each load.
        if (postTransactionMOdel != null) {
            if (currnecyId == mdEmployee!!.business!!.currency!!.id) {
                when (postTransactionMOdel!!.transaction_sub_type) {
                    6 -> {
                        val intent = Intent(this, RecordTransactionActivity::class.java)
                        // The type is flipped before forwarding: "1" becomes "2" and any other
                        // value becomes "1". Sub types other than 6 and 2 leave the model pending
                        // without opening anything.
                        if (postTransactionMOdel!!.transaction_type!!.toInt() == 1)
                            postTransactionMOdel!!.transaction_type = "2"
                        else postTransactionMOdel!!.transaction_type = "1"
                        intent.putExtra("transId", transId)
                        intent.putExtra("CurrencyId", currnecyId)
                        intent.putExtra("model", postTransactionMOdel)
                        intent.putExtra("isLedger", true)
                        startActivity(intent)
                        // Cleared so that later page loads do not open RecordTransactionActivity
                        // again.
                        postTransactionMOdel = null
                    }
                    2 -> {
                        val intent = Intent(this, RecordTransactionActivity::class.java)
                        if (postTransactionMOdel!!.transaction_type!!.toInt() == 1)
                            postTransactionMOdel!!.transaction_type = "2"
                        else postTransactionMOdel!!.transaction_type = "1"
                        intent.putExtra("CurrencyId", currnecyId)
                        intent.putExtra("transId", transId)
                        intent.putExtra("model", postTransactionMOdel)
                        intent.putExtra("isLedger", true)
                        startActivity(intent)
                        postTransactionMOdel = null
                    }
                }
            } else {
                Toast.makeText(
                    applicationContext,
                    getString(R.string.currency_didt_match),
                    Toast.LENGTH_SHORT
                ).show()
            }

        }
        // The adapter is rebuilt on each load. Calling notifyDataSetChanged on both fields then
        // covers whichever adapter exists, including one left over from an earlier view toggle.
        if (oldViewAdapter) {
            setOldViewAdapter()
        } else {
            setNewViewAdapter()
        }
        newTransactionAdapter?.notifyDataSetChanged()
        transactionAdapter?.notifyDataSetChanged()
        // Scrolls to the row count held before this page. Example: after 15 rows are prepended to
        // 20, the list holds 35 and the target is 35 - 15 = 20, the row that was first before the
        // load; on the first page the target is 0.
        this.rvLedgerInvoice?.smoothScrollToPosition(
            transactionsList!!.size - mdLedgerRoom!!.transactions_data!!.size
        )
        if (postFilter.isApplay) {
            tvFilterApply?.show()
        } else {
            tvFilterApply?.hide()
        }
        // One-way ledgers check the room-level verification_status, not the ledger_room_data one
        // that showPopOver reads. A rejected invite shows only the resend card and leaves the
        // status icon unchanged.
        if (mdLedgerRoom!!.ledger_room_data!!.one_way_ledger!!) {
            if (mdLedgerRoom!!.ledger_room_data!!.invite_sent!! &&
                mdLedgerRoom!!.verification_status == "Pending"
            ) {
                if (mdLedgerRoom!!.ledger_room_data!!.cancelled_connect_request!!) {
                    ivLedgerStatus?.setImageResource(R.drawable.ic_one_way_ledger)
                } else {
                    ivLedgerStatus?.setImageResource(R.drawable.ic_request_pending_ledger)
                }
            } else if (mdLedgerRoom!!.ledger_room_data!!.invite_sent!! &&
                mdLedgerRoom!!.verification_status == "Rejected"
            ) {
                cvResend?.show()
            } else {
                ivLedgerStatus?.setImageResource(R.drawable.ic_one_way_ledger)
            }
        }
        else if (mdLedgerRoom!!.verification_status == "Accepted") {
                ivLedgerStatus?.setImageResource(R.drawable.ic_connected_two_way)
        } else if (mdLedgerRoom!!.verification_status == "Pending") {
                ivLedgerStatus?.setImageResource(R.drawable.ic_request_pending_ledger)
        } else {
            // Any two-way status other than Accepted or Pending, including null, shows the pending
            // icon together with the resend card.
            ivLedgerStatus?.setImageResource(R.drawable.ic_request_pending_ledger)
            cvResend?.show()
        }
        StaticFunctions.loadImage(
            this,
            mdLedgerRoom!!.ledger_room_data!!.with_business!!.business_image,
            ivBusiness,
            R.drawable.ic_business
        )
        // The business name and email are also copied to the companion object for other screens.
        tvRoomName?.text = mdLedgerRoom!!.ledger_room_data!!.with_business!!.business_name
        businessName = mdLedgerRoom!!.ledger_room_data!!.with_business!!.business_name
        businessEmail = mdLedgerRoom!!.ledger_room_data!!.with_business!!.email
        // The phone values are updated only when network_code is not "0"; otherwise the values
        // from an earlier ledger stay in the companion fields. network_code must be non-null
        // because of the !!.
        if (mdLedgerRoom!!.ledger_room_data!!.with_business!!.network_code!! != "0") {
            businessPhoneNbr =
                mdLedgerRoom!!.ledger_room_data!!.with_business!!.network_code + mdLedgerRoom!!.ledger_room_data!!.with_business!!.phone_number
            businessfull_phone_number =
                mdLedgerRoom!!.ledger_room_data!!.with_business!!.full_phone_number

        }
        Log.d("Debug", businessPhoneNbr.toString())
        tvDate?.text = mdLedgerRoom!!.ledger_room_data!!.with_business!!.street_address
        tvCurrency?.text = mdLedgerRoom!!.ledger_room_data!!.latest_transaction!!.currency!!.code
        // The balance is converted with orignalValue and then formatted with separators by
        // decimalFormatCommafy.
        var ammount = StaticFunctions.orignalValue(
            mdLedgerRoom!!.ledger_room_data!!.latest_transaction!!.current_balance!!
        )
        tvAmountBalance?.text = StaticFunctions.decimalFormatCommafy(ammount)
        tvTranType?.text = mdLedgerRoom!!.ledger_room_data!!.latest_transaction!!.current_transaction_type!!.display_type
        // Transaction type id 1 gets the first colour and the "you will get" text. Every other id,
        // including null, gets the second colour and "you will pay".
        if (mdLedgerRoom!!.ledger_room_data!!.latest_transaction!!.current_transaction_type!!.id != null && mdLedgerRoom!!.ledger_room_data!!.latest_transaction!!.current_transaction_type!!.id == 1) {
            tvTranType?.setTextColor(Color.parseColor("#015C4A"))
            tvDebitCredit?.setTextColor(Color.parseColor("#015C4A"))
            tvAmountBalance?.setTextColor(Color.parseColor("#015C4A"))
            tvDebitCredit?.text = getString(R.string.you_will_get)
        } else {
            tvTranType?.setTextColor(Color.parseColor("#930400"))
            tvDebitCredit?.setTextColor(Color.parseColor("#930400"))
            tvAmountBalance?.setTextColor(Color.parseColor("#930400"))
            tvDebitCredit?.text = getString(R.string.you_will_pay)
        }
    }

    /**
     * Builds the reminder card in a dialog, fills it from the current room and shares a picture of
     * it. It reads ledger_member_data for the name and latest_transaction.transaction_type for the
     * wording, unlike the header, which uses current_transaction_type.
     */
    fun shareReminder() {
        // Stored in the shared dialog field, which dialogExcel also uses. ApiExcel and
        // ApiDownlordpdf dismiss whatever that field holds at the time.
        dialog = Dialog(this)
        dialog?.setContentView(R.layout.dialog_sharereminder)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog!!.window!!.attributes.gravity = Gravity.NO_GRAVITY
        val cardview = dialog?.findViewById<CardView>(R.id.card_view)
        tv_companyName = dialog?.findViewById(R.id.companyName) as TextView?
        tv_payment = dialog?.findViewById(R.id.price) as TextView?
        payment_txt = dialog?.findViewById(R.id.payment) as TextView?
        tv_currency = dialog?.findViewById(R.id.currency) as TextView?
        ly_mainly = dialog?.findViewById(R.id.mainly) as RelativeLayout?


        tv_companyName?.text = mdLedgerRoom!!.ledger_member_data!!.business!!.business_name
        tv_payment?.text = StaticFunctions.decimalFormatCommafy(
            StaticFunctions.orignalValue(
                mdLedgerRoom!!.ledger_room_data!!.latest_transaction!!.current_balance!!
            )
        )
        tv_currency?.text = mdLedgerRoom!!.ledger_room_data!!.latest_transaction!!.currency!!.code
        if (mdLedgerRoom!!.ledger_room_data!!.latest_transaction!!.transaction_type!!.id != null && mdLedgerRoom!!.ledger_room_data!!.latest_transaction!!.transaction_type!!.id == 1) {
            tv_payment?.setTextColor(Color.parseColor("#015C4A"))
            payment_txt?.text = getString(R.string.you_will_pay_get)
        } else {
            tv_payment?.setTextColor(Color.parseColor("#930400"))
            payment_txt?.text = getString(R.string.you_will_get_pay)
        }

        // The dialog is shown first so that its views exist; the card is then measured and drawn
        // off-screen by getBitmapFromView. The dialog stays open after the share chooser appears.
        shareImage(this, getBitmapFromView(cardview!!))
    }

    /**
     * Saves the bitmap into the shared image store and sends its content URI through a system
     * chooser. If insertImage returns null or throws, an error toast is shown and nothing is
     * shared.
     */
    fun shareImage(context: Context, bitmap: Bitmap?) {


        val imageToShare = try {
            MediaStore.Images.Media.insertImage(
                context.contentResolver, bitmap, null, null
            )
        } catch (e: Exception) {
            null
        }
        if (imageToShare == null) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
            return
        }


        // insertImage returns the new item's URI as a string, so it is parsed back into a Uri for
        // EXTRA_STREAM.
        val uri = Uri.parse(imageToShare)
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "image/*"


        intent.putExtra(Intent.EXTRA_STREAM, uri)

        val chooser = Intent.createChooser(intent, "Share")
        context.startActivity(chooser)
    }

    /**
     * Renders a view into a new bitmap at its natural size, whether or not the view is on screen.
     */
    private fun getBitmapFromView(view: View): Bitmap? {
        // The same unspecified spec is used for both width and height, so the view takes whatever
        // size its content asks for.
        val specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(specWidth, specWidth)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        // ARGB_8888 uses 4 bytes per pixel, so a card measuring 900 by 400 needs 900 * 400 * 4 =
        // 1,440,000 bytes. A view measuring 0 in either dimension makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The view's own background is drawn first when it has one; otherwise the bitmap is filled
        // white so transparent areas are not left clear in the shared image.
        val bgDrawable = view.background
        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        view.draw(canvas)
        return bitmap
    }

    /**
     * Shows the Excel export dialog with six options kept mutually exclusive by hand: all time,
     * today, year, month, week, or a custom from/to range. The checkbox and date views are stored
     * in fields because ApiExcel reads them again to build the URL after the permission check.
     */
    private fun dialogExcel() {

        dialog = Dialog(this)

        dialog?.setContentView(R.layout.dialog_excelsheet)

        dialog?.show()

        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)


        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        dialog!!.window!!.attributes.gravity = Gravity.NO_GRAVITY
        // These lookups run after show(), so the content view exists. Any view missing from the
        // layout is null, and the !! uses in the listeners below would then throw.
        var iv_close = dialog?.findViewById(R.id.iv_close) as ImageView?
        var lialltime = dialog?.findViewById(R.id.lialltime) as LinearLayout?
        var litoday = dialog?.findViewById(R.id.litoday) as LinearLayout?
        var liyear = dialog?.findViewById(R.id.liyear) as LinearLayout?
        var limounth = dialog?.findViewById(R.id.limounth) as LinearLayout?
        var liweek = dialog?.findViewById(R.id.liweek) as LinearLayout?
        var licalender = dialog?.findViewById(R.id.licalender) as LinearLayout?
        cbtoday = dialog?.findViewById(R.id.cbtoday) as CheckBox?
        cballtime = dialog?.findViewById(R.id.cballtime_) as CheckBox?
        cbyear = dialog?.findViewById(R.id.cbthisyear) as CheckBox?
        cbmonth = dialog?.findViewById(R.id.cbthismonth) as CheckBox?
        cbweek = dialog?.findViewById(R.id.cbthisweek) as CheckBox?
        fromcalender = dialog?.findViewById(R.id.fromthiscalender) as CheckBox?
        tv_fromdate = dialog?.findViewById(R.id.tvfromdate) as TextView?
        tv_todate = dialog?.findViewById(R.id.tvtodate) as TextView?


        var btndownload = dialog?.findViewById(R.id.btndownload) as ImageButton?
        iv_close?.setOnClickListener {
            dialog?.dismiss()
        }

        // Picking a start date resets the end-date text to its placeholder and selects the custom
        // range, so an end date chosen for an earlier start is not kept.
        tv_fromdate?.setOnClickListener {
            Helper().showCalendar(
                this,
                tv_fromdate!!
            )

            tv_todate?.text = this.getString(
                R.string.to
            )

            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = true
            cbtoday!!.isChecked = false
            cbmonth!!.isChecked = false
        }
        tv_todate?.setOnClickListener {
            // When a real start date is shown, it is parsed so that the end-date picker can
            // receive it; otherwise a plain picker opens.
            if (tv_fromdate?.text!!.trim().length > 0) {
                if (tv_fromdate?.text != this.getString(
                        R.string.from
                    )
                ) {

                    var compareString = tv_fromdate?.text.toString()

                    var strEmployee = getStringFromLoginPref(this, "user")
                    val employee = Gson().fromJson(strEmployee, MDEmployee::class.java)
                    // Turns the business display format into a SimpleDateFormat pattern by
                    // lowercasing it and then upper-casing the month letters. Example:
                    // "DD-MMM-YYYY" becomes "dd-mmm-yyyy" and then "dd-MMM-yyyy". "mmm" must be
                    // replaced before "mm", or a three-letter month would become "MMm".
                    var formatdate =
                        employee!!.business!!.default_date_format!!.display_date_format!!.lowercase()
                            .replace("mmm", "MMM").replace("mm", "MM")
                    var sdk = SimpleDateFormat(formatdate)
                    var date = sdk.parse(compareString)
                    // Formatting to yyyy-MM-dd and parsing back drops any time part, leaving
                    // midnight of the chosen day for showCalendar3. Start-date text that does not
                    // match the pattern makes parse throw inside this click listener.
                    sdk = SimpleDateFormat("yyyy-MM-dd")
                    var datem = sdk.format(date)
                    sdk = SimpleDateFormat("yyyy-MM-dd")
                    date = sdk.parse(datem)
                    Helper().showCalendar3(
                        this,
                        tv_todate!!,
                        date!!
                    )
                } else {
                    Helper().showCalendar(
                        this,
                        tv_todate!!
                    )

                }
            } else {
                Helper().showCalendar(
                    this,
                    tv_todate!!
                )

            }

            // Any end-date tap also selects the custom range option and unchecks the others.
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = true
            cbtoday!!.isChecked = false
            cbmonth!!.isChecked = false
        }
        // Each option row resets both date texts to their placeholders and checks only its own
        // box.
        lialltime?.setOnClickListener {
            resetDate()
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
            cballtime!!.isChecked = true
        }
        litoday?.setOnClickListener {
            resetDate()

            cbtoday!!.isChecked = true
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cballtime!!.isChecked = false
        }
        liyear?.setOnClickListener {
            resetDate()
            cbyear!!.isChecked = true
            cballtime!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        limounth?.setOnClickListener {

            resetDate()
            cbmonth!!.isChecked = true
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        liweek?.setOnClickListener {
            resetDate()
            cbweek!!.isChecked = true
            cballtime!!.isChecked = false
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

        // The first checked box, in the order all time, today, year, week, month, custom, decides;
        // ApiExcel uses the same order. For the custom range both texts must differ from their
        // placeholders, otherwise the tap does nothing and shows no message.
        btndownload?.setOnClickListener {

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
                if (tv_fromdate?.text.toString().trim() != this.getString(
                        R.string.from
                    )
                ) {
                    if (tv_todate?.text.toString().trim() != this.getString(
                            R.string.to
                        )
                    ) {

                        downloadexcel()
                    }
                }

            } else {
                // Shown only when none of the six boxes is checked.
                Toast.makeText(
                    this,
                    this.getString(R.string.please_select),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
    }

    /**
     * Builds the room options menu as a dialog anchored to a top corner and wires each row. It
     * reads mdLedgerRoom without checking, so it relies on a room having loaded; populateData may
     * also open it automatically.
     */
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_ledgerroom)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The language codes "ur" and "ar" anchor the menu top-start; every other language,
        // including the default "en", anchors it top-end.
        if (getStringFromLoginPrefLanguage(
                this,
                "en"
            ) == "ur" || getStringFromLoginPrefLanguage(
                this,
                "en"
            ) == "ar"
        ) {
            dialog.window!!.attributes.gravity = Gravity.START or Gravity.TOP

        } else {
            dialog.window!!.attributes.gravity = Gravity.END or Gravity.TOP

        }
        val liparticipant = dialog.findViewById<LinearLayout>(R.id.liparticipant)
        val liDownlordPDF = dialog.findViewById<LinearLayout>(R.id.li_donwlord)
        val liInvite = dialog.findViewById<LinearLayout>(R.id.liInvite)
        val licurrency = dialog.findViewById<LinearLayout>(R.id.licurrency)
        val lishareledger = dialog.findViewById<LinearLayout>(R.id.lishareledger)
        val lireminder = dialog.findViewById<LinearLayout>(R.id.lireminder)
        val liLedgerLimit = dialog.findViewById<LinearLayout>(R.id.liLedgerLimit)
        // The row closes the menu and hands the current ledger_room_data and roomId to
        // SetLedgerLimitDialog.
        liLedgerLimit.setOnClickListener {
            dialog.dismiss()

            val setLedgerLimitDialog =
                SetLedgerLimitDialog(this)

            setLedgerLimitDialog.openDialog(mdLedgerRoom!!.ledger_room_data,
                roomId
            )
        }
        licurrency.setOnClickListener {
            dialog.dismiss()
            currencydialog()
        }
        // Sharing and downloading both go through DownloadPdfDialog, and shareledger records which
        // one started it so ApiDownlordpdf knows what to do with the file. The dialog is opened
        // only if it is not already showing.
        lishareledger.setOnClickListener {
            dialog.dismiss()
            shareledger=true
            if (downloadPdfDialog.dialog == null || !(downloadPdfDialog.dialog!!.isShowing)) {
                downloadPdfDialog.openDialog("SharePDF", "Ledger")
            }
        }
        // Storage permissions are requested before the reminder image is built and written to the
        // shared image store.
        lireminder.setOnClickListener {
            dialog.dismiss()
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    // The report is not inspected, so shareReminder runs whether or not the
                    // permissions were granted.
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        shareReminder()
                    }

                    // Continuing the token lets the request go on to the system prompt rather than
                    // stopping at the rationale.
                    override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest>,
                        token: PermissionToken
                    ) {
                        token.continuePermissionRequest()
                    }
                }).check()
        }

        liDownlordPDF.setOnClickListener {
            dialog.dismiss()
            popupDownload()
        }
        // The invite row is shown for a pending one-way ledger, or when an invite was sent and the
        // room-level status is "Rejected"; otherwise it is hidden. A null field makes !! throw,
        // the empty catch swallows it, and the row keeps its layout visibility.
        try {

            if (mdLedgerRoom!!.ledger_room_data!!.one_way_ledger!! &&
                mdLedgerRoom!!.ledger_room_data!!.verification_status == "Pending"
            ) {
                liInvite.show()
            } else if (mdLedgerRoom!!.ledger_room_data!!.invite_sent!!) {
                if (mdLedgerRoom!!.verification_status == "Rejected") {
                    liInvite.show()
                } else
                    liInvite.hide()
            } else
                liInvite.hide()
        } catch (e: Exception) {
        }
        // Uses request code 100, so a result carrying a "model" extra is stored by
        // onActivityResult as a pending transaction.
        liInvite.setOnClickListener {
            val intent = Intent(this, InviteActivity::class.java)
            intent.putExtra("Model", mdLedgerRoom!!.ledger_room_data)
            startActivityForResult(intent, 100)
            dialog.dismiss()
        }
        // Passes the whole room object, cast to Parcelable, together with roomId.
        liparticipant.setOnClickListener {
            val intent = Intent(this, ParticipantTabActivity::class.java)
            intent.putExtra("model", mdLedgerRoom as Parcelable?)
            intent.putExtra("roomID", roomId)
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Small chooser between PDF and Excel export. The PDF row clears shareledger, so the file is
     * saved and offered for opening rather than shared.
     */
    private fun popupDownload() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_download)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.window!!.attributes.gravity = Gravity.CENTER_VERTICAL
        val liDownlordPDF = dialog.findViewById<LinearLayout>(R.id.lidonwlordPDF)
        val liDownlordExcel = dialog.findViewById<LinearLayout>(R.id.lidownloadexcel)

        liDownlordPDF.setOnClickListener {
            dialog.dismiss()
            shareledger=false
            if (downloadPdfDialog.dialog == null || !(downloadPdfDialog.dialog!!.isShowing)) {
                downloadPdfDialog.openDialog("Downloadpdf", "Ledger")
            }
        }
        liDownlordExcel.setOnClickListener {
            dialog.dismiss()
                dialogExcel()

        }
        dialog.show()
    }

    /**
     * Restores both date texts to their placeholder strings. The download and end-date checks
     * compare against these strings to tell a chosen date from an empty one.
     */
    private fun resetDate() {
        tv_fromdate?.text = this.getString(
            R.string.from
        )
        tv_todate?.text = this.getString(
            R.string.to
        )
    }

    /**
     * A receiver is registered on every resume, matched by the unregister in onPause. A pending
     * updateTransactions flag is consumed once here and triggers a full reload from page 1.
     */
    override fun onResume() {
        super.onResume()
        try {
            setSocketBroadCastRecv()
            if (updateTransactions) {
                updateTransactions = false
                transactionsList!!.clear()
                page=1
                totalPages=1
                getLedgerRoom()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Relies on onResume having registered mReceiver, since unregistering a receiver that was
     * never registered throws.
     */
    override fun onPause() {
        super.onPause()
        unregisterReceiver(mReceiver)
    }

    /**
     * Replaced with a new instance on every resume, so onPause always unregisters the instance
     * registered last.
     */
    var mReceiver: BroadcastReceiver? = null
    private fun setSocketBroadCastRecv() {
        // Listens for ACTION_MAIN broadcasts; the receiver acts only on those carrying a
        // "RefreshTransaction" extra.
        val filter = IntentFilter(Intent.ACTION_MAIN)
        recvBroadCast()
        registerReceiver(mReceiver, filter)
    }

    private fun recvBroadCast() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.hasExtra("RefreshTransaction")) {
                    if (Helper().isNetworkAvailable(this@LedgerRoomActivity)) {
                        // A refresh also clears the pending flag, so a following onResume does not
                        // reload a second time.
                        updateTransactions = false
                        page = 1
                        totalPages = 1
                        transactionsList!!.clear()
                        getLedgerRoom()
                    } else {
                        Toast.makeText(
                            this@LedgerRoomActivity,
                            resources.getString(R.string.internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Dialog for changing the ledger's currency. The spinner lists MainActivity.currencyList and
     * starts at the room's current currency; the change button posts the choice and then the room
     * reloads.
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
        var btn_close = dialog.findViewById<ImageView>(R.id.btn_close)
        var tv = dialog.findViewById<ImageButton>(R.id.btnchange)
        var cs_spinner: Spinner? = dialog.findViewById(R.id.cs_spinner)

        btn_close.setOnClickListener {
            dialog.dismiss()
        }
        tv.setOnClickListener {
            dialog.dismiss()
            // The selected item is cast to MDCurrency, so the spinner must have a selection. The
            // list is cleared and page reset before the request, so the reload that follows starts
            // from page 1.
            mdPostCurrency.currency = (cs_spinner?.selectedItem as MDCurrency).id
            mdPostCurrency.ledger_room_id = roomId
            Log.d("mdPostCurrency", mdPostCurrency.currency!!.toString())
            Log.d("mdPostCurrency", mdPostCurrency.ledger_room_id!!.toString())
            page=1
            transactionsList!!.clear()
            postCurrency()
        }

        // The anonymous subclass adds nothing, so each item is shown by its toString. currencyList
        // must be non-null here because of the !!.
        val spinnerAdapter = object : ArrayAdapter<MDCurrency>(
            this,
            android.R.layout.simple_spinner_item,
            MainActivity.currencyList!!
        ) {}
        cs_spinner!!.adapter = spinnerAdapter
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_layout)
        if (MainActivity.currencyList != null) {
            // indexOf relies on MDCurrency equality with the room's currency and returns -1 when
            // it is not found.
            cs_spinner?.setSelection(
                MainActivity.currencyList!!.indexOf(
                    mdLedgerRoom!!.ledger_room_data!!.currency
                )
            )
        }
    }

    /**
     * Posts the currency change and then reloads the room. Both a success and a network failure
     * end in getLedgerRoom; a non-2xx response or a parse error skips the reload.
     */
    private fun postCurrency() {
        Log.d("mdPostCurrency", mdPostCurrency.currency!!.toString())
        Log.d("mdPostCurrency", mdPostCurrency.ledger_room_id!!.toString())
        progressBar.openDialog()
        val client = AppClient(this).client!!
        val service = client.create(ApiInterface::class.java)
        val call = service.changeCurrency(mdPostCurrency, AppClient(this).headers!!)
        call!!.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                progressBar.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        // Success bodies carry their message under "detail", while error bodies
                        // use "msg". The message is toasted before the reload.
                        val errorMessages = jsonObject.getString("detail")
                        Toast.makeText(this@LedgerRoomActivity, errorMessages, Toast.LENGTH_SHORT)
                            .show()
                        if (Helper().isNetworkAvailable(this@LedgerRoomActivity)) {
                            getLedgerRoom()
                        } else {
                            Toast.makeText(
                                this@LedgerRoomActivity,
                                resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Log.d("ResponseBody", "success1")
                        val message = response.errorBody()!!.string()
                        val jsonObject = JSONObject(message)
                        val errorMessages = jsonObject.getString("msg")
                        Log.d("ResponseBody", errorMessages)
                        Toast.makeText(this@LedgerRoomActivity, errorMessages, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    progressBar.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                progressBar.dialog?.dismiss()
                Toast.makeText(this@LedgerRoomActivity, R.string.error, Toast.LENGTH_SHORT).show()
                getLedgerRoom()
            }
        })
    }

    /**
     * Sets roomId from the launch extras, checking keys in a fixed order: "Transaction",
     * "fromnotifications", "Fromsummary", "model", then plain "roomId". The first key present
     * wins, and each branch reads the room id under its own key name, so a caller must use the
     * matching pair.
     */
    private fun getExtra() {
        if (intent.hasExtra(
                "Transaction"
            )
        ) {
            roomId = intent.getIntExtra(
                "ledger_id",
                0
            )
            transaction_id = intent.getIntExtra(
                "trans_id",
                0
            )

            // A "Transaction" launch also fetches that transaction and opens its detail dialog,
            // alongside the room load started by init.
            isUpdate = intent.getBooleanExtra("isUpdate", false)
            getTransactionDetail()
        }
        else if (intent.hasExtra(
                "fromnotifications",
            ))
        {
           roomId= intent.getIntExtra("ledgerID",0)
        }

        else if (intent.hasExtra(
                "Fromsummary",
            ))
        {
            roomId= intent.getIntExtra("ledgerID",0)
        }

         else if (intent.hasExtra("model")) {
            // A "model" launch carries a transaction to forward once the room loads; the currency
            // and transaction ids default to 0 when absent.
            updateTransactions = false
            postTransactionMOdel = intent.getParcelableExtra("model")!!

            currnecyId = intent.getIntExtra(
                "currnecyId",
                0
            )

            transId = intent.getIntExtra(
                "transid",
                0
            )
            roomId = intent.getIntExtra(
                "roomId",
                0
            )

        } else {
            // Default path: a missing "roomId" extra gives 0, and the room request then uses 0 in
            // its URL.
            roomId = intent.getIntExtra(
                "roomId",
                0
            )
        }

    }




    /**
     * Ids that go with postTransactionMOdel: populateData compares currnecyId with the business
     * currency and forwards transId.
     */
    var transId: Int? = null
    var currnecyId: Int? = null
    /**
     * Views of the Excel dialog, kept as fields so that ApiExcel can read the chosen range after
     * the permission callback. They are null until dialogExcel first runs.
     */
    var tv_fromdate: TextView? = null
    var tv_todate: TextView? = null
    var cballtime: CheckBox? = null
    var cbyear: CheckBox? = null
    var cbmonth: CheckBox? = null
    var cbweek: CheckBox? = null
    var fromcalender: CheckBox? = null
    var cbtoday: CheckBox? = null

    var dialog: Dialog? = null
    var ly_mainly: RelativeLayout? = null
    var bmImage: ImageView? = null
    /**
     * Views of the reminder card that shareReminder fills.
     */
    var tv_companyName: TextView? = null
    var tv_payment: TextView? = null
    var payment_txt: TextView? = null
    var tv_currency: TextView? = null
    /**
     * Loads a single transaction by transaction_id and opens it in TransactionDetailDialog. It
     * does not touch the progress dialog.
     */
    private fun getTransactionDetail() {
        val url = "api/ledger/get_single_transaction_detail/" + transaction_id + "/"
        Log.d("Transaction_url", url)
        val client = AppClient(this).client!!
        val service = client.create(ApiInterface::class.java)
        val call = service.getTransactionDetail(url, AppClient(this).headers!!)
        call!!.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        // The TypeToken lets Gson build an MDLatestTransaction from the
                        // "transactions_data" object.
                        val type = object : TypeToken<MDLatestTransaction?>() {}.type
                        mdLatestTransaction = Gson()
                            .fromJson(jsonObject.getJSONObject("transactions_data").toString(), type)
                        transactionDetailDialog.openDialog(
                            mdLatestTransaction!!
                        )
                    } else {
                        Log.d("ResponseBody", "success1")
                        val message = response.errorBody()!!.string()
                        val jsonObject = JSONObject(message)
                        val errorMessages = jsonObject.getString("detail")
                        Toast.makeText(this@LedgerRoomActivity, errorMessages, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@LedgerRoomActivity, R.string.error, Toast.LENGTH_SHORT).show()

            }
        })
    }

    /**
     * Last transaction fetched by getTransactionDetail.
     */
    var mdLatestTransaction: MDLatestTransaction? = null

    /**
     * Fetches the add-transaction menu, stores it in MainActivity.menuList and then opens the add
     * dialog.
     */
    private fun transactionOptions() {
        val client = AppClient(this).client!!
        val service = client.create(ApiInterface::class.java)
        val call = service.getTransactionMenu(AppClient(this).headers!!)
        call!!.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                progressBar.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        val type = object : TypeToken<ArrayList<MDTransactionMenu?>?>() {}.type
                        MainActivity.menuList = Gson().fromJson(jsonObject.getJSONArray("data").toString(), type)
                        addTransactionDialog.openDialog()
                    } else {
                        val message = response.errorBody()!!.string()
                        val jsonObject = JSONObject(message)
                        val errorMessages = jsonObject.getString("detail")
                        Toast.makeText(this@LedgerRoomActivity, errorMessages, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "menufailed")

                progressBar.dialog?.dismiss()
            }
        })
    }

    private fun clicks() {
        ivAdd?.setOnClickListener {
            // mdEmployee is read from the login preference here when no room load has set it yet.
            // The menu is fetched only while the cached list is empty.
            if (mdEmployee == null)
                mdEmployee = Gson().fromJson(getStringFromLoginPref(this, "user"), MDEmployee::class.java)
            if (mdEmployee?.edit_ledger == true) {
                if (!MainActivity.menuList.isNullOrEmpty()) {
                    addTransactionDialog.openDialog()
                } else {
                    transactionOptions()
                }
            } else {
                PermissionMsgDialog(
                    this@LedgerRoomActivity
                ).openDialog(getString(R.string.ledger))
            }
        }
        cvStatus?.setOnClickListener {
            if (!mdLedgerRoom!!.ledger_room_data!!.one_way_ledger!!) {
                mdLedgerRoom!!.ledger_room_data!!.verification_status!! == "Accepted"
            }
        }
        // Toggles between the two list layouts without reloading; the same transactionsList feeds
        // the new adapter.
        btnOldView?.setOnClickListener {
            oldViewAdapter = !oldViewAdapter
            if (oldViewAdapter) {
                setOldViewAdapter()
            } else {
                setNewViewAdapter()
            }
        }
        // Both the title and the image open the business profile; only the title also passes the
        // room id.
        liBusinessTitle?.setOnClickListener {
            val intent = Intent(this, BusinessProfileActivity::class.java)
            intent.putExtra(
                "businessId",
                mdLedgerRoom!!.ledger_room_data!!.with_business!!.id as Serializable?
            )
            intent.putExtra("roomid",
                roomId
            )
            intent.putExtra("joinShow",false)
            startActivity(intent)
        }
        ivBusiness?.setOnClickListener {
            val intent = Intent(this, BusinessProfileActivity::class.java)
            intent.putExtra(
                "businessId",
                mdLedgerRoom!!.ledger_room_data!!.with_business!!.id as Serializable?
            )
            intent.putExtra("joinShow",false)

            startActivity(intent)
        }
        // The filter button and the search prompt both open the filter screen with the current
        // postFilter and request code 101, and both refuse when offline.
        btnFilter?.setOnClickListener {
            if (Helper().isNetworkAvailable(this@LedgerRoomActivity)) {
                val intent = Intent(this@LedgerRoomActivity, TransactionFilterActivity::class.java)
                intent.putExtra("FilterModel", postFilter as Parcelable?)
                startActivityForResult(intent, 101)
            } else {
                Toast.makeText(
                    this@LedgerRoomActivity,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
        this.tvSearch?.setOnClickListener {
            if (Helper().isNetworkAvailable(this@LedgerRoomActivity)) {
                val intent = Intent(this@LedgerRoomActivity, TransactionFilterActivity::class.java)
                intent.putExtra("FilterModel", postFilter as Parcelable?)
                startActivityForResult(intent, 101)
            } else {
                Toast.makeText(
                    this@LedgerRoomActivity,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
        cvResend?.setOnClickListener {
            if (Helper().isNetworkAvailable(this@LedgerRoomActivity)) {
                resendRequest()
            } else {
                Toast.makeText(
                    this@LedgerRoomActivity,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
        // When MainActivity.invite is set, the back button clears it and starts MainActivity
        // without finishing this activity; otherwise it defers to onBackPressed.
        btnBack?.setOnClickListener {
            if (MainActivity.invite){
                MainActivity.invite = false
                val intent = Intent(this@LedgerRoomActivity, MainActivity::class.java)
                startActivity(intent)
            } else onBackPressed()
        }
        menuOptions?.setOnClickListener {
            showPopOver()
        }
        liBalance?.setOnClickListener {
            val dialog = TotalBalanceDialog( this)

            dialog.showDialog(mdLedgerRoom!!)
        }
    }

    /**
     * Asks the server to resend the connection request for roomId and hides the resend card on
     * success. Error bodies are read for "msg".
     */
    private fun resendRequest() {
        if (progressBar.dialog == null) {
            progressBar.openDialog()
        } else if (!progressBar.dialog?.isShowing!!) {
            progressBar.openDialog()
        }
        val url = "api/ledger/resend_ledger_room_request/" +
                roomId + "/"
        val client = AppClient(this).client!!
        val service = client.create(ApiInterface::class.java)
        val call = service.resendInviteRequest(url, AppClient(this).headers!!)
        call!!.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    progressBar.dialog?.dismiss()
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        Log.d("resendResponse", jsonObject.toString())
                        cvResend?.hide()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val message = response.errorBody()!!.string()
                        val jsonObject = JSONObject(message)
                        val errorMessages = jsonObject.getString("msg")
                        Toast.makeText(this@LedgerRoomActivity, errorMessages, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@LedgerRoomActivity, R.string.error, Toast.LENGTH_SHORT).show()
                progressBar.dialog?.dismiss()

            }
        })
    }

    /**
     * Invoice view: the shared manager is reversed, so adapter position 0 is laid out at the
     * bottom.
     */
    private fun setNewViewAdapter() {
        btnOldView.setImageResource(R.drawable.ic_transaction_view)
        liOldTitle?.hide()
        newTransactionAdapter =
            AdapterLedgerInvoice(this, transactionsList, one_way_ledger)
        rvLedgerInvoice?.adapter = newTransactionAdapter
        newTransactionAdapter!!.listener = this
        layout.reverseLayout = true
        rvLedgerInvoice?.layoutManager = layout
    }

    /**
     * Ledger view: normal order with stackFromEnd, so the list fills from the bottom and its last
     * rows are seen first. stackFromEnd is set only here and never cleared, so it stays on after
     * switching to the invoice view.
     */
    private fun setOldViewAdapter() {
        btnOldView.setImageResource(R.drawable.ic_ledger_view)
        liOldTitle?.show()
        transactionAdapter =
            AdapterOldViewLedger(this, transactionsList, one_way_ledger)
        rvLedgerInvoice?.adapter = transactionAdapter
        transactionAdapter!!.listener = this
        layout.reverseLayout = false
        layout.stackFromEnd = true
        rvLedgerInvoice?.layoutManager = layout
    }

    /**
     * Opens the transaction's detail screen and at the same time reports the transaction as
     * viewed, so its red dot can be cleared.
     */
    override fun click(model: MDLatestTransaction, position: Int) {
        val intent = Intent(this, TransactionDetailActivity::class.java)
        intent.putExtra("transactionId", model.id as Serializable?)
        startActivity(intent)
        redDotRequest(model.id, position)
    }

    /**
     * Tells the server the transaction was viewed. The id goes straight into the path, so a null
     * id yields "null" in the URL; failures are only logged.
     */
    private fun redDotRequest(integer: Int?, position: Int) {
        val url = "api/ledger/transaction_view_status/$integer"
        val client = AppClient(this).client!!
        val service = client.create(ApiInterface::class.java)
        val call = service.getRedDotTransactions(url, AppClient(this).headers!!)
        call!!.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        JSONObject(res)
                        // The red dot is cleared on the row whose id was clicked.
                        // MainActivity.ledgersUpdate is then set.
                        transactionsList!!.find { it.id == integer }?.red_dot = false
                        newTransactionAdapter?.notifyDataSetChanged()
                        transactionAdapter?.notifyDataSetChanged()
                        MainActivity.ledgersUpdate = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                progressBar.dialog?.dismiss()
            }
        })
    }

    /**
     * The detail dialog must have been opened before, because its dialog is dereferenced with !!.
     * The edit screen returns through request code 100.
     */
    override fun editClick(model: MDLatestTransaction?) {
        transactionDetailDialog.dialog!!.dismiss()
        val intent = Intent(this, EditTransactionActivity::class.java)
        intent.putExtra("Model", model as Parcelable?)
        intent.putExtra("isUpdate", true)
        startActivityForResult(intent, 100)
    }

    /**
     * Removes a filter chip, clears the filter field named by its filterId, and reloads from page
     * 1. When the last chip goes, the whole filter is replaced with a new MDPostTransactionFilter.
     */
    override fun delete(position: Int, filterId: Int?) {
        if (filterArray!!.isNotEmpty()) {
            filterArray!!.removeAt(position)
            filterAdapter?.notifyDataSetChanged()
            // The ids match those assigned in prepareDataFilter (1 type, 2 search text, 3 start
            // date, 4 end date); any other id clears nothing.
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
            tvFilterApply?.hide()
            rvFilter?.hide()
            tvSearch?.show()
            postFilter = MDPostTransactionFilter()
        }
        // page is reset here, but totalPages keeps the last reported count until the response
        // replaces it.
        if (Helper().isNetworkAvailable(this@LedgerRoomActivity)) {
            page = 1
            transactionsList!!.clear()
            getLedgerRoom()
        } else {
            Toast.makeText(
                this@LedgerRoomActivity,
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Called by the add-transaction dialog with the chosen sub type. Type 1 opens DebitActivity
     * and any other type opens CreditActivity, both with request code 100.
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
     * Builds the Excel export URL from the checked option, downloads the file, and asks through
     * ConfirmDialog whether to open it. It rereads the dialog's checkboxes, so it must run after
     * dialogExcel has created them.
     */
    private fun ApiExcel() {
        dialog?.dismiss()
        var url: String? = null

        // All time sends an empty time value; today, year, week and month each send their own time
        // keyword.
        if (cballtime!!.isChecked) {
            url = Helper().baseUrl + "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&time="

        } else if (cbtoday!!.isChecked) {
            url = Helper().baseUrl + "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&time=today"
        } else if (cbyear!!.isChecked) {
            url = Helper().baseUrl + "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&time=last_year"
        } else if (cbweek!!.isChecked) {
            url = Helper().baseUrl + "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&time=last_week"
        } else if (cbmonth!!.isChecked) {
            url = Helper().baseUrl + "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&time=last_month"
        } else if (fromcalender!!.isChecked) {

            // The custom range converts both displayed dates with dateConvertToParse and sends
            // them as start_date and end_date.
            url =
                "api/ledger/transaction_excel/?ledger_room_id=" + roomId + "&start_date=" + Helper().dateConvertToParse(
                    tv_fromdate?.text.toString().trim(),
                    this@LedgerRoomActivity
                ) + "&end_date=" + Helper().dateConvertToParse(
                    tv_todate?.text.toString()
                        .trim(),
                    this@LedgerRoomActivity
                )

        }

        // url stays null if no box is checked, and the !! below would then throw; the download
        // button reaches here only with one box checked.
        progressBar.openDialog()

        Log.d("EXCELURl", url.toString())
        val client = AppClient(this).client!!
        val service = client.create(ApiInterface::class.java)
        val call = service.getdownlordpdf(url!!, AppClient(this).headers!!)
        call!!.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    progressBar.dialog!!.dismiss()
                    if (response.isSuccessful) {
                        val fileName = response.headers().get("name")
                        // Files are named from the ledger string and the business name; a null
                        // business name becomes "null" through string concatenation.
                        referenceNo =
                            this@LedgerRoomActivity.getString(R.string.ledger) + '_' + mdEmployee?.business?.business_name

                       StaticFunctions.downloadexcel(
                            this@LedgerRoomActivity,
                            referenceNo,
                            response.body()!!.bytes()
                        )
                        // Marks the saved file as Excel, so confirmClicked looks for the .xlsx
                        // file.
                        pdfflg=false

                        // Opened only if not already showing, so repeated downloads do not stack
                        // confirm dialogs.
                        if ((confirmDialog.dialog == null || !(confirmDialog.dialog!!.isShowing))) {
                            confirmDialog.openDialog("")
                        }
                        Log.d("ResponseBody", "success")


                    } else {
                        Log.d("ResponseBody", "success1")
                        val message = response.errorBody()!!.string()
                        val jsonObject = JSONObject(message)
                        val errorMessages = jsonObject.getString("msg")
                        Toast.makeText(
                            this@LedgerRoomActivity,
                            errorMessages,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                    Log.d("ResponseBody", "SuccessFailed")

                } catch (e: java.lang.Exception) {
                    progressBar.dialog!!.dismiss()

                    e.printStackTrace()
                    Toast.makeText(
                        this@LedgerRoomActivity,
                        e.message.toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.d("ResponseBody", "exception")

                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBar.dialog!!.dismiss()

                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@LedgerRoomActivity, R.string.error, Toast.LENGTH_SHORT).show()


            }
        })
    }


    var pdfflg = false
    /**
     * Downloads the PDF at urlPDF. Depending on shareledger, it either shares the saved file or
     * saves it and offers to open it through ConfirmDialog.
     */
    private fun ApiDownlordpdf() {

        // Closes whichever dialog the shared dialog field last held.
        dialog?.dismiss()
        progressBar.openDialog()
        Log.d("PDFURL", urlPDF.toString())

        val client = AppClient(this).client!!
        val service = client.create(ApiInterface::class.java)
        val call = service.getdownlordpdf(urlPDF!!, AppClient(this).headers!!)
        call!!.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    progressBar.dialog!!.dismiss()

                    if (response.isSuccessful) {
                        val fileName = response.headers().get("name")
                        referenceNo =
                            this@LedgerRoomActivity.getString(R.string.ledger) + '_' + mdEmployee?.business?.business_name

                        // Sharing uses the File that downloadPdf returns. The plain download
                        // ignores that value and relies on confirmClicked rebuilding the path from
                        // referenceNo.
                        if (shareledger==true)
                        {
                            val pdfFile = StaticFunctions.downloadPdf(
                                this@LedgerRoomActivity,
                                referenceNo,
                                response.body()!!.bytes()
                            )
                            StaticFunctions.sharePdf(this@LedgerRoomActivity,pdfFile,referenceNo)

                        }
                        else{

                            StaticFunctions.downloadPdf(
                                this@LedgerRoomActivity,
                                referenceNo,
                                response.body()!!.bytes()
                            )
                            // Marks the saved file as a PDF for confirmClicked; the share path
                            // leaves pdfflg as it was.
                            pdfflg=true
                            if (confirmDialog.dialog == null || !(confirmDialog.dialog!!.isShowing)) {
                                confirmDialog.openDialog("")
                            }
                        }
                        Log.d("ResponseBody", "success1")
                    } else {
                        Log.d("ResponseBody", "successbutERror")
                        val message = response.errorBody()!!.string()
                        val jsonObject = JSONObject(message)
                        val errorMessages = jsonObject.getString("msg")
                        Toast.makeText(
                            this@LedgerRoomActivity,
                            errorMessages,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: java.lang.Exception) {
                    progressBar.dialog!!.dismiss()
                    e.printStackTrace()
                    Log.d("ResponseBody", "Exception")
                    Toast.makeText(
                        this@LedgerRoomActivity,
                        e.message.toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBar.dialog!!.dismiss()

                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@LedgerRoomActivity, R.string.error, Toast.LENGTH_SHORT).show()


            }
        }
        )
    }

    /**
     * Requests storage permissions, then starts the Excel download if a connection is available.
     * The report is not inspected, so denied permissions still lead to the download.
     */
    fun downloadexcel() {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (Helper().isNetworkAvailable(this@LedgerRoomActivity)) {
                        ApiExcel()

                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).check()
    }
    /**
     * Same flow as downloadexcel, but for the PDF download whose URL ok() built.
     */
    fun GetPermission() {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (Helper().isNetworkAvailable(this@LedgerRoomActivity)) {
                        ApiDownlordpdf()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Opens the last exported file in an external viewer. pdfflg picks the .pdf or .xlsx path in
     * the app-named folder under the public Documents directory, both named after referenceNo.
     */
    override fun confirmClicked() {
        confirmDialog.dialog?.dismiss()
        if (pdfflg==true) {
            // Installs a VM policy with no checks enabled, replacing any policy set earlier for
            // the whole process.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                this.getString(R.string.app_name) + "/" + referenceNo + ".pdf"
            )
            // The content URI comes from the app's FileProvider authority. getUriForFile throws if
            // the path is outside the provider's configured roots, and this happens before the
            // exists check.
            val uri = FileProvider.getUriForFile(
                this@LedgerRoomActivity, "com.tech.niwac.provider",
                file
            )
            if (file.exists()) {
                val intent = Intent()
                // The read grant lets the receiving viewer open the content URI; if no viewer
                // handles the type, a toast is shown instead.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(uri, "application/pdf")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this@LedgerRoomActivity, getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }
            } else Log.i("DEBUG", "File doesn't exist")
        }
        else{
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val file = File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS),
                this.getString(R.string.app_name)+"/"+ referenceNo+".xlsx")
            val uri: Uri? = FileProvider.getUriForFile(this@LedgerRoomActivity, "com.tech.niwac.provider",
                file)
            if (file.exists()) {
                val intent = Intent()
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this@LedgerRoomActivity, getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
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
     * Called by DownloadPdfDialog. When date is true, the fromdate and toDate range is sent;
     * otherwise value is sent as the time keyword. The URL is stored in urlPDF, and the download
     * starts after the permission request.
     */
    override fun ok(value: String, date: Boolean, fromdate: String, toDate: String) {
        downloadPdfDialog.dialog?.dismiss()

        if (date) {
            urlPDF = "api/ledger/transaction_pdf/?ledger_room_id=" + roomId + "&start_date=" + fromdate + "&end_date=" + toDate
        } else if (!date) {
            urlPDF = Helper().baseUrl + "api/ledger/transaction_pdf/?ledger_room_id=" + roomId + "&time=" + value
        }
        GetPermission()

    }

    /**
     * super runs first, so the activity is already finishing by the time MainActivity may be
     * started for the invite flow.
     */
    override fun onBackPressed() {
        super.onBackPressed()
          if (MainActivity.invite){
            MainActivity.invite = false
            val intent = Intent(this@LedgerRoomActivity, MainActivity::class.java)
            startActivity(intent)
        }
    }

}
