/*
 * Shows a paginated, searchable list of ledgers fetched from the server, and reacts to app
 * broadcasts by reloading that list, prompting for a pending adminship request, or re-reading the
 * user profile. init runs once per view: it loads the stored employee, starts the first requests,
 * then builds the adapter. That order matters because the Retrofit callbacks that fill the list
 * run later on the main thread, after the adapter exists. page, totalPages and isLoading drive the
 * scroll-to-load paging. listingGeneration marks each fresh query so late replies to an older
 * query are dropped. A receiver is registered in onResume and unregistered in onPause.
 */
package com.tech.niwac.fragment.homeFragments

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
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.business.CreateJoinBusinessActivity
import com.tech.niwac.activities.ledger.AddLedgerActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.activities.summary.LedgerSummaryActivity
import com.tech.niwac.adapters.HomeAccountAdapter
import com.tech.niwac.dialogs.PermissionMsgDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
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
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.Serializable

/**
 * Acts as the adapter's row-click listener and registers itself as MainActivity.listener when its
 * view is created.
 */
class HomeFragment : Fragment(), HomeAccountAdapter.OnClickListener, MainActivity.UpdateListener {

    /**
     * Assigned in onCreateView, and every view lookup goes through it, so any method here that
     * touches views fails with UninitializedPropertyAccessException if called before the view
     * exists.
     */
    lateinit var mView:View
    var adapter: HomeAccountAdapter? = null
    var progressBarDialog: ProgressBarDialog? = null
    var mdGetData: MDGetData? = null
    var mdEmployee: MDEmployee? = null
    var dialogg:Dialog? = null
    /**
     * Set from the "totalPages" field of each listing reply. It starts at 1, so the scroll
     * listener's totalPages > page test stays false until a reply reports more pages.
     */
    var totalPages = 1
    var mReceiver: BroadcastReceiver? = null
    /**
     * The 1-based page sent in the listing request path. It is reset to 1 whenever the list is
     * cleared for a new query, raised by one on scroll, and stepped back on a failed paging
     * request.
     */
    var page=1
    /**
     * True from just before a listing request is enqueued until its callback runs, so the repeated
     * onScrolled calls at the bottom do not start overlapping page requests.
     */
    var isLoading = false
    /**
     * Incremented each time ledgerList is cleared for a new query. Each request captures the
     * current value, and its reply is applied only if the value is unchanged. For example, typing
     * "a" then "ab" sends generation 1 then 2, and a reply for 1 arriving later is ignored.
     */
    private var listingGeneration = 0
    /**
     * Collects the rows of every page loaded for the current query. It is handed to the adapter in
     * populateData, and getLedgerListing appends to it and then notifies the adapter.
     */
    var ledgerList: ArrayList<MDLedgerListing>? = ArrayList()

