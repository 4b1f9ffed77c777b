/*
 * Shows the current business's members in a list fetched from the server by the business id stored
 * in login preferences. Admin-level users can remove a member, edit their permissions or hand over
 * admin rights, and any other user can only leave the business from their own row. init runs on
 * each view creation: it reads the cached "user" profile, sets the add-member row's visibility,
 * wires its click and starts the first fetch. Every network call opens the shared progress dialog,
 * sends through AppClient and ApiInterface, then dismisses the dialog and toasts the server's
 * "detail" text. A receiver registered between onResume and onPause reloads the list on demand,
 * and the permissions dialog collects its choices in one shared request object that
 * updatePermissions sends.
 */
package com.tech.niwac.fragment.membersFragment

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.business.CreateJoinBusinessActivity
import com.tech.niwac.activities.settings.members.AddMemberActivity
import com.tech.niwac.adapters.AdapterActiveMemberList
import com.tech.niwac.adapters.AdapterLedgerRequest
import com.tech.niwac.dialogs.MemberPermissionDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getIntFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.putStringInLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDMember
import com.tech.niwac.model.postModel.MDPostBusinessMember
import com.tech.niwac.model.postModel.MDPostPermission
import com.tech.niwac.model.postModel.MDPostShiftAdminRight
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActiveFragment : Fragment(), AdapterActiveMemberList.OnclickListener, MemberPermissionDialog.OnClickListener {
    lateinit var mView: View
    var progressBar: ProgressBarDialog? = null
    /**
     * Backs the adapter. Each fetch replaces it, and a removal or permission update edits it in
     * place by row position.
     */
    var activeMembers: MutableList<MDMember>? = null
    /**
     * Signed-in user parsed from the "user" login preference. It is refreshed from the server only
     * after leaving the business.
     */
    var mdEmployee: MDEmployee? = null
    var adapter: AdapterActiveMemberList? = null
    var requestAdapter: AdapterLedgerRequest? = null
    /**
     * Set once by setAdapter from a case-insensitive "Admin" check and never set back to false.
     */
    var isAdmin = false
    /**
     * A new receiver is built on every onResume, so onPause must unregister the same instance that
     * was registered.
     */
    var mReceiver: BroadcastReceiver? = null
    /**
     * The checkbox fields stay unassigned until showPopOver first runs, and each new dialog
     * reassigns them.
     */
    lateinit var cbCreateLedger: CheckBox
    lateinit var dialog: Dialog
    lateinit var cbaddledger:CheckBox
    lateinit var cbaddcash:CheckBox
    lateinit var cbaddbank:CheckBox
    lateinit var cbadsalary:CheckBox
    lateinit var cbaddexpense:CheckBox
    lateinit var cbaddsale:CheckBox
    lateinit var cbaddpurchase:CheckBox
    lateinit var cbadinventory:CheckBox
    lateinit var btnUpdatePermission:ImageButton
    var permissionDialog: MemberPermissionDialog? = null
    var position: Int? = null

    var model: MDMember? = null


    /**
     * One request object reused for every transfer. Only the next admin id is set before each
     * send.
     */
    var mdPostShiftAdminRight = MDPostShiftAdminRight()
    /**
     * Shared by showPopOver and updatePermissions. The dialog writes the chosen flags here and the
     * update button sends exactly this object.
     */
    var postModel: MDPostPermission= MDPostPermission()







    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_active, container, false)
        // Runs before the view is returned, so any findViewById call in init already has the
        // inflated layout.
        init()
        return mView
    }

    private fun init() {
        mdEmployee = Gson().fromJson(
            requireContext()?.getStringFromLoginPref(requireContext(), "user"),
            MDEmployee::class.java
        )
        // Must follow the profile parse above, because visbility and later role checks read
        // mdEmployee.
        visbility()

        clicks()
        // Created before businessMembers, which calls openDialog on it through !!.
        progressBar = ProgressBarDialog(requireContext())
        // This fragment receives the dialog's permissionUpdate callback.
        permissionDialog = MemberPermissionDialog(requireContext(), this as MemberPermissionDialog.OnClickListener)
        // Without a network only a toast is shown and the list keeps its layout defaults.
        if (Helper().isNetworkAvailable(requireContext())) {
            businessMembers()
        } else {
            Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun visbility() {
        mdEmployee = Gson().fromJson(
            requireContext()?.getStringFromLoginPref(
                requireContext(),
                "user"
            ),MDEmployee::class.java
        )

        // Comparing with true treats a null result as no business. In that case the add-member row
        // keeps whatever visibility the layout gives it.
        if (mdEmployee!!.is_buissness_exist() == true) {

            // Only these four exact role values see the add-member row. For example, "admin" shows
            // it, while "ADMIN" or "employee" hides it, unless it matches one of the two string
            // resources.
            if (mdEmployee!!.employee_role != getString(R.string.employee_role) && mdEmployee!!.employee_role != getString(
                    R.string.employee_role_c) && mdEmployee!!.employee_role != "Admin" && mdEmployee!!.employee_role != "admin") {
                val layout: LinearLayout = mView.findViewById(R.id.liAddMember)
                layout.hide()
            } else {
                val layout: LinearLayout = mView.findViewById(R.id.liAddMember)
                layout.show()
            }
        }


    }

    private fun clicks() {
        // The null check lets the same code work with a layout that has no add-member row.
        val layout: LinearLayout? = mView.findViewById(R.id.liAddMember)
        if (layout != null) {
            layout.setOnClickListener {
                startActivity(Intent(requireContext(), AddMemberActivity::class.java))
            }
        }
    }

    private fun setAdapter(){

        // Reads the role from the raw stored JSON rather than from mdEmployee. Here the match is
        // case-insensitive, so "ADMIN" also counts as admin.
        val jsonObject=JSONObject(requireContext().getStringFromLoginPref(requireContext(),"user"))
        if(jsonObject.getString("employee_role").equals("Admin",ignoreCase = true)) {
            isAdmin = true
        }
        // A new adapter is built on every successful fetch. Both user_id and mdEmployee must be
        // non-null or this throws.
        adapter = AdapterActiveMemberList(requireContext(), activeMembers, mdEmployee!!.user_id!!, isAdmin)
        val view: RecyclerView? = mView.findViewById(R.id.rvMember)
        if (view != null) {
            view.layoutManager = LinearLayoutManager(requireContext() )
        }
        val rv: RecyclerView? = mView.findViewById(R.id.rvMember)
        if (rv != null) {
            rv.adapter = adapter
        }
        // Row option clicks come back to optionClick.
        adapter?.listener = this
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume. The receiver is only live while the fragment is
        // resumed.
        requireContext().unregisterReceiver(mReceiver)
    }

    override fun onResume() {
        super.onResume()
        setSocketBroadCastRecv()
    }

    private fun setSocketBroadCastRecv() {
        // Listens for ACTION_MAIN broadcasts. recvBroadCast then ignores any that lack the refresh
        // extra.
        val filter = IntentFilter(Intent.ACTION_MAIN)
        // Must run first so that mReceiver holds a fresh receiver when registerReceiver is called.
        recvBroadCast()
        requireContext().registerReceiver(mReceiver, filter)
    }

    // Reloads the member list when a broadcast carrying "RefreshRequest" arrives
    private fun recvBroadCast() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.hasExtra("RefreshRequest")) {
                    if (Helper().isNetworkAvailable(requireContext())) {
                        businessMembers()
                    } else {
                        Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }


    fun businessMembers() {
        // The request body carries only the business id. If the preference is missing, the id
        // comes from whatever default getIntFromLoginPref returns.
        val postModel = MDPostBusinessMember()
        postModel.setBusiness_id(
            requireContext().getIntFromLoginPref(requireContext(), "BusinessId")
        )
        // Opened before the async call, and every callback path dismisses it first.
        progressBar!!.openDialog()
        val client = AppClient(requireContext()).client
        val apiInterface = client!!.create(ApiInterface::class.java)
        apiInterface.postBusinessInformation(postModel, AppClient(requireContext()).headers)
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(
                        call: Call<ResponseBody?>,
                        response: Response<ResponseBody?>
                    ) {
                        try {
                            // Dismissed before parsing, so the spinner closes even if parsing
                            // throws into the catch below.
                            progressBar!!.dialog?.dismiss()
                            if (response.isSuccessful) {
                                val jsonResponse: String = response.body()!!.string()
                                val json = JSONObject(jsonResponse)
                                // The member list comes back as a JSON string under this key and
                                // is then parsed a second time by Gson.
                                val members: String = json.getString("business_members_info")

                                val listType1 = object : TypeToken<List<MDMember?>?>() {}.type
                                // Replaces the whole list, so rows edited locally since the last
                                // fetch are overwritten by server data.
                                activeMembers = Gson().fromJson(members.toString(), listType1)
                                populateData()

                            } else {
                                // A non-2xx reply is expected to carry a "detail" message. If it
                                // is missing, the JSONException is caught and printed, and no
                                // toast appears.
                                val jsonResponse: String = response.errorBody()!!.string()
                                val jsonObject = JSONObject(jsonResponse)
                                val s = jsonObject.getString("detail")
                                Toast.makeText(context, s.toString(), Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        progressBar!!.dialog?.dismiss()
                    }
                })
    }

    private fun populateData() {
        // The count shows the number of fetched members, for example "3" for three entries,
        // including when the list is empty and shows "0".
        val view = mView.findViewById<TextView>(R.id.tvCount)
        if (view != null) {
            view.text = activeMembers!!.size.toString()
        }

        // An empty list hides the RecyclerView and shows the no-data block. A non-empty list does
        // the reverse and rebuilds the adapter.
        if (activeMembers!!.isNotEmpty()) {
            setAdapter()
            if (mView.findViewById<View>(R.id.linodata_) != null) {
                mView.findViewById<View>(R.id.linodata_).hide()
            }
            if (mView.findViewById<RecyclerView>(R.id.rvMember) != null) {
                mView.findViewById<RecyclerView>(R.id.rvMember).show()
            }
        } else {
            if (mView.findViewById<View>(R.id.linodata_) != null) {
                mView.findViewById<View>(R.id.linodata_).show()
            }
            if (mView.findViewById<RecyclerView>(R.id.rvMember) != null) {
                mView.findViewById<RecyclerView>(R.id.rvMember).hide()
            }
        }
    }

    override fun optionClick(model: MDMember, position: Int, ivOptions: ImageView) {
        // Uses the same four-role test as visbility. Such users get remove, permissions and
        // transfer options for every row, including their own.
        if (mdEmployee!!.employee_role == getString(R.string.employee_role) || mdEmployee!!.employee_role == getString(
                R.string.employee_role_c) || mdEmployee!!.employee_role == "Admin" || mdEmployee!!.employee_role == "admin") {
            val popupMenu = PopupMenu(requireContext(), ivOptions)
            popupMenu.menu.add(getString(R.string.remove))
            popupMenu.menu.add(getString(R.string.permissions))
            popupMenu.menu.add(getString(R.string.transfer_admin_rights))
            // Menu items have no ids, so the clicked item is matched by comparing its title with
            // the same string resources used to add it.
            popupMenu.setOnMenuItemClickListener { item ->
                if (item.title == getString(R.string.remove)) {
                    if (Helper().isNetworkAvailable(requireContext())) {
                        removeParticipants(model.emp_id, position)
                    } else {
                        Toast.makeText(
                            requireContext(),
                            resources.getString(R.string.internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (item.title == getString(R.string.permissions)) {
                   // Opening the permissions dialog needs no network check, because the network is
                   // only used when the update button is pressed.
                   showPopOver(model,position)
                } else if (item.title == getString(R.string.transfer_admin_rights)) {
                    if (Helper().isNetworkAvailable(requireContext())) {
                        shiftAdminRights(model.emp_id, position)
                    } else {
                        Toast.makeText(
                            requireContext(),
                            resources.getString(R.string.internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // Returning true marks the click as handled for every item.
                true
            }
            popupMenu.show()
        } else if (model.user_id == mdEmployee?.user_id) {
            val popupMenu = PopupMenu(requireContext(), ivOptions)
            popupMenu.menu.add(getString(R.string.leavebusiness))
            popupMenu.setOnMenuItemClickListener { item ->
                if (item.title == getString(R.string.leavebusiness)) {
                    if (Helper().isNetworkAvailable(requireContext())) {
                        leavebusiness()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            resources.getString(R.string.internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                true
            }
            popupMenu.show()
        }
    }

    private fun removeParticipants(empId: Int?, position: Int) {
        progressBar!!.openDialog()
        val client = AppClient(requireContext()).client
        val apiInterface = client!!.create(ApiInterface::class.java)
        // The employee id goes into the path. For example, empId 42 gives
        // "api/business/admin_removing_member_from_business/42/".
        val url = "api/business/admin_removing_member_from_business/$empId/"
        apiInterface.removeParticipant(url, AppClient(requireContext()).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        progressBar!!.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val jsonResponse: String = response.body()!!.string()
                            val json = JSONObject(jsonResponse)
                            val s = json.getString("detail")
                            Toast.makeText(context, s.toString(), Toast.LENGTH_SHORT).show()
                            // Removes the row locally instead of refetching, so position must
                            // still point at the same member it had when the menu opened.
                            activeMembers!!.removeAt(position)
                            adapter?.notifyDataSetChanged()
                        } else {
                            val jsonResponse: String = response.errorBody()!!.string()
                            val jsonObject = JSONObject(jsonResponse)
                            val s = jsonObject.getString("detail")
                            Toast.makeText(context, s.toString(), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBar!!.dialog?.dismiss()
                }
            })
    }

    private fun leavebusiness() {
        progressBar!!.openDialog()
        val client = AppClient(requireContext()).client
        val apiInterface = client!!.create(ApiInterface::class.java)
        // Reuses the removeParticipant endpoint method with a fixed path, and the server
        // identifies the leaving member from the request headers.
        apiInterface.removeParticipant("api/business/leave_business/", AppClient(requireContext()).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        progressBar!!.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val jsonResponse: String = response.body()!!.string()
                            val json = JSONObject(jsonResponse)
                            val s = json.getString("detail")
                            Toast.makeText(context, s.toString(), Toast.LENGTH_SHORT).show()
                            adapter?.notifyDataSetChanged()
                            // Reloads the profile to find out whether the user still belongs to a
                            // business.
                            getProfileData()
                        } else {
                            val jsonResponse: String = response.errorBody()!!.string()
                            val jsonObject = JSONObject(jsonResponse)
                            val s = jsonObject.getString("detail")
                            Toast.makeText(context, s.toString(), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBar!!.dialog?.dismiss()
                }
            })
    }

    /**
     * Fetches the signed-in user's profile, caches it and sends the user to business setup when
     * they no longer have a business.
     */
    private fun getProfileData() {
        progressBar!!.openDialog()
        val client = AppClient(requireContext()).client
        val apiInterface = client!!.create(ApiInterface::class.java)
        apiInterface.getUserData(AppClient(requireContext()).headers).enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                progressBar!!.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonResponse: String = response.body()!!.string()
                        val json = JSONObject(jsonResponse)
                        val empInfo = json.getJSONObject("emp_info")
                        mdEmployee = Gson().fromJson(empInfo.toString(), MDEmployee::class.java)
                        // Overwrites the cached "user" so that later reads in init, visbility and
                        // setAdapter see the updated role and business state.
                        putStringInLoginPref(context!!, "user", empInfo.toString())
                        val isBuisnessExist: Boolean? = mdEmployee!!.is_buissness_exist()
                        // A null flag throws here, and the catch below only logs it.
                        if (!isBuisnessExist!!) {
                            startActivity(Intent(requireContext(), CreateJoinBusinessActivity::class.java))
                            // Starts the setup screen, then closes every activity in the task. The
                            // context is the host activity of this fragment.
                            ActivityCompat.finishAffinity(context as Activity)
                        }
                    } else {
                        progressBar!!.dialog!!.dismiss()
                        Log.d("ResponseBody", "success1")
                        val jsonResponse: String = response.errorBody()!!.string()
                        val jsonObject = JSONObject(jsonResponse)
                        val s = jsonObject.getString("detail")
                        Toast.makeText(requireContext(), s.toString(), Toast.LENGTH_SHORT).show()

                    }
                } catch (e: Exception) {
                    progressBar!!.dialog!!.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                progressBar!!.dialog?.dismiss()
            }
        })
    }

    private fun shiftAdminRights(empId: Int?, position: Int) {
        progressBar!!.openDialog()
        // A null empId is passed through unchanged to the request.
        mdPostShiftAdminRight.setNext_admin_emp_id( empId)
        val client = AppClient(requireContext()).client
        val apiInterface = client!!.create(ApiInterface::class.java)
        apiInterface.postShiftAdminRights(mdPostShiftAdminRight, AppClient(requireContext()).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        progressBar!!.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val jsonResponse: String = response.body()!!.string()
                            val json = JSONObject(jsonResponse)
                            val s = json.getString("detail")
                            Toast.makeText(context, s.toString(), Toast.LENGTH_SHORT).show()
                        } else {
                            val jsonResponse: String = response.errorBody()!!.string()
                            val jsonObject = JSONObject(jsonResponse)
                            // Unlike the other calls, this error body is read for "msg". A reply
                            // that only has "detail" throws inside the try, and no toast appears.
                            val s = jsonObject.getString("msg")
                            Toast.makeText(context, s.toString(), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBar!!.dialog?.dismiss()
                }
            })
    }

    /**
     * Callback from MemberPermissionDialog. It copies only the two ledger flags into the row at
     * position, so position must be non-null and within activeMembers.
     */
    override fun permissionUpdate(position: Int?, model: MDPostPermission) {
        activeMembers!![position!!].edit_ledger = model.edit_ledger
        activeMembers!![position].add_ledger = model.add_ledger

        // Redraws every row because no single-row change is reported.
        adapter?.notifyDataSetChanged()
    }

    private fun showPopOver(model: MDMember, position: Int) {
        // The dialog is built fresh on each call. Its checkboxes are stored in the fragment
        // fields, which later dialogs replace.
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_member_permission)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.attributes.gravity = Gravity.NO_GRAVITY
        // The ledger box reflects edit_ledger and is sent as edit_ledger.
        cbaddledger=dialog.findViewById(R.id.cbEditLedger)
        cbaddcash=dialog.findViewById(R.id.cbaddcash)
        cbaddbank=dialog.findViewById(R.id.cbaddbank)
        cbaddpurchase=dialog.findViewById(R.id.cbaddpurchase)
        cbaddsale=dialog.findViewById(R.id.cbaddsale)
        cbaddexpense=dialog.findViewById(R.id.cbaddexpense)
        cbadinventory=dialog.findViewById(R.id.cbadinventory)
        cbadsalary=dialog.findViewById(R.id.cbadsalary)
        btnUpdatePermission=dialog.findViewById(R.id.btnUpdatePermission)
        // Sets the employee id on the shared postModel, so the update button always targets the
        // member whose dialog was opened last.
        postModel.setEmp_id(model.emp_id)

        // edit_ledger and every employee_permissions flag must be non-null. Otherwise the !! here
        // and below throws before the dialog is shown.
        if(model.edit_ledger!!) {
            cbaddledger.isChecked = true
        }else{
            cbaddledger.isChecked = false
        }
        var isChecked_editledger=model.edit_ledger
        var isChecked_editcash=model.employee_permissions!!.edit_cash!!
        var isChecked_editsalary=model.employee_permissions!!.edit_salary!!
        var isChecked_editbank=model.employee_permissions!!.edit_bank
        var isChecked_editsale=model.employee_permissions!!.edit_sale
        var isChecked_editpurchase=model.employee_permissions!!.edit_purchase
        var isChecked_editexpense=model.employee_permissions!!.edit_expense
        var isChecked_editinventory=model.employee_permissions!!.edit_inventory

        // Seeds postModel with the member's current values before any box changes. A flag the user
        // does not touch is still sent with its existing value.
        postModel.setEdit_ledger(isChecked_editledger!!)
        postModel.setEdit_bank(isChecked_editbank!!)
        postModel.setEdit_cash(isChecked_editcash)
        postModel.setEdit_sale(isChecked_editsale!!)
        postModel.setEdit_purchase(isChecked_editpurchase!!)
        postModel.setEdit_inventory(isChecked_editinventory!!)
        postModel.setEdit_expense(isChecked_editexpense!!)
        postModel.setEdit_salary(isChecked_editsalary)


        // Each listener is attached after its box's initial isChecked is set, so seeding does not
        // fire it. Afterwards every toggle writes straight into postModel.
        cbaddledger.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                isChecked_editledger=true
            }
            else{
                isChecked_editledger=false
            }
            postModel.setEdit_ledger(isChecked_editledger!!)
        }
        if(model.employee_permissions!!.edit_cash!!) {
            cbaddcash.isChecked = true
        }else{
            cbaddcash.isChecked = false
        }
        // For example, a member with edit_cash true whose cash box is unchecked sends edit_cash
        // false, while the other flags keep their seeded values.
        cbaddcash.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                isChecked_editcash=true
            }
            else{
                isChecked_editcash=false
            }
            postModel.setEdit_cash(isChecked_editcash)
        }
        if(model.employee_permissions!!.edit_bank!!) {
            cbaddbank.isChecked = true
        }else{
            cbaddbank.isChecked = false
        }
        cbaddbank.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                isChecked_editbank=true
            }
            else{
                isChecked_editbank=false
            }
            postModel.setEdit_bank(isChecked_editbank!!)
        }
        if(model.employee_permissions!!.edit_salary!!) {
            cbadsalary.isChecked = true
        }else{
            cbadsalary.isChecked = false
        }
        cbadsalary.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                isChecked_editsalary=true
            }
            else{
                isChecked_editsalary=false
            }
            postModel.setEdit_salary(isChecked_editsalary)
        }
        if(model.employee_permissions!!.edit_sale!!) {
            cbaddsale.isChecked = true
        }else{
            cbaddsale.isChecked = false
        }
        cbaddsale.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                isChecked_editsale=true
            }
            else{
                isChecked_editsale=false
            }
            postModel.setEdit_sale(isChecked_editsale!!)
        }
        if(model.employee_permissions!!.edit_purchase!!) {
            cbaddpurchase.isChecked = true
        }else{
            cbaddpurchase.isChecked = false
        }
        cbaddpurchase.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                isChecked_editpurchase=true
            }
            else{
                isChecked_editpurchase=false
            }
            postModel.setEdit_purchase(isChecked_editpurchase!!)
        }
        if(model.employee_permissions!!.edit_expense!!) {
            cbaddexpense.isChecked = true
        }else{
            cbaddexpense.isChecked = false
        }
        cbaddexpense.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                isChecked_editexpense=true
            }
            else{
                isChecked_editexpense=false
            }
            postModel.setEdit_expense(isChecked_editexpense!!)
        }
        if(model.employee_permissions!!.edit_inventory!!) {
            cbadinventory.isChecked = true
        }else{
            cbadinventory.isChecked = false
        }
        cbadinventory.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                isChecked_editinventory=true
            }
            else{
                isChecked_editinventory=false
            }
            postModel.setEdit_inventory(isChecked_editinventory!!)
        }
        // Closing the dialog does not undo changes already written into postModel. Only pressing
        // this button sends them.
        btnUpdatePermission.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            updatePermissions()
        })
        dialog.show()

    }
    /**
     * Sends the whole postModel as the new permission set for the member chosen in the last
     * dialog.
     */
    private fun updatePermissions() {
        progressBar!!.openDialog()
        val client = AppClient(requireContext()).client
        val apiInterface = client!!.create(ApiInterface::class.java)
        apiInterface.putPermissions(postModel, AppClient(requireContext()).headers).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    progressBar!!.dialog?.dismiss()
                    if (response.isSuccessful) {
                        val jsonResponse: String = response.body()!!.string()
                        val json = JSONObject(jsonResponse)
                        Toast.makeText(requireContext(), json.getString("detail"), Toast.LENGTH_SHORT).show()
                        // Refetches the list so that all flags, not just the ledger ones, match
                        // the server. The call is async.
                        businessMembers()
                        // Runs before the refetch above returns, so it redraws the old adapter
                        // with the old data.
                        adapter?.notifyDataSetChanged()

                    } else {
                        val jsonResponse: String = response.errorBody()!!.string()
                        val jsonObject = JSONObject(jsonResponse)
                        // Error replies are read for "detail". A missing key is caught below and
                        // only printed.
                        val s = jsonObject.getString("detail")
                        Toast.makeText(requireContext(), s.toString(), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBar!!.dialog?.dismiss()
            }
        })
    }
}
