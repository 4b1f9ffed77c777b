/*
 * A screen that lists the members attached to the inventory and lets users with an admin-level
 * role add members, remove them or change their inventory edit permission. At start it reads the
 * logged-in user from login preferences to decide whether the add control is shown. It then builds
 * the add-participant dialog and starts two asynchronous requests: getList loads product data
 * whose product_room_member.members fill the main list, and searchMember fills the dialog's
 * candidate list. Adding (through itemClick from the search adapter), removing and toggling
 * permission each post to the server, and a successful reply re-runs getList and Search so both
 * lists reload. The shared request objects mdPostAddMember and mdMemberEditPermission carry emp_id
 * from the click to the request, and setDialog must have looked up the dialog's views before
 * showDialog or set_Data use them.
 */
package com.tech.niwac.activities.inventory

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
import com.tech.niwac.model.getModel.Inventory.MDInventory
import com.tech.niwac.model.getModel.Inventory.ProductsData
import com.tech.niwac.model.getModel.MDBusinessMember
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDMember
import com.tech.niwac.model.postModel.MDMemberEditPermission
import com.tech.niwac.model.postModel.MDPostAddInventory
import com.tech.niwac.model.postModel.MDPostAddMember
import com.tech.niwac.model.postModel.MDPostSearchMember
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the search adapter's click listener so that tapping a result in the add dialog calls
 * itemClick below.
 */
class InventoryParticipantsActivity : AppCompatActivity(), AddMemberSearchAdapter.OnClickListener {