    /**
     * One request body reused for every accept or reject. The dialog buttons fill response and
     * request_id just before AcceptRejectAdminship posts it.
     */
    var mdPostAcceptRejectAdminship = MDPostAcceptRejectAdminship()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_home, container, false)
        // Stored in a static field on MainActivity so the activity can call back into this
        // fragment through UpdateListener.
        MainActivity.listener = this
        init()
        return mView
    }

    fun init(){

        // Shows the empty-list placeholder up front; populateData and the listing reply then
        // decide the final visibility.
        mView.findViewById<RelativeLayout>(R.id.ivPlaceholder)?.show()

        // Must run before click(), whose add-ledger handler reads mdEmployee.edit_ledger.
        getPrefrence()

        // network checking
        if (Helper().isNetworkAvailable(requireContext())) {
            // Both requests are only enqueued here; their callbacks run after populateData has
            // created the adapter that the listing reply uses.
            AdminshipRequestReceived()
           getLedgerListing()
        } else {
            Toast.makeText(
                context,
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }

        // Runs even when offline, so the adapter and RecyclerView are always set up and the
        // placeholder logic still applies.
        populateData()
        click()
        listeners()


    }

    private fun getPrefrence(){
        // Reads the employee JSON saved under "user". getProfileData and AcceptRejectAdminship
        // overwrite the same key with fresh "emp_info" data.
        val data = requireContext().getStringFromLoginPref(requireContext(), "user")
        mdEmployee = Gson().fromJson(data, MDEmployee::class.java)
    }


    /**
     * Pairs with setSocketBroadCastRecv in onResume, so the receiver is only registered while the
     * fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        requireContext().unregisterReceiver(mReceiver)
    }

    private fun setSocketBroadCastRecv() {
        // Listens for Intent.ACTION_MAIN broadcasts. A new receiver object is built before each
        // registration, so mReceiver always refers to the one that onPause unregisters.
        val actionFilter = IntentFilter(Intent.ACTION_MAIN)
        recvBroadCast()
        requireContext().registerReceiver(mReceiver, actionFilter)
    }

    /**
     * The three extras are checked independently, so a single intent carrying more than one of
     * them triggers each matching action in turn.
     */
    private fun recvBroadCast() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {

                if (intent.hasExtra("RefreshTransaction")) {
                    // Clearing this flag keeps the next onResume from reloading the list a second
                    // time for the same change.
                    MainActivity.ledgersUpdate = false
                        if (Helper().isNetworkAvailable(requireContext())) {
                            (context as MainActivity).showLedgerBadge()
                            // Clearing, bumping the generation and resetting page before the
                            // request means the reload starts from page 1 with an empty list. Any
                            // reply still in flight for the old list is then discarded.
                            ledgerList?.clear()
                            listingGeneration++
                            page=1
                            getLedgerListing()
                        } else {
                            Toast.makeText(
                                context,
                                resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }


                }

                if (intent.hasExtra("AdminshipRequest")) {
                    // An adminship broadcast also clears the ledger-update flag, but it only
                    // re-checks for a pending request and does not reload the list.
                    MainActivity.ledgersUpdate = false
                    if (Helper().isNetworkAvailable(requireContext())) {

                            AdminshipRequestReceived()
                        }
                        else {
                            Toast.makeText(
                                context,
                                resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }

                }


                // removed from business
                if (intent.hasExtra("Removed")) {
                    // A removal notice is handled by re-reading the profile, which decides whether
                    // the user still belongs to a business.
                    if (Helper().isNetworkAvailable(requireContext())) {
                        getProfileData()
                    }
                    else{
                        Toast.makeText(
                            requireContext(),
                            resources.getString(R.string.internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                }


            }
        }
    }

    /**
     * Fetches the current user, saves the "emp_info" object both in mdEmployee and in login prefs
     * under "user", then leaves the app for the business setup screen if no business remains.
     * Parsing errors such as a missing key are printed and otherwise ignored.
     */
    private fun getProfileData() {
        val apiClient = AppClient(requireContext()).client!!.create(
            ApiInterface::class.java
        )
        apiClient.getUserData(AppClient(requireContext()).headers).enqueue(object :
            Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    if (response.isSuccessful) {
                        val result = response.body()!!.string()
                        val root = JSONObject(result)

                        val empObj = root.getJSONObject("emp_info")

                        mdEmployee =
                            Gson().fromJson(
                                empObj.toString(),
                                MDEmployee::class.java
                            )
                        context!!.putStringInLoginPref(
                            "user","${empObj}"
                        )

                     // after removing from business
                        if(!mdEmployee!!.is_buissness_exist!!){
                            val intent =
                                Intent(requireContext(), CreateJoinBusinessActivity::class.java)
                            startActivity(intent)
                            // Closes the host activity and the activities below it with the same
                            // affinity, so Back cannot return to a home screen for a business the
                            // user has left.
                            ActivityCompat.finishAffinity(context as Activity)

                        }


                    } else {
                        Log.d("ResponseBody", "success1")
                        // Error bodies are expected to be JSON with a "detail" string, which is
                        // shown as a toast.
                        val errorbody = response.errorBody()!!.string()
                        val jsonObject = JSONObject(errorbody)
                        val detail = jsonObject.getString("detail")

                        Toast.makeText(requireContext(), detail, Toast.LENGTH_SHORT).show()

                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "Failed")

            }
        })
    }

    /**
     * Asks the server for a pending adminship request. When "detail" is true, the "data" object is
     * parsed into mdGetData and shown in the accept/reject dialog. When "detail" is false nothing
     * is shown. This method uses its own local progress dialog, not the progressBarDialog field.
     */
    private fun AdminshipRequestReceived() {
        val progressBarDialog: ProgressBarDialog? = ProgressBarDialog(requireContext())
        progressBarDialog!!.openDialog()
        val apiClient= AppClient(requireContext()).client!!.create(
            ApiInterface::class.java)

        apiClient.getAdminRequestreceived(AppClient(requireContext()).headers).enqueue(object :
            Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Dismissed before any parsing, so the dialog closes even when a later step
                // throws; the catch dismisses it again.
                progressBarDialog!!.dialog?.dismiss()

                try{
                    if (response.isSuccessful){
                        val result = response.body()!!.string()
                        val root = JSONObject(result)
                        val detail = root.getBoolean("detail")
                        if(detail){

                            val dataResult =root.getJSONObject("data")
                            mdGetData =
                                Gson().fromJson(
                                    dataResult.toString(),
                                    MDGetData::class.java
                                )

                            mdGetData!!.current_admin?.first_name

                            dialogAdminShipRequest(mdGetData = mdGetData!!)
                        }



                    }
                    else{
                        Log.d("ResponseBody","success1")
                        val errorbody = response.errorBody()!!.string()
                        val jsonObject = JSONObject(errorbody)
                        // Unlike the other calls here, this endpoint's error body is read for a
                        // "msg" key rather than "detail".
                        val message = jsonObject.getString("msg")

                        Log.d("ResponseBody",message)
                        Toast.makeText(
                            requireContext(),
                            message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                }catch (e:Exception){
                    progressBarDialog!!.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBarDialog!!.dialog?.dismiss()
                Log.d("ResponseBody","Failed")

            }
        })

    }

    /**
     * Builds a dialog from item_adminship_request showing the requesting admin's first name and
     * the business name. Each action button records the choice, closes the dialog and posts the
     * answer through AcceptRejectAdminship.
     */
    fun dialogAdminShipRequest(mdGetData: MDGetData){
        dialogg = Dialog(requireContext())
        dialogg?.setContentView(R.layout.item_adminship_request)
        dialogg?.show()
        dialogg?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Window size is set after show(), stretching the dialog to full width with height fitted
        // to its content.
        dialogg?.window?.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

        dialogg!!.window!!.attributes.gravity = Gravity.NO_GRAVITY


        var btnclose = dialogg?.findViewById<ImageView>(R.id.btnclose_)
        var btnaccept = dialogg?.findViewById<Button>(R.id.btnaccept)
        var btnreject = dialogg?.findViewById<Button>(R.id.btnreject)
        var tv_name = dialogg?.findViewById<TextView>(R.id.tv_adminname)
        var tv_businessname = dialogg?.findViewById<TextView>(R.id.tvbusinessname_)


        // If current_admin or business is null, the !! throws and the catch swallows it, so the
        // remaining text keeps its layout default and the dialog still opens.
        try{
            if (tv_name != null) {
                tv_name.text = mdGetData.current_admin!!.first_name
            }
            if (tv_businessname != null) {
                tv_businessname.text = mdGetData.business!!.business_name
            }
        }
        catch (e:java.lang.Exception){

        }


        btnclose?.setOnClickListener {
            dialogg?.dismiss()

        }

        btnaccept?.setOnClickListener {
            // Accepting sends response=true with the request's id. Reject below sends the same id
            // with false.
            mdPostAcceptRejectAdminship.response = true
            mdPostAcceptRejectAdminship.request_id=mdGetData.id
            dialogg?.dismiss()
            AcceptRejectAdminship()
        }
        btnreject?.setOnClickListener {
            mdPostAcceptRejectAdminship.response = false
            mdPostAcceptRejectAdminship.request_id=mdGetData.id
            dialogg?.dismiss()
            AcceptRejectAdminship()
        }

    }

    /**
     * Posts the shared mdPostAcceptRejectAdminship body and toasts the server's "detail" text.
     * When the reply includes "emp_info", mdEmployee and the stored "user" are refreshed, so
     * role-based checks such as edit_ledger in click() reflect the new role.
     */
    private fun AcceptRejectAdminship() {
       progressBarDialog = ProgressBarDialog(requireContext())
        progressBarDialog!!.openDialog()

        val responseCall = AppClient(requireContext()).client!!.create(
            ApiInterface::class.java
        )
            .postAcceptrejectAdminship(
                mdPostAcceptRejectAdminship,
                AppClient(requireContext()).headers,
            )
        responseCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                progressBarDialog!!.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        val result = response.body()!!.string()

                        val root = JSONObject(result)

                        val detail = root.getString("detail")
                        Toast.makeText(
                            requireContext(),
                            "$detail",
                            Toast.LENGTH_SHORT
                        ).show()

                        // "emp_info" is optional in this reply; without it the cached employee
                        // stays as it was.
                        if (root.has("emp_info")) {
                            val empObj = root.getJSONObject("emp_info")

                            mdEmployee =
                                Gson().fromJson(
                                    root.getJSONObject("emp_info").toString(),
                                    MDEmployee::class.java
                                )
                            requireContext().putStringInLoginPref(
                                "user","${empObj}"
                            )

                        }

                    } else {
                        Log.d("ResponseBody", "success1")
                        val errorbody = response.errorBody()!!.string()
                        val jsonObject = JSONObject(errorbody)
                        val message = jsonObject.getString("msg")

                        Log.d("ResponseBody", message)
                        Toast.makeText(
                            requireContext(),
                            message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                } catch (e: Exception) {
                    progressBarDialog!!.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBarDialog!!.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")

            }
        })
    }

    private fun listeners(){

        val search=mView.findViewById<EditText>(R.id.etSearchLedger)
        // Every edit starts a fresh page-1 search with the whole field text. Each keystroke bumps
        // the generation, so only the reply for the latest text is applied.
        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (Helper().isNetworkAvailable(requireContext())) {
                    ledgerList?.clear()
                    listingGeneration++
                    mView.findViewById<ProgressBar>(R.id.SearchProgress)?.show()
                    page=1
                    getLedgerListing()
                } else {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT)
                        .show()
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // canScrollVertically(1) is false once the list cannot scroll further down, which is the
        // trigger to load the next page.
        mView.findViewById<RecyclerView>(R.id.rvHome)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //check for scroll down
                if (!recyclerView.canScrollVertically(1)) {
                    // For example, with totalPages=3 and page=1, page 2 loads; once page is 3 no
                    // more loads happen. An empty list never pages, and an in-flight request
                    // blocks repeats.
                    if (totalPages > page && ledgerList!!.isNotEmpty() && !isLoading) {
                        if (Helper().isNetworkAvailable(requireContext())) {
                                // Incremented before the request, because getLedgerListing reads
                                // page when it is called. onFailure steps it back if the request
                                // fails.
                                page += 1
                                getLedgerListing()

                        } else {
                            Toast.makeText(
                                context,
                                resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                }
            }
        })

    }

    /**
     * Wires the header icons. Adding a ledger requires mdEmployee.edit_ledger, which comes from
     * the preferences read in init; otherwise a permission message is shown. The summary screen
     * has no check.
     */
    private fun click() {

        var ivaddledger = mView.findViewById<ImageView>(R.id.ivAddLedger)
        var ivledgersummery = mView.findViewById<ImageView>(R.id.ivSummery)

        if (ivaddledger != null) {
            ivaddledger.setOnClickListener {
                // Both !! throw if no employee was stored or the flag is absent, so this relies on
                // getPrefrence having parsed a complete "user" object.
                if(mdEmployee!!.edit_ledger!!){
                    startActivity(Intent(requireContext(), AddLedgerActivity::class.java))
                }
                else{
                    PermissionMsgDialog(requireContext()).openDialog(getString(R.string.ledger))
                }

            }
        }
        if (ivledgersummery != null) {
            ivledgersummery.setOnClickListener {
                startActivity(Intent(requireContext(), LedgerSummaryActivity::class.java))
            }
        }



    }


    /**
     * Requests one page of ledgers matching the search field and appends the rows to ledgerList.
     * The page travels in the URL query and the search text in the POST body. Each call opens its
     * own blocking progress dialog, which is closed in both callbacks.
     */
    fun getLedgerListing() {

        var progress:ProgressBarDialog?=ProgressBarDialog(requireContext())
         progress?.openDialog()
        // Captured now so the callbacks can tell whether the list was reset or the page changed
        // while the request was pending.
        val generation = listingGeneration
        val requestedPage = page


        val searchObj=MDPostSearchLedger()
        val search=mView.findViewById<EditText>(R.id.etSearchLedger)
        // An empty search field sends an empty query string.
        searchObj.search_query=search?.text.toString()

        Log.d("ledgerPostBody",Gson().toJson(searchObj).toString())

        // The page goes into the relative path, for example page 2 gives
        // "api/ledger/search_ledger/?page=2".
        val token="api/ledger/search_ledger/?page="+page

        val responseCall = AppClient(requireContext()).client!!.create(
            ApiInterface::class.java
        )
            .postSearchLedgerListing(token,searchObj,
                AppClient(requireContext()).headers,
            )
        isLoading = true
        responseCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Cleared and the dialog dismissed before the stale check, so a discarded reply
                // still unblocks paging and closes its own progress dialog.
                isLoading = false

                progress?.dialog!!.dismiss()
                // A reply from an earlier generation belongs to a cleared list or an older search
                // text, and applying it would mix in rows that do not match the current query.
                if (generation != listingGeneration) return
                mView.findViewById<ProgressBar>(R.id.SearchProgress)?.hide()
                try {

                    if (response.isSuccessful) {
                        val result = response.body()!!.string()

                        val root = JSONObject(result)
                        Log.d("ledgers responce",root.toString())
                        // Refreshed on every applied reply, so a new search can shrink or grow the
                        // page limit used by the scroll listener.
                        totalPages = root.getInt("totalPages")


                        var newLeaderList:ArrayList<MDLedgerListing> = ArrayList()
                        val type = object : TypeToken<List<MDLedgerListing>>() {}.type
                        val objData = Gson().fromJson(
                            root.getJSONArray("result").toString(),
                            type
                        ) as ArrayList<MDLedgerListing>

                        newLeaderList=objData




                        // Appends rather than replaces. A page-1 reply fills the list that was
                        // cleared beforehand, and later pages extend it.
                        ledgerList!!.addAll(newLeaderList)

                        adapter!!.notifyDataSetChanged()



                        // Visibility rules: rows present show the list; no rows with search text
                        // shows the no-data view; no rows and an empty search shows the
                        // placeholder.
                        if (ledgerList!!.isNotEmpty()) {
                            mView.findViewById<RelativeLayout>(R.id.ivPlaceholder)?.hide()
                            mView.findViewById<View>(R.id.liNoData)?.hide()
                            mView.findViewById<RecyclerView>(R.id.rvHome)?.show()
                        }
                        else{
                            if(ledgerList==null || ledgerList!!.isEmpty()){
                               val searchF=mView.findViewById<EditText>(R.id.etSearchLedger)
                                if(searchF?.text!!.trim().isNotEmpty()){
                                    mView.findViewById<RelativeLayout>(R.id.ivPlaceholder)?.hide()
                                    mView.findViewById<RecyclerView>(R.id.rvHome)?.hide()
                                    mView.findViewById<View>(R.id.liNoData)?.show()
                                }
                                else{
                                    mView.findViewById<RelativeLayout>(R.id.ivPlaceholder)?.show()
                                    mView.findViewById<RecyclerView>(R.id.rvHome)?.hide()
                                    mView.findViewById<View>(R.id.liNoData)?.hide()
                                }
                            }
                            else{
                                mView.findViewById<RelativeLayout>(R.id.ivPlaceholder)?.show()
                                mView.findViewById<RecyclerView>(R.id.rvHome)?.hide()
                                mView.findViewById<View>(R.id.liNoData)?.hide()
                            }
                            }

                    } else {
                        Log.d("ResponseBody", "success1")
                        // The error body is expected to be JSON with a "detail" string; if it is
                        // not, the exception is caught below and only printed.
                        val errorbody = response.errorBody()!!.string()
                        val jsonObject = JSONObject(errorbody)

                        Log.d("ledgerError", jsonObject.toString())

                        val detail = jsonObject.getString("detail")
                        Toast.makeText(
                            requireContext(),
                            detail,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                isLoading = false
                // Steps page back only if no new query started, no other paging changed page, and
                // the page was above 1. For example, a failed load of page 3 returns page to 2, so
                // the next scroll retries page 3.
                if (generation == listingGeneration && page == requestedPage && requestedPage > 1) page = requestedPage - 1
                Log.d("ResponseBody", "Failed")
                mView.findViewById<ProgressBar>(R.id.SearchProgress)?.hide()
                progress?.dialog!!.dismiss()

            }
        })
    }

    /**
     * When MainActivity.isDateFormateUpdate is set, the rows are redrawn once and the flag is
     * cleared, so a later visibility change does not redraw them again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (MainActivity.isDateFormateUpdate) {
            MainActivity.isDateFormateUpdate = false
            adapter?.notifyDataSetChanged()
        }

    }

    /**
     * Registers a fresh receiver on every resume. If another screen set
     * MainActivity.ledgersUpdate, the list is reloaded from page 1. On the first resume this can
     * follow init's own request, whose reply is then dropped by the generation bump.
     */
    override fun onResume() {
        super.onResume()
        setSocketBroadCastRecv()
        if (MainActivity.ledgersUpdate) {
            Log.d("ListingAoi","5454" +
                    "")
            MainActivity.ledgersUpdate = false
            ledgerList?.clear()
            listingGeneration++
            page=1
            getLedgerListing()


        }
    }

    /**
     * Sets the initial visibility from ledgerList, which is still empty on the first call, then
     * attaches the adapter and a vertical LinearLayoutManager to rvHome and registers this
     * fragment for row clicks.
     */
    private fun populateData() {

        if (ledgerList!!.isNotEmpty()) {
            mView.findViewById<RelativeLayout>(R.id.ivPlaceholder)?.hide()
            mView.findViewById<View>(R.id.liNoData)?.hide()
            mView.findViewById<RecyclerView>(R.id.rvHome)?.show()
        }
        else{
            if(ledgerList==null || ledgerList!!.isEmpty()){
                val searchF=mView.findViewById<EditText>(R.id.etSearchLedger)
                // With the list empty here, what shows depends on whether the search field holds
                // non-blank text: the no-data view if it does, the placeholder if not.
                if(searchF?.text!!.trim().isNotEmpty()){
                    mView.findViewById<RelativeLayout>(R.id.ivPlaceholder)?.hide()
                    mView.findViewById<RecyclerView>(R.id.rvHome)?.hide()
                    mView.findViewById<View>(R.id.liNoData)?.show()
                }
                else{
                    mView.findViewById<RelativeLayout>(R.id.ivPlaceholder)?.show()
                    mView.findViewById<RecyclerView>(R.id.rvHome)?.hide()
                    mView.findViewById<View>(R.id.liNoData)?.hide()
                }
            }
            else{
                mView.findViewById<RelativeLayout>(R.id.ivPlaceholder)?.show()
                mView.findViewById<RecyclerView>(R.id.rvHome)?.hide()
                mView.findViewById<View>(R.id.liNoData)?.hide()
            }
        }

        adapter = HomeAccountAdapter(requireContext(), ledgerList!!)
        mView.findViewById<RecyclerView>(R.id.rvHome).adapter = adapter
        mView.findViewById<RecyclerView>(R.id.rvHome).layoutManager =
            LinearLayoutManager(requireContext())
        // Lets itemClick below receive row taps.
        adapter!!.listener = this
        adapter!!.searchCategory("")
    }

    /**
     * Required by MainActivity.UpdateListener but does nothing, so list reloads come only from
     * broadcasts, the search field, scrolling and onResume.
     */
    override fun updateLedger() {

    }

    /**
     * Opens the ledger's room screen, passing the ledger id under the "roomId" extra.
     */
    override fun itemClick(model: MDLedgerListing, position: Int) {
        adapter!!.notifyDataSetChanged()

        val intent = Intent(requireContext(), LedgerRoomActivity::class.java)
        // The cast selects the Serializable overload of putExtra, so the receiving screen must
        // read "roomId" as a Serializable.
        intent.putExtra("roomId", model.id as Serializable)
        startActivity(intent)
    }

}
