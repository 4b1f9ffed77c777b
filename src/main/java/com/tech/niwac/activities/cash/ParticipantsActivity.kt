/*
 * Shows the members of the user's cash room and lets admins add, remove or change them. On start
 * it reads the logged-in employee from login preferences, wires the back and add-member buttons
 * and builds the search dialog. If the network is up, it then fetches page one of the cash
 * transaction list, whose cash_room_member.members fill the main list, and runs an empty member
 * search that fills the dialog. Adding from search results, removing a member or toggling edit
 * permission each posts to the server. On success each refetches both the cash list and the empty
 * search, so the screen redraws from server data. searchSeq lets only the newest search response
 * reach the dialog.
 */
package com.tech.niwac.activities.cash

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.settings.members.AddMemberActivity
import com.tech.niwac.adapters.AdapterBusinessMemberList
import com.tech.niwac.adapters.AddMemberSearchAdapter
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.Cash.MDCash
import com.tech.niwac.model.getModel.MDBusinessMember
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDMember
import com.tech.niwac.model.postModel.MDMemberEditPermission
import com.tech.niwac.model.postModel.MDPostAddMember
import com.tech.niwac.model.postModel.MDPostCashList
import com.tech.niwac.model.postModel.MDPostSearchMember
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also acts as the click listener for the search adapter: set_Data registers this activity, and a
 * tapped search result arrives in itemClick.
 */
