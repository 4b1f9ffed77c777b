/*
 * Lets a user search for businesses, send a request to join one, see or cancel a pending request,
 * and be sent on once the server reports that the user has a business. onCreate runs init, which
 * starts a socket service and a one-second watchdog timer, fills the view from the "user" JSON
 * kept in login prefs, and wires the click and search listeners. Every network call builds its
 * ApiInterface from AppClient and handles raw JSON in a Retrofit callback. The cancel, join and
 * profile callbacks write the "user" pref, and setView rereads it to choose which panel to show.
 * onResume registers a broadcast receiver and refreshes the profile, onPause unregisters it, and
 * onDestroy cancels the timer.
 */
package com.tech.niwac.activities.business

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.profile.CreateProfileActivity
import com.tech.niwac.adapters.AddBusinessSearchAdapter
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.putIntInLoginPref
import com.tech.niwac.helper.putStringInLoginPref
import com.tech.niwac.model.getModel.MDBusinessSearch
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDJoinBusinessInfo
import com.tech.niwac.model.postModel.MDPostBusinessSearch
import com.tech.niwac.model.postModel.MDPostReqBusinessJoin
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.sockets.SocketService
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.invisible
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements AddBusinessSearchAdapter.OnItemClick, so the search adapter calls itemClick for a row
 * tap and addClick for a join tap on this activity.
 */
class JoinBusinessActivity : AppCompatActivity(), AddBusinessSearchAdapter.OnItemClick {

