/*
 * Shows a business's salary-room members and lets users with an admin-type role add members,
 * remove them or change their salary-edit permission. onCreate calls init, which reads the back
 * flag, shows or hides the add row by role, wires the clicks and builds the reusable search
 * dialog, then loads the member list and an empty-query search. The member list goes through
 * getList into mdEmployeeList and is drawn by populateData and setAdapter. Search results go
 * through searchMember into mdBusinessMember and are drawn in the dialog by set_Data. The shared
 * request models are changed before each call, and a successful add or remove reloads both lists.
 */
package com.tech.niwac.activities.salaryBook.addEmployee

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
import android.view.Window
import android.view.WindowManager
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
import com.tech.niwac.model.getModel.EmployeeList.MDEmployeeList
import com.tech.niwac.model.getModel.MDBusinessMember
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDMember
import com.tech.niwac.model.postModel.MDMemberEditPermission
import com.tech.niwac.model.postModel.MDPostAddMember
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

class ParticipantsSalaryActivity : AppCompatActivity(), AddMemberSearchAdapter.OnClickListener {
    var titleValue: LinearLayout? = null
    /**
     * Read from the "backflg" intent extra. When true, the back button restarts MainActivity and
     * clears the task instead of going back normally.
     */
    var backflg: Boolean = false
    var mdEmployee: MDEmployee? = null
    /**
     * Request body shared by removeMember and addMember. Only emp_id is set here, and it is
     * overwritten before each of those calls.
     */
    var mdPostAddMember: MDPostAddMember = MDPostAddMember()
    /**
     * Request body for editPermission. The checkbox listener in dialog fills edit_salary and
     * emp_id just before the call.
     */
    var mdMemberEditPermission: MDMemberEditPermission = MDMemberEditPermission()
    /**
     * Last successful member-list response. populateData and setAdapter read
     * salary_room_members.members from it with non-null assertions.
     */
    var mdEmployeeList: MDEmployeeList? = null
    var adapter: AdapterBusinessMemberList? = null
    /**
     * Search request body. Its query field also tells searchMember which response is still
     * current, so only the latest search is drawn.
     */
    var mdPostSearchMember: MDPostSearchMember = MDPostSearchMember()
    var mdBusinessMember: ArrayList<MDBusinessMember>? = ArrayList()
    /**
     * Adapter for the search results inside the dialog. It is separate from adapter, which serves
     * the salary-room list on the main screen.
     */
    var Adapter: AddMemberSearchAdapter? = null
    var rvsearchmember: RecyclerView? = null
    var ivaddmember: ImageView? = null
    var li_inviteuser: LinearLayout? = null
    var nodata: ImageView? = null
    /**
     * Built once in setDialog and reused by every showDialog call, so its views and search results
     * persist between openings.
     */
    var dialog: Dialog? = null
    var btn_invitemem: Button? = null
    /**
     * Replaced by both getList and addMember. The callbacks dismiss whichever instance the field
     * holds when the response arrives.
     */
    var progressBarr: ProgressBarDialog? = null
    /**
     * The watcher currently attached to the search field, kept so showDialog can detach it before
     * adding a new one.
     */
    private var searchWatcher: TextWatcher? = null


