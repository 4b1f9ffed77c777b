/*
 * Shows a business's ledger summary, fetched page by page from the business_summary endpoint, with
 * filters for currency, ledger type, search text and sort order. Every control rebuilds the same
 * query string into url and then calls generalApi, which checks the network and hands url to
 * getSummaryDetail. init must run first: it sets apiUrl, alltime and page before any listener
 * builds a URL, and starts the currency request. The scroll listener in setscroll adds pages while
 * totalPages allows, and showPopOver reuses the same path with pdf_file=True for an export.
 * confirmClicked opens the exported PDF or spreadsheet named by referenceNo.
 */
package com.tech.niwac.activities.summary

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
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
import com.tech.niwac.RoomDB.LedgerDB
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.adapters.AdapterCurrencySpinner
import com.tech.niwac.adapters.AdapterSummaryLedger
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDSummary
import com.tech.niwac.model.getModel.MDSummaryLedgerRoom
import com.tech.niwac.model.postModel.MDPostCurrency
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import kotlinx.android.synthetic.main.activity_ledger_summary.*

import java.io.File
import java.net.URLEncoder

/**
 * Also acts as the ConfirmDialog listener, so confirmClicked and cancelClicked receive the buttons
 * of confirmDialog.
 */
class LedgerSummaryActivity : AppCompatActivity(), ConfirmDialog.OnClickListener {
    var adapter: AdapterSummaryLedger? = null
    /**
     * True when the filter is "all" and URLs use ledger_type=all; false means the numeric filter
     * field is sent instead.
     */
    var alltime: Boolean? = false
    var apiUrl: String? = null
    /**
     * Currency sent as currency_id; while it is null the filter spinner sends no request.
     */
    var currencyid: Int? = null
    /**
     * 1-based page of the next request; every fresh query resets it to 1 and only the scroll
     * listener raises it.
     */
    var page: Int = 1
    /**
     * Set to true when a summary request is sent; the scroll listener will not request another
     * page while it is true.
     */
    var isLoading = false
    var right: Int = 2
    var mdEmployee: MDEmployee? = null
    /**
     * Rows shown by populate; replaced with an empty list before each fresh query, and left as is
     * when the next page is fetched.
     */
    var summaryLedgerlist: ArrayList<MDSummaryLedgerRoom>? = ArrayList()
    var isscrolling: Boolean? = true
    /**
     * Page count used by the scroll listener; it must be set before the list reaches its bottom,
     * since it is read with !!.
     */
    var totalPages: Int? = null
    var manager: LinearLayoutManager? = null
    var Des: Boolean? = false
    var Debit: Boolean? = false
    var Credit: Boolean? = false
    /**
     * Full request URL of the latest query, read by getSummaryDetail.
     */
    var url: String? = null
    var mdSummary: MDSummary? = null
    var dialog: Dialog? = null
    var currency: Boolean? = false
    var businesscurrency: String? = null
    var search: Boolean? = false
    /**
     * True for export requests built in showPopOver and false for any on-screen list request.
     */
    var pdf: Boolean? = null
    var CheckedSPCurrency: Boolean? = false
    var CheckedSPFilter: Boolean? = false
    var urduLang: Boolean = false
    var Transaction_type: Boolean? = false
    lateinit var database: LedgerDB
    /**
     * Chooses the file confirmClicked opens: the .pdf when true, otherwise the .xlsx.
     */
    var pdfflg: Boolean = false
    /**
     * Value of the order_by parameter, "desc" or "asc".
     */
    var orderby: String? = "desc"
    /**
     * Ledger type sent when alltime is false: 1 for the debit choice and 2 for the credit choice
     * of the filter spinner.
     */
    var filter: Int? = null
    var filename: String? = null
    var Asc: Boolean? = false
    /**
     * Base name of the exported file that confirmClicked looks for.
     */
    var referenceNo = ""
    var mdPostCurrency = MDPostCurrency()
    var confirmDialog = ConfirmDialog(this, this, "file")
    var currencyApiHit = false
    var currencyList: ArrayList<MDCurrency>? = null
    /**
     * Set by the clear button just before it empties the search box, so the text watcher does not
     * send a second request.
     */
    var clearBtn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ledger_summary)
        init()
    }

    fun init() {
        // Urdu and Arabic are the two languages treated here as right-to-left; the same check in
        // showPopOver anchors the popup to the start edge.
        if (getStringFromLoginPrefLanguage(this, this, "en") == "ur" || getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "ar"
        ) {
            right = 0
        } else {
            right = 2
        }
        // Starts with the descending icon visible, matching the initial orderby of "desc".
        descending()
        val stringusr = getStringFromLoginPref(this, this, "user")
        // The signed-in user is stored as JSON in login preferences; its business currency code
        // decides which currency the spinner selects first.
        mdEmployee = Gson().fromJson(stringusr, MDEmployee::class.java)
        businesscurrency = if (mdEmployee!!.business!!.currency != null) {
            mdEmployee!!.business!!.currency!!.code!!
        } else {
            ""
        }


        try {
            // These fields must be set before click wires the listeners, because every listener
            // builds its URL from apiUrl, alltime and page.
            alltime = true
            page = 1
            apiUrl = Helper().baseUrl + "api/ledger/business_summary/?"
            pdf = false
            // The summary list itself is not requested here; the first fetch comes once a currency
            // is known and selected.
            getcurrencylist()
            Log.d("Summary", "General Api")
            click()
        } catch (e: Exception) {
        }

    }

    /**
     * Wires all controls; each one that changes the query builds the same URL, for example
     * currencyid 3, search "ali khan", desc, all, page 1 gives apiUrl +
     * "currency_id=3&search_query=ali+khan&order_by=desc&ledger_type=all&pdf_file=False&page=1".
     */
    private fun click() {
        setSpinner()

        btn_back.setOnClickListener {
            finish()
        }

        clear_txt.setOnClickListener {
            try {
                // Must be set before setText, because setText fires the text watcher, which resets
                // page to 1 and skips its own request while clearBtn is true.
                clearBtn = true
                et_earch.setText("")
                if (alltime!!) {
                    url = (apiUrl + "currency_id="
                            + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                        .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=all" + "&pdf_file=False&page="
                            + page)
                } else {
                    url = (apiUrl + "currency_id="
                            + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                        .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=" + filter + "&pdf_file=False&page="
                            + page)
                }
                Log.d("APiURl", "apiclear")
                // A fresh list so populate shows only the results of the cleared query.
                summaryLedgerlist = ArrayList()
                generalApi()
            } catch (e: Exception) {
            }
        }
        // Sends the typed query, then swaps the search button for the clear button until the text
        // changes again.
        search_txt.setOnClickListener {
            val searchQuery = et_earch?.text.toString().trim { it <= ' ' }
            if (Helper().isNetworkAvailable(this)) {
                summaryLedgerlist = ArrayList()
                pdf = false
                if (alltime!!) {
                    url = (apiUrl + "currency_id="
                            + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                        .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=all" + "&pdf_file=False&page="
                            + page)
                } else {
                    url = (apiUrl + "currency_id="
                            + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                        .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=" + filter + "&pdf_file=False&page="
                            + page)
                }

                generalApi()
                clear_txt.show()
                search_txt.hide()


            } else Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()


        }

        // The visible icon switches the order: tapping the ascending icon sends "desc" and shows
        // the descending icon, and the other handler does the reverse.
        iv_ascending.setOnClickListener {
            orderby = "desc"
            page = 1
            summaryLedgerlist = ArrayList()
            descending()
            pdf = false
            if (alltime!!) {
                url = (apiUrl + "currency_id="
                        + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                    .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=all" + "&pdf_file=False&page="
                        + page)
            } else {
                url = (apiUrl + "currency_id="
                        + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                    .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=" + filter + "&pdf_file=False&page="
                        + page)
            }
            Log.d("APiURl", "Order:" + orderby)
            generalApi()
        }

        iv_descending.setOnClickListener {
            orderby = "asc"
            page = 1
            summaryLedgerlist = ArrayList()
            ascending()
            pdf = false
            if (alltime!!) {
                url = (apiUrl + "currency_id="
                        + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                    .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=all" + "&pdf_file=False&page="
                        + page)
            } else {
                url = (apiUrl + "currency_id="
                        + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                    .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=" + filter + "&pdf_file=False&page="
                        + page)
            }
            Log.d("APiURl", "Order:" + orderby)

            generalApi()

        }
        li_detail?.setOnClickListener { showbalancedetail() }
        menu?.setOnClickListener { showPopOver() }

        // Typing only switches the buttons; a request is sent when the box becomes empty by hand,
        // which shows the unfiltered list again without pressing search.
        et_earch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    // Any edit invalidates the paging state, so the next request starts from the
                    // first page.
                    page = 1
                    if (et_earch?.text.toString().isNotEmpty()) {
                        search_txt.show()
                        clear_txt.hide()
                        // Non-empty text clears the flag, so a later manual delete down to empty
                        // triggers a reload.
                        clearBtn = false
                    } else {
                        clear_txt.hide()
                        search_txt.show()
                        if (!clearBtn) {
                            if (Helper().isNetworkAvailable(this@LedgerSummaryActivity)) {
                                summaryLedgerlist = ArrayList()
                                pdf = false
                                if (alltime!!) {
                                    url = (apiUrl + "currency_id="
                                            + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                                        .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=all" + "&pdf_file=False&page="
                                            + page)
                                } else {
                                    url = (apiUrl + "currency_id="
                                            + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                                        .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=" + filter + "&pdf_file=False&page="
                                            + page)
                                }

                                generalApi()
                                Log.d("APiURl", "apitextEmpty")
                            } else Toast.makeText(
                                this@LedgerSummaryActivity,
                                resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {


            }
        })
    }

    private fun ascending() {
        iv_ascending.show()
        iv_descending.hide()
    }

    private fun descending() {
        iv_ascending.hide()
        iv_descending.show()
    }

    /**
     * Single entry point for sending url: without a network only a toast is shown and nothing
     * changes.
     */
    private fun generalApi() {
        if (Helper().isNetworkAvailable(this@LedgerSummaryActivity))
            getSummaryDetail()
        else Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()

    }

    @SuppressLint("SetTextI18n")
    private fun showbalancedetail() {
        val builder = AlertDialog.Builder(this)

        val dialog: Dialog? = Dialog(this@LedgerSummaryActivity)
        dialog!!.setContentView(R.layout.item_balancedetail)
        if (dialog!!.window != null)
            dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window!!.attributes.gravity = Gravity.CENTER

        val btnclose = dialog!!.findViewById<ImageView>(R.id.buttonclose)
        val tvamount = dialog!!.findViewById<TextView>(R.id.tv_amount)
        val tvtransactiontype = dialog!!.findViewById<TextView>(R.id.tv_transaction_type)
        val tvtextstatus = dialog!!.findViewById<TextView>(R.id.tv_textstatus)
        val tvtotalcr = dialog!!.findViewById<TextView>(R.id.tv_totalcr)
        val tvtotaldb = dialog!!.findViewById<TextView>(R.id.tv_totaldb)
        btnclose.setOnClickListener { dialog!!.dismiss() }
        tvamount.text = mdSummary!!.total_balance!!
        // With a transaction type, id 2 is shown with the "you will give" text and one colour set,
        // and any other id with the "you will get" text and another.
        if (Transaction_type == true) {
            tvtransactiontype.text = mdSummary!!.transaction_type!!.display_type
            tvtotalcr.text = mdSummary!!.total_credit!!
            tvtotaldb.text = mdSummary!!.total_debit!!
            if (mdSummary!!.transaction_type!!.id != null && mdSummary!!.transaction_type!!.id == 2) {
                tvamount.setTextColor(Color.parseColor("#930400"))
                tvtransactiontype.setTextColor(Color.parseColor("#930400"))
                tvtextstatus.setTextColor(Color.parseColor("#930400"))
                tvtextstatus.text = getString(R.string.you_will_give)
            } else {
                tvamount.setTextColor(Color.parseColor("#015C4A"))
                tvtransactiontype.setTextColor(Color.parseColor("#015C4A"))
                tvtextstatus.setTextColor(Color.parseColor("#015C4A"))
                tvtextstatus.text = getString(R.string.you_will_get)
            }
        } else {
            tvtransactiontype.hide()
            tvtextstatus.hide()
            tvtotalcr.text = mdSummary!!.total_credit!!
            tvtotaldb.text = mdSummary!!.total_debit!!
        }
        dialog!!.show()
    }

    /**
     * Sends url through Retrofit with the client's headers and shows a progress dialog; the dialog
     * and this activity are passed to LedgerSummaryDetailCallback, which receives the response.
     */
    private fun getSummaryDetail() {
        Log.d("APiURl", url.toString())
        val loadingDialog = ProgressBarDialog(this@LedgerSummaryActivity)
        loadingDialog.openDialog()
        val client = AppClient(this@LedgerSummaryActivity).client!!
        val ai = client.create(ApiInterface::class.java!!)
        // Marked before enqueueing so the scroll listener cannot start a second page while this
        // one is pending.
        isLoading = true
        ai.getsummarydetail(url!!, AppClient(this@LedgerSummaryActivity).headers).enqueue(
            LedgerSummaryDetailCallback(
                loadingDialog,
                this
            )
        )

    }

    /**
     * Requests the currencies available for the summary and passes the response to
     * LedgerCurrencyCallback with its own progress dialog.
     */
    private fun getcurrencylist() {
        val loadingDialog = ProgressBarDialog(this@LedgerSummaryActivity)
        loadingDialog.openDialog()
        val client = AppClient(this@LedgerSummaryActivity).client!!
        val ai = client.create(ApiInterface::class.java!!)
        ai.getSummaryCurrencyList(AppClient(this@LedgerSummaryActivity).headers).enqueue(
            LedgerCurrencyCallback(
                loadingDialog,
                this
            )
        )

    }

    /**
     * Compares codes case-sensitively in currencyList and returns the position that entry has in
     * MainActivity.currencyList, or -1 when no code matches.
     */
    fun getIndexOfStateCurrency(stateName: String): Int {
        for (state in currencyList!!) {
            if (state.code.equals(stateName, ignoreCase = false))
                return MainActivity.currencyList!!.indexOf(state)
        }
        return -1
    }

    /**
     * Requires currencyList to be non-null; an empty list hides the currency row and leaves the
     * spinner without an adapter.
     */
    internal fun setcurrencyspinner() {
        if (currencyList!!.size > 0) {
            val adapter = AdapterCurrencySpinner(currencyList!!, this@LedgerSummaryActivity)
            currencyspinner.adapter = adapter
            // Preselects the entry whose code equals the business currency; if several match, the
            // last one wins.
            for (x in currencyList!!.indices) {
                if (currencyList!![x].code == businesscurrency) {
                    currencyid = currencyList!![x].id
                    currencyspinner.setSelection(x)
                }
            }
            currencyspinner.onItemSelectedListener = object : OnItemSelectedListener {

                // Each selection starts a fresh first-page query for the chosen currency, keeping
                // the current search, order and filter.
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {

                    page = 1
                    if (currencyApiHit) {
                        currencyid = currencyList?.get(i)!!.id
                        currencyApiHit = false
                    } else {
                        currencyid = currencyList?.get(i)!!.id
                    }
                    pdf = false
                    if (currencyid != null) {
                        currencyid = currencyList?.get(i)!!.id
                        if (alltime!!) {
                            url = (apiUrl + "currency_id="
                                    + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                                .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=all" + "&pdf_file=False&page="
                                    + page)
                        } else {
                            url = (apiUrl + "currency_id="
                                    + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                                .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=" + filter + "&pdf_file=False&page="
                                    + page)
                        }
                    } else {
                        // With no currency id, the query carries only the ledger type and page.
                        url = (apiUrl + "ledger_type=all" + "&pdf_file=False&page=" + page)
                    }
                    summaryLedgerlist = ArrayList()
                    generalApi()
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
        } else {
            li_scurrency.hide()
        }
    }

    /**
     * Adds a paging listener to the list; clearing first stops listeners from piling up, since
     * populate calls this after each load.
     */
    private fun setscroll() {
        rvSummary!!.clearOnScrollListeners()
        rvSummary!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false at the bottom; with totalPages 3 and page 1 this
                // raises page to 2 and fetches it.
                if (!recyclerView.canScrollVertically(1)) {
                    if (totalPages!! > page && !isLoading) {
                        pdf = false
                        if (Helper().isNetworkAvailable(this@LedgerSummaryActivity)) {
                            page = page + 1
                            if (alltime!!) {
                                url = (apiUrl + "currency_id="
                                        + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                                    .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=all" + "&pdf_file=False&page="
                                        + page)
                            } else {
                                url = (apiUrl + "currency_id="
                                        + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                                    .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=" + filter + "&pdf_file=False&page="
                                        + page)
                            }

                            generalApi()

                        } else Toast.makeText(
                            this@LedgerSummaryActivity,
                            resources.getString(R.string.internet),
                            Toast.LENGTH_SHORT
                        ).show()

                    }

                }
            }

            // Records that the user began a touch scroll.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isscrolling = true
                }
            }
        })

    }

    // Shows the loaded ledgers, or the empty background when there are none
    internal fun populate() {
        if (summaryLedgerlist!!.size > 0) {
            image_bg.hide()
            rvlayout.show()
            // Builds a new adapter over the whole current list on each call.
            adapter = AdapterSummaryLedger(this, summaryLedgerlist)
            rvSummary?.adapter = adapter
            rvSummary?.layoutManager = LinearLayoutManager(this@LedgerSummaryActivity)
            manager = LinearLayoutManager(this)
            adapter!!.setOnClickListener(object : AdapterSummaryLedger.OnClickListener {
                // Opens the tapped ledger, passing its id and the "Fromsummary" marker.
                override fun itemClick(mdSummaryLedgerRoom: MDSummaryLedgerRoom, position: Int) {

                    val intent = Intent(this@LedgerSummaryActivity, LedgerRoomActivity::class.java)
                    intent.putExtra("Fromsummary", "Transaction")
                    intent.putExtra("ledgerID", mdSummaryLedgerRoom.id)
                    startActivity(intent)
                }

            })
            setscroll()
        } else {
            image_bg.show()
            rvlayout.hide()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showPopOver() {
        val dialog: Dialog? = Dialog(this@LedgerSummaryActivity)
        dialog!!.setContentView(R.layout.options_summaryfilter)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (getStringFromLoginPrefLanguage(this, this, "en") == "ur" || getStringFromLoginPrefLanguage(
                    this,
                    this,
                    "en"
                ) == "ar"
        ) {
            // The same Urdu/Arabic check as init places the popup at the top start corner, and at
            // the top end corner otherwise.
            dialog!!.window!!.attributes.gravity = Gravity.TOP or Gravity.START
        } else {
            dialog!!.window!!.attributes.gravity = Gravity.TOP or Gravity.END
        }
        val credit = dialog!!.findViewById<LinearLayout>(R.id.licredit)
        val debit = dialog!!.findViewById<LinearLayout>(R.id.lidebit)
        val all = dialog!!.findViewById<LinearLayout>(R.id.liall)
        val exportPage = 1
        credit.setOnClickListener {
            dialog!!.dismiss()
            // Credit exports send ledger_type=2 and debit exports ledger_type=1, matching the
            // filter spinner's numbering.
            filename = "Credit"
            pdf = true
            url = (apiUrl + "currency_id="
                    + currencyid + "&search_query="
                    + URLEncoder.encode(et_earch?.text.toString().trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=2"
                    + "&pdf_file=True&page=" + exportPage)
             getPermission()
        }

        debit.setOnClickListener {
            filename = "Debit"
            dialog!!.dismiss()
            pdf = true
            url = (apiUrl + "currency_id="
                    + currencyid + "&search_query="
                    + URLEncoder.encode(et_earch?.text.toString().trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=1"
                    + "&pdf_file=True&page=" + exportPage)
            getPermission()

        }
        all.setOnClickListener {
            filename = "All"
            dialog!!.dismiss()
            pdf = true
            url = (apiUrl + "currency_id="
                    + currencyid + "&search_query="
                    + URLEncoder.encode(et_earch?.text.toString().trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=all"
                    + "&pdf_file=True&page=" + exportPage)
           getPermission()
        }
        dialog!!.show()

    }
    /**
     * Requests storage read and write permissions through Dexter and sends url with generalApi
     * once Dexter delivers the report.
     */
    fun getPermission() {
        Dexter.withContext(this@LedgerSummaryActivity).withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                generalApi()
            }

            override fun onPermissionRationaleShouldBeShown(
                permissions: MutableList<PermissionRequest>?,
                token: PermissionToken?
            ) {
                // Lets the system permission prompt continue instead of showing a rationale first.
                token?.continuePermissionRequest()
            }
        })
            .check()
    }

    /**
     * Position 0 means all ledgers, 1 debit and 2 credit; the position sets alltime, filter and
     * the Debit and Credit flags before the URL is built.
     */
    private fun setSpinner() {
        Log.d("Summary", "FilterSpinner")

        val list = arrayListOf(getString(R.string.all), getString(R.string.debit), getString(R.string.credit))
        val adapter = FilterSpinnerAdapter(this, list)
        spinner_filter.adapter = adapter
        adapter.setDropDownViewResource(R.layout.item_spinner_layout)
        Log.d("Url_filter", url.toString())
        spinner_filter.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {

                page = 1
                when (i) {
                    0 -> {
                        alltime = true
                        Debit = false
                        Credit = false
                        url = (apiUrl
                                + "currency_id="
                                + currencyid
                                + "&search_query=" + URLEncoder.encode(et_earch?.text.toString().trim { it <= ' ' }, "UTF-8")
                                + "&order_by=" + orderby + "&ledger_type=all" + "&pdf_file=False&page="
                                + page)
                    }
                    1 -> {
                        filter = 1
                        alltime = false
                        Debit = true
                        Credit = false
                        url = (apiUrl + "currency_id="
                                + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                            .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=" + filter + "&pdf_file=False&page="
                                + page)
                    }
                    2 -> {
                        filter = 2
                        alltime = false
                        Debit = false
                        Credit = true
                        url = (apiUrl + "currency_id="
                                + currencyid + "&search_query=" + URLEncoder.encode(et_earch?.text.toString()
                            .trim { it <= ' ' }, "UTF-8") + "&order_by=" + orderby + "&ledger_type=" + filter + "&pdf_file=False&page="
                                + page)

                    }

                }
                summaryLedgerlist = ArrayList()

                // Until the currency list has set currencyid, filter changes only update the
                // fields and send nothing.
                if (currencyid != null) {
                    generalApi()
                }

            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

    }

    /**
     * Opens the exported file from the app's folder under the public Documents directory, as a PDF
     * when pdfflg is true and as an .xlsx otherwise.
     */
    override fun confirmClicked() {
        if (confirmDialog.dialog != null) confirmDialog.dialog!!.dismiss()

        if (pdfflg) {
            val builder = StrictMode.VmPolicy.Builder()
            // Replaces the VM policy with one built from an empty builder, so no VM checks are
            // enabled.
            StrictMode.setVmPolicy(builder.build())
            val file = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                ), getString(R.string.app_name) + "/" + referenceNo + ".pdf"
            )
            // The file is shared through the FileProvider authority as a content URI, and the
            // read-grant flag lets the viewing app open it.
            val uri = FileProvider.getUriForFile(
                this,
                "com.tech.niwac.provider",
                file
            )
            if (file.exists()) {
                val intent = Intent()
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(uri, "application/pdf")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }

            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        } else {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val file = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS
                ), getString(R.string.app_name) + "/" + referenceNo + ".xlsx"
            )
            val uri = FileProvider.getUriForFile(
                this,
                "com.tech.niwac.provider",
                file
            )
            if (file.exists()) {
                val intent = Intent()
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.action = Intent.ACTION_VIEW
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
     * Only dismisses the dialog; no file is opened.
     */
    override fun cancelClicked() {
        if (confirmDialog.dialog != null) confirmDialog.dialog!!.dismiss()
    }

}
