/*
 * Shows the members of a bank room and lets owners and admins add members, remove them or change
 * their bank edit right. On create it reads the logged-in user from preferences to decide whether
 * the add button shows. It then builds the add-participant dialog once and loads both the room
 * list and an empty-query member search. Every request goes through Retrofit with AppClient
 * headers and returns a raw body, parsed with JSONObject and Gson. A successful add, remove or
 * permission edit reloads both the room list and the search. The request models are fields reused
 * across calls, so each request method writes its id or flags into them just before sending.
 */
package com.tech.niwac.activities.bank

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
import com.tech.niwac.model.getModel.Bank.BankRoomMember
import com.tech.niwac.model.getModel.MDBusinessMember
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDMember
import com.tech.niwac.model.getModel.MDTransactionType
import com.tech.niwac.model.postModel.MDMemberEditPermission
import com.tech.niwac.model.postModel.MDPostAddMember
import com.tech.niwac.model.postModel.MDPostSearchMember
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import java.util.ArrayList

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the search adapter's click callback so a tapped search result is sent straight to the
 * bank room; see itemClick.
 */
class BankParticipantsActivity : AppCompatActivity(), AddMemberSearchAdapter.OnClickListener {

    /**
     * Adapter for the room's current members; setAdapter replaces it on every successful list
     * load, so no other code should hold on to an older instance.
     */
    var adapter: AdapterBusinessMemberList? = null
    var addMemberAdapter: AddMemberSearchAdapter? = null
    var progressBarr: ProgressBarDialog? = null
    /**
     * Shared by addMember and removeMember: each writes emp_id here right before sending, so the
     * last writer decides which employee the request targets.
     */
    var mdPostAddMember = MDPostAddMember()
    /**
     * Filled by the edit checkbox listener in dialog() and sent by editPermission.
     */
    var mdMemberEditPermission = MDMemberEditPermission()
    /**
     * Read from the launching intent; true makes the back button open MainActivity and clear the
     * task instead of popping this screen.
     */
    var backflg = false
    var mdEmployee: MDEmployee? = null
    /**
     * The add-participant dialog, built once in setDialog and reused by each showDialog call; the
     * per-member dialog in dialog() is a separate local.
     */
    var dialog: Dialog? = null
    var rvsearchmember: RecyclerView? = null
    var ivaddmember: ImageView? = null
    var nodata: ImageView? = null
    var mdPostSearchMember = MDPostSearchMember()
    /**
     * Search results, replaced wholesale by each searchMember response and handed to a new search
     * adapter in set_Data.
     */
    var mdBusinessMember = ArrayList<MDBusinessMember>()
    var bankRoomMember: BankRoomMember? = null
    var li_inviteuser: LinearLayout? = null
    var titleValue: LinearLayout? = null
    var btn_invitemem: Button? = null
    var mdTransactionType: MDTransactionType? = null
    var totalPages: Int? = null
    /**
     * Built once in init from the page value at that moment, so the page copied from later
     * responses does not change this query string.
     */
    var url: String? = null
    var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_participants)
        init()
    }

    private fun init() {
        // page is still 1 here and init runs only from onCreate, so every list request asks for
        // page=1; resetting page below does not touch url.
        url = Helper().getBaseUrl() + "api/bank/bank_room_data/?page=" + page
        getExtra()
        // Fills mdEmployee, which the item-click role check in setAdapter later reads, so it must
        // run before any list response can arrive.
        visbility()
        click()
        // Must run before showDialog and before search results come back, since showDialog and
        // set_Data use the views it looks up.
        setDialog()
        if (Helper().isNetworkAvailable(this)) {
            page = 1
            getList()
            // Loads the unfiltered member search for the add dialog; setDialog's Search() has
            // already sent the same empty query.
            searchMember("")
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet), Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun setDialog() {
        // Starts the empty-query search; its result reaches the dialog views only through
        // set_Data, which uses safe calls on them.
        Search()
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.item_add_participant)
        rvsearchmember = dialog!!.findViewById<RecyclerView>(R.id.rvsearchmember)
        ivaddmember = dialog!!.findViewById<ImageView>(R.id.ivaddmember)
        li_inviteuser = dialog!!.findViewById<LinearLayout>(R.id.li_inviteuser)
        titleValue = dialog!!.findViewById<LinearLayout>(R.id.titleValue)
        btn_invitemem = dialog!!.findViewById<Button>(R.id.btn_invitemem)
    }

    private fun getExtra() {
        backflg = intent.getBooleanExtra("backflg", false)
    }

    private fun getList() {
        // A fresh progress dialog per call, dismissed in every callback path.
        val progressBar = ProgressBarDialog(this)
        progressBar.openDialog()
        AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .getBankList(url!!, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>?,
                    response: Response<ResponseBody>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            // The body can be read only once, so it is copied into a string before
                            // parsing; a null body makes !! throw into the catch below, which
                            // toasts the exception text.
                            val string: String = response.body()?.string()!!
                            val jsonObject = JSONObject(string)
                            this@BankParticipantsActivity.page =
                                jsonObject.getInt("page")
                            this@BankParticipantsActivity.totalPages =
                                jsonObject.getInt("totalPages")
                            // Despite its name, this holds the bank_room_member object; it is used
                            // only to check for the members key.
                            val jsonArray=jsonObject.getJSONObject("bank_room_member")
                            val mdList = object : TypeToken<BankRoomMember>() {}.getType()
                            this@BankParticipantsActivity.bankRoomMember =
                                Gson().fromJson(
                                    jsonObject.getJSONObject("bank_room_member").toString(),
                                    mdList
                                )
                            // If the key is absent, populateData is skipped and the screen keeps
                            // whatever list it already showed.
                            if (jsonArray.has("members")) {
                                populateData()
                            }
                        } else {
                            Log.d("ResponseBody", "success1")
                            val errorBody = response.errorBody()!!.string()
                            // Error bodies are expected as JSON with a msg field; any other shape
                            // throws into the catch, and the exception text is toasted instead.
                            val msg = JSONObject(errorBody).getString("msg")
                            Log.d("ResponseBody", msg)
                            Toast.makeText(this@BankParticipantsActivity, msg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        // Reached for parse errors and missing keys, for example a success body
                        // without totalPages.
                        progressBar.dialog!!.dismiss()
                        e.printStackTrace()
                        Toast.makeText(this@BankParticipantsActivity, e.toString(), Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                // Network failures only dismiss the progress dialog and log; the user sees no
                // message.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Failed")
                }
            })
    }

    // Only owners and admins of an existing business may add members
    private fun visbility() {
        val user = getStringFromLoginPref(this, "user")
        // Gson returns null for a null string and the !! below then throws, so the preference must
        // hold a user for this screen to open.
        mdEmployee = Gson().fromJson(user, MDEmployee::class.java)
        // If the business does not exist, no branch runs and liaddMember keeps its visibility from
        // the layout.
        if (mdEmployee!!.is_buissness_exist == true) {
            if (mdEmployee?.employee_role == getString(R.string.employee_role)) {
                findViewById<LinearLayout>(R.id.liaddMember).show()
            } else if (mdEmployee?.employee_role == getString(R.string.employee_role_c)) {
                findViewById<LinearLayout>(R.id.liaddMember).show()
            } else if (mdEmployee?.employee_role == "Admin") {
                findViewById<LinearLayout>(R.id.liaddMember).show()
            } else if (mdEmployee?.employee_role == "admin") {
                findViewById<LinearLayout>(R.id.liaddMember).show()
            } else {
                findViewById<LinearLayout>(R.id.liaddMember).hide()
            }
        }
    }

    fun click() {
        findViewById<LinearLayout>(R.id.liaddMember).setOnClickListener { showDialog() }
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            // finishAffinity closes this activity and those below it in the task, leaving
            // MainActivity as the only screen; without backflg the normal back stack is used.
            if (backflg) {
                startActivity(Intent(this@BankParticipantsActivity, MainActivity::class.java))
                finishAffinity()
            } else {
                onBackPressed()
            }
        }
    }

     internal fun populateData() {
        // Throws if members is null. An empty list shows the invite view instead of the adapter,
        // hiding the old list with a count of zero.
        val memberList = bankRoomMember?.members!!
        if (memberList.size > 0) {
            setAdapter()
        } else {
            findViewById<View>(R.id.li_invite).show()
            findViewById<RecyclerView>(R.id.rvcompanyone).hide()
            findViewById<TextView>(R.id.tvCount).text = "0"
        }
    }

    private fun setAdapter() {
        findViewById<View>(R.id.li_invite).hide()
        // Shows li_add, which populateData's empty branch never hides, and swaps the invite view
        // for the list.
        findViewById<CardView>(R.id.li_add).show()
        findViewById<RecyclerView>(R.id.rvcompanyone).show()
        // A new adapter on each load, built over the members list from the latest response.
        adapter = AdapterBusinessMemberList(this, bankRoomMember?.members)
        findViewById<RecyclerView>(R.id.rvcompanyone).adapter = adapter
        findViewById<RecyclerView>(R.id.rvcompanyone).layoutManager = LinearLayoutManager(this)
        findViewById<TextView>(R.id.tvCount).text = bankRoomMember?.members!!.size.toString()
        adapter!!.setOnClickListener(object : AdapterBusinessMemberList.OnClickListener {
            override fun itemClick(memberlist: MDMember, position: Int, memberoption: ImageView) {
                // Same role test as visbility but without the business-exists check; the empty
                // branches fall through to open the member dialog, while the else shows a toast
                // and returns.
                if (mdEmployee!!.employee_role == getString(R.string.employee_role)) {
                } else if (mdEmployee!!.employee_role == getString(R.string.employee_role_c)) {
                } else if (mdEmployee!!.employee_role == "Admin") {
                } else if (mdEmployee!!.employee_role == "admin") {
                } else {
                    Toast.makeText(
                        this@BankParticipantsActivity,
                        getString(R.string.admin_can_remove),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // The !! on edit_bank, emp_id and inactive_account throw if the server omits any
                // of them for this member.
                dialog(
                    memberlist.employee_permissions?.edit_bank!!,
                    memberlist.emp_id!!,
                    position,
                    memberlist.inactive_account!!
                )


            }
        })
    }

    /**
     * Opens a per-member dialog with remove and edit-permission actions; it is built fresh on
     * every tap.
     */
    fun dialog(edit: Boolean, empId: Int, position: Int, inactiveAccount: Boolean) {
        val builder = AlertDialog.Builder(this)
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.editpermission_alert)
        val liedit: LinearLayout = dialog.findViewById(R.id.li_edit)
        val cbEdit: CheckBox = dialog.findViewById(R.id.cbEdit)
        val li_remove: LinearLayout = dialog.findViewById(R.id.li_remove)
        val li_line = dialog.findViewById<View>(R.id.li_line)
        // The edit row and divider are hidden, so only remove is visible, though the checkbox
        // listener is still wired below.
        li_line.hide()
        liedit.hide()
        // Set before the listener is attached, so loading the current value does not trigger an
        // editPermission request.
        cbEdit.isChecked = edit
        var editflg = edit

        li_remove.setOnClickListener {
            // The dialog closes at once; success or failure shows later as a toast from
            // removeMember's callback.
            removeMember(empId, position)
            dialog.dismiss()
        }

        cbEdit.setOnCheckedChangeListener { compoundButton, b ->
            editflg = b
            mdMemberEditPermission.edit_bank = editflg
            mdMemberEditPermission.emp_id = empId
            Log.d("myModel", mdMemberEditPermission.edit_bank.toString())
            Log.d("myModel", mdMemberEditPermission.emp_id.toString())
            editPermission()
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun editPermission() {

        // No progress dialog here; the request runs in the background while the list stays usable.
        AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .editPermission(mdMemberEditPermission, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>?,
                    response: Response<ResponseBody>
                ) {
                    try {
                        if (response.isSuccessful) {
                            val string: String = response.body()?.string()!!
                            val jsonObject = JSONObject(string)
                            // This response reads the detail key, while add and remove read
                            // details; a body without detail lands in the catch, and nothing is
                            // shown or reloaded.
                            val msg = jsonObject.getString("detail")
                            Toast.makeText(this@BankParticipantsActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                            // Reloads the room list and the search results so both reflect the
                            // changed permission.
                            getList()
                            Search()
                        } else {
                            Log.d("ResponseBody", "success1")
                            val errorBody = response.errorBody()!!.string()
                            val msg = JSONObject(errorBody).getString("msg")
                            Log.d("ResponseBody", msg)
                            Toast.makeText(this@BankParticipantsActivity, msg, Toast.LENGTH_SHORT).show()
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

    private fun removeMember(empId: Int, position: Int) {
        mdPostAddMember.emp_id = empId
        val service = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        service.removeBankMember(mdPostAddMember,AppClient(this).getHeaders()).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    if (response.isSuccessful) {
                        val string: String = response.body()?.string()!!
                        val jsonObject = JSONObject(string)
                        val msg = jsonObject.getString("details")
                        Toast.makeText(this@BankParticipantsActivity, msg, Toast.LENGTH_SHORT).show()
                        getList()
                        Search()
                        // Runs before the reload returns, so it redraws the current adapter; the
                        // list changes only when getList's response builds a new one.
                        adapter!!.notifyDataSetChanged()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val errorBody = response.errorBody()!!.string()
                        val msg = JSONObject(errorBody).getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(this@BankParticipantsActivity, msg, Toast.LENGTH_SHORT).show()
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

    fun showDialog() {
        dialog!!.show()
        // Window background and size are applied after show() and repeated on each open.
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val wmlp = dialog!!.window!!.attributes
        wmlp.gravity = Gravity.NO_GRAVITY
        val btnclose = dialog!!.findViewById<ImageView>(R.id.btnclose)
        // Invite opens AddMemberActivity while this dialog stays open behind it.
        btn_invitemem!!.setOnClickListener {
            startActivity(Intent(this@BankParticipantsActivity, AddMemberActivity::class.java))
        }
        btnclose.setOnClickListener { dialog!!.dismiss() }
        val etSearch = dialog!!.findViewById<TextInputEditText>(R.id.etsearch)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                try {
                    // Length is checked on the raw text but the query is trimmed, so typing two
                    // spaces sends an empty query, just like clearing the field.
                    if (etSearch.text.toString().length > 0) {
                        if (Helper().isNetworkAvailable(this@BankParticipantsActivity)) {
                            searchMember(etSearch.text.toString().trim())
                        } else {
                            Toast.makeText(
                                this@BankParticipantsActivity,
                                getResources().getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // An emptied field restores the unfiltered result list.
                        Search()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
    }

     /**
      * Empty-query search behind a network check; any exception here is swallowed without a log.
      */
     internal fun Search() {
        try {
            if (Helper().isNetworkAvailable(this@BankParticipantsActivity)) {
                searchMember("")
            } else {
                Toast.makeText(
                    this@BankParticipantsActivity,
                    getResources().getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
        }
    }

     internal fun searchMember(search: String) {
        // Both fields are written on the shared request model on each call; type limits the search
        // to bank members.
        mdPostSearchMember.query = search
        mdPostSearchMember.type = "bank"
        AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .searchMembers(mdPostSearchMember, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        if (response.isSuccessful) {
                            val jsonObject = JSONObject(response.body()!!.string())
                            Log.d("ResponseBody", jsonObject.toString())
                            val jsonArrjobj = jsonObject.getJSONArray("business_members_info")
                            val mdList = object : TypeToken<List<MDBusinessMember>>() {}.getType()
                            // Gson builds a List as an ArrayList by default, which lets this cast
                            // pass.
                            mdBusinessMember =
                                Gson().fromJson<List<MDBusinessMember>>(
                                    jsonArrjobj.toString(),
                                    mdList
                                ) as ArrayList<MDBusinessMember>
                            // The query is passed on so set_Data can tell an empty search from one
                            // with no matches.
                            set_Data(search)
                        } else {
                            Log.d("ResponseBody", "success1")
                            val errorBody = response.errorBody()!!.string()
                            val msg = JSONObject(errorBody).getString("msg")
                            Log.d("ResponseBody", msg)
                            Toast.makeText(this@BankParticipantsActivity, msg, Toast.LENGTH_SHORT).show()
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

    private fun set_Data(search: String) {
        // Each non-empty result gets a new adapter with this activity as listener, so a tapped row
        // lands in itemClick.
        if (mdBusinessMember.size != 0) {
            li_inviteuser?.hide()
            rvsearchmember?.show()
            addMemberAdapter = AddMemberSearchAdapter(this, mdBusinessMember, "bank")
            rvsearchmember?.adapter = addMemberAdapter
            addMemberAdapter!!.listener = this@BankParticipantsActivity
            rvsearchmember?.layoutManager = LinearLayoutManager(this)
        } else {
            // For example, the opening empty search with no members shows the invite view without
            // the title, while a query such as "ab" with no matches shows both.
            if (search == " " || search == "") {
                titleValue?.hide()
            } else {
                titleValue?.show()
            }
            li_inviteuser?.show()
            rvsearchmember?.hide()
        }
    }

    private fun addMember() {
        Log.d("emp_id", mdPostAddMember.emp_id.toString())
        progressBarr = ProgressBarDialog(this)
        progressBarr!!.openDialog()
        val service = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        service.addBankMember(mdPostAddMember,AppClient(this).getHeaders()).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // Both the progress dialog and the add dialog close before the body is parsed, so
                // the add dialog is gone even when the add fails.
                progressBarr!!.dialog?.dismiss()
                dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val string: String = response.body()?.string()!!
                        val jsonObject = JSONObject(string)
                        // A success body without details throws into the catch, which skips the
                        // reload and the toast.
                        val msg = jsonObject.getString("details")
                        getList()
                        Search()
                        Toast.makeText(this@BankParticipantsActivity, msg, Toast.LENGTH_SHORT).show()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val errorBody = response.errorBody()!!.string()
                        val msg = JSONObject(errorBody).getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(this@BankParticipantsActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    progressBarr!!.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBarr!!.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")

            }
        })
    }

    override fun itemClick(searchmemberlist: MDBusinessMember, position: Int) {
        Log.d("Clickresponse", searchmemberlist.emp_id.toString())
        // A tap sends the add request at once, with no confirmation, using the shared
        // mdPostAddMember.
        mdPostAddMember.emp_id = searchmemberlist.emp_id
        addMember()
    }

}
