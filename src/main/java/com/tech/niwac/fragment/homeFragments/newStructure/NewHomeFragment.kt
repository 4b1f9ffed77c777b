/*
 * Shows a searchable, paged list of ledgers that is backed by a Room cache. Server responses are
 * written into the database, and an observer on the ledger query copies the rows into the list the
 * adapter shows. When online, creation also checks for a pending adminship request and fetches the
 * first ledger page. Paging state (page, totalPages, ispagination, isLoading) and the shared
 * ledgerList are changed by the scroll listener, the broadcast receiver, onResume,
 * onActivityResult and the listing callback. A jump into a ledger room can wait in navigateToRoom
 * until the next successful listing response.
 */
package com.tech.niwac.fragment.homeFragments.newStructure

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.RoomDB.LedgerDB
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.ledger.AddLedgerActivity
import com.tech.niwac.activities.ledger.AddTransactionActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.adapters.HomeAccountAdapter
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.putStringInLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDGetData
import com.tech.niwac.model.getModel.MDLedgerListing
import com.tech.niwac.model.postModel.MDPostAcceptRejectAdminship
import com.tech.niwac.model.postModel.MDPostSearchLedger
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import java.io.Serializable
import java.util.Timer

import kotlinx.android.synthetic.main.fragment_home.view.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewHomeFragment : Fragment(), HomeAccountAdapter.OnClickListener {

    /**
     * Root view inflated in onCreateView; every other method reaches its widgets through it, so
     * nothing here may run before it is assigned.
     */
    lateinit var mView: View
    var adapter: HomeAccountAdapter? = null
    var mdEmployee: MDEmployee? = null

    lateinit var progressBar: ProgressBarDialog
    /**
     * Replaced by a new instance before each adminship call, so dismiss calls in those callbacks
     * reach the dialog that call opened.
     */
    var progressBarDialog: ProgressBarDialog? = null

    /**
     * totalPages comes from the last successful listing response; the scroll listener compares it
     * with page to decide whether another page exists.
     */
    var totalPages = 1
    var ispagination = false
    var page = 1
    /**
     * True while a listing request is in flight, so scrolling at the bottom cannot enqueue a
     * second request for the next page.
     */
    var isLoading = false
    /**
     * The same list instance the adapter was built over; it is cleared and refilled in place, so
     * the adapter only sees changes after notifyDataSetChanged.
     */
    var ledgerList: ArrayList<MDLedgerListing>? = ArrayList()
    /**
     * Set from onActivityResult and consumed by navigateToRoom() after the next successful listing
     * response; navigateToRoomId holds the room to open.
     */
    var navigateToRoom= false
    var navigateToRoomId = 0
    lateinit var database: LedgerDB
    private var offlineTransactionsTimer: Timer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_home, container, false)
        // Runs after mView is assigned, because init and everything it calls read widgets from it.
        init()
        return mView
    }

    fun init() {
        progressBar = ProgressBarDialog(requireContext())
        progressBarDialog = ProgressBarDialog(requireContext())
        // The database is opened before any listing request is enqueued, because the listing
        // response writes into it.
        database = LedgerDB.getDatabase(requireContext())
        mView.ivPlaceholder?.show()

        if (Helper().isNetworkAvailable(requireContext())) {
            AdminshipRequestReceived()
            getLedgerListing()
        }

        // populateData creates the adapter, so it must run before listeners(), whose text watcher
        // dereferences adapter with !!.
        populateData()
        click()
        listeners()
    }

    /**
     * A new receiver object is built on each call; onResume calls this and onPause unregisters it,
     * so registration stays paired with the resume/pause cycle.
     */
    private fun setSocketBroadCastRecv() {
        val f = IntentFilter(Intent.ACTION_MAIN)
        recvBroadCast()
        requireContext().registerReceiver(mReceiver, f)
    }
    var mReceiver: BroadcastReceiver? = null

    private fun recvBroadCast() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A refresh restarts at page 1 and clears ledgersUpdate, so a following onResume
                // does not repeat the same reload; with page 1 the listing response also resets
                // the cache.
                if (intent.hasExtra("RefreshTransaction")) {
                    if (Helper().isNetworkAvailable(requireContext())) {
                        page = 1
                        ledgerList?.clear()
                        MainActivity.ledgersUpdate = false
                        getLedgerListing()
                    } else {
                        Toast.makeText(context, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                    }
                }
                if (intent.hasExtra("AdminshipRequest")) {
                    if (Helper().isNetworkAvailable(requireContext())){
                        AdminshipRequestReceived()
                    }else Toast.makeText(context, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    override fun onPause() {
        super.onPause()
        requireContext().unregisterReceiver(mReceiver)
    }
    var mdGetData: MDGetData? = null
    /**
     * Asks the server for a pending adminship request. On success with "detail" true, the "data"
     * object is parsed into mdGetData and the accept/reject dialog is shown. On an error status
     * the "msg" field is shown as a toast; parse errors are caught after the progress dialog is
     * dismissed.
     */
    private fun AdminshipRequestReceived() {
        progressBarDialog = ProgressBarDialog(requireContext())
        progressBarDialog!!.openDialog()
        val result: Call<ResponseBody> = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
            .getAdminRequestreceived(headers = AppClient(requireContext()).headers)
        result.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                progressBarDialog!!.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        // Here "detail" is read as a boolean; when it is false no dialog opens and
                        // nothing else happens.
                        if (jsonObject.getBoolean("detail")){
                             mdGetData = Gson().fromJson(
                                jsonObject.getJSONObject("data").toString(),
                                MDGetData::class.java
                            )
                            val name = mdGetData!!.current_admin?.first_name
                            dialogAdminShipRequest(mdGetData!!)
                        }
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    progressBarDialog!!.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBarDialog!!.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    var dialogg: Dialog? = null
    /**
     * One payload object is reused; each button overwrites response and request_id just before
     * AcceptRejectAdminship sends it.
     */
    var mdPostAcceptRejectAdminship= MDPostAcceptRejectAdminship()
    /**
     * Builds a full-width dialog for the request in mdGetData. Accept sets response to true and
     * reject sets it to false, both with request_id taken from mdGetData.id. The dialog is
     * dismissed before the post is sent.
     */
    fun dialogAdminShipRequest(mdGetData: MDGetData) {
        dialogg = Dialog(requireContext())
        dialogg?.setContentView(R.layout.item_adminship_request)
        dialogg?.show()
        dialogg?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialogg?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        val layoutParams = dialogg!!.window!!.attributes
        layoutParams.gravity = Gravity.NO_GRAVITY
        val btnclose = dialogg?.findViewById<ImageView>(R.id.btnclose_)
        val btnaccept = dialogg?.findViewById<Button>(R.id.btnaccept)
        val btnreject = dialogg?.findViewById<Button>(R.id.btnreject)
        val tvadminname = dialogg?.findViewById<TextView>(R.id.tv_adminname)
        val tvbussname = dialogg?.findViewById<TextView>(R.id.tvbusinessname_)


        // A null current_admin throws at the first !! before the business name is set, so both
        // labels keep their layout text; the empty catch only hides that case.
        try {
            if(tvadminname!=null)
            tvadminname.text= mdGetData.current_admin!!.first_name
            if(tvbussname!=null) tvbussname.text= mdGetData.business!!.business_name

        }catch (e : Exception){

        }


        btnclose?.setOnClickListener {  dialogg?.dismiss() }
        btnaccept?.setOnClickListener {
            mdPostAcceptRejectAdminship.response = true
            mdPostAcceptRejectAdminship.request_id = mdGetData.id
            dialogg?.dismiss()
            AcceptRejectAdminship()
        }
        btnreject?.setOnClickListener {
            mdPostAcceptRejectAdminship.response = false
            mdPostAcceptRejectAdminship.request_id = mdGetData.id
            dialogg?.dismiss()
            AcceptRejectAdminship()

        }
    }

    /**
     * Posts the accept or reject decision and shows the server's "detail" text. When the body also
     * carries "emp_info", that object is parsed into mdEmployee and stored as a JSON string under
     * "user" in the login preferences.
     */
    private fun AcceptRejectAdminship() {
        progressBarDialog = ProgressBarDialog(requireContext())
        progressBarDialog!!.openDialog()
        val result: Call<ResponseBody> = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
            .postAcceptrejectAdminship(mdPostAcceptRejectAdminship, headers = AppClient(requireContext()).headers)
        result.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                progressBarDialog!!.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                          val jsonObject = JSONObject(response.body()!!.string())
                            val jsonData = response.body()!!.string()
                            val msg = jsonObject.getString("detail")
                            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                        if(jsonObject.has("emp_info")){
                            val emp_info = jsonObject.getJSONObject("emp_info")
                            mdEmployee = Gson().fromJson(
                                jsonObject.getJSONObject("emp_info").toString(),
                                MDEmployee::class.java
                            )
                            putStringInLoginPref(requireContext(), "user", emp_info.toString())
                        }
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    progressBarDialog!!.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBarDialog!!.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    /**
     * Search filters locally through the adapter, which reports whether anything matched; the
     * result toggles between the list and the no-data view and always hides the placeholder.
     */
    private fun listeners() {
        mView.etSearchLedger.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (adapter!!.searchCategory(s.toString())){
                    mView.ivPlaceholder?.hide()
                    mView.liNoData?.hide()
                    mView.rvHome?.show()
                }else{
                    mView.ivPlaceholder?.hide()
                    mView.liNoData?.show()
                    mView.rvHome?.hide()
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })

        mView.rvHome.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // canScrollVertically(1) is false once the list cannot move further down. With
                // totalPages 3 and page 1, reaching the bottom requests page 2 with ispagination
                // set. At page 3, 3 > 3 fails and paging stops.
                if (!recyclerView.canScrollVertically(1) && totalPages > page && !isLoading) {
                    if (Helper().isNetworkAvailable(requireContext()))
                    {
                        page += 1
                        ispagination = true
                        getLedgerListing()
                    }else Toast.makeText(context, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }else {
                    val emplLeft = totalPages - page
                }
            }
        })
    }

    /**
     * The add button opens a two-item menu only when online; items are matched by their localized
     * titles, and request codes 100 and 102 tell the two results apart in onActivityResult.
     */
    private fun click() {
        mView.ivAddLedger?.setOnClickListener {
            if (Helper().isNetworkAvailable(requireActivity())) {
                val popupMenu = PopupMenu(requireContext(), mView.ivAddLedger)
                popupMenu.menu.add(getString(R.string.ledger)).setIcon(R.drawable.ic_ledger_inactive)
                popupMenu.menu.add(getString(R.string.transaction)).setIcon(R.drawable.ic_ledger_inactive)

                popupMenu.setOnMenuItemClickListener { item: MenuItem? ->
                    val input = item?.title

                    if (input == getString(R.string.ledger)) startActivityForResult(Intent(requireContext(), AddLedgerActivity::class.java), 100)
                    else if (input == getString(R.string.transaction)) startActivityForResult(Intent(requireContext(), AddTransactionActivity::class.java), 102)

                    return@setOnMenuItemClickListener true
                }
                popupMenu.show()
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    /**
     * Code 100 is the add-ledger screen: an optional RoomId queues a jump, and the list is
     * reloaded so the new ledger appears. Code 102 is the add-transaction screen: it only queues
     * the jump, which happens on the next successful listing response. A missing RoomId extra
     * gives room 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                if (data != null && data.hasExtra("RoomId")){
                    navigateToRoom = true
                    navigateToRoomId = data.getIntExtra("RoomId", 0)
                }

                ledgerList?.clear()
                getLedgerListing()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            navigateToRoom = true
            navigateToRoomId = data!!.getIntExtra("RoomId", 0)
        }
    }

    /**
     * Sends the search box text as the query and the current page in the URL. On success it reads
     * totalPages and the "result" array and writes the rows into Room on a coroutine. The screen
     * is updated only by the database observer in populateData, not directly from the response.
     */
    fun getLedgerListing() {
        val mdPostSearchLedger = MDPostSearchLedger()
        mdPostSearchLedger.search_query = mView.etSearchLedger?.text.toString()
        val url = "api/ledger/get_ledger_detail_with_transactions/?page=$page"

        val result: Call<ResponseBody> = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
            .postSearchLedgerListing(url, mdPostSearchLedger, headers = AppClient(requireContext()).headers)
        isLoading = true
        result.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                isLoading = false
                mView.SearchProgress?.hide()

                try {
                    if (response.isSuccessful) {
                        // Cleared because the observer adds the whole query result on each
                        // emission; without this the rows already shown would be stacked again.
                        ledgerList!!.clear()
                        val jsonObject = JSONObject(response.body()!!.string())
                        totalPages = jsonObject.getInt("totalPages")
                        val transactionList = jsonObject.getJSONArray("result").toString()
                        Log.d("transactionList", transactionList)
                        val listType = object : TypeToken<List<MDLedgerListing>>() {}.type

                        // A fresh first page replaces the cached ledgers; later pages are appended
                        val resetCache = !ispagination || page == 1
                        if (!resetCache) ispagination = false
                        GlobalScope.launch{
                            if (resetCache) database.ledgerDao().reset()

                            // Reset and insert run in one coroutine, so the insert always follows
                            // the reset. Clearing ispagination above makes the next request without
                            // a scroll start a fresh cache again.
                            database.ledgerDao().insertAll(Gson().fromJson(transactionList, listType))
                        }

                        // Consumes any jump queued by onActivityResult now that a listing request
                        // has succeeded.
                        navigateToRoom()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        // Error bodies for this endpoint carry the message under "detail", not
                        // under the "msg" key that the adminship calls use.
                        val msg = jsonObject.getString("detail")
                        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                // Clearing isLoading lets the next scroll to the bottom retry the same page, since
                // page was already advanced when the request was made.
                isLoading = false
                progressBar.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
                mView.SearchProgress?.hide()
            }
        })
    }

    /**
     * When the fragment becomes visible after MainActivity flagged a date format change, the rows
     * are redrawn once; clearing the flag first keeps later visibility changes from redrawing
     * again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && MainActivity.isDateFormateUpdate) {
            MainActivity.isDateFormateUpdate = false
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * A pending ledgersUpdate from MainActivity triggers a page-1 reload and is then cleared. The
     * broadcast receiver is registered here on every resume, to match the unregister in onPause.
     */
    override fun onResume() {
        super.onResume()
        if (MainActivity.ledgersUpdate){
            page = 1
            ledgerList?.clear()
            getLedgerListing()
            MainActivity.ledgersUpdate = false
        }

        setSocketBroadCastRecv()
    }

    /**
     * Wires the adapter to the shared list and starts an observer on the cached ledgers that is
     * tied to the view lifecycle. Each emission is added to ledgerList and picks one of three
     * states. Rows present shows the list. No rows with search text shows the no-data view. No
     * rows and an empty search shows the placeholder.
     */
    private fun populateData() {
        Log.d("databaselist", ledgerList.toString())
        adapter = HomeAccountAdapter(requireContext(), ledgerList!!)
        mView.rvHome.adapter = adapter
        mView.rvHome.layoutManager = LinearLayoutManager(requireContext())

        adapter!!.listener = this
        // An empty query gives the adapter its unfiltered starting state before any cached rows
        // arrive.
        adapter!!.searchCategory("")

        database.ledgerDao().getLedgers().observe(viewLifecycleOwner) {
            ledgerList!!.addAll(it)

            if (ledgerList!!.isNotEmpty()){
                mView?.ivPlaceholder?.hide()
                mView?.liNoData?.hide()
                mView?.rvHome?.show()
            }else if (ledgerList.isNullOrEmpty() && mView?.etSearchLedger?.text!!.trim().toString().isNotEmpty()){
                mView?.ivPlaceholder?.hide()
                mView?.rvHome?.hide()
                mView?.liNoData?.show()
            }else {
                mView?.ivPlaceholder?.show()
                mView?.rvHome?.hide()
                mView?.liNoData?.hide()
            }

            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The flag is cleared before the activity starts, so a later listing response cannot open the
     * same room a second time.
     */
    fun navigateToRoom(){
        if (navigateToRoom){
            navigateToRoom = false
            adapter!!.notifyDataSetChanged()
            val intent = Intent(requireContext(), LedgerRoomActivity::class.java)
            intent.putExtra("roomId", navigateToRoomId)
            startActivity(intent)
        }
    }

    /**
     * Opens the tapped ledger's room, passing its id under the same "roomId" key that
     * navigateToRoom() uses.
     */
    override fun itemClick(model: MDLedgerListing, position: Int) {
        adapter!!.notifyDataSetChanged()
        val intent = Intent(requireContext(), LedgerRoomActivity::class.java)
        intent.putExtra("roomId", model.id as Serializable?)
        startActivity(intent)
    }
}