    /**
     * The layout must be set before init, because init and its helpers look up views with
     * findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_participants)
        init()
    }

    /**
     * getExtra and visbility run before click and the network calls. The item-click role check in
     * setAdapter reads the mdEmployee that visbility sets. Without a network connection, only a
     * toast is shown and no list is loaded.
     */
    private fun init() {
        getExtra()
        visbility()
        click()
        setDialog()
        if (Helper().isNetworkAvailable(this)) {
            getList()
            searchMember("")
        } else {
            Toast.makeText(
                this,
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Search is started before the dialog's views are looked up. Retrofit delivers callbacks later
     * on the main thread, so set_Data runs only after these fields are assigned.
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
     * Runs an empty-query search. It is used to reset the dialog's results after a permission
     * change, an add, a remove or a cleared search field.
     */
    fun Search() {
        if (Helper().isNetworkAvailable(this)) {
            searchMember("")
        } else {
            Toast.makeText(
                this,
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun getExtra() {
        backflg= intent.getBooleanExtra("backflg",false)
    }

    /**
     * Fetches the active employees and renders the salary-room members. On a non-success response
     * it shows the error body's "msg" text. Any parsing exception is caught and only printed,
     * which leaves the current list as it is.
     */
    fun getList() {
        progressBarr = ProgressBarDialog(this)

        // The query string asks for active employees, with the salary and name filters sent empty.
        val url = Helper().getBaseUrl() + "api/manage/employee/?active=true&salary=&name="
        Log.d("ResponseBody", url)

        AppClient(this)
            .getClient()!!.create(ApiInterface::class.java).
            getEmployeeList(
                    url,
                    AppClient(this).getHeaders())
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        try {
                            Log.d("ResponseBody","fiaz test")
                            progressBarr!!.dialog?.dismiss()
                            if (response.isSuccessful) {
                                // The body stream can be read only once, so it is parsed into a
                                // JSONObject here before Gson maps it onto MDEmployeeList.
                                val jsonObject = JSONObject(response.body()!!.string())
                                mdEmployeeList =
                                    Gson().fromJson(
                                        jsonObject.toString(),
                                        MDEmployeeList::class.java
                                    )

                                populateData()
                            } else {
                                progressBarr!!.dialog?.dismiss()
                                val error = JSONObject(response.errorBody()!!.string())
                                Toast.makeText(this@ParticipantsSalaryActivity, error.getString("msg"), Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            progressBarr!!.dialog?.dismiss()
                            e.printStackTrace()
                        }
                    }

                    // Network failure: a generic error toast is shown and the progress dialog is
                    // dismissed. The existing list is left unchanged.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                       Log.d("ResponseBody","Failed")
                        Toast.makeText(this@ParticipantsSalaryActivity, R.string.error, Toast.LENGTH_SHORT).show()
                        progressBarr!!.dialog?.dismiss()
                    }
                })

    }

    private fun visbility() {
        // Parses the logged-in user stored under "user" in the login preferences. It throws if
        // that entry is missing or cannot be parsed.
        mdEmployee = Gson().fromJson(getStringFromLoginPref(this, this,"user"), MDEmployee::class.java)
        // The comparison with true treats a null flag like false. In that case liaddMember keeps
        // whatever visibility the layout gave it.
        if (mdEmployee!!.is_buissness_exist==true) {
            // The add row is shown for the two role strings from resources and for the literals
            // "Admin" and "admin". setAdapter repeats the same four-way check.
            if (mdEmployee!!.employee_role==getString(R.string.employee_role)||
                        mdEmployee!!.employee_role==getString(R.string.employee_role_c)||
                                mdEmployee!!.employee_role=="Admin"||mdEmployee!!.employee_role=="admin") {
                findViewById<LinearLayout>(R.id.liaddMember).show()
            }
            else{
                findViewById<LinearLayout>(R.id.liaddMember).hide()
            }
        }

    }

    fun click() {
        findViewById<LinearLayout>(R.id.liaddMember).setOnClickListener {
            showDialog()
        }
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            if(backflg) {
                startActivity(Intent(this, MainActivity::class.java))
                // finishAffinity closes this activity and the ones below it in the task, so
                // MainActivity becomes the only screen left.
                finishAffinity()
            } else {
                onBackPressed()
            }
        }
    }

    private fun populateData() {
        // An empty list shows the invite view instead of building an adapter, hides the old list
        // and sets the member count to zero.
        if (mdEmployeeList!!.salary_room_members!!.members!!.isNotEmpty()) {
            setAdapter()
        } else {
            findViewById<View>(R.id.li_invite).show()
            findViewById<RecyclerView>(R.id.rvcompanyone).hide()
            findViewById<TextView>(R.id.tvCount).text = "0"
        }
    }

    /**
     * Builds a new adapter each time it runs, so a reload replaces the old list rather than
     * updating it. tvCount shows the member total, for example "3" for three members.
     */
    private fun setAdapter() {
        findViewById<View>(R.id.li_invite).hide()
        findViewById<CardView>(R.id.li_add).show()
        findViewById<RecyclerView>(R.id.rvcompanyone).show()
        adapter = AdapterBusinessMemberList(
            this,
            mdEmployeeList!!.salary_room_members!!.members)
        findViewById<RecyclerView>(R.id.rvcompanyone).adapter = adapter
        findViewById<RecyclerView>(R.id.rvcompanyone).layoutManager = LinearLayoutManager(this)
        findViewById<TextView>(R.id.tvCount).text =
            mdEmployeeList!!.salary_room_members!!.members!!.size.toString()
        adapter!!.setOnClickListener(object : AdapterBusinessMemberList.OnClickListener {

            override fun itemClick(memberlist: MDMember, position: Int, memberoption: ImageView) {
                // Only the same admin-type roles that see the add row can open the member options.
                // Any other role gets a toast. The member's edit_salary, emp_id and
                // inactive_account are asserted non-null here, so a member missing any of them
                // throws.
                if (mdEmployee!!.employee_role==getString(R.string.employee_role)||
                                                mdEmployee!!.employee_role==getString(R.string.employee_role_c)||
                                                mdEmployee!!.employee_role=="Admin"||
                                                mdEmployee!!.employee_role=="admin")
                {
                    dialog(memberlist.employee_permissions?.edit_salary!!,memberlist.emp_id!!,position,memberlist.inactive_account!!)
                }else{
                    Toast.makeText(
                        this@ParticipantsSalaryActivity,
                        getString(R.string.admin_can_remove),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                   }
                })
    }

    /**
     * Opens a small options dialog for one member. li_edit and the li_line divider are hidden
     * right away. Tapping remove deletes the member, and toggling the checkbox sends a permission
     * change. Both actions close the dialog.
     */
    fun dialog(edit: Boolean, empId: Int, position: Int, inactiveAccount: Boolean) {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.editpermission_alert)
        val editLayout: LinearLayout = dialog.findViewById(R.id.li_edit)
        val editSwitch: CheckBox = dialog.findViewById(R.id.cbEdit)
        val remove: LinearLayout = dialog.findViewById(R.id.li_remove)
        val land = dialog.findViewById<View>(R.id.li_line)
        land.hide()
        editLayout.hide()

        // The checkbox is set before its listener is attached, so this initial state does not
        // trigger editPermission.
        if (edit) {
            editSwitch.isChecked = true
        } else {
            editSwitch.isChecked = false
        }
        var editflg = editSwitch.isChecked
        remove.setOnClickListener {
            removeMember(empId, position)
            dialog.dismiss()
        }
        // Each toggle sends the new edit_salary value for this member and closes the dialog, so
        // only one change is sent per opening.
        editSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            editflg = editSwitch.isChecked
            mdMemberEditPermission.edit_salary = editflg
            mdMemberEditPermission.emp_id = empId
            Log.d("myModel", mdMemberEditPermission.edit_salary.toString())
            Log.d("myModel", mdMemberEditPermission.emp_id.toString())
            editPermission()
            dialog.dismiss()
        }
        dialog.show()

    }

    /**
     * Posts mdMemberEditPermission. On success it shows the body's "detail" text and refreshes the
     * search results. Errors show the error body's "msg" text, and network failures are only
     * logged.
     */
    private fun editPermission() {
        AppClient(this)
            .getClient()!!.create(ApiInterface::class.java).
            editPermission(mdMemberEditPermission,AppClient(this).getHeaders())
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        try {
                            if (response.isSuccessful) {
                                val jsonObject = JSONObject(response.body()!!.string())
                                val successmsg = jsonObject.getString("detail")
                                Toast.makeText(
                                    this@ParticipantsSalaryActivity,
                                    successmsg,
                                    Toast.LENGTH_SHORT
                                ).show()


                                Search()
                            } else {
                                Log.d("ResponseBody", "success1")
                                val jsonObject = JSONObject(response.errorBody()!!.string())
                                val error = jsonObject.getString("msg")
                                Log.d("ResponseBody", "$error")
                                Toast.makeText(
                                    this@ParticipantsSalaryActivity,
                                    error.toString(),
                                    Toast.LENGTH_SHORT
                                ).show()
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
     * Asks the server to remove emp_id from the salary room. A success reads the message from the
     * "details" key, not "detail" as editPermission does.
     */
    private fun removeMember(emp_id: Int, pos: Int) {
        mdPostAddMember.emp_id = emp_id

        AppClient(this)
            .getClient()!!.create(ApiInterface::class.java).
            removeSalaryMember(
                mdPostAddMember,
                AppClient(this).getHeaders())
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        try {
                            if (response.isSuccessful) {
                                val jsonObject = JSONObject(response.body()!!.string())
                                val successmsg = jsonObject.getString("details")

                                Toast.makeText(
                                    this@ParticipantsSalaryActivity,
                                    successmsg,
                                    Toast.LENGTH_SHORT
                                ).show()


                                // Both reloads are asynchronous. The current adapter is refreshed
                                // with its own data, and getList replaces it once its response
                                // arrives.
                                getList()
                                Search()
                                adapter!!.notifyDataSetChanged()

                            } else {
                                Log.d("ResponseBody", "success1")
                                val jsonObject = JSONObject(response.errorBody()!!.string())
                                val error = jsonObject.getString("msg")
                                Log.d("ResponseBody", "$error")
                                Toast.makeText(
                                    this@ParticipantsSalaryActivity,
                                    error.toString(),
                                    Toast.LENGTH_SHORT
                                ).show()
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
     * Shows the cached dialog full width with a transparent background. The click listeners below
     * are attached again on each call, and the previous search watcher is replaced.
     */
    fun showDialog() {
        dialog!!.show()
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The window attributes are taken after show(), once the window already has its full-width
        // layout.
        val window: Window = dialog!!.window!!
        val wlp: WindowManager.LayoutParams = window.attributes
        wlp.gravity = Gravity.NO_GRAVITY
        //cancel button
        val btn = dialog!!.findViewById<ImageView>(R.id.btnclose)

        // Opens the member invite screen on top of this one. The search dialog is not dismissed.
        btn_invitemem!!.setOnClickListener {
            startActivity(
                Intent(this, AddMemberActivity::class.java)
            )
        }

        btn.setOnClickListener {
            dialog!!.dismiss()
        }
        // The field is looked up on every opening, but the view is the same because the dialog is
        // cached.
        var etsearch = dialog!!.findViewById<TextInputEditText>(R.id.etsearch)
        searchWatcher?.let { etsearch.removeTextChangedListener(it) }
        etsearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {

            }

            // Each keystroke with text starts a trimmed search. An empty field falls back to
            // Search. For example, two spaces have length 2, so searchMember("") runs, and
            // set_Data then hides titleValue.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (etsearch.text.toString().length > 0) {
                        if (Helper().isNetworkAvailable(this@ParticipantsSalaryActivity)) {
                            searchMember(etsearch?.text.toString().trim())
                        } else {
                            Toast.makeText(
                                this@ParticipantsSalaryActivity,
                                resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Search()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }.also { searchWatcher = it })
    }

    /**
     * Sends the query with type "salary" and replaces mdBusinessMember with the
     * "business_members_info" array. A missing key throws JSONException, which is caught and
     * printed.
     */
    fun searchMember(search: String) {
        mdPostSearchMember.query = search
        mdPostSearchMember.type = "salary"

        AppClient(this)
            .getClient()!!.create(ApiInterface::class.java).
            searchMembers(
                mdPostSearchMember,
                AppClient(this).getHeaders())
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        try {
                            if (response.isSuccessful) {
                                val jsonObject = JSONObject(response.body()!!.string())
                                Log.d("ResponseBody", "$jsonObject")

                                val jsonArray = jsonObject.getJSONArray("business_members_info")

                                // A TypeToken is needed because Gson cannot read the List element
                                // type from a plain class literal.
                                val type = object : TypeToken<List<MDBusinessMember>>() {}.type
                                // Drops out-of-order replies. If "ab" is typed after "a", the
                                // query is "ab", so a late reply for "a" fails this check and is
                                // not shown.
                                if (search == mdPostSearchMember.query) {
                                    mdBusinessMember = Gson().fromJson(jsonArray.toString(), type)
                                    set_Data(search)
                                }

                            } else {
                                Log.d("ResponseBody", "success1")
                                val jsonObject = JSONObject(response.errorBody()!!.string())
                                val error = jsonObject.getString("msg")
                                Log.d("ResponseBody", "$error")
                                Toast.makeText(
                                    this@ParticipantsSalaryActivity,
                                    error.toString(),
                                    Toast.LENGTH_SHORT
                                ).show()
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
     * A non-empty result gets a new adapter, with this activity as the click listener so taps
     * reach itemClick. An empty result shows the invite view instead. titleValue appears only when
     * a non-blank query found nothing.
     */
    private fun set_Data(search:String) {
        val size = mdBusinessMember!!.size
        if (mdBusinessMember!!.size != 0) {
            li_inviteuser?.hide()
            rvsearchmember?.show()
            Adapter = AddMemberSearchAdapter(this, mdBusinessMember,"salary")
            rvsearchmember?.adapter = Adapter
            Adapter!!.listener = this
            rvsearchmember?.layoutManager = LinearLayoutManager(this)

        }else{
            if (search==" "||search==""){
                titleValue?.hide()
            }else {
                titleValue?.show()
            }
            li_inviteuser?.show()
            rvsearchmember?.hide()
        }
    }

    /**
     * Adds the member whose emp_id itemClick stored in mdPostAddMember, showing a progress dialog
     * during the call.
     */
    private fun addMember() {
        Log.d("emp_id", mdPostAddMember.emp_id.toString())

        progressBarr= ProgressBarDialog(this)
        progressBarr!!.openDialog()

        AppClient(this)
            .getClient()!!.create(ApiInterface::class.java).
            addSalaryMember(
                mdPostAddMember,
                AppClient(this).getHeaders())
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        // Both dialogs are closed before the body is parsed, so they close even if
                        // parsing throws.
                        progressBarr!!.dialog?.dismiss()
                        dialog!!.dismiss()
                        try {
                            if (response.isSuccessful) {
                                val jsonObject = JSONObject(response.body()!!.string())
                                val successmsg = jsonObject.getString("details")


                                // A success reloads the salary list and resets the search results.
                                // Both run asynchronously after this toast is queued.
                                getList()
                                Search()
                                Toast.makeText(
                                    this@ParticipantsSalaryActivity,
                                    successmsg.toString(),
                                    Toast.LENGTH_SHORT
                                ).show()

                            } else {
                                Log.d("ResponseBody", "success1")
                                val jsonObject = JSONObject(response.errorBody()!!.string())
                                val error = jsonObject.getString("msg")
                                Log.d("ResponseBody", "$error")
                                Toast.makeText(
                                    this@ParticipantsSalaryActivity,
                                    error.toString(),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } catch (e: Exception) {
                            progressBarr!!.dialog?.dismiss()
                            e.printStackTrace()
                        }
                    }

                    // On a network failure only the progress dialog closes. The search dialog
                    // stays open, so the user can try again.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                        progressBarr!!.dialog?.dismiss()
                        Log.d("ResponseBody", "Failed")
                    }
                })


    }

    /**
     * Called by AddMemberSearchAdapter through the listener set in set_Data. The member's emp_id
     * must be stored before addMember reads it.
     */
    override fun itemClick(searchmemberlist: MDBusinessMember, position: Int) {
    Log.d("Clickresponse",searchmemberlist.emp_id.toString())
       mdPostAddMember.emp_id = searchmemberlist.emp_id
        addMember()


    }
}
