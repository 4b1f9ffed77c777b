/*
 * Shows the participants of a purchase room and lets owners and admins add members, change their
 * purchase-edit permission or remove them. On start it reads the launch flag and the stored user,
 * sets up click handlers, builds a reusable search dialog and sends two requests: one loads the
 * room's member list and one searches members with an empty query. Every change (add, remove or
 * permission edit) is sent through Retrofit, and a successful reply triggers getList and Search
 * again so both lists are rebuilt from the server. The request bodies are fields that are reused
 * across calls, so each sender sets only the values it needs before sending.
 */
package com.tech.niwac.activities.purchase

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
import com.tech.niwac.model.getModel.MDBusinessMember
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDMember
import com.tech.niwac.model.getModel.Purchase.MDPurchase
import com.tech.niwac.model.postModel.MDMemberEditPermission
import com.tech.niwac.model.postModel.MDPostAddMember
import com.tech.niwac.model.postModel.MDPostCashList
import com.tech.niwac.model.postModel.MDPostSearchMember
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also serves as the click listener for the search dialog's results, so tapping a search hit
 * reaches itemClick here and adds that member.
 */
class PurchaseParticipantsActivity : AppCompatActivity(), AddMemberSearchAdapter.OnClickListener {
    /**
     * Read from the launching intent. When true, the back button sends the user to MainActivity
     * and clears the task instead of popping this screen.
     */
    var backflg = false
    /**
     * The add-participant dialog is built once in setDialog and reused by every showDialog call.
     * Its child views are cached in the fields below.
     */
    var dialog: Dialog? = null
    var adapter: AdapterBusinessMemberList? = null
    var progressBarr: ProgressBarDialog? = null
    var ivaddmember: ImageView? = null
    var li_inviteuser: LinearLayout? = null
    var rvsearchmember: RecyclerView? = null
    /**
     * The JvmName is needed because this property's getter and the `adapter` property's getter
     * would both compile to getAdapter(). That would be a JVM signature clash.
     */
    @get:JvmName("getSearchAdapter")
    var Adapter: AddMemberSearchAdapter? = null
    var titleValue: LinearLayout? = null
    var btn_invitemem: Button? = null
    var mdPurchase: MDPurchase? = null
    var mdEmployee: MDEmployee? = null
    /**
     * Shared by addMember and removeMember. Each call overwrites emp_id before sending, and any
     * other field keeps whatever value it already had.
     */
    var mdPostAddMember: MDPostAddMember = MDPostAddMember()
    /**
     * Filled in by the permission checkbox listener just before editPermission sends it.
     */
    var mdMemberEditPermission: MDMemberEditPermission = MDMemberEditPermission()
    /**
     * Its query and type are overwritten on every searchMember call.
     */
    var mdPostSearchMember: MDPostSearchMember = MDPostSearchMember()
    var nodata: ImageView? = null
    /**
     * Holds the most recent search result list. searchMember replaces it and set_Data reads it.
     */
    var mdBusinessMember: ArrayList<MDBusinessMember>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_participants)
        init()
    }

    /**
     * The order matters. visbility and click look up views in the activity layout set in onCreate,
     * and setDialog must run before showDialog can be used.
     */
    private fun init() {
        getExtra()
        visbility()
        click()
        setDialog()
        // With a network, the member search runs twice at startup: once from setDialog's Search()
        // and once here.
        if (Helper().isNetworkAvailable(this)) {
            this.getList()
            this.searchMember("")
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Search() is called before the dialog views are found. Its reply arrives later through
     * Retrofit's main-thread callback, so the dialog fields are normally set by the time set_Data
     * uses them, and set_Data also null-checks them.
     */
    private fun setDialog() {
        Search()
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.item_add_participant)
        rvsearchmember = dialog!!.findViewById(R.id.rvsearchmember)
        ivaddmember = dialog!!.findViewById(R.id.ivaddmember)
        li_inviteuser = dialog!!.findViewById(R.id.li_inviteuser)
        titleValue = dialog!!.findViewById(R.id.titleValue)
        btn_invitemem = dialog!!.findViewById(R.id.btn_invitemem)
    }

    /**
     * Reloads the unfiltered search list, or shows the no-internet toast. Any exception thrown
     * here is swallowed.
     */
    fun Search() {
        try {
            if(Helper().isNetworkAvailable(this)){
                searchMember("")
            }else{
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        } catch (e: java.lang.Exception) {
        }
    }

    private fun getExtra() {
        backflg = intent.getBooleanExtra("backflg", false)
    }

    /**
     * Loads the purchase room by requesting page 1 of the purchase transaction list. populateData
     * then reads the room's members from the reply.
     */
    fun getList() {
        progressBarr = ProgressBarDialog(this)
        val mdPostCashTransactionList = MDPostCashList()
        mdPostCashTransactionList.end_date = ""
        mdPostCashTransactionList.search_query = ""
        mdPostCashTransactionList.start_date = ""
        // The dates and search query are empty and the type is "all", so the request applies no
        // filtering.
        mdPostCashTransactionList.transaction_type = "all"

        progressBarr!!.openDialog()

        val retrofit = AppClient(this).getClient()
        val apiService = retrofit!!.create(ApiInterface::class.java)
        // The page number is hard-coded to 1, so only the first page of the reply is ever
        // requested.
        val url = Helper().getBaseUrl() + "api/purchase/purchase_transaction_list/?page=1"
        Log.d("ResponseBody", url.toString())
        val call = apiService.getCash(url, mdPostCashTransactionList, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {

                    Log.d("ResponseBody", "jordan test")
                    progressBarr!!.dialog?.dismiss()

                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        // The whole reply is mapped onto MDPurchase. populateData assumes
                        // purchase_room_member and its members list are present; if either is
                        // null, the catch below handles it.
                        mdPurchase = Gson().fromJson(jsonObject.toString(), MDPurchase::class.java)
                        populateData()
                    } else {
                        // Error replies are expected to be JSON with a "msg" key. If they are not,
                        // the exception goes to the catch.
                        progressBarr!!.dialog?.dismiss()
                        val jsonObject: JSONObject =
                            JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(this@PurchaseParticipantsActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    // Any parse or null failure ends here, after the progress dialog is dismissed,
                    // and the member list stays as it was.
                    progressBarr!!.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@PurchaseParticipantsActivity, R.string.error, Toast.LENGTH_SHORT)
                    .show()

                progressBarr!!.dialog?.dismiss()
            }
        })
    }

    /**
     * Decides whether the "add member" row is shown from the stored user's role. If
     * is_buissness_exist is not true, the row keeps the visibility set in the layout.
     */
    private fun visbility() {
        // The user JSON comes from login preferences. If nothing is stored, Gson returns null and
        // the `!!` below throws.
        val userString = getStringFromLoginPref(this, "user")
        mdEmployee = Gson().fromJson(userString, MDEmployee::class.java)
        // The role test accepts the two string-resource roles plus the literal "Admin" and
        // "admin". The check in setAdapter's click listener is the exact negation of this test.
        if (mdEmployee!!.is_buissness_exist == true) {
            // Only owners and admins may add participants
            if (mdEmployee!!.employee_role == getString(R.string.employee_role) || mdEmployee!!.employee_role == getString(R.string.employee_role_c) || mdEmployee!!.employee_role == "Admin" || mdEmployee!!.employee_role == "admin") {
                val layout: LinearLayout = findViewById(R.id.liaddMember)
                show(layout)
            } else {
                val layout: LinearLayout = findViewById(R.id.liaddMember)
                hide(layout)
            }
        }
    }

    fun click() {
        val liadd: LinearLayout = findViewById(R.id.liaddMember)
        liadd.setOnClickListener {
            showDialog()
        }
        // The back button may be missing from the layout, so the listener is attached only when it
        // is found.
        val btn: ImageButton? = findViewById<ImageButton>(R.id.btnBack)
        if (btn!=null)
        btn.setOnClickListener {
            // finishAffinity closes this activity and the ones below it in the same affinity, so
            // MainActivity becomes the only screen left.
            if (backflg){
                startActivity(Intent(this, MainActivity::class.java))
                finishAffinity()
            }else{
                onBackPressed()
            }
        }
    }

    /**
     * Switches between the member list and the invite placeholder. For example, an empty members
     * list shows li_invite, hides rvcompanyone and sets the count to "0".
     */
    private fun populateData() {
        if (mdPurchase!!.purchase_room_member!!.members!!.isNotEmpty()) {
            setAdapter()
        } else {
            val li: View = findViewById(R.id.li_invite)
            show(li)
            hide(findViewById<RecyclerView>(R.id.rvcompanyone))
            findViewById<TextView>(R.id.tvCount).text = "0"
        }
    }

    /**
     * A new adapter is built on every reload instead of updating the old one. This is why the
     * notifyDataSetChanged in removeMember only affects the adapter being replaced.
     */
    private fun setAdapter() {
        val li: View = findViewById(R.id.li_invite)
        hide(li)
        val cv_add: CardView = findViewById(R.id.li_add)
        show(cv_add)
        val rv: RecyclerView = findViewById(R.id.rvcompanyone)
        show(rv)
        this.adapter = AdapterBusinessMemberList(
            this, mdPurchase!!.purchase_room_member!!.members
        )
        findViewById<RecyclerView>(R.id.rvcompanyone).adapter = adapter
        findViewById<RecyclerView>(R.id.rvcompanyone).layoutManager =
            LinearLayoutManager(this)
        val count: TextView = findViewById(R.id.tvCount)
        count.text = mdPurchase!!.purchase_room_member!!.members!!.size.toString()
        adapter!!.setOnClickListener(object : AdapterBusinessMemberList.OnClickListener {
            override fun itemClick(memberlist: MDMember, position: Int, memberoption: ImageView) {
                // Non-admins can see the list but only get a toast when they tap a member, and no
                // options dialog opens.
                if (mdEmployee!!.employee_role != getString(R.string.employee_role) && mdEmployee!!.employee_role != getString(R.string.employee_role_c) && mdEmployee!!.employee_role != "Admin" && mdEmployee!!.employee_role != "admin") {
                    Toast.makeText(
                        this@PurchaseParticipantsActivity,
                        getString(R.string.admin_can_remove),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // The `!!` on edit_purchase, emp_id and inactive_account throws if the server
                // leaves any of them null. That exception is not caught here.
                dialog(
                    memberlist.employee_permissions?.edit_purchase!!,
                    memberlist.emp_id!!,
                    position,
                    memberlist.inactive_account!!
                )
            }
        })
    }

    /**
     * Opens a small options dialog for one member. The edit row and divider are hidden, so the
     * remove row is the visible action, and any change to the checkbox sends a permission update
     * immediately.
     */
    fun dialog(edit: Boolean, emp_id: Int, position: Int, inactiveAccount: Boolean) {
        val builder = AlertDialog.Builder(this)
        val dialog2 = Dialog(this)
        dialog2.setContentView(R.layout.editpermission_alert)
        val edits: LinearLayout = dialog2.findViewById(R.id.li_edit)
        val cb: CheckBox = dialog2.findViewById(R.id.cbEdit)
        val remove: LinearLayout = dialog2.findViewById(R.id.li_remove)
        val liline: View = dialog2.findViewById(R.id.li_line)
        hide(liline)
        hide(edits)
        // isChecked is set before the change listener is attached, so showing the current state
        // does not itself send a permission request.
        if (edit) cb.isChecked = true else cb.isChecked = false
        remove.setOnClickListener {
            removeMember(emp_id, position)
            dialog2.dismiss()
        }
        // The if/else only copies b into edit. The new state is whatever the user just toggled to.
        cb.setOnCheckedChangeListener { button, b ->
            var edit = b
            if (b) {
                edit = true
            } else {
                edit = false
            }
            mdMemberEditPermission.edit_purchase = edit
            mdMemberEditPermission.emp_id = emp_id
            Log.d("myModel", mdMemberEditPermission.edit_purchase.toString())
            Log.d("myModel", mdMemberEditPermission.emp_id.toString())
            // The request goes out and the dialog closes at once. The list is refreshed only when
            // the server reports success.
            editPermission()
            dialog2.dismiss()
        }
        dialog2.show()
    }

    /**
     * Sends mdMemberEditPermission as it was filled in by the checkbox listener. On success the
     * message is read from "detail", while the add and remove replies use "details".
     */
    private fun editPermission() {
        val retrofit = AppClient(this).getClient()
        val apiService = retrofit!!.create(ApiInterface::class.java)
        val call = apiService.editPermission(
            mdMemberEditPermission,
            AppClient(this).headers
        )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        val message = jsonObject.getString("detail")
                        Toast.makeText(this@PurchaseParticipantsActivity, message, Toast.LENGTH_SHORT)
                            .show()
                        // Rebuilds both the room member list and the search list so they reflect
                        // the new permission.
                        getList()
                        Search()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject: JSONObject =
                            JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(this@PurchaseParticipantsActivity, msg, Toast.LENGTH_SHORT)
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
     * Reuses mdPostAddMember with only emp_id changed. position is not used in building the
     * request.
     */
    private fun removeMember(emp_id: Int, position: Int) {
        mdPostAddMember.emp_id = emp_id
        Log.d("emp_id", mdPostAddMember.emp_id.toString())
        Log.d("ledger_room_id", mdPostAddMember.ledger_room_id.toString())
        val retrofit = AppClient(this).getClient()
        val apiService = retrofit!!.create(ApiInterface::class.java)
        val call = apiService.removePurchaseMember(
            mdPostAddMember,
            AppClient(this).headers
        )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        // A success body without a "details" key throws here, so the toast and the
                        // refresh are skipped.
                        val message = jsonObject.getString("details")
                        Toast.makeText(this@PurchaseParticipantsActivity, message, Toast.LENGTH_SHORT)
                            .show()
                        getList()
                        // getList only enqueues a request, so this refresh still targets the
                        // adapter currently attached; setAdapter replaces it when the reload
                        // arrives.
                        adapter!!.notifyDataSetChanged()
                        Search()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject: JSONObject =
                            JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(this@PurchaseParticipantsActivity, msg, Toast.LENGTH_SHORT)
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
     * Shows the reusable search dialog at full width and wires its buttons. The listeners are
     * attached again on each call because the dialog object persists between calls.
     */
    fun showDialog() {
        dialog!!.show()
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val window = dialog!!.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY
        val btnClose = dialog!!.findViewById<ImageView>(R.id.btnclose)
        // Opens AddMemberActivity to invite someone new, while the dialog stays open underneath.
        btn_invitemem!!.setOnClickListener {
            startActivity(Intent(this, AddMemberActivity::class.java))
        }
        btnClose.setOnClickListener { dialog!!.dismiss() }
        val search_etSearch = dialog!!.findViewById<TextInputEditText>(R.id.etsearch)
        // Each keystroke sends a search request. Replies are applied in whatever order they
        // arrive.
        search_etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                try {
                    // The emptiness check uses the untrimmed text, but the query sent is trimmed.
                    // For example, typing a single space sends "", and set_Data then treats it as
                    // a blank query.
                    if (search_etSearch.text.toString().isNotEmpty()) {
                        if(Helper().isNetworkAvailable(this@PurchaseParticipantsActivity)){
                            searchMember(
                                search_etSearch?.text.toString().trim()
                            )
                        }else{
                            Toast.makeText(
                                this@PurchaseParticipantsActivity!!,
                                resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // Clearing the field reloads the full list through Search(), which passes
                        // an empty query.
                        Search()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    /**
     * Posts the query with type "purchase" and maps the "business_members_info" array into
     * mdBusinessMember before handing the original query string to set_Data.
     */
    fun searchMember(search: String) {
        mdPostSearchMember.query = search
        mdPostSearchMember.type = "purchase"
        val retrofit = AppClient(this).getClient()
        val apiService = retrofit!!.create(ApiInterface::class.java)
        val call = apiService.searchMembers(
            mdPostSearchMember,
            AppClient(this).headers
        )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        Log.d("ResponseBody", jsonObject.toString())
                        val jsonArray: JSONArray = jsonObject.getJSONArray("business_members_info")
                        val gson = Gson()
                        // A TypeToken is needed because Gson cannot recover the element type of a
                        // generic List from a Class object alone.
                        val listType = object : TypeToken<List<MDBusinessMember>>() {}.type
                        mdBusinessMember = gson.fromJson(jsonArray.toString(), listType)
                        set_Data(search)
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject: JSONObject =
                            JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(this@PurchaseParticipantsActivity, msg, Toast.LENGTH_SHORT)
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
     * Switches the dialog between the result list and the invite panel. titleValue is shown only
     * when a non-blank query finds nothing, so an empty default list shows just the invite option.
     */
    private fun set_Data(search_query: String) {
        mdBusinessMember!!.size
        if (mdBusinessMember!!.size != 0) {
            if (li_inviteuser != null) hide(li_inviteuser!!)
            if (rvsearchmember != null) show(rvsearchmember!!)
            // A fresh adapter is created for every reply, with this activity as its listener, so a
            // tap on a result reaches itemClick.
            Adapter =
                AddMemberSearchAdapter(this!!, mdBusinessMember, "purchase")
            if (rvsearchmember != null) rvsearchmember!!.adapter = Adapter
            Adapter!!.listener = this
            if (rvsearchmember != null) rvsearchmember!!.layoutManager =
                LinearLayoutManager(this)
        } else {
            // Blank queries (empty, or a single space) hide titleValue. For example, searching
            // "ab" with no hits shows it, while "" with no hits hides it.
            if (search_query == " " || search_query == "") {
                if (titleValue != null) hide(titleValue!!)
            } else {
                if (titleValue != null) show(titleValue!!)
            }
            if (li_inviteuser != null) show(li_inviteuser!!)
            if (rvsearchmember != null) hide(rvsearchmember!!)
        }
    }

    /**
     * Sends mdPostAddMember with the emp_id chosen in itemClick, while a progress dialog is shown.
     */
    private fun addMember() {
        Log.d("emp_id", mdPostAddMember.emp_id.toString())
        progressBarr = ProgressBarDialog(this)
        progressBarr!!.openDialog()
        val retrofit = AppClient(this).getClient()
        val apiService = retrofit!!.create(ApiInterface::class.java)
        val call = apiService.addPurchaseMember(
            mdPostAddMember,
            AppClient(this).headers
        )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // Both the progress dialog and the search dialog close before the reply is parsed,
                // so they close whether the add succeeded or failed.
                progressBarr!!.dialog?.dismiss()

                dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        val message = jsonObject.getString("details")
                        // On success both lists reload, so the new member appears in the room list
                        // and its entry in the search list is refreshed.
                        getList()
                        Search()
                        Toast.makeText(this@PurchaseParticipantsActivity, message, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject: JSONObject =
                            JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(this@PurchaseParticipantsActivity, msg, Toast.LENGTH_SHORT)
                            .show()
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
     * Called by AddMemberSearchAdapter when a search result is tapped. It sets the emp_id to add
     * and starts the request immediately, with no confirmation step.
     */
    override fun itemClick(searchmemberlist: MDBusinessMember, position: Int) {
        Log.d("Clickresponse", searchmemberlist.emp_id.toString())
        mdPostAddMember.emp_id = searchmemberlist.emp_id
        addMember()

    }
}
