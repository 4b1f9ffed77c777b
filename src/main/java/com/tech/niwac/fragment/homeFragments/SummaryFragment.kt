/*
 * Shows a business summary screen with a total balance, a paged list of ledger rooms, search,
 * sort, type and currency filters, and export of the summary as a downloaded file. Each control
 * builds a query string into url and calls generalApi, which fetches from the server when online
 * or observes the cached Room summary when offline. getSummaryDetail parses the response into
 * mdSummary and appends rooms to summaryLedgerlist, the list the adapter shares. A page 1 response
 * rebuilds the adapter and records listUrl, so scroll paging can append &page=N. The pdf flag
 * switches the same request into download mode, after which a confirm dialog offers to open the
 * saved file.
 */
package com.tech.niwac.fragment.homeFragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.os.StrictMode.VmPolicy
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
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
import com.tech.niwac.RoomDB.LedgerDB
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.adapters.AdapterCurrencySpinner
import com.tech.niwac.adapters.AdapterSummaryLedger
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDSummary
import com.tech.niwac.model.getModel.MDSummaryLedgerRoom
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import java.io.File
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_summary.view.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Acts as the listener of its own ConfirmDialog, so the dialog's buttons land in confirmClicked
 * and cancelClicked below.
 */
class SummaryFragment : Fragment(), ConfirmDialog.OnClickListener {
    var dialog: Dialog? = null
    lateinit var mView: View
    /**
     * Current page of the ledger list; set from the server's page field on each response and
     * raised by one by the scroll listener before it asks for the next page.
     */
    var page: Int = 1
    /**
     * True while a summary request is in flight; the scroll listener checks it so that reaching
     * the bottom again does not queue a second page request.
     */
    var isLoading = false
    /**
     * Set once a file download has completed; confirmClicked then opens a .pdf, and while it is
     * false it looks for a .xlsx with the same reference name.
     */
    var pdfflg = false
    /**
     * Name taken from the Name header of a download response; confirmClicked uses it as the file
     * name under the app's Documents folder.
     */
    var referenceNo = ""
    /**
     * Chooses how getSummaryDetail treats the response: true saves the body as a file, false
     * parses it as JSON. Every URL builder sets it together with url.
     */
    var pdf: Boolean? = null
    /**
     * Record which type filter the spinner last chose: all, debit or credit.
     */
    var alltime: Boolean? = false
    var Debit: Boolean? = false
    var Credit: Boolean? = false
    /**
     * Stay false until the user picks an entry past the first in the matching spinner; until then
     * spinner selections do not trigger a reload.
     */
    var CheckedSPCurrency: Boolean? = false
    var CheckedSPFilter: Boolean? = false
    /**
     * True when the last response carried a non-empty transaction_type object; showbalancedetail
     * then fills the type and status rows.
     */
    var Transaction_type: Boolean? = false
    /**
     * Full request URL for the next generalApi call, built by whichever control was used last;
     * getSummaryDetail requires it to be non-null.
     */
    var url: String? = null
    /**
     * URL of the request whose page 1 filled the list; paging appends &page=N to it so later pages
     * keep the same search, sort and filters.
     */
    private var listUrl: String? = null
    var filename: String? = null
    /**
     * Base endpoint ending in ?, to which each builder appends its query parameters.
     */
    var apiUrl: String? = null
    var adapter: AdapterSummaryLedger? = null
    /**
     * Backing list shared with the adapter by reference: clearArray empties it and each response
     * appends to it, so notifying the adapter is enough to redraw.
     */
    var summaryLedgerlist: ArrayList<MDSummaryLedgerRoom>? = ArrayList()
    /**
     * Page count reported by the server; paging stops once page reaches it.
     */
    var totalPages: Int? = null
    var isscrolling: Boolean? = true
    var manager: LinearLayoutManager? = null
    /**
     * Latest summary, either parsed from the server or emitted by the Room cache; the balance
     * label and showbalancedetail read it.
     */
    var mdSummary: MDSummary? = null
    /**
     * Room database read only when the network is unavailable; it must be set in init before the
     * first generalApi call.
     */
    lateinit var database: LedgerDB
    var confirmDialog: ConfirmDialog? = null
    /**
     * Currencies for the currency spinner, filled by getcurrencylist.
     */
    var currencyList: ArrayList<MDCurrency>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout; the rest of the setup lives in init, which relies on mView
        // being set here.
        mView = inflater.inflate(R.layout.fragment_summary, container, false)

