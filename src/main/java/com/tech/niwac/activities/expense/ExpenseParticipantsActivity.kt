/*
 * Shows the participants of an expense room and lets owners and admins add participants, remove
 * them, or toggle their expense edit permission. At startup, init reads the logged-in user and
 * wires the buttons. It then builds the add-participant dialog and fetches the expense transaction
 * list, whose expense_room_member.members fills the main list, along with an unfiltered member
 * search for the dialog. Picking a search result posts an add. Tapping a listed member opens a
 * remove/permission dialog. Each successful change reloads both the main list and the search
 * results. The request bodies are reused fields, and searchSeq discards search responses that a
 * newer search has overtaken.
 */
package com.tech.niwac.activities.expense

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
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
import com.tech.niwac.activities.settings.members.AddMemberActivity
import com.tech.niwac.adapters.AdapterBusinessMemberList
import com.tech.niwac.adapters.AddMemberSearchAdapter
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.Expense.MDExpense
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

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExpenseParticipantsActivity : AppCompatActivity(),
    AddMemberSearchAdapter.OnClickListener {
    /**
     * Views inside the add-participant dialog, looked up once in setDialog. set_Data reaches the
     * title, invite and list views through ?.let, so it skips them while they are still null.
     */
    var ivaddmember: ImageView? = null
    var titleValue: LinearLayout? = null
    var adapter: AdapterBusinessMemberList? = null
    /**
     * Adapter for the dialog's search results, separate from adapter, which backs the main
     * participant list.
     */
    var Adapter: AddMemberSearchAdapter? = null
    var rvsearchmember: RecyclerView? = null
    /**
     * Read from the launching intent. When true, back restarts MainActivity instead of popping
     * this screen.
     */
    var backflg: Boolean = false
    var nodata: ImageView? = null
    var btn_invitemem: Button? = null
    /**
     * Replaced by each getList and addMember call, so a callback dismisses whichever progress
     * dialog was opened most recently.
     */
    var progressBarr: ProgressBarDialog? = null
    /**
     * Last parsed transaction-list response. populateData and setAdapter read its
     * expense_room_member.members.
     */
    var mdExpense: MDExpense? = null
    /**
     * Logged-in user, parsed in visbility. Its employee_role gates both the add button and the
     * per-member click.
     */
    var mdEmployee: MDEmployee? = null
    /**
     * Add-participant dialog, built once in setDialog and re-shown by showDialog. addMember
     * dismisses it after each add response.
     */
    var dialog: Dialog? = null
    var li_inviteuser: LinearLayout? = null
    /**
     * Latest search results. Each accepted search response replaces the whole list.
     */
    var mdBusinessMember: ArrayList<MDBusinessMember>? = ArrayList()
    /**
     * Shared request body for both adding and removing. Its emp_id is overwritten before every
     * request.
     */
    var mdPostAddMember: MDPostAddMember = MDPostAddMember()
    var mdMemberEditPermission: MDMemberEditPermission = MDMemberEditPermission()
    /**
     * Shared search body. Its query is overwritten by each searchMember call.
     */
    var mdPostSearchMember: MDPostSearchMember = MDPostSearchMember()
    /**
     * Incremented per search. A response whose captured number no longer matches this counter is
     * ignored.
     */
    private var searchSeq: Int = 0
    /**
     * Watcher currently attached to the dialog's search field, kept so showDialog can detach it
     * before adding a new one.
     */
    private var searchWatcher: TextWatcher? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_participants)
        init()
    }


    /**
     * Runs visbility before any list loads, so mdEmployee is set before a member row can be
     * clicked.
     */
    private fun init() {
        getExtra()
        visbility()
        click()
        setDialog()

        // Offline, nothing is loaded. Search, called inside setDialog, has already shown the same
        // toast once.
        if (Helper().isNetworkAvailable(this)) {
            getList()
            // setDialog's Search already started a search with seq 1. This call takes seq 2, so
            // the first response is dropped when it arrives.
            searchMember("")
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Search is started before the view lookups below. Its response comes back through Retrofit's
     * main-thread callback after this method has returned, so the views are assigned by then.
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

    private fun getExtra() {
        // A missing extra yields false, giving normal back navigation.
        backflg = intent.getBooleanExtra("backflg", false)
    }

    /**
     * Asks for the first page of all transactions with empty date and query filters. Only the room
     * members in the response are used here.
     */
    fun getList() {
        progressBarr = ProgressBarDialog(this)
        var mdPostCashList = MDPostCashList()
        mdPostCashList.end_date = ""
        mdPostCashList.search_query = ""
        mdPostCashList.start_date = ""
        mdPostCashList.transaction_type = "all"
        progressBarr!!.openDialog()
        var appClient = AppClient(this)
        val apiInterface: ApiInterface = appClient.client!!.create(ApiInterface::class.java)

        var helper: Helper = Helper()
        var baseUrl = helper.baseUrl
        // With baseUrl ending in "/", the result is that base followed by
        // "api/expense/expense_transaction_list/?page=1".
        var url = baseUrl + "api/expense/expense_transaction_list/" + "?page=" + 1
        Log.d("ResponseBody", "" + url)
        var call: Call<ResponseBody>? = apiInterface.getCash(url, mdPostCashList, AppClient(this).headers)
        call!!.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    Log.d("ResponseBody", "jordan test")
                    progressBarr!!.dialog?.dismiss()
                    // A success body is parsed into MDExpense and redrawn. Any parse or null error
                    // falls to the catch, which only dismisses the progress dialog and prints the
                    // trace.
                    if (response.isSuccessful) {
                        val json = JSONObject(response.body()!!.string())
                        mdExpense = Gson().fromJson(json.toString(), MDExpense::class.java)
                        populateData()
                    } else {
                        progressBarr!!.dialog?.dismiss()
                        // The error body must be JSON with a "msg" key. Otherwise the exception is
                        // caught and no toast appears.
                        val message = JSONObject(response.errorBody()!!.string()).getString("msg")
                        Toast.makeText(this@ExpenseParticipantsActivity, message, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    progressBarr!!.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            // On network failure, shows a generic error toast and closes the progress dialog.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@ExpenseParticipantsActivity, R.string.error, Toast.LENGTH_SHORT)
                    .show()
                progressBarr!!.dialog?.dismiss()

            }
        })

    }

    private fun visbility() {
        // The user is stored as JSON in the login preferences under "user".
        var user = getStringFromLoginPref(this, this, "user")
        mdEmployee = Gson().fromJson(user, MDEmployee::class.java)
        // When is_buissness_exist is not true, the add row keeps its layout visibility.
        if (mdEmployee!!.is_buissness_exist == true) {
            // Only owners and admins may add participants
            if (mdEmployee!!.employee_role != getString(R.string.employee_role) && mdEmployee!!.employee_role != getString(
                    R.string.employee_role_c
                ) && mdEmployee!!.employee_role != "Admin" && mdEmployee!!.employee_role != "admin"
            ) {
                // Any role other than the two role strings or "Admin"/"admin" hides the add row.
                hide(findViewById(R.id.liaddMember))
            } else {
                show(findViewById(R.id.liaddMember))
            }
        }
    }

    /**
     * The add row opens the add-participant dialog. Back either restarts the main screen or pops
     * this one.
     */
    fun click() {
        findViewById<LinearLayout>(R.id.liaddMember).setOnClickListener {
            showDialog()
        }
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            if (backflg) {
                startActivity(Intent(this, MainActivity::class.java))
                // Finishes this task's activities below and including this one, so only the new
                // MainActivity remains.
                finishAffinity()
            } else {
                onBackPressed()
            }
        }

    }

    /**
     * A null member list throws at the !! below. Since this runs inside getList's try, the catch
     * absorbs it and nothing is redrawn.
     */
    private fun populateData() {
        var mdMember = mdExpense?.expense_room_member?.members
        if (mdMember!!.isNotEmpty()) {
            setAdapter()
        } else {
            // The invite view replaces the list, with a count of zero.
            show(findViewById(R.id.li_invite))
            hide(findViewById(R.id.rvcompanyone))
            // Shows a count of zero instead of an empty list.
            findViewById<TextView>(R.id.tvCount).text = "0"
        }
    }

    /**
     * Builds a fresh adapter on every load rather than updating the old one. For example, three
     * members give a count text of "3".
     */
    private fun setAdapter() {
        hide(findViewById(R.id.li_invite))
        show(findViewById(R.id.li_add))
        show(findViewById(R.id.rvcompanyone))

        adapter = AdapterBusinessMemberList(
            this,
            mdExpense!!.expense_room_member!!.members
        )

        findViewById<RecyclerView>(R.id.rvcompanyone).setAdapter(adapter)
        findViewById<RecyclerView>(R.id.rvcompanyone).setLayoutManager(LinearLayoutManager(this))
        findViewById<TextView>(R.id.tvCount).text =
            mdExpense!!.expense_room_member!!.members!!.size.toString()


        // The role is checked again at click time, so non-admins get a toast instead of the
        // options dialog.
        adapter!!.setOnClickListener(object : AdapterBusinessMemberList.OnClickListener {
            override fun itemClick(
                memberlist: MDMember,
                position: Int,
                memberoption: ImageView
            ) {
                // Only owners and admins may change or remove participants
                if (mdEmployee!!.employee_role == getString(R.string.employee_role) || mdEmployee!!.employee_role == getString(
                        R.string.employee_role_c
                    ) || mdEmployee!!.employee_role == "Admin" || mdEmployee!!.employee_role == "admin"
                ) {
                    var edit = memberlist.employee_permissions?.edit_expense!!
                    var empid = memberlist.emp_id!!
                    var inactive = memberlist.inactive_account!!
                    // Opens the options dialog with the member's current edit permission and id.
                    dialog(edit, empid, position, inactive)
                } else {
                    Toast.makeText(
                        this@ExpenseParticipantsActivity,
                        getString(R.string.admin_can_remove),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }

        })
    }

    /**
     * Creates a new options dialog for each click.
     */
    fun dialog(edit: Boolean, emp_id: Int, pos: Int, inactive: Boolean) {
        var dialogBuilder = AlertDialog.Builder(this)
        var dialog = Dialog(this)
        dialog.setContentView(R.layout.editpermission_alert)
        var li_edit = dialog.findViewById<LinearLayout>(R.id.li_edit)
        var cbEdit = dialog.findViewById<CheckBox>(R.id.cbEdit)
        var li_remove = dialog.findViewById<LinearLayout>(R.id.li_remove)
        var li_line = dialog.findViewById<View>(R.id.li_line)
        hide(li_line)
        // The line and edit rows are hidden, so only the remove option is visible.
        hide(li_edit)
        // The checkbox is set before its listener is attached, so this initial value does not
        // trigger editPermission.
        cbEdit.isChecked = edit
        var canEdit: Boolean = edit
        li_remove.setOnClickListener {
            // The dialog closes right away, without waiting for the remove response.
            removeMember(emp_id, pos)
            dialog.dismiss()
        }
        // Any toggle writes the new value and this member's id into the shared body, sends it, and
        // closes the dialog.
        cbEdit.setOnCheckedChangeListener { buttonView, isChecked ->
            canEdit = isChecked
            mdMemberEditPermission.edit_expense = canEdit
            mdMemberEditPermission.emp_id = emp_id
            Log.d("myModel", mdMemberEditPermission.edit_expense.toString())
            Log.d("myModel", mdMemberEditPermission.emp_id.toString())
            editPermission()
            dialog.dismiss()
        }

        dialog.show()

    }


    /**
     * Sends mdMemberEditPermission as last filled by the checkbox listener.
     */
    private fun editPermission() {
        var appClient = AppClient(this)
        val apiInterface: ApiInterface = appClient.client!!.create(ApiInterface::class.java)
        var call: Call<ResponseBody>? =
            apiInterface.editPermission(mdMemberEditPermission, AppClient(this).headers)


        call!!.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    if (response.isSuccessful) {
                        var msgSucessfull: String =
                            JSONObject(response.body()!!.string()).getString("detail")
                        Toast.makeText(
                            this@ExpenseParticipantsActivity,
                            msgSucessfull,
                            Toast.LENGTH_SHORT
                        ).show()
                        // Reloads the main list and resets the dialog's search to the unfiltered
                        // list.
                        getList()
                        Search()

                    } else {
                        Log.d("ResponseBody", "success1")
                        var message = JSONObject(response.errorBody()!!.string()).getString("msg")
                        Log.d("ResponseBody", message)
                        Toast.makeText(this@ExpenseParticipantsActivity, message, Toast.LENGTH_SHORT)
                            .show()

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Failures are only logged, with no message to the user.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
            }
        })
    }


    private fun removeMember(emp_id: Int, pos: Int) {
        // Reuses the add body. Only emp_id identifies the member to remove.
        mdPostAddMember.emp_id = emp_id
        var appClient = AppClient(this)
        val apiInterface: ApiInterface = appClient.client!!.create(ApiInterface::class.java)
        var call: Call<ResponseBody>? =
            apiInterface.removeExpenseMember(mdPostAddMember, AppClient(this).headers)


        call!!.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    if (response.isSuccessful) {
                        var msgSucessfull: String =
                            JSONObject(response.body()!!.string()).getString("details")
                        Toast.makeText(
                            this@ExpenseParticipantsActivity,
                            msgSucessfull,
                            Toast.LENGTH_SHORT
                        ).show()
                        // getList is asynchronous. notifyDataSetChanged acts on the current adapter
                        // now, and the response later replaces that adapter with a fresh one.
                        getList()
                        adapter!!.notifyDataSetChanged()
                        // Resets the dialog's search results so a removed member can be found
                        // again.
                        Search()

                    } else {
                        Log.d("ResponseBody", "success1")
                        var message = JSONObject(response.errorBody()!!.string()).getString("msg")
                        Log.d("ResponseBody", message)
                        Toast.makeText(this@ExpenseParticipantsActivity, message, Toast.LENGTH_SHORT)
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
     * The click listeners are registered each time the dialog is shown, on the same dialog views,
     * and the previous search watcher is replaced.
     */
    fun showDialog() {
        dialog!!.show()
        val window = dialog!!.window
        // A transparent window background and full width let the dialog layout draw its own shape.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val wlp: WindowManager.LayoutParams = window.getAttributes()
        wlp.gravity = Gravity.NO_GRAVITY
        var btnclose = dialog!!.findViewById<ImageView>(R.id.btnclose)
        // Opens the invite screen while the dialog stays open underneath.
        btn_invitemem!!.setOnClickListener {
            startActivity(Intent(this, AddMemberActivity::class.java))
        }
        btnclose.setOnClickListener {
            dialog!!.dismiss()
        }
        var etsearch = dialog!!.findViewById<TextInputEditText>(R.id.etsearch)
        // Without this removal, each showDialog call would stack another watcher, and one
        // keystroke would start several searches.
        searchWatcher?.let { etsearch.removeTextChangedListener(it) }
        etsearch.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                try {
                    // The length is checked before trimming. Text of two spaces has length 2, so
                    // it searches "" after trimming. Text like "ab " searches "ab".
                    if (etsearch.getText().toString().length > 0) {
                        if (Helper().isNetworkAvailable(this@ExpenseParticipantsActivity)) {
                            searchMember(etsearch.getText().toString().trim())
                        } else {
                            Toast.makeText(
                                this@ExpenseParticipantsActivity,
                                resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // Clearing the field reloads the unfiltered member list.
                        Search()
                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {}
        }.also { searchWatcher = it })
    }

    /**
     * Reloads the unfiltered search list. With no network it shows a toast instead. Any exception
     * is swallowed.
     */
    fun Search() {
        try {
            if (Helper().isNetworkAvailable(this)) {
                searchMember("")
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        } catch (e: Exception) {

        }

    }

    /**
     * The search type is always "expense". Each response replaces mdBusinessMember and redraws, so
     * when searches overlap, only the most recently started search decides what is shown.
     */
    fun searchMember(search: String) {
        // The value captured here identifies this request. A later search increments searchSeq
        // past it.
        val seq = ++searchSeq
        mdPostSearchMember.query = search
        mdPostSearchMember.type = "expense"
        var appClient = AppClient(this)
        val apiInterface: ApiInterface = appClient.client!!.create(ApiInterface::class.java)
        var call: Call<ResponseBody>? =
            apiInterface.searchMembers(mdPostSearchMember, AppClient(this).headers)


        call!!.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // Checked before the body is read, so a stale response cannot overwrite newer
                // results.
                if (seq != searchSeq) return
                try {
                    if (response.isSuccessful) {
                        var json: JSONObject = JSONObject(response.body()!!.string())
                        Log.d("ResponseBody", json.toString())
                        var array: JSONArray
                        // The member array must be under "business_members_info". A missing key
                        // throws into the catch, leaving the previous results shown.
                        array = json.getJSONArray("business_members_info")
                        val listType = object : TypeToken<List<MDBusinessMember>>() {}.type
                        mdBusinessMember =
                            Gson().fromJson<ArrayList<MDBusinessMember>>(array.toString(), listType)
                        // Passes the query of this request, so set_Data can tell an empty query
                        // apart from a search that found nothing.
                        set_Data(search)

                    } else {
                        Log.d("ResponseBody", "success1")
                        var message = JSONObject(response.errorBody()!!.string()).getString("msg")
                        Log.d("ResponseBody", message)
                        Toast.makeText(this@ExpenseParticipantsActivity, message, Toast.LENGTH_SHORT)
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
     * With no results, the invite view replaces the list. Otherwise, a new search adapter is built
     * over mdBusinessMember.
     */
    private fun set_Data(search: String) {
        if (mdBusinessMember!!.size == 0) {
            // The "no results" title is shown only for a real search query
            if (search == " " || search == "") {
                titleValue?.let { hide(it) }
            } else {
                titleValue?.let { show(it) }
            }

            // The invite area shows for an empty query as well as for a real search with no match.
            li_inviteuser?.let { show(it) }
            rvsearchmember?.let { hide(it) }
        } else {
            li_inviteuser?.let { hide(it) }
            rvsearchmember?.let { show(it) }
            Adapter = AddMemberSearchAdapter(
                this,
                mdBusinessMember,
                "expense"
            )
            rvsearchmember?.setAdapter(Adapter)
            // Routes result clicks to this activity's itemClick, which adds the member.
            Adapter!!.listener = this
            rvsearchmember?.setLayoutManager(LinearLayoutManager(this))
        }
    }

    /**
     * Sends mdPostAddMember, whose emp_id itemClick has just set.
     */
    private fun addMember() {
        Log.d("emp_id", mdPostAddMember.emp_id.toString())

        progressBarr = ProgressBarDialog(this)
        progressBarr!!.openDialog()
        var appClient = AppClient(this)
        val apiInterface: ApiInterface = appClient.client!!.create(ApiInterface::class.java)
        var call: Call<ResponseBody>? =
            apiInterface.addExpenseMember(mdPostAddMember, AppClient(this).headers)


        call!!.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // Both the progress dialog and the add-participant dialog close on any response,
                // whether it succeeded or failed.
                progressBarr!!.dialog?.dismiss()
                dialog!!.dismiss()
                try {

                    if (response.isSuccessful) {

                        var msgSucessfull: String =
                            JSONObject(response.body()!!.string()).getString("details")
                        // Reloads the participant list and resets the search so the new member
                        // appears and the dialog's results refresh.
                        getList()
                        Search()
                        Toast.makeText(
                            this@ExpenseParticipantsActivity,
                            msgSucessfull,
                            Toast.LENGTH_SHORT
                        ).show()

                    } else {
                        Log.d("ResponseBody", "success1")
                        var message = JSONObject(response.errorBody()!!.string()).getString("msg")
                        Log.d("ResponseBody", message)
                        Toast.makeText(this@ExpenseParticipantsActivity, message, Toast.LENGTH_SHORT)
                            .show()

                    }
                } catch (e: Exception) {
                    // A body that can't be parsed lands here. Both dialogs are already dismissed,
                    // so this second dismiss has no further visible effect.
                    progressBarr!!.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                // On network failure, only the progress dialog closes. The add-participant dialog
                // stays open.
                progressBarr!!.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    /**
     * Called by AddMemberSearchAdapter for a tapped result. It sets the member id on the shared
     * body and posts the add at once, with no confirmation step.
     */
    override fun itemClick(searchmemberlist: MDBusinessMember, position: Int) {
        Log.d("Clickresponse", searchmemberlist.emp_id.toString())
        mdPostAddMember.emp_id = searchmemberlist.emp_id
        addMember()
    }
}