    var mdEmployee: MDEmployee? = null
    var mReceiver: BroadcastReceiver? = null
    /**
     * Built with this while the activity's fields are initialised, before onCreate runs. The
     * dialog is opened by cancel and join, and dismissed in the callbacks of those calls and of
     * the profile fetch.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    var adapter: AddBusinessSearchAdapter? = null
    /**
     * One request object is reused for every search, and each keystroke overwrites its query
     * before the call is sent.
     */
    var mdSearch: MDPostBusinessSearch = MDPostBusinessSearch()
    var mdJoinBusinessInfo: MDJoinBusinessInfo? = null
    var searchBusinessList : ArrayList<MDBusinessSearch>? = arrayListOf()
    /**
     * Zero means there is no pending join request. setView treats any non-zero value as pending
     * and resets this field from the intent extra or the stored user each time it runs.
     */
    var requestId : Int? = 0
    private var socketTimer: Timer? = null
    private var socketIntent: Intent? = null
    /**
     * Read by startSocketService together with the running-service check. It starts true and the
     * watchdog timer sets it true again.
     */
    private var shouldStartService = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_business)

        init()
    }

    private fun init() {
        getExtra()
        setView()
        clicks()
        changeListener()
    }


    /**
     * The socket service and its watchdog start only when the network is available at creation.
     * Otherwise a toast is shown and socketTimer stays null.
     */
    private fun getExtra() {
        if (Helper().isNetworkAvailable(this)){
            startSocketService()
            checkSocketConnectionRepeatedly()
        }
        else
            Toast.makeText(this,resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()
    }
    /**
     * The Timer runs on its own background thread with no initial delay and a 1000 ms period. Each
     * tick that finds the socket disconnected calls startSocketService, which does nothing if the
     * service is already running.
     */
    private fun checkSocketConnectionRepeatedly() {
        socketTimer = Timer()
        socketTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                if (!SocketService.isSocketConnected) {
                    shouldStartService = true
                    startSocketService()
                    Log.d("connectionStats", "socket is disconnected..")
                } else {
                    Log.d("connectionStats", "socket is connected..")
                }
            }
        }, 0, 1000)
    }
    /**
     * Runs the steps in order: disconnect the socket, stop the service, cancel the timer. If the
     * timer was never created, the !! throws after the first two steps have run, and the exception
     * is only logged.
     */
    fun closeSocketService() {
        try {
            SocketService.disconnectSocket()
            stopService(socketIntent)
            socketTimer!!.cancel()
        } catch (e: Exception) {
            Log.d("exception", e.message.toString())
        }
    }
    /**
     * Needs a "user" pref that parses to an MDEmployee, because mdEmployee!! is used below. For
     * example, an extra requestId=12 shows the pending panel, while no extra and
     * joining_request_id=0 show the search placeholder.
     */
    private fun setView() {

        val jsonUser = getStringFromLoginPref(this, "user")
        mdEmployee = Gson().fromJson(jsonUser,MDEmployee::class.java)


        // The intent extra wins over the stored value. For this reason cancelRequest removes the
        // extra before calling setView again.
        if (intent.hasExtra("requestId"))
            requestId = intent.getIntExtra("requestId",0)
        else
            requestId = mdEmployee!!.joining_request_id

        if (requestId!=0)
        {
            findViewById<LinearLayout>(R.id.liPLaceHolder)?.hide()
            findViewById<LinearLayout>(R.id.liRequestSend)?.show()
            findViewById<ImageButton>(R.id.btnBack).invisible()
            // The business card is filled only when is_requested is true. Otherwise the pending
            // panel shows without business details.
            if (mdEmployee!!.is_requested == true)
            {
                findViewById<TextView>(R.id.title_business).text = getString(R.string.business)
                setbusinessdata()
            }
            Log.d("JOinBusiness", mdEmployee?.joining_request_business_info?.business_image.toString())
            Log.d("JOinBusiness", mdEmployee?.joining_request_business_info?.street_address.toString())
            Log.d("JOinBusiness", mdEmployee?.joining_request_business_info?.business_name.toString())
        }
        else
        {
            findViewById<LinearLayout>(R.id.liPLaceHolder)?.show()
            findViewById<LinearLayout>(R.id.liRequestSend)?.hide()
            findViewById<ImageButton>(R.id.btnBack).show()
        }

    }
    /**
     * Every field is force-unwrapped, so joining_request_business_info and its image, name and
     * address must all be present, or this throws.
     */
    private fun setbusinessdata() {
        StaticFunctions.loadImage(this,mdEmployee!!.joining_request_business_info!!.business_image!!,
            findViewById<ImageView>(R.id.iv_businessimg),R.drawable.ic_business)
        findViewById<TextView>(R.id.tv_businessname).text = mdEmployee!!.joining_request_business_info!!.business_name!!
        findViewById<TextView>(R.id.tv_businessaddress).text = mdEmployee!!.joining_request_business_info!!.street_address!!
    }

    private fun changeListener() {

        findViewById<TextInputEditText>(R.id.etSearch)?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // A search fires on every change while the field is non-empty. Clearing the field
            // sends nothing, so the last results stay on screen.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<TextInputEditText>(R.id.etSearch)?.text!!.isNotEmpty())
                {
                    // The query is trimmed: "  cafe " is sent as "cafe", and a field of only
                    // spaces is sent as an empty query.
                    mdSearch.query = findViewById<TextInputEditText>(R.id.etSearch)?.text.toString().trim()

                    if (Helper().isNetworkAvailable(this@JoinBusinessActivity))
                    performSearch()

                    else
                        Toast.makeText(this@JoinBusinessActivity,resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()
                }
            }

            override fun afterTextChanged(editable: Editable) {
            }

        })
    }

    /**
     * Each call is enqueued on its own, and each successful response replaces searchBusinessList
     * and rebuilds the list. The success body must hold a JSON array under "result".
     */
    private fun performSearch() {
        val apiInterface = AppClient(this).client!!.create(
            ApiInterface::class.java)
        val call = apiInterface.postBusinessSearch(mdSearch,AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {

                    if (response.isSuccessful)
                    {
                        Log.d("ResponseBody", "success0")

                        val item = response.body()
                        val itemResponse = item!!.string()

                        val jsonobject = JSONObject(itemResponse)
                        val jsonResArray = jsonobject.getJSONArray("result")

                        val itemType = object : TypeToken<List<MDBusinessSearch>>() {}.type
                        searchBusinessList = Gson().fromJson(jsonResArray.toString(), itemType)
                        populateData()
                    }
                    else
                    {
                        // Error bodies are read for a "msg" key. A missing key or a body that
                        // isn't JSON throws into the catch below, which only prints the stack
                        // trace.
                        val error = response.errorBody()!!.string()
                        val jsonObject = JSONObject(error)
                        val message = jsonObject.getString("msg")
                        Log.d("ResponseBody", message)
                        Toast.makeText(this@JoinBusinessActivity,"$message", Toast.LENGTH_SHORT).show()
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
     * A non-empty result hides the placeholder and rebinds the list. An empty result only shows a
     * toast, so the previous rows remain visible.
     */
    private fun populateData() {
        if (searchBusinessList!!.isNotEmpty())
        {
            findViewById<LinearLayout>(R.id.liPLaceHolder)?.hide()
            setAdapter()
        }
        else
            Toast.makeText(this,getString(R.string.nodata),Toast.LENGTH_SHORT).show()
    }

    private fun clicks() {

        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }

        // The cancel button is in the pending panel, which setView shows only when requestId is
        // non-zero.
        findViewById<TextView>(R.id.btnCancleReq)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this))
                cancleRequest()

            else
                Toast.makeText(this,resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * On success the stored user is rewritten with is_requested=false and joining_request_id=0.
     * setView then falls back to that stored value and shows the search placeholder again.
     */
    private fun cancleRequest() {
        progressBar.openDialog()
        val apiInterface = AppClient(this).client!!.create(
            ApiInterface::class.java)
        val call = apiInterface.getBusinessJoiningRequestCancle(AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                progressBar.dialog?.dismiss()
                try {

                    if (response.isSuccessful)
                    {
                        val item = response.body()
                        val itemResponse = item!!.string()

                        val jsonobject = JSONObject(itemResponse)
                        // The success message is read from "detail", while the error branch below
                        // reads "msg".
                        val message = jsonobject.getString("detail")

                        Toast.makeText(this@JoinBusinessActivity,message,Toast.LENGTH_SHORT).show()

                        requestId = 0

                        var jsonUser = getStringFromLoginPref(this@JoinBusinessActivity, "user")
                        var empObj = Gson().fromJson(jsonUser,MDEmployee::class.java)

                        empObj.is_requested = false
                        empObj.joining_request_id = 0

                        jsonUser = Gson().toJson(empObj)

                        putStringInLoginPref(this@JoinBusinessActivity, "user", jsonUser)

                        // Without this line, setView would keep reading the old requestId from the
                        // intent and stay on the pending panel.
                        intent.removeExtra("requestId")
                        setView()

                    }
                    else
                    {
                        val error = response.errorBody()!!.string()
                        val jsonObject = JSONObject(error)
                        val message = jsonObject.getString("msg")
                        Log.d("ResponseBody", message)
                        Toast.makeText(this@JoinBusinessActivity,"$message",Toast.LENGTH_SHORT).show()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBar.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    /**
     * A new adapter and a new LinearLayoutManager are attached on every non-empty search result.
     */
    private fun setAdapter() {
        adapter = AddBusinessSearchAdapter(this,searchBusinessList)
        adapter!!.listener = this

        findViewById<RecyclerView>(R.id.rvAddLedgerSearch)?.adapter = adapter
        findViewById<RecyclerView>(R.id.rvAddLedgerSearch)?.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Opens the business profile and passes the tapped row's id as the "businessId" extra.
     */
    override fun itemClick(position: Int, model: MDBusinessSearch) {

        val intent = Intent(this, BusinessProfileActivity::class.java)
        intent.putExtra("businessId",model.id as Serializable?)
        startActivity(intent)
    }

    override fun addClick(position: Int, model: MDBusinessSearch) {
        if (Helper().isNetworkAvailable(this))
            businessJoinRequest(model.id)

        else
            Toast.makeText(this,resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()
    }
    /**
     * Starts the service only when it isn't already running and the flag allows it. The intent is
     * kept in socketIntent so closeSocketService can stop the same service.
     */
    private fun startSocketService() {
        if (!StaticFunctions.isMyServiceRunning(SocketService::class.java, this@JoinBusinessActivity) && shouldStartService) {
            socketIntent = Intent(this@JoinBusinessActivity, SocketService::class.java)
            startService(socketIntent)
        }
    }
    /**
     * On success the server's emp_info replaces the stored "user", and its
     * joining_request_business_info is also stored under "business". setView then reads the new
     * joining_request_id, so the -1 set below is overwritten.
     */
    private fun businessJoinRequest(id: Int?) {
        progressBar.openDialog()

        val mdReq = MDPostReqBusinessJoin()
        mdReq.business_id = id
        val apiInterface = AppClient(this).client!!.create(
            ApiInterface::class.java)
        val call = apiInterface.postSendBusinessJoinReq(mdReq,AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog?.dismiss()
                try {

                    if (response.isSuccessful)
                    {
                        val item = response.body()
                        val itemResponse = item!!.string()

                        val jsonobject = JSONObject(itemResponse)
                        var message = jsonobject.getString("detail")

                        Toast.makeText(this@JoinBusinessActivity,message,Toast.LENGTH_SHORT).show()

                        requestId = -1

                        var jsonUser = getStringFromLoginPref(this@JoinBusinessActivity, "user")
                        var empObj = Gson().fromJson(jsonUser,MDEmployee::class.java)

                        val business = jsonobject.getJSONObject("emp_info").getJSONObject("joining_request_business_info").toString()
                        putStringInLoginPref(this@JoinBusinessActivity, "business",business)
                        val empinfo = jsonobject.getJSONObject("emp_info").toString()
                        putStringInLoginPref(this@JoinBusinessActivity, "user", empinfo)
                        setView()

                    }
                    else
                    {
                        val error = response.errorBody()!!.string()
                        val jsonObject = JSONObject(error)
                        val message = jsonObject.getString("msg")
                        Toast.makeText(this@JoinBusinessActivity,message,Toast.LENGTH_SHORT).show()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBar.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
            }
        })
    }
    /**
     * The receiver is registered before the profile fetch, so a "BusinessJoin" broadcast that
     * arrives while the screen is visible triggers another fetch.
     */
    override fun onResume() {
        super.onResume()
        try {
            setSocketBroadCastRecv()
        }catch (e : Exception){
            e.printStackTrace()
        }
        getProfileData()
    }

    /**
     * Wrapped in try because unregisterReceiver throws if mReceiver was never registered, for
     * example when registration failed in onResume.
     */
    override fun onPause() {
        super.onPause()
        try {
            unregisterReceiver(mReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        socketTimer?.cancel()
        super.onDestroy()
    }
    private fun setSocketBroadCastRecv(){
        // Matches only broadcasts with ACTION_MAIN, and the receiver then acts only on intents
        // that carry a "BusinessJoin" extra.
        val intentFilter = IntentFilter(Intent.ACTION_MAIN)
        recvBroadCast()
        registerReceiver(mReceiver,intentFilter)
    }
    private fun recvBroadCast(){
        // A new receiver object is made on every resume. This works because onPause unregisters
        // the previous one first.
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.hasExtra("BusinessJoin")){
                    if (Helper().isNetworkAvailable(this@JoinBusinessActivity)) getProfileData()
                    else
                        Toast.makeText(this@JoinBusinessActivity,resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Fetches emp_info, stores it as "user", and stores BusinessId when is_buissness_exist is
     * true. An empty first_name sends the user to CreateProfileActivity, and an existing business
     * sends them to MainActivity. Each of these clears the task stack with finishAffinity. In
     * every other case the user stays here and setView is not called again.
     */
    private fun getProfileData() {
        val apiInterface = AppClient(this).client!!.create(ApiInterface::class.java)
        val call = apiInterface.getUserData(AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog?.dismiss()
                try {

                    if (response.isSuccessful) {
                        val item = response.body()
                        val itemResponse = item!!.string()
                        val jsonobject = JSONObject(itemResponse)
                        val emp_info = jsonobject.getJSONObject("emp_info")


                        mdEmployee = Gson().fromJson(emp_info.toString(), MDEmployee::class.java)

                        //user data
                        if (mdEmployee!!.is_buissness_exist!!)
                            putIntInLoginPref(this@JoinBusinessActivity, "BusinessId",mdEmployee!!.business!!.id!!)


                        putStringInLoginPref(this@JoinBusinessActivity, "user", emp_info.toString())


                        //profile completed or not
                        if (mdEmployee!!.first_name!! == "") {
                            val intent = Intent(this@JoinBusinessActivity, CreateProfileActivity::class.java)
                            intent.putExtra("user",mdEmployee as Parcelable?)
                            startActivity(intent)
                            finishAffinity()

                        } else {
                            if (mdEmployee!!.is_buissness_exist!!) {

                                val intent = Intent(this@JoinBusinessActivity, MainActivity::class.java)
                                startActivity(intent)
                                finishAffinity()
                            }
                        }
                    } else
                    {
                        Log.d("ResponseBody", "success1")

                        val error = response.errorBody()!!.string()
                        val jsonObject = JSONObject(error)
                        // This endpoint's error body is read for a "detail" key, not the "msg" key
                        // used by the other calls.
                        val message = jsonObject.getString("detail")

                        Toast.makeText(this@JoinBusinessActivity,"$message",Toast.LENGTH_SHORT).show()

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
}