        return mView
    }

    /**
     * Builds the endpoint and database first because generalApi reads both, starts the first
     * unfiltered load, then wires the controls. For example, with a baseUrl ending in a slash the
     * first request is baseUrl + api/ledger/business_summary/?ledger_type=all&pdf_file=False.
     */
    fun init() {

        confirmDialog = ConfirmDialog(requireContext(), this, "file")
        apiUrl = "${Helper().baseUrl}api/ledger/business_summary/?"

        database = LedgerDB.getDatabase(requireContext())
        pdf = false
        url = "${apiUrl}ledger_type=all&pdf_file=False"
        Log.d("Summary", "General Api")
        generalApi()

        click()
    }

    /**
     * Fills the type spinner at once, starts the currency fetch, and attaches listeners for
     * sorting, balance details, the export menu and live search.
     */
    private fun click() {
        setSpinner()
        getcurrencylist()
        // Sort ascending: clears the list, swaps the visible icon to the descending one so the
        // next tap sorts the other way, and reloads with the current search text. For example, a
        // search box holding ab c gives
        // search_query=ab%20c&order_by=asc&ledger_type=all&pdf_file=False.
        mView.iv_ascending.setOnClickListener {
            clearArray()
            descending()
            pdf = false
            url = "${apiUrl}search_query=${
                Uri.encode(view?.et_earch?.text.toString().trim())
            }&order_by=asc&ledger_type=all&pdf_file=False"
            generalApi()

        }
        // Mirror of the ascending handler: requests order_by=desc and swaps the icon back.
        mView.iv_descending.setOnClickListener {
            clearArray()
            ascending()
            pdf = false
            url = "${apiUrl}search_query=${
                Uri.encode(view?.et_earch?.text.toString().trim())
            }&order_by=desc&ledger_type=all&pdf_file=False"
            generalApi()
        }
        mView.findViewById<LinearLayout>(R.id.li_detail)?.setOnClickListener {
            showbalancedetail()
        }
        mView.findViewById<ImageView>(R.id.menu)?.setOnClickListener {
            showPopOver()
        }
        // Reloads on every character typed, so each edit sends a new request for the full trimmed
        // search text.
        mView.et_earch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                try {
                    val search = view?.et_earch?.text.toString()
                    // A non-empty box shows the clear icon and searches; an empty box only
                    // restores the search icon and does not reload, so clearing by backspace keeps
                    // the last results.
                    if (search.isNotEmpty()) {

                        setedittext()
                        // Offline, the search is not run and the list is left as it was, with only
                        // a toast.
                        if (Helper().isNetworkAvailable(requireContext())) {
                            pdf = false
                            val searchQuery = Uri.encode(view?.et_earch?.text.toString().trim())
                            url = "${apiUrl}search_query=${searchQuery}&ledger_type=all&pdf_file=False"

                            // The list is cleared before the request so results of the new query
                            // are not appended to the old ones.
                            clearArray()
                            generalApi()
                        } else {
                            Toast.makeText(
                                requireContext(),
                                resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        view?.et_earch?.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, ContextCompat.getDrawable(requireContext(), R.drawable.ic_search), null
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })
    }

    /**
     * Only one sort icon is visible at a time; these two helpers switch which one.
     */
    private fun ascending() {
        mView.iv_ascending.show()
        mView.iv_descending.hide()
    }

    private fun descending() {
        mView.iv_ascending.hide()
        mView.iv_descending.show()
    }

    /**
     * Single entry point for loading: online it goes to getSummaryDetail with the current url;
     * offline it ignores url and observes the cached summary in Room instead.
     */
    private fun generalApi() {
        if (Helper().isNetworkAvailable(requireActivity())) {
            getSummaryDetail()
        } else {
            // The observer is tied to the view lifecycle, so it stops when the view is destroyed;
            // each emission replaces mdSummary and redraws from summaryLedgerlist, whose rows come
            // only from server responses.
            database.summaryDao().getSummary().observe(viewLifecycleOwner, Observer {
                mdSummary = it
                populate()
                // Room emits null when no summary row is stored, so the balance label is set only
                // when a value exists.
                if (mdSummary != null) {
                    mView.tvtotalbalance.text = mdSummary!!.total_balance!!
                }
            })
            Toast.makeText(requireActivity(), resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Swaps in the clear icon at the end of the search box and installs a touch handler that
     * treats a tap on that icon as clear-and-reload.
     */
    private fun setedittext() {
        view!!.et_earch?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_cross),
            null
        )

        // Each call replaces the previous touch listener, so repeated typing leaves a single
        // handler.
        view!!.et_earch?.setOnTouchListener(OnTouchListener { _v, event ->
            requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            // Only the finger-up event counts, and only when it lands within the trailing
            // drawable's width from the box's right edge; other touches return false so normal
            // editing still works.
            if (event.action == MotionEvent.ACTION_UP) {
                if (event.rawX >= view!!.et_earch.right -
                    view!!.et_earch.compoundDrawables[2].bounds.width()
                ) {
                    // when click on Image
                    view!!.et_earch?.setText("")
                    // Setting the empty text fires the TextWatcher, which restores the search icon
                    // without reloading; the reload here uses an empty search_query and carries no
                    // sort order.
                    url = "${apiUrl}search_query=${
                        ""
                    }&ledger_type=all&pdf_file=False"

                    clearArray()
                    generalApi()
                    return@OnTouchListener true
                }
            }
            false
        })
    }

    /**
     * Opens a centred dialog with the balance, credit and debit totals from mdSummary; it expects
     * a summary to be loaded, as every field is read with !!.
     */
    private fun showbalancedetail() {
        val alertDialog = AlertDialog.Builder(requireContext())
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.item_balancedetail)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val width = LinearLayout.LayoutParams.MATCH_PARENT
        val height = LinearLayout.LayoutParams.WRAP_CONTENT
        dialog.window?.setLayout(width, height)
        val lp = dialog.window!!.attributes
        lp.gravity = Gravity.CENTER
        val buttonok = dialog.findViewById(R.id.buttonclose) as ImageView
        val amount = dialog.findViewById(R.id.tv_amount) as TextView
        val type = dialog.findViewById(R.id.tv_transaction_type) as TextView
        val status = dialog.findViewById(R.id.tv_textstatus) as TextView
        val totalcr = dialog.findViewById(R.id.tv_totalcr) as TextView
        val totaldb = dialog.findViewById(R.id.tv_totaldb) as TextView
        buttonok.setOnClickListener {
            dialog.dismiss()
        }
        amount.text = mdSummary!!.total_balance!!
        // Type and give/get status rows appear only when the last response had a transaction type;
        // id 2 is shown as you will give and any other id as you will get, each with its own
        // color.
        if (Transaction_type == true) {
            type.text = mdSummary!!.transaction_type!!.display_type
            totalcr.text = mdSummary!!.total_credit!!
            totaldb.text = mdSummary!!.total_debit!!
            if (mdSummary!!.transaction_type!!.id == 2) {
                amount.setTextColor(Color.parseColor("#930400"))
                type.setTextColor(Color.parseColor("#930400"))
                status.setTextColor(Color.parseColor("#930400"))
                status.text = getString(R.string.you_will_give)
            } else {
                amount.setTextColor(Color.parseColor("#015C4A"))
                type.setTextColor(Color.parseColor("#015C4A"))
                status.setTextColor(Color.parseColor("#015C4A"))

                status.text = getString(R.string.you_will_get)
            }
        } else {
            // Without a transaction type only the totals are filled and the type and status rows
            // are hidden.
            type.hide()
            status.hide()
            totalcr.text = mdSummary!!.total_credit!!
            totaldb.text = mdSummary!!.total_debit!!
        }

        dialog.show()
    }

    /**
     * Sends url to the summary endpoint and handles two response kinds, chosen by the pdf flag
     * when the response arrives rather than when it was sent. The progress dialog is dismissed on
     * success, error and failure.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun getSummaryDetail() {
        val pbDialog = ProgressBarDialog(requireContext())
        pbDialog.openDialog()
        val client: Retrofit = AppClient(requireContext()).client!!
        val apiInterface = client.create(ApiInterface::class.java)
        // The URL is copied now because other controls may reassign url before the response
        // returns; listUrl is later set from this copy.
        val requestUrl = url!!
        val call = apiInterface.getsummarydetail(requestUrl, AppClient(requireContext()).headers)
        // Set before enqueue so the scroll listener cannot start another page while this one is
        // pending.
        isLoading = true
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                isLoading = false
                pbDialog.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonResponse1 = response.headers()["Name"]
                        // Download mode: the body bytes are handed to StaticFunctions.downloadPdf
                        // under the Name header, then the confirm dialog asks whether to open the
                        // file.
                        if (pdf == true) {
                            StaticFunctions.downloadPdf(
                                requireContext(),
                                jsonResponse1.toString(),
                                response.body()!!.bytes()
                            )
                            pdfflg = true
                            referenceNo = jsonResponse1.toString()
                            confirmDialog!!.openDialog("")
                        } else {
                            Log.d("ResponseBody", "success12")
                            // JSON mode: the whole object becomes mdSummary and its page and
                            // totalPages fields drive paging; a missing field throws and lands in
                            // the catch below.
                            val jsonResponse = response.body()!!.string()
                            val jsonObject = JSONObject(jsonResponse)
                            val gson =
                                Gson()
                            mdSummary = gson.fromJson(
                                jsonObject.toString(),
                                MDSummary::class.java
                            )
                            page = jsonObject.getInt("page")
                            totalPages = jsonObject.getInt("totalPages")
                            val type =
                                object : TypeToken<List<MDSummaryLedgerRoom>>() {}.type
                            val ledgerList =
                                ArrayList<MDSummaryLedgerRoom>()
                            ledgerList.addAll(
                                gson.fromJson(
                                    jsonObject.getJSONArray("ledger_rooms").toString(), type
                                )
                            )
                            // Rooms are appended, not replaced, so callers starting a new query
                            // call clearArray first. Page 1 rebuilds the adapter and records this
                            // URL as the paging base; later pages only notify it. For example,
                            // with totalPages 3 the first response stores listUrl, and scrolling
                            // to the end sends listUrl&page=2.
                            summaryLedgerlist!!.addAll(ledgerList)
                            // setting Adapter
                            if (page == 1) {
                                listUrl = requestUrl
                                populate()
                            } else {
                                adapter?.notifyDataSetChanged()
                            }
                            mView.tvtotalbalance.text = mdSummary!!.total_balance!!

                            // When the key is absent, Transaction_type and the label visibility
                            // keep their values from the previous response; an empty object hides
                            // the labels.
                            if (jsonObject.has("transaction_type")) {
                                if (jsonObject.getJSONObject("transaction_type").length() != 0) {
                                    Transaction_type = true
                                    mView.tv_assign.show()
                                    mView.tvtransactiontype.show()
                                    Log.d("transaction_type", "Not")
                                    mView.tvtransactiontype.text =
                                        mdSummary!!.transaction_type!!.display_type
                                    // Same id rule as the detail dialog: 2 means you will give,
                                    // any other id you will get.
                                    if (mdSummary!!.transaction_type!!.id == 2) {
                                        mView.tvtotalbalance.setTextColor(Color.parseColor("#930400"))
                                        mView.tvtransactiontype.setTextColor(Color.parseColor("#930400"))
                                        mView.tv_assign.text = getString(R.string.you_will_give)
                                    } else {
                                        mView.tvtotalbalance.setTextColor(Color.parseColor("#015C4A"))
                                        mView.tvtransactiontype.setTextColor(Color.parseColor("#015C4A"))
                                        mView.tv_assign.text = getString(R.string.you_will_get)
                                    }

                                } else {
                                    Transaction_type = false
                                    Log.d("transaction_type", "Empty")
                                    mView.tv_assign.hide()
                                    mView.tvtransactiontype.hide()
                                }
                            }
                        }
                    } else {
                        Log.d("ResponseBody", "success1")
                        // Error bodies are expected to be JSON with a msg field, which is shown as
                        // a toast; any other body throws and the catch shows the exception text.
                        val jObjError = JSONObject(response.errorBody()!!.string())
                        val error = jObjError.getString("msg")
                        Log.d("ResponseBody", error)
                        Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    pbDialog.dialog!!.dismiss()
                    e.printStackTrace()
                    // The toast shows the raw exception text, for example a JSONException when
                    // page or totalPages is missing.
                    Toast.makeText(requireContext(), e.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            // Network failures only clear the loading flag and close the dialog; a list emptied by
            // the caller stays empty.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                isLoading = false
                pbDialog.dialog!!.dismiss()
                Log.d("ResponseBody", "Failed")
            }
        })
    }


    /**
     * Fetches the currencies and builds the currency spinner from currency_list; an unsuccessful
     * response shows the server's msg.
     */
    private fun getcurrencylist() {
        val pbDialog = ProgressBarDialog(requireContext())
        pbDialog.openDialog()
        val client: Retrofit = AppClient(requireContext()).client!!
        val apiInterface = client.create(ApiInterface::class.java)
        val call =
            apiInterface.getSummaryCurrencyList(AppClient(requireContext()).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                pbDialog.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonResponse = response.body()!!.string()
                        val jsonObject = JSONObject(jsonResponse)
                        Log.d("responce", jsonObject.toString())
                        val gson =
                            Gson()
                        val type =
                            object : TypeToken<List<MDCurrency>>() {}.type
                        currencyList = gson.fromJson(
                            jsonObject.getJSONArray("currency_list").toString(), type
                        )
                        setcurrencyspinner()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jObjError =
                            JSONObject(response.errorBody()!!.string())
                        val error = jObjError.getString("msg")
                        Log.d("ResponseBody", error)
                        Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    pbDialog.dialog!!.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                pbDialog.dialog!!.dismiss()
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    fun setcurrencyspinner() {
        Log.d("Summary", "CurrencySpinner")
        // With no currencies the whole currency row is hidden and no selection listener is set.
        if (currencyList!!.size > 0) {
            val categoryAdapter =
                AdapterCurrencySpinner(
                    currencyList!!, requireContext()
                )
            mView.findViewById<Spinner>(R.id.currency_spinner).adapter = categoryAdapter
            mView.findViewById<Spinner>(R.id.currency_spinner).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Picking a currency builds a fresh URL with only currency_id, so any
                        // search, sort or type filter in the previous url is dropped. For example,
                        // a currency with id 5 gives currency_id=5&ledger_type=all&pdf_file=False.
                        val currency = currencyList?.get(position)
                        pdf = false
                        url = "${apiUrl}currency_id=${
                            currency!!.id
                        }&ledger_type=all&pdf_file=False"
                        // Spinners report their initial position 0 selection; the flag ignores
                        // that report until the user picks a later entry, after which every
                        // selection, position 0 included, reloads.
                        if (position > 0) {
                            CheckedSPCurrency = true
                        }
                        if (CheckedSPCurrency!!) {
                            clearArray()
                            generalApi()
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }
        } else {
            mView.findViewById<LinearLayout>(R.id.li_scurrency).hide()
        }
    }

    /**
     * Installs the paging listener; old listeners are removed first because populate calls this
     * after every page 1 load and they would otherwise stack.
     */
    private fun setscroll() {
        mView.findViewById<RecyclerView>(R.id.rvSummary)!!.clearOnScrollListeners()
        mView.findViewById<RecyclerView>(R.id.rvSummary)!!.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    // canScrollVertically(1) is false only when the list cannot move further down,
                    // that is at its end.
                    if (!recyclerView.canScrollVertically(1)) {
                        // page is raised before the request; the response then sets page again
                        // from the server's own page field.
                        if (totalPages!! > page && !isLoading) {
                            page += 1
                            if (Helper().isNetworkAvailable(requireContext())) {
                                pdf = false
                                // Builds on listUrl rather than url, so the next page follows the
                                // query that filled page 1 even if url was reassigned since.
                                url = "${listUrl}&page=$page"
                                getSummaryDetail()
                                Log.d("scroll", "666")
                            } else {
                                Toast.makeText(
                                    context,
                                    resources.getString(R.string.internet),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                            // Returning here skips the last-page check below for this scroll
                            // event.
                            return
                        }
                    }
                    // On the last page the small loading indicator under the list is hidden.
                    if (totalPages != null && totalPages == page) {
                        mView.findViewById<ProgressBar>(R.id.miniLoadingProgress).hide()
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        isscrolling = true
                    }
                }
            })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun populate() {
        if (summaryLedgerlist!!.size > 0) {
            mView.findViewById<ImageView>(R.id.image_bg).hide()
            mView.findViewById<RelativeLayout>(R.id.rvlayout).show()
            adapter = AdapterSummaryLedger(requireContext(), summaryLedgerlist)
            mView.findViewById<RecyclerView>(R.id.rvSummary)?.adapter = adapter
            mView.findViewById<RecyclerView>(R.id.rvSummary)
                ?.setLayoutManager(LinearLayoutManager(requireContext()))
            manager = LinearLayoutManager(requireContext())
            adapter!!.setOnClickListener(object : AdapterSummaryLedger.OnClickListener {

                // Tapping a row opens LedgerRoomActivity with the room id as ledgerID and a
                // Fromsummary marker.
                override fun itemClick(mdSummaryLedgerRoom: MDSummaryLedgerRoom, position: Int) {
                    val nextIntent = Intent(
                        requireContext(),
                        LedgerRoomActivity::class.java
                    )
                    nextIntent.putExtra("Fromsummary", "Transaction")
                    nextIntent.putExtra(
                        "ledgerID",
                        mdSummaryLedgerRoom.id as Serializable?
                    )
                    requireContext().startActivity(nextIntent)
                }
            })
            setscroll()
        } else {
            mView.findViewById<ImageView>(R.id.image_bg).show()
            mView.findViewById<RelativeLayout>(R.id.rvlayout).hide()
        }
    }

    /**
     * Dialog anchored top-end with three export choices; each clears the list, switches to
     * download mode and requests storage permissions before the download starts. Credit sends
     * ledger_type=2, debit ledger_type=1, and all sends all.
     */
    private fun showPopOver() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.options_summaryfilter)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        wmlp.gravity = Gravity.TOP or Gravity.END
        val creditFilter = dialog.findViewById(R.id.licredit) as LinearLayout
        val debitFilter = dialog.findViewById(R.id.lidebit) as LinearLayout
        val allFilter = dialog.findViewById(R.id.liall) as LinearLayout
        creditFilter.setOnClickListener {
            clearArray()
            dialog.dismiss()
            filename = "Credit"
            pdf = true
            url = "${apiUrl}ledger_type=2&pdf_file=True"
            getPermission()
        }
        debitFilter.setOnClickListener {
            clearArray()
            filename = "Debit"
            dialog.dismiss()
            pdf = true
            url = "${apiUrl}ledger_type=1&pdf_file=True"
            getPermission()
        }
        allFilter.setOnClickListener {
            clearArray()
            filename = "All"
            dialog.dismiss()
            pdf = true
            url = "${apiUrl}ledger_type=all&pdf_file=True"
            getPermission()
        }
        dialog.show()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun clearArray() {
        summaryLedgerlist!!.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Asks for storage read and write through Dexter, then runs generalApi once the check
     * finishes; the report is not inspected, so the download request goes out whether or not the
     * permissions were granted.
     */
    fun getPermission() {
        Dexter.withContext(requireContext())
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    generalApi()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    // Continues the request without showing a rationale.
                    token?.continuePermissionRequest()
                }
            }).check()
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun setSpinner() {
        Log.d("Summary", "FilterSpinner")
        val list = arrayListOf(
            getString(R.string.all),
            getString(R.string.debit),
            getString(R.string.credit)
        )
        val typeAdapter: ArrayAdapter<String> =
            object : ArrayAdapter<String>(
                requireContext(), android.R.layout.simple_spinner_item, list
            ) {}
        mView.findViewById<Spinner>(R.id.spinner_filter).adapter = typeAdapter
        typeAdapter.setDropDownViewResource(R.layout.item_spinner_layout)
        Log.d("Url_filter", url.toString())
        // As with the currency spinner, the first position 0 report does not reload; once a later
        // type is picked, every pick clears the list and reloads with that type only, dropping
        // search and sort.
        mView.spinner_filter.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {

                pdf = false

                when (position) {
                    0 -> {
                        alltime = true
                        Debit = false
                        Credit = false

                        url = "${apiUrl}ledger_type=all&pdf_file=False"
                    }
                    1 -> {
                        alltime = false
                        Debit = true
                        Credit = false
                        url = "${apiUrl}ledger_type=1&pdf_file=False"
                    }
                    2 -> {
                        alltime = false
                        Debit = false
                        Credit = true
                        url = "${apiUrl}ledger_type=2&pdf_file=False"
                    }
                }
                if (position > 0) {
                    CheckedSPFilter = true
                }
                if (CheckedSPFilter!!) {
                    clearArray()
                    generalApi()
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }


        }
    }

    /**
     * Runs when the user confirms the dialog shown after a download: closes it and tries to open
     * Documents/app name/referenceNo in a viewer app, as .pdf once a download has completed, else
     * as .xlsx.
     */
    override fun confirmClicked() {
        confirmDialog!!.dialog?.dismiss()
        if (pdfflg) {

            val mPath = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                getString(R.string.app_name) + "/" + referenceNo + ".pdf"
            )

            // Replaces the VM policy with an empty one, removing any StrictMode VM penalties set
            // earlier in the process.
            StrictMode.setVmPolicy(VmPolicy.Builder().build())
            // The authority string must match a FileProvider declared for the app, and the path
            // must lie in a folder it exposes, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(
                requireContext(),
                "com.tech.niwac.provider",
                mPath
            )
            // The read grant flag lets the viewer app open the content URI; with no app for the
            // type a toast is shown instead.
            if (mPath.exists()) {
                val intent = Intent()
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .setAction(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/pdf")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No app available to open the file
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.appnotfound),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        }
        else{
            // Same flow for a spreadsheet; only the extension and MIME type differ.
            val mPath = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                getString(R.string.app_name) + "/" + referenceNo + ".xlsx"
            )

            StrictMode.setVmPolicy(VmPolicy.Builder().build())
            val uri = FileProvider.getUriForFile(
                requireContext(),
                "com.tech.niwac.provider",
                mPath
            )
            if (mPath.exists()) {
                val intent = Intent()
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .setAction(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No app available to open the file
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.appnotfound),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        }
    }

    /**
     * Cancel only closes the dialog and leaves pdfflg and referenceNo as they are.
     */
    override fun cancelClicked() {
        confirmDialog!!.dialog?.dismiss()
    }

}
