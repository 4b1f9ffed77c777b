/*
 * Lets the user search businesses and connect one to a ledger room given by an intent extra. On
 * start it runs a search with an empty query, then reruns the search on every edit of the search
 * field, cancelling the earlier request and ignoring any stale reply. Results become a list shown
 * in the RecyclerView, or the no-data layout when the list is empty. Tapping add on a row stores
 * that business and opens a confirm dialog. Confirming posts the business id with the room id; on
 * success it opens LedgerRoomActivity for that room and finishes the task's activities.
 */
package com.tech.niwac.activities.ledger.inviteOneWay

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.adapters.AddBusinessSearchAdapter
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDBusinessSearch
import com.tech.niwac.model.getModel.MDJoinBusinessInfo
import com.tech.niwac.model.getModel.MDLedgerRoomData
import com.tech.niwac.model.postModel.MDPostBusinessSearch
import com.tech.niwac.model.postModel.MDPostConnectOneWay
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessOnCiwacSearchActivity : AppCompatActivity(),
        AddBusinessSearchAdapter.OnItemClick,
        ConfirmDialog.OnClickListener {

    var adapter: AddBusinessSearchAdapter? = null
    /**
     * Only sendRequest opens this dialog, but both request handlers dismiss it.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * Reused request body for every search; its query is changed in place before each
     * performSearch call.
     */
    var mdSearch: MDPostBusinessSearch = MDPostBusinessSearch()
    /**
     * On each successful search the Gson result replaces this list outright, and setAdapter then
     * builds a new adapter around the new list.
     */
    var searchBusinessList: ArrayList<MDBusinessSearch>? = ArrayList()
    var confirmationDialog: ConfirmDialog? = null
    var mdJoinBusinessInfo: MDJoinBusinessInfo? = null
    var ledgerRoomData: MDLedgerRoomData? = null
    /**
     * Business chosen in addClick, later sent by confirmClicked; a later add tap overwrites it.
     */
    var BusinessSearch: MDBusinessSearch? = null
    /**
     * Set to -1 when the "Roomid" extra is missing, because getIntExtra returns its default; sent
     * as ledger_room_id and passed on as "roomId".
     */
    var Roomid: Int? = null
    /**
     * Latest search call in flight, used both to cancel the one before it and to spot stale
     * replies.
     */
    private var searchCall: Call<ResponseBody>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_searchbusiesssonciwac)
        init()

    }

    fun init() {
        getExtra()
        // If any step here throws, the rest of the setup is skipped and nothing is shown to the
        // user.
        try {
            mdSearch.setQuery("")
            performSearch()
            val bBack = findViewById<ImageButton>(R.id.b_back)
            bBack?.setOnClickListener { onBackPressed() }
            // The dialog reports back through confirmClicked and cancelClicked, since this
            // activity is its listener.
            confirmationDialog = ConfirmDialog(this, this, "connectledger")
            changeListener()
        } catch (e: Exception) {
        }
    }

    private fun getExtra() {
        Roomid = intent.getIntExtra("Roomid", -1)
    }

    private fun changeListener() {
        val etSearc = findViewById<TextInputEditText>(R.id.etSearc)
        etSearc?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {}
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Both branches search: non-empty text is trimmed first, so "ab " is sent as "ab",
                // and cleared text resets the query to "". With no network only a toast is shown,
                // and the list stays as it was.
                if (findViewById<TextInputEditText>(R.id.etSearc)?.text!!.isNotEmpty()) {
                    mdSearch.setQuery(findViewById<TextInputEditText>(R.id.etSearc)?.text.toString().trim())
                    if (Helper().isNetworkAvailable(this@BusinessOnCiwacSearchActivity)) {
                        performSearch()
                    } else {
                        Toast.makeText(this@BusinessOnCiwacSearchActivity, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    mdSearch.setQuery("")
                    if (Helper().isNetworkAvailable(this@BusinessOnCiwacSearchActivity)) {
                        performSearch()
                    } else {
                        Toast.makeText(this@BusinessOnCiwacSearchActivity, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    private fun performSearch() {
        val retrofit = AppClient(this).getClient()
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        // Drops the earlier request so an older query cannot overwrite newer results; the
        // cancelled call ends in onFailure, which only logs.
        searchCall?.cancel()
        val call = apiInterface.postBusinessSearchForLedger(mdSearch, AppClient(this).getHeaders())
        searchCall = call
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog?.dismiss()
                try {
                    // Reply to a superseded call: if the user typed "a" then "ab", the reply for
                    // "a" arrives while searchCall already holds the "ab" call, so it is ignored.
                    if (call != searchCall) return
                    if (response.isSuccessful) {
                        searchBusinessList!!.clear()
                        Log.d("ResponseBody", "success0")
                        val result = response.body()!!.string()
                        val jsonObject = JSONObject(result)
                        // A body without a "result" array throws JSONException, caught below; the
                        // list is then left cleared, but the screen is not refreshed.
                        val jsonArray = jsonObject.getJSONArray("result")
                        val listType = object : TypeToken<List<MDBusinessSearch>>() {}.type
                        searchBusinessList = Gson().fromJson<ArrayList<MDBusinessSearch>>(jsonArray.toString(), listType)
                        populateData()
                    } else {
                        // The error body is expected to be JSON with a "msg" field; otherwise the
                        // exception is caught and no toast appears.
                        val result = response.errorBody()!!.string()
                        val jsonObject = JSONObject(result)
                        val msg = jsonObject.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(this@BusinessOnCiwacSearchActivity, msg, Toast.LENGTH_SHORT).show()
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

    private fun populateData() {
        // Swaps between the no-data layout and the list, so only one of them is visible at a time.
        if (searchBusinessList!!.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.li_nodata)?.hide()
            findViewById<RecyclerView>(R.id.rvALedgerSearch).show()
            setAdapter()
        } else {
            findViewById<LinearLayout>(R.id.li_nodata)?.show()
            findViewById<RecyclerView>(R.id.rvALedgerSearch).hide()
        }
    }

    private fun setAdapter() {
        // A new adapter is built for each result set instead of updating the old one, and this
        // activity is set as its click listener.
        adapter = AddBusinessSearchAdapter(this, searchBusinessList)
        adapter!!.listener = this
        findViewById<RecyclerView>(R.id.rvALedgerSearch)?.adapter = adapter
        findViewById<RecyclerView>(R.id.rvALedgerSearch)?.layoutManager = (LinearLayoutManager(this@BusinessOnCiwacSearchActivity))
    }


    private fun sendRequest(model: MDBusinessSearch) {
        // The progress dialog stays open until one of the callbacks dismisses it.
        progressBar.openDialog()
        val mdPostConnectOneWay = MDPostConnectOneWay()
        mdPostConnectOneWay.setBusiness_id(model.getId())
        mdPostConnectOneWay.setLedger_room_id(Roomid)
        val retrofit = AppClient(this).getClient()
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        val call = apiInterface.postConnectBusinessWithOneWayLedger(mdPostConnectOneWay, AppClient(this).getHeaders())
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        Log.d("ResponseBody", "success0")
                        val result = response.body()!!.string()
                        val jsonObject = JSONObject(result)
                        val msg = jsonObject.getString("detail")
                        Toast.makeText(this@BusinessOnCiwacSearchActivity, msg, Toast.LENGTH_SHORT).show()
                        // Sets the shared MainActivity.invite flag before leaving this screen.
                        MainActivity.invite = true
                        startActivity(Intent(this@BusinessOnCiwacSearchActivity, LedgerRoomActivity::class.java).putExtra("roomId", Roomid))
                        // Finishes this activity and the activities below it in the task that
                        // share its affinity, after the ledger room screen has been requested.
                        finishAffinity()
                    } else {
                        val result = response.errorBody()!!.string()
                        val jsonObject = JSONObject(result)
                        val msg = jsonObject.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(this@BusinessOnCiwacSearchActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The progress dialog is closed here too, so it does not stay open after a network
            // failure.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBar.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    /**
     * Tapping a row does nothing; only the add action starts the connect flow.
     */
    override fun itemClick(position: Int, model: MDBusinessSearch) {

    }

    override fun addClick(position: Int, model: MDBusinessSearch) {
        BusinessSearch = model
        // Keeps repeated add taps from opening the dialog twice, though BusinessSearch still takes
        // the most recently tapped row.
        if (confirmationDialog?.dialog?.isShowing != true) {
            confirmationDialog!!.openDialog("")
        }
    }

    override fun confirmClicked() {
        // The dialog is closed before the network check, so with no connection the user sees the
        // toast and must tap add again.
        confirmationDialog?.dialog!!.dismiss()
        if (Helper().isNetworkAvailable(this)) {
            sendRequest(BusinessSearch!!)
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Cancelling leaves BusinessSearch set, and the next add tap replaces it.
     */
    override fun cancelClicked() {
        confirmationDialog?.dialog!!.dismiss()
    }

}