class ParticipantsActivity : AppCompatActivity(), AddMemberSearchAdapter.OnClickListener {
    /**
     * Read once from the launching intent. When true, back starts MainActivity and clears the task
     * instead of popping this screen.
     */
    var backflg: Boolean = false
    /**
     * The add-participant dialog built once in setDialog. rvsearchmember, ivaddmember,
     * li_inviteuser, titleValue and btn_invitemem are its child views.
     */
    var dialog: Dialog? = null
    var adapter: AdapterBusinessMemberList? = null
    var rvsearchmember: RecyclerView? = null
    var li_inviteuser: LinearLayout? = null
    var btn_invitemem:Button?=null
    var searchAdapter: AddMemberSearchAdapter? = null
    var nodata:ImageView?=null
    var ivaddmember:ImageView?=null
    var titleValue:LinearLayout?=null
    var progressBarr: ProgressBarDialog? = null
    /**
     * Shared body for both addMember and removeMember. Only emp_id is assigned in this class, so
     * any other field is sent as it already stands.
     */
    var mdPostAddMember: MDPostAddMember = MDPostAddMember()
    /**
     * Request body for editPermission, overwritten with the toggled flag and employee id each time
     * the checkbox changes.
     */
    var mdMemberEditPermission: MDMemberEditPermission = MDMemberEditPermission()
    var mdPostSearchMember: MDPostSearchMember = MDPostSearchMember()
    /**
     * Replaced wholesale by each accepted search response; set_Data reads it to decide between the
     * result list and the invite view.
     */
    var mdBusinessMember: ArrayList<MDBusinessMember>? = arrayListOf()
    var mdCash:MDCash?=null
    /**
     * Parsed from the "user" login preference in visbility. setAdapter's click handler
     * dereferences it with !!, so visbility must run before any member row can be tapped.
     */
    var mdEmployee:MDEmployee?=null
    /**
     * Counter bumped by every searchMember call. Each request captures its own value, and a
     * response whose value no longer matches is dropped. For example, typing "a" then "ab" issues
     * requests 1 and 2, and a late reply to request 1 is ignored because searchSeq is already 2.
     */
    private var searchSeq = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_participants)
        init()
    }

    /**
     * The order matters for state, not for the network replies, which arrive later on the main
     * thread. visbility sets mdEmployee before the member list can exist, and setDialog creates
     * the views that set_Data fills.
     */
    private fun init(){
        getExtra()
        visbility()
        click()
        setDialog()
        // Offline, neither request is sent, so the member list and search dialog stay empty until
        // an action triggers a refetch.
        if (Helper().isNetworkAvailable(this)){
        getCashList()
        searchMember("")} else{
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The dialog's content is inflated once here. showDialog only shows it and attaches listeners,
     * so its views keep their state between openings.
     */
    private fun setDialog() {
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.item_add_participant)
        rvsearchmember = dialog!!.findViewById(R.id.rvsearchmember)
        ivaddmember = dialog!!.findViewById(R.id.ivaddmember)
        li_inviteuser = dialog!!.findViewById(R.id.li_inviteuser)
        titleValue = dialog!!.findViewById(R.id.titleValue)
        btn_invitemem=dialog!!.findViewById(R.id.btn_invitemem)
    }

    /**
     * Always searches with an empty query, which the server answers with the unfiltered member
     * list. Any exception, including the network check, is swallowed.
     */
    fun Search(){
        try {
            if (Helper().isNetworkAvailable(this)){
            searchMember("")} else{
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }catch (e:Exception){}
    }

    private fun getExtra() {
        backflg = intent.getBooleanExtra("backflg", false)
    }

    /**
     * Creates a new ProgressBarDialog on each call and stores it in progressBarr, which every
     * callback dismisses. The parsed MDCash replaces mdCash, and populateData then redraws the
     * member section from it.
     */
    fun getCashList() {
        progressBarr = ProgressBarDialog(this)
        val mdPostCashList = MDPostCashList()
        mdPostCashList.end_date = ""
        mdPostCashList.search_query = ""
        mdPostCashList.start_date = ""
        // Empty dates and query with type "all" ask for unfiltered transactions. Only the member
        // block of the response is used here.
        mdPostCashList.transaction_type = "all"
        progressBarr!!.openDialog()
        val mApiClient = AppClient(this).client!!.create(ApiInterface::class.java)
        // Requests only page 1; the member list comes from that one response.
        var link =Helper().baseUrl+ "api/cash/cash_transaction_list/?page=1"
        Log.d("ResponseBody", link.toString())
        mApiClient.getCash(link,mdPostCashList,AppClient(this).headers)
            .enqueue(object :
                Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        Log.d("ResponseBody", "dana test")
                        progressBarr!!.dialog?.dismiss()
                        // A success body that is not a JSON object throws inside the try. The
                        // progress dialog is then dismissed, the error is only printed and the
                        // screen keeps its previous data.
                        if (response.isSuccessful) {
                            val responseString= response.body()!!.string()
                            val json_data = JSONObject(responseString)
                            mdCash = Gson().fromJson(json_data.toString(), MDCash::class.java)
                            populateData()
                        }else {
                            progressBarr!!.dialog?.dismiss()
                            // Error bodies are expected to be JSON with a "msg" field. Anything
                            // else throws and lands in the catch, so no toast is shown.
                            val responseString= response.errorBody()!!.string()
                            val json_data = JSONObject(responseString)
                            val msg=json_data.getString("msg")
                            Toast.makeText(this@ParticipantsActivity,msg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        progressBarr!!.dialog?.dismiss()
                        e.printStackTrace()

                    }
                }

                // Network failure shows the generic error toast. No retry is made.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                    Toast.makeText(this@ParticipantsActivity,R.string.error,Toast.LENGTH_SHORT).show()
                    progressBarr!!.dialog?.dismiss()
                }
            })
    }

    // Only admins may add members to the cash room
    private fun visbility() {
        // The "user" preference holds the employee as JSON. If it is missing, Gson yields null and
        // the !! below throws.
        val json = getStringFromLoginPref(
            this,
            this,
           "user"
        )
        mdEmployee= Gson().fromJson(json, MDEmployee::class.java)
        // When is_buissness_exist is not true, neither show nor hide is called, so the add-member
        // row keeps the visibility from the layout.
        if (mdEmployee!!.is_buissness_exist==true) {
            // A role counts as admin if it equals either string resource or the literal "Admin" or
            // "admin". The same test is repeated in setAdapter's row click.
            if (mdEmployee!!.employee_role== getString(R.string.employee_role) || mdEmployee!!.employee_role== getString(R.string.employee_role_c) || mdEmployee!!.employee_role== "Admin" || mdEmployee!!.employee_role== "admin") {
                findViewById<LinearLayout>(R.id.liaddMember).show()
            }else{
                findViewById<LinearLayout>(R.id.liaddMember).hide()
            }
        }
    }

    fun click() {
        // Opens the shared add-participant dialog. It exists by now because init runs setDialog
        // right after click.
        findViewById<LinearLayout>(R.id.liaddMember).setOnClickListener {
            showDialog()
        }
        findViewById<ImageButton>(R.id.btnBack)?.let {
            findViewById<ImageButton>(R.id.btnBack)?.apply {
                setOnClickListener {
                    // finishAffinity finishes this task's activities below as well, so
                    // MainActivity becomes the only screen left.
                    if (backflg) {
                        startActivity(Intent(this@ParticipantsActivity,
                            MainActivity::class.java))
                        finishAffinity()
                    } else {
                        onBackPressed()
                    }
                }
            }
        }
    }

    private fun populateData() {
        // An empty member list shows the invite view and hides the list, with a count of zero.
        if (mdCash!!.cash_room_member!!.members!!.isNotEmpty()) {
            setAdapter()
        } else {
            findViewById<View>(R.id.li_invite).show()
            findViewById<RecyclerView>(R.id.rvcompanyone).hide()
            findViewById<TextView>(R.id.tvCount).text = "0"
        }
    }

    /**
     * Called only when the member list is non-empty. It makes a new adapter on each refresh
     * instead of updating the old one, and the count label shows the list size, e.g. "3" for three
     * members.
     */
    private fun setAdapter() {
        findViewById<View>(R.id.li_invite).hide()
        findViewById<CardView>(R.id.li_add).show()
        findViewById<RecyclerView>(R.id.rvcompanyone).show()
        val context = this@ParticipantsActivity
        adapter = AdapterBusinessMemberList(context, mdCash!!.cash_room_member!!.members)
        findViewById<RecyclerView>(R.id.rvcompanyone).adapter = adapter
        findViewById<RecyclerView>(R.id.rvcompanyone).layoutManager = LinearLayoutManager(context)
        findViewById<TextView>(R.id.tvCount).text = mdCash!!.cash_room_member!!.members!!.size.toString()
        // Row taps are open to everyone, but only the admin roles reach the options dialog; others
        // get a toast.
        adapter!!.setOnClickListener(object : AdapterBusinessMemberList.OnClickListener {
            override fun itemClick(memberlist: MDMember, position: Int, memberoption: ImageView) {
                when {
                    mdEmployee!!.employee_role == getString(R.string.employee_role) || mdEmployee!!.employee_role == getString(
                        R.string.employee_role_c
                    ) || mdEmployee!!.employee_role == "Admin" || mdEmployee!!.employee_role == "admin" -> {
                        // Each !! throws if the member lacks permissions, an edit_cash value, an
                        // emp_id or an inactive_account flag. An exception here is not caught.
                        dialog(
                            memberlist.employee_permissions?.edit_cash!!,
                            memberlist.emp_id!!,
                            position,
                            memberlist.inactive_account!!
                        )
                    }
                    else -> {
                        Toast.makeText(
                            this@ParticipantsActivity,
                            getString(R.string.admin_can_remove),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        })
    }

    /**
     * Builds a new options dialog for one member each time. Here i is the member's emp_id and
     * position is that member's row index, which are passed on to removeMember.
     */
    fun dialog(edit: Boolean, i: Int, position: Int, inactiveAccount: Boolean) {
        val builder = AlertDialog.Builder(this)
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.editpermission_alert)
        val li_edit: LinearLayout = dialog.findViewById(R.id.li_edit)
        val cbEdit: CheckBox = dialog.findViewById(R.id.cbEdit)
        val li_remove: LinearLayout = dialog.findViewById(R.id.li_remove)
        val li_line:View=dialog.findViewById(R.id.li_line)
        // The divider and the edit row are passed to hide(), so what stays in view is the remove
        // option.
        li_line.hide()
        li_edit.hide()
        var can_edit: Boolean = false
        // Set before the listener is attached, so showing the current permission does not itself
        // send an editPermission request.
        cbEdit.isChecked = edit
        if (edit) {
            can_edit = true
        }
        // Dismisses at once; the list changes only when removeMember's response triggers a
        // refetch.
        li_remove.setOnClickListener {
            removeMember(i, position)
            dialog.dismiss()
        }
        // Any toggle after the dialog opens sends the new value right away and closes the dialog.
        // For example, unchecking a member whose edit_cash was true posts edit_cash=false for that
        // emp_id.
        cbEdit.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                can_edit = true
            } else {
                can_edit = false
            }
            mdMemberEditPermission.edit_cash = can_edit
            mdMemberEditPermission.emp_id = i
            Log.d("myModel", mdMemberEditPermission.edit_cash.toString())
            Log.d("myModel", mdMemberEditPermission.emp_id.toString())
            editPermission()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Sends whatever mdMemberEditPermission holds, so the checkbox listener must fill both fields
     * first.
     */
    private fun editPermission() {
        Log.d("emp_id", mdMemberEditPermission.emp_id.toString())
        val mApiClient = AppClient(this).client!!.create(ApiInterface::class.java)
        mApiClient.editPermission(mdMemberEditPermission,AppClient(this).headers)
            .enqueue(object :
                Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        if (response.isSuccessful) {
                            val jsonResponse =
                                JSONObject(response.body()!!.string())
                            // This success reply is read from "detail". If that key is missing,
                            // getString throws, and the toast and the refresh below are both
                            // skipped.
                            val rsponse = jsonResponse.getString("detail")
                            Toast.makeText(this@ParticipantsActivity, rsponse, Toast.LENGTH_SHORT)
                                .show()
                            // Refetching the cash list rebuilds the member adapter. The empty
                            // search then refreshes the dialog's candidates.
                            getCashList()
                            Search()
                        } else {
                            Log.d("ResponseBody", "success1")
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            val message = jsonObject.getString("msg")
                            Log.d("ResponseBody", message)
                            Toast.makeText(this@ParticipantsActivity, message.toString(), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                }
            })
    }

    /**
     * Only emp_id is written into the shared mdPostAddMember before sending; pos is taken but not
     * read.
     */
    private fun removeMember(emp_id: Int, pos: Int) {
        mdPostAddMember.emp_id = emp_id
        Log.d("emp_id", mdPostAddMember.emp_id.toString())
        Log.d("ledger_room_id", mdPostAddMember.ledger_room_id.toString())
        val mApiClient = AppClient(this).client!!.create(ApiInterface::class.java)
        mApiClient.removeCashMember(mdPostAddMember,AppClient(this).headers)
            .enqueue(object :
                Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>,
                ) {
                    try {
                        if (response.isSuccessful) {
                            val jsonResponse =
                                JSONObject(response.body()!!.string())
                            // Unlike editPermission, this reply is read from "details"; if that
                            // key is missing, the refresh below is skipped.
                            val rsponse = jsonResponse.getString("details")
                            Toast.makeText(this@ParticipantsActivity, rsponse, Toast.LENGTH_SHORT).show()
                            getCashList()
                            // Runs on the old adapter before getCashList's async reply arrives.
                            // The updated list appears when populateData builds a new adapter.
                            adapter!!.notifyDataSetChanged()
                            Search()
                        } else {
                            Log.d("ResponseBody", "success1")
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            val message = jsonObject.getString("msg")
                            Log.d("ResponseBody", message)
                            Toast.makeText(
                                this@ParticipantsActivity,
                                message.toString(),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                }
            })
    }

    /**
     * Shows the dialog built in setDialog and attaches its listeners. The window is made
     * transparent and full width after show, once a window exists.
     */
    fun showDialog() {
        dialog!!.show()
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val params = dialog!!.window!!.attributes
        params.gravity = Gravity.NO_GRAVITY
    val btnClose = dialog!!.findViewById<ImageView>(R.id.btnclose)
        // Opens a separate screen for inviting someone not found by search; the dialog stays open
        // behind it.
        btn_invitemem!!.setOnClickListener {
            startActivity(Intent(this@ParticipantsActivity, AddMemberActivity::class.java))
        }
    btnClose.setOnClickListener {
        dialog!!.dismiss()
    }
    var filter_edt:TextInputEditText = dialog!!.findViewById<TextInputEditText>(R.id.etsearch)
    filter_edt.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // Each text change sends a search. The emptiness test uses untrimmed text, while the query
        // is trimmed. For example, typing "  ali " searches "ali", and typing only spaces searches
        // "", so set_Data treats it as a blank search.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            try {
                if (filter_edt.text.toString().isNotEmpty()) {
                    if (Helper().isNetworkAvailable(this@ParticipantsActivity)){
                    searchMember(filter_edt.text.toString().trim())} else{
                        Toast.makeText(this@ParticipantsActivity, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Clearing the field falls back to the unfiltered list.
                    Search()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }
    })
}
/**
 * Overwrites the shared mdPostSearchMember with the query and the fixed type "cash", then posts
 * it. A reply is applied only if no later search has started.
 */
fun searchMember(search:String){
    mdPostSearchMember.query = search
    mdPostSearchMember.type = "cash"
    val seq = ++searchSeq
    val mApiClient = AppClient(this).client!!.create(ApiInterface::class.java)
    mApiClient.searchMembers(mdPostSearchMember,AppClient(this).headers).enqueue(object :
        Callback<ResponseBody?> {
        override fun onResponse(
            call: Call<ResponseBody?>,
            response: Response<ResponseBody?>,
        ) {
            // A stale response returns before its body is read, so older results never overwrite
            // newer ones in mdBusinessMember or the dialog.
            if (seq != searchSeq) return
            try {
                if (response.isSuccessful) {
                    val jsonResponse = JSONObject(response.body()!!.string())
                    Log.d("ResponseBody", jsonResponse.toString())
                    val rsponse =
                        jsonResponse.getJSONArray("business_members_info")
                    // Results are read from the "business_members_info" array. If that key is
                    // missing, an exception is thrown and printed, and the previous results stay.
                    mdBusinessMember =
                        Gson().fromJson(rsponse.toString(),
                            object : TypeToken<List<MDBusinessMember?>?>() {}.type)
                    this@ParticipantsActivity.set_Data(search)
                } else {
                    Log.d("ResponseBody", "success1")
                    val jsonObject = JSONObject(response.errorBody()!!.string())
                    val message = jsonObject.getString("msg")
                    Log.d("ResponseBody", message)
                    Toast.makeText(
                        this@ParticipantsActivity,
                        message.toString(),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
            Log.d("ResponseBody", "Failed")
        }
    })
}

    /**
     * search is the query that produced mdBusinessMember, used only to decide whether the
     * no-results title appears.
     */
    private fun set_Data(search: String){
        mdBusinessMember!!.size
        // Any results replace the dialog's adapter with a new one bound to this activity as
        // listener, and hide the invite view.
        if (mdBusinessMember!!.size != 0){
            li_inviteuser?.let { it.hide() }
            rvsearchmember?.let { it.show() }
            val mContext = this@ParticipantsActivity
            searchAdapter = AddMemberSearchAdapter(mContext,mdBusinessMember,"cash")
            rvsearchmember?.let { it.adapter=searchAdapter }
            searchAdapter!!.listener = this
            rvsearchmember?.let { it.layoutManager=LinearLayoutManager(mContext)}
        }else{
            // With no results, the invite view always shows, but the title appears only for a real
            // query. For example, "" keeps it hidden, while "zed" with no match shows it.
            if (search == " " || search == "") {
                titleValue?.let { it.hide() }
            } else {
                titleValue?.let { it.show() }
            }
            li_inviteuser?.let { it.show() }
            rvsearchmember?.let { it.hide() }
        }
    }

    /**
     * Sends the emp_id that itemClick just placed in mdPostAddMember. It opens its own progress
     * dialog, replacing the reference held in progressBarr.
     */
    private fun addMember() {
        Log.d("emp_id", mdPostAddMember.emp_id.toString())
        progressBarr = ProgressBarDialog(this)
        progressBarr!!.openDialog()
        val mApiClient = AppClient(this).client!!.create(ApiInterface::class.java)
        mApiClient.addCashMember(mdPostAddMember,AppClient(this).headers)
            .enqueue(object :
                Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>,
                ) {
                    // Both dialogs close as soon as any response arrives, before the body is
                    // checked, so a failed add still closes the search dialog.
                    progressBarr!!.dialog?.dismiss()
                    dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val jsonResponse =
                                JSONObject(response.body()!!.string())
                            // Success text comes from "details". If that key is missing, the
                            // refreshes and the toast are skipped.
                            val rsponse = jsonResponse.getString("details")
                            // The member list and the search candidates refetch so the newly added
                            // member moves from one to the other.
                            getCashList()
                            Search()
                            Toast.makeText(this@ParticipantsActivity, rsponse.toString(), Toast.LENGTH_SHORT).show()
                        } else {
                            Log.d("ResponseBody", "success1")
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            val message = jsonObject.getString("msg")
                            Log.d("ResponseBody", message)
                            Toast.makeText(this@ParticipantsActivity, message.toString(), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        progressBarr!!.dialog?.dismiss()
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBarr!!.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                }
            })
    }

    /**
     * Tapping a search result adds that person immediately, with no confirmation step.
     */
    override fun itemClick(searchmemberlist: MDBusinessMember, position: Int) {
        Log.d("Clickresponse", searchmemberlist.emp_id.toString())
        mdPostAddMember.emp_id=searchmemberlist.emp_id
        addMember()
    }
}