    /**
     * One reusable request body: itemClick and removeMember each overwrite emp_id just before
     * their call, so add and remove send the same object.
     */
    var mdPostAddMember = MDPostAddMember()
    /**
     * Filled by the checkbox listener in dialog() and sent by editPermission.
     */
    var mdMemberEditPermission = MDMemberEditPermission()
    var mdPostSearchMember = MDPostSearchMember()
    /**
     * Latest search results, replaced wholesale by each successful searchMember reply and read
     * only by set_Data.
     */
    var mdBusinessMember : ArrayList<MDBusinessMember>? = ArrayList<MDBusinessMember>()
    /**
     * The add-participant dialog, built once in setDialog and reused by showDialog; addMember
     * dismisses it on any server reply. The local val named dialog inside dialog() shadows this
     * field.
     */
    var dialog     : Dialog?=null
    var progressBarr        : ProgressBarDialog?=null
    var rvsearchmember      : RecyclerView?=null
    var li_inviteuser       : LinearLayout?=null
    var titleValue          : LinearLayout?=null
    /**
     * Adapter drives the dialog's search results; the lowercase adapter below drives the main
     * member list.
     */
    var Adapter             : AddMemberSearchAdapter?=null
    var btn_invitemem       : Button?=null
    var ivaddmember         : ImageView?=null
    var mdEmployee   : MDEmployee?=null
    var mdInventory  : MDInventory?=null
    var adapter       : AdapterBusinessMemberList?=null
    /**
     * Read from the "backflg" intent extra; when true the back button starts MainActivity instead
     * of going back.
     */
    var backflg             = false
    var url  : String? = null
    var dataArray  : ArrayList<ProductsData>? = ArrayList<ProductsData>()
    /**
     * Sent as the page query parameter and overwritten with the "page" value from each reply, so
     * every request asks for the page the previous reply reported.
     */
    private var page : Int = 1
    var totalPages : Int? = null
    var nodata  : ImageView? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_participants)
        init()
    }

    /**
     * progressBarr is created first because getList opens it. With no network, Search inside
     * setDialog and the else branch below both show the internet toast, and neither list is
     * loaded.
     */
    private fun init()
    {
        progressBarr = ProgressBarDialog(this)
        getExtra()
        visbility()
        click()
        setDialog()
        if (Helper().isNetworkAvailable(this)) {
            getList()
            searchMember("")
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Search runs before the views are looked up, but its reply arrives later on the main thread,
     * after this method has assigned the fields that set_Data uses.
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
    * Loads the unfiltered candidate list by searching with an empty query. It is used at start,
    * after each add, remove or permission change, and when the search field is cleared.
    */
   internal fun Search() {
       if (Helper().isNetworkAvailable(this)) {
           searchMember("")
       } else {
           Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
       }
   }

    private fun getExtra() {
        backflg = intent.getBooleanExtra("backflg",false)
    }

    /**
     * Posts an empty search_query to get_products_data for the current page, for example baseUrl +
     * "api/inventory/get_products_data/?page=1". On success it stores page and totalPages, maps
     * the whole body into MDInventory and calls populateData. On an error status it toasts the
     * "msg" field; any parse exception only dismisses the progress dialog.
     */
    fun getList(){
        val MyModel = MDPostAddInventory()
         MyModel.search_query = ""
        progressBarr?.openDialog()
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        url = Helper().baseUrl + "api/inventory/get_products_data/?page=$page"
        Log.d( "ResponseBody", url.toString())
        apiService.getInventory(url!!,MyModel,AppClient(this).headers).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    progressBarr?.dialog?.dismiss()
                    if (response.isSuccessful()) {
                        // The body stream can be read only once, so the parsed object is reused
                        // and re-serialised with ob.toString() for Gson.
                        val ob=JSONObject(response.body()!!.string())
                        // If "page" or "totalPages" is missing, getInt throws, and the catch skips
                        // populateData, leaving the list as it was.
                        page = ob.getInt("page")
                        totalPages = ob.getInt("totalPages")
                        mdInventory = Gson().fromJson(ob.toString(), MDInventory::class.java)
                        populateData()
                    } else {
                        progressBarr?.dialog?.dismiss()
                        val ob=JSONObject(response.errorBody()!!.string())
                        val msg =ob.getString("msg")
                        Toast.makeText(this@InventoryParticipantsActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    progressBarr?.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d( "ResponseBody", "Failed")
                Toast.makeText(this@InventoryParticipantsActivity, R.string.error, Toast.LENGTH_SHORT).show()
                progressBarr?.dialog?.dismiss()
            }
        })
    }

    /**
     * The employee JSON is stored under "user" in login preferences. liaddMember is toggled only
     * when is_buissness_exist is true; otherwise it keeps its layout visibility. The accepted
     * roles are the two string resources plus "Admin" and "admin", the same check used for member
     * clicks in setAdapter.
     */
    private fun visbility() {
        val user= getStringFromLoginPref( this,this,"user")
        mdEmployee = Gson().fromJson(user, MDEmployee ::class.java)
        if (mdEmployee!!.is_buissness_exist==true){
            if (mdEmployee?.employee_role == getString(R.string.employee_role) || mdEmployee?.employee_role == getString(R.string.employee_role_c) || mdEmployee?.employee_role == "Admin" ||  mdEmployee?.employee_role == "admin"){
                findViewById<LinearLayout>(R.id.liaddMember).show()
            }
            else{
                findViewById<LinearLayout>(R.id.liaddMember).hide()
            }
        }
    }

    /**
     * The back button is looked up with ?. so a layout without btnBack simply gets no handler
     * there.
     */
    fun click(){
        findViewById<LinearLayout>(R.id.liaddMember).setOnClickListener {
            showDialog()
        }
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            if (backflg)
            {
                // MainActivity is started without finishing this activity, so this screen stays in
                // the back stack.
                startActivity(Intent(this,MainActivity::class.java))
            }
            else
            {
                onBackPressed()
            }
        }

    }

    private fun populateData() {
        // Throws if product_room_member or members is null; only an empty list shows the invite
        // view, hiding the old list with a count of zero.
        if (!mdInventory!!.product_room_member!!.members!!.isEmpty()) {
            setAdapter()
        }else{
            findViewById<View>(R.id.li_invite).show()
            findViewById<RecyclerView>(R.id.rvcompanyone).hide()
            findViewById<TextView>(R.id.tvCount).text = "0"
        }
    }
    /**
     * Builds a new adapter on every successful getList instead of updating the old one, and shows
     * the member count, for example "3" for three members. Clicks from users with an admin-level
     * role open the edit/remove dialog; other users get a toast.
     */
    private fun setAdapter() {
        findViewById<View>(R.id.li_invite).hide()
        findViewById<CardView>(R.id.li_add).show()
        findViewById<RecyclerView>(R.id.rvcompanyone).show()
        adapter    = AdapterBusinessMemberList(this, mdInventory!!.product_room_member!!.members )
        findViewById<RecyclerView>(R.id.rvcompanyone).adapter = adapter
        findViewById<RecyclerView>(R.id.rvcompanyone).layoutManager  = LinearLayoutManager(this)
        findViewById<TextView>(R.id.tvCount).text= mdInventory!!.product_room_member!!.members!!.size.toString()
        adapter!!.setOnClickListener(object : AdapterBusinessMemberList.OnClickListener {
            override fun itemClick(memberlist: MDMember, position: Int, memberoption: ImageView) {
                if (mdEmployee!!.employee_role == getString(R.string.employee_role) || mdEmployee!!.employee_role == getString(
                        R.string.employee_role_c
                    ) || mdEmployee!!.employee_role == "Admin" ||  mdEmployee!!.employee_role == "admin")
                {
                    // edit_inventory, emp_id and inactive_account are force-unwrapped, so a member
                    // without a permissions object throws inside this click.
                    dialog( memberlist.employee_permissions?.edit_inventory!!,memberlist.emp_id!!,position,memberlist.inactive_account!!)
                }
                else
                {
                    Toast.makeText(this@InventoryParticipantsActivity, getString(R.string.admin_can_remove), Toast.LENGTH_SHORT).show()
                }

            }
        })
    }

    /**
     * Builds a fresh dialog from editpermission_alert on every member click. The li_edit row and
     * the divider are hidden, and removing or toggling the checkbox each close it after a single
     * action.
     */
    fun dialog(isEdit: Boolean, id: Int, position: Int, inactive_account: Boolean) {
        val builder         : AlertDialog.Builder
        builder             = AlertDialog.Builder(this)
        val dialog          = Dialog(this)
        dialog.setContentView(R.layout.editpermission_alert)
        val li_edit         = dialog.findViewById<LinearLayout>(R.id.li_edit)
        val cbEdit          = dialog.findViewById<CheckBox>(R.id.cbEdit)
        val li_remove       = dialog.findViewById<LinearLayout>(R.id.li_remove)
        val line            = dialog.findViewById<View>(R.id.li_line)


        line.hide()
        li_edit.hide()
        // The checkbox state is set before its listener is attached, so this initial value does
        // not trigger editPermission.
        if (isEdit){
            cbEdit.isChecked = true
        }
        else{
            cbEdit.isChecked =false
        }
        var isChecked: Boolean= isEdit
        // The dialog closes as soon as the request is enqueued, without waiting for the server
        // reply.
        li_remove.setOnClickListener{
            removeMember(id, position)
            dialog.dismiss()
        }
        // Any toggle sends the change immediately, so a user makes at most one permission change
        // each time the dialog opens.
        cbEdit.setOnCheckedChangeListener { _, _isChecked ->
            if (_isChecked){ isChecked = true }
            else{ isChecked = false }
            mdMemberEditPermission.edit_inventory  = isChecked
            mdMemberEditPermission.emp_id           = id
            Log.d( "myModel", mdMemberEditPermission.edit_inventory.toString())
            Log.d( "myModel", mdMemberEditPermission.emp_id.toString())
            editPermission()
            dialog.dismiss()
        }




            dialog.show()
    }

    /**
     * Sends mdMemberEditPermission. A success reply is read for "detail" (singular), while add and
     * remove read "details"; a missing key throws, the catch swallows it, and no refresh happens.
     */
    private fun editPermission() {
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)

        apiService.editPermission(mdMemberEditPermission,AppClient(this).headers).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    if (response.isSuccessful()) {
                        val ob=JSONObject(response.body()!!.string())
                        val  resDetail =ob.getString("detail")
                        Toast.makeText(this@InventoryParticipantsActivity, resDetail, Toast.LENGTH_SHORT).show()
                        getList()
                        Search()
                    }
                    else{
                        Log.d( "ResponseBody", "success1")
                        val ob=JSONObject(response.errorBody()!!.string())
                        val  msg =ob.getString("msg")
                        Log.d( "ResponseBody", msg)
                        Toast.makeText(this@InventoryParticipantsActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A network failure is only logged: there is no toast and no refresh.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d( "ResponseBody", "Failed")
            }
        })

    }

    /**
     * Sets emp_id on the shared mdPostAddMember and posts it to the inventory remove endpoint. A
     * success reply toasts "details" and triggers both list reloads.
     */
    private fun removeMember(emp_id: Int, pos: Int) {
        mdPostAddMember.emp_id = emp_id
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)

        apiService.removeInventoryMember(mdPostAddMember,AppClient(this).headers).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    if (response.isSuccessful()) {
                        val ob=JSONObject(response.body()!!.string())
                        val  resDetails =ob.getString("details")
                        Toast.makeText(this@InventoryParticipantsActivity, resDetails, Toast.LENGTH_SHORT).show()
                        // getList and Search refresh asynchronously, so notifyDataSetChanged runs
                        // before either reply arrives.
                        getList()
                        Search()
                        adapter!!.notifyDataSetChanged()
                    }
                    else{
                        Log.d( "ResponseBody", "success1")
                        val ob=JSONObject(response.errorBody()!!.string())
                        val  msg =ob.getString("msg")
                        Log.d( "ResponseBody", msg)
                        Toast.makeText(this@InventoryParticipantsActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d( "ResponseBody", "Failed")
            }
        })

    }

    /**
     * The window size and background are set after show(), because the dialog's window layout is
     * applied at that point; the width fills the screen and the height wraps the content.
     */
    fun showDialog() {
        dialog!!.show()
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window!!.attributes.gravity = Gravity.NO_GRAVITY
        val imageViewClose = dialog!!.findViewById<ImageView>(R.id.btnclose)
        btn_invitemem!!.setOnClickListener {
            // Opens AddMemberActivity and leaves the add dialog open behind it.
            startActivity(Intent(this,AddMemberActivity::class.java))    }
        imageViewClose!!.setOnClickListener { dialog!!.dismiss() }
        val search = dialog!!.findViewById<TextInputEditText>(R.id.etsearch)

        search!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // A non-empty field searches with the trimmed text, so typing two spaces sends
            // searchMember(""), and set_Data then hides the title. An empty field falls back to
            // Search, which repeats the network check.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (search.text.toString().isNotEmpty()) {
                        if (Helper().isNetworkAvailable(this@InventoryParticipantsActivity)) {
                            searchMember(search.text.toString().trim())
                        } else {
                            Toast.makeText(
                                this@InventoryParticipantsActivity,
                                resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    else{
                        Search()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

    }

    /**
     * The type is always "inventory". The reply's business_members_info array is mapped into a new
     * list that replaces mdBusinessMember, and set_Data then receives the query so it can choose
     * the empty-state title.
     */
    internal fun searchMember(search: String)
    {
        mdPostSearchMember.query    = search
        mdPostSearchMember.type     = "inventory"
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)

        apiService.searchMembers(mdPostSearchMember,AppClient(this).headers).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    if (response.isSuccessful()) {
                        val ob=JSONObject(response.body()!!.string())
                        Log.d( "ResponseBody",ob.toString())
                        val jsonArray: JSONArray = ob.getJSONArray("business_members_info")
                        mdBusinessMember = Gson().fromJson(
                            jsonArray.toString(),
                            object : TypeToken<List<MDBusinessMember>>() {}.type
                        )
                        set_Data(search)
                    }
                    else{
                        Log.d( "ResponseBody", "success1")
                        val ob=JSONObject(response.errorBody()!!.string())
                        val  msg =ob.getString("msg")
                        Log.d( "ResponseBody", msg)
                        Toast.makeText(this@InventoryParticipantsActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d( "ResponseBody", "Failed")
            }
        })
    }

    /**
     * Shows the results in a new adapter whose listener is this activity; with zero results it
     * shows the invite view instead. For example, query "" with no matches shows the invite view
     * with the title hidden.
     */
    private fun set_Data(search: String) {
        mdBusinessMember!!.size
        if (mdBusinessMember!!.size != 0) {
            li_inviteuser?.hide()
            rvsearchmember?.show()
            Adapter = AddMemberSearchAdapter(this, mdBusinessMember,"inventory")
            rvsearchmember?.adapter = Adapter
            Adapter!!.listener = this
            rvsearchmember?.layoutManager =  LinearLayoutManager(this)
        }else{
            // The "no results" title is only shown for a non-blank query
            if (search == " " || search == "") {
                titleValue?.hide()
            }
            else{
                titleValue?.show()
            }
            li_inviteuser?.show()
            rvsearchmember?.hide()
        }
    }

    /**
     * Creates a new progress dialog for each add. Both the progress dialog and the add dialog are
     * dismissed before the body is parsed, so they close on success and on error replies alike.
     */
    private fun addMember() {
        Log.d( "emp_id", mdPostAddMember.emp_id.toString())
        progressBarr    = ProgressBarDialog(this)
        progressBarr?.openDialog()
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        apiService.addInventoryMember(mdPostAddMember, AppClient(this).headers).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBarr!!.dialog?.dismiss()
                dialog!!.dismiss()
                try {
                    if (response.isSuccessful()) {
                        val ob = JSONObject(response.body()!!.string())
                        val  resDetails =ob.getString("details")
                        getList()
                        Search()
                        Toast.makeText(this@InventoryParticipantsActivity, resDetails, Toast.LENGTH_SHORT).show()
                    }
                    else{
                        Log.d( "ResponseBody", "success1")
                        val ob=JSONObject(response.errorBody()!!.string())
                        val  msg =ob.getString("msg")
                        Log.d( "ResponseBody", msg)
                        Toast.makeText(this@InventoryParticipantsActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    progressBarr!!.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            // On a network failure only the progress dialog closes; the add dialog stays open so
            // the user can try again.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBarr!!.dialog?.dismiss()
                Log.d( "ResponseBody", "Failed")
            }
        })

    }

    /**
     * Tapping a search result adds that member at once, with no confirmation step.
     */
    override fun itemClick(searchmemberlist: MDBusinessMember, position: Int) {
        Log.d( "Clickresponse", searchmemberlist.emp_id.toString())
        mdPostAddMember.emp_id = searchmemberlist.emp_id
        addMember()
    }
}
