/*
 * Shows the members of one ledger room and lets users whose employee_role is one of four
 * admin-like values add members, remove them or toggle their edit permission. On creation it loads
 * the logged-in user from the login preferences, shows or hides the add-member row, and builds the
 * search dialog. It then fetches the room's transaction payload to fill the member list and
 * fetches searchable business members for the dialog. Picking a search result posts an add
 * request, and tapping a member opens a dialog that posts a remove or edit request; every
 * successful request re-fetches the room. mdPostAddMember and mdMemberEditPermission are shared
 * request bodies overwritten before each call. A broadcast receiver registered in onResume and
 * dropped in onPause reloads both lists.
 */
package com.tech.niwac.fragment.PartcipantFragments

import android.app.AlertDialog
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
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.activities.participant.ParticipantTabActivity
import com.tech.niwac.activities.settings.members.AddMemberActivity
import com.tech.niwac.adapters.AdapterBusinessMemberList
import com.tech.niwac.adapters.AddMemberSearchAdapter
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDBusinessMember
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDLedgerRoom
import com.tech.niwac.model.getModel.MDMember
import com.tech.niwac.model.postModel.MDPostAddMember
import com.tech.niwac.model.postModel.MDPostSearchMember
import com.tech.niwac.model.postModel.MDPostSingleLedgerMemberPermission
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
 * Implements the search adapter's click callback so that picking a search result lands in
 * itemClick, which starts the add request.
 */
class CompanyOneFragment : Fragment(), AddMemberSearchAdapter.OnClickListener {

    /**
     * Parsed in visbility; its employee_role gates both the add-member row and the member options
     * dialog.
     */
    var mdEmployee: MDEmployee? = null
    /**
     * Latest parsed response from getLedgerRoom; populateData and setAdapter read members from it,
     * and removeMember removes an entry from its list in place.
     */
    var mdLedgerRoom: MDLedgerRoom? = null
    var adapter: AdapterBusinessMemberList? = null
    lateinit var mView: View
    /**
     * Copied once in getExtra and used in the transaction URL and in the remove and edit request
     * bodies.
     */
    var ledger_room_id: Int? = null
    var progressBarr: ProgressBarDialog? = null
    /**
     * One body shared by add and remove: itemClick and removeMember overwrite emp_id and
     * ledger_room_id before each request.
     */
    var mdPostAddMember = MDPostAddMember()
    var mdMemberEditPermission = MDPostSingleLedgerMemberPermission()
    /**
     * The dialog views below are assigned in setDialog, before any search response can reach
     * set_Data.
     */
    var rvsearchmember: RecyclerView? = null
    var dialog: Dialog? = null
    var btn_invitemem: Button? = null
    var li_inviteuser: LinearLayout? = null
    var Adapter: AddMemberSearchAdapter? = null
    var mdPostSearchMember = MDPostSearchMember()
    /**
     * Replaced as a whole by each successful searchMember response.
     */
    var mdBusinessMember: ArrayList<MDBusinessMember>? = ArrayList()
    /**
     * Null while the fragment is paused; onResume creates and registers a new receiver.
     */
    var mReceiver: BroadcastReceiver? = null
    var titleValue: LinearLayout? = null
    var ivaddmember: ImageView? = null
    var nodata: ImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // mView must be set before init, because visbility and click look up views on it.
        mView = inflater.inflate(R.layout.fragment_companyone, container, false)
        init()

        return mView


    }


    /**
     * getExtra runs first so ledger_room_id is set before getLedgerRoom builds its URL. setDialog
     * runs before the requests so the dialog views exist when search results arrive.
     */
    private fun init() {
        getExtra()
        visbility()
        click()
        setDialog()
        // Without a network nothing is fetched; only the toast is shown.
        if (Helper().isNetworkAvailable(requireContext())) {
            getLedgerRoom()
            searchMember("")
        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }


    }


    /**
     * The dialog is built once and reused by every showDialog call, so these view references stay
     * valid for the fragment's lifetime.
     */
    private fun setDialog() {
        Search()
        dialog = Dialog(requireContext())
        dialog!!.setContentView(R.layout.item_add_participant)
        rvsearchmember = dialog!!.findViewById(R.id.rvsearchmember)
        ivaddmember = dialog!!.findViewById(R.id.ivaddmember)
        li_inviteuser = dialog!!.findViewById(R.id.li_inviteuser)
        titleValue = dialog!!.findViewById(R.id.titleValue)
        btn_invitemem = dialog!!.findViewById(R.id.btn_invitemem)


    }

    /**
     * Re-runs the member search with an empty query; SearchTextWatcher also calls this when the
     * search field becomes empty.
     */
    internal fun Search() {
        if (Helper().isNetworkAvailable(requireContext())) {
            searchMember("")
        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    private fun getExtra() {
        // Reads a static field of ParticipantTabActivity, which must be set before this fragment
        // is created.
        ledger_room_id = ParticipantTabActivity.ledger_room_id

    }

    /**
     * POSTs LedgerRoomActivity.postFilter to the room's transaction endpoint and parses the reply
     * into mdLedgerRoom. For ledger_room_id 42 the path is "api/ledger/get_transaction/42/"; if
     * the id is null, string concatenation gives "api/ledger/get_transaction/null/".
     */
    fun getLedgerRoom() {
        // A new progress dialog for each call, closed in both callbacks.
        val progress = ProgressBarDialog(requireContext())
        progress.openDialog()
        val Generalurl = "api/ledger/get_transaction/" + ledger_room_id + "/"
        val api: ApiInterface = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
        api.postTrancactions(Generalurl, LedgerRoomActivity.postFilter, AppClient(requireContext()).headers)
            .enqueue(object : Callback<ResponseBody> {

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        // Closed before parsing, so a parse exception does not leave the spinner
                        // on screen.
                        progress.dialog?.dismiss()

                        if (response.isSuccessful) {

                            // Any failure here, such as a null body, bad JSON or a null member
                            // list in populateData, is caught below and only printed.
                            val result = response.body()!!.string()
                            var jsonobject = JSONObject(result)
                            mdLedgerRoom =
                                Gson().fromJson(jsonobject.toString(), MDLedgerRoom::class.java)
                            populateData()

                        } else {
                            Log.d("ResponseBody", "success1")
                            // The error body is expected to carry a "detail" key; if it is
                            // missing, the JSONException is caught and no toast appears.
                            val result = response.errorBody()!!.string()
                            val jsonObject = JSONObject(result)
                            val text = jsonObject.getString("detail")
                            Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                    // context?.let is used because the fragment may be detached when the failure
                    // arrives, and requireContext would then throw outside any try.
                    context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }
                    progress.dialog?.dismiss()


                }
            })
    }

    private fun visbility() {
        // The stored "user" JSON must parse to a non-null MDEmployee, or the !! below throws
        // during onCreateView.
        mdEmployee = Gson().fromJson(
            requireContext().getStringFromLoginPref(requireContext(), "user"),
            MDEmployee::class.java
        )
        // When is_buissness_exist is false or null, liaddMember keeps whatever visibility the
        // layout declares.
        if (mdEmployee!!.is_buissness_exist == true) {
            // This role check matches the negated check in setAdapter's click handler, so adding
            // and managing members are allowed for the same four roles.
            if (mdEmployee!!.employee_role == getString(R.string.employee_role) ||
                mdEmployee!!.employee_role == getString(R.string.employee_role_c) ||
                mdEmployee!!.employee_role == "Admin" || mdEmployee!!.employee_role == "admin"
            ) {
                var hava_permission: LinearLayout =
                    mView.findViewById<LinearLayout>(R.id.liaddMember)
                show(hava_permission)

            } else {
                var nothavePermission: LinearLayout =
                    mView.findViewById<LinearLayout>(R.id.liaddMember)
                hide(nothavePermission)
            }

        }
    }

    fun click() {
        // The row is hidden for other roles, so only permitted users can reach showDialog this
        // way.
        mView.findViewById<LinearLayout>(R.id.liaddMember).setOnClickListener {
            showDialog()
        }

    }

    /**
     * With members present the list is shown. An empty list only reveals li_invite and leaves
     * rvcompanyone and li_add as they were. A null member data object or list throws here and is
     * caught in getLedgerRoom.
     */
    private fun populateData() {
        if (mdLedgerRoom!!.ledger_member_data!!.members!!.size > 0)
            setAdapter()
        else
            show(mView.findViewById(R.id.li_invite))
    }


    /**
     * A new adapter is built on every reload, so each successful add, remove or edit replaces the
     * list with server data.
     */
    private fun setAdapter() {
        hide(mView.findViewById(R.id.li_invite))
        show(mView.findViewById<CardView>(R.id.li_add))
        show(mView.findViewById<RecyclerView>(R.id.rvcompanyone))
        adapter = AdapterBusinessMemberList(requireContext(), mdLedgerRoom!!.ledger_member_data!!.members!!)
        mView.findViewById<RecyclerView>(R.id.rvcompanyone).setAdapter(adapter)
        mView.findViewById<RecyclerView>(R.id.rvcompanyone)
            .setLayoutManager(LinearLayoutManager(requireContext()))
        // For example, three members show "3".
        mView.findViewById<TextView>(R.id.tvCount).text =
            mdLedgerRoom!!.ledger_member_data!!.members!!.size.toString()

        adapter!!.setOnClickListener(object : AdapterBusinessMemberList.OnClickListener {
            override fun itemClick(
                memberlist: MDMember,
                position: Int,
                memberoption: ImageView
            ) {
                // Only the four roles allowed in visbility get the options dialog; everyone else
                // gets a toast.
                if (mdEmployee!!.employee_role != getString(R.string.employee_role) &&
                    mdEmployee!!.employee_role != getString(R.string.employee_role_c) &&
                    mdEmployee!!.employee_role != "Admin" && mdEmployee!!.employee_role != "admin"
                ) {

                    Toast.makeText(
                        requireContext(),
                        getString(R.string.admin_can_remove),
                        Toast.LENGTH_SHORT
                    )
                        .show()

                } else {

                    // The !! on each member field means a member whose permission, emp_id or
                    // inactive_account is null throws in this click handler.
                    dialog(memberlist.single_ledger_permission!!,memberlist.emp_id!!,position, memberlist.inactive_account!!)

                }


            }

        })
    }

    /**
     * Sends the body filled in by the checkbox listener in dialog. On success it shows the
     * "detail" text and reloads the room. A failed call is only logged.
     */
    private fun editPermission() {


        val api: ApiInterface = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
        api.editSingleLedgerEmployeePermission(
            mdMemberEditPermission,
            AppClient(requireContext()).headers
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {

                    if (response.isSuccessful) {

                        val result = response.body()!!.string()
                        var jsonobj = JSONObject(result)
                        var details: String = jsonobj.getString("detail")

                        Toast.makeText(requireContext(), details, Toast.LENGTH_SHORT).show()
                       getLedgerRoom()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val errorResponse = response.errorBody()!!.string()
                        val jObjError = JSONObject(errorResponse)
                        // Error replies are read from a "msg" key, unlike the "detail" key used by
                        // getLedgerRoom.
                        val errormsg: String = jObjError.getString("msg")
                        Log.d("ResponseBody", errormsg)

                        Toast.makeText(requireContext(), errormsg, Toast.LENGTH_SHORT).show()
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
     * emp_id selects the member to drop, and pos is that member's index in the adapter list, used
     * to update the list in place.
     */
    private fun removeMember(emp_id: Int,pos: Int) {

        mdPostAddMember.emp_id = emp_id
        mdPostAddMember.ledger_room_id = ledger_room_id
        Log.d("emp_id", mdPostAddMember.emp_id.toString())
        Log.d("ledger_room_id", mdPostAddMember.ledger_room_id.toString())

        val api: ApiInterface = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
        api.removeLedgerMember(
            mdPostAddMember,
            AppClient(requireContext()).headers
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {

                    if (response.isSuccessful) {

                        val result = response.body()!!.string()
                        val jsonobj = JSONObject(result)
                        // The success reply of this endpoint is read from "details", unlike
                        // editPermission's "detail".
                        var details: String = jsonobj.getString("details")

                        Toast.makeText(requireContext(), details, Toast.LENGTH_SHORT).show()
                        (mdLedgerRoom!!.ledger_member_data!!.members as MutableList).removeAt(pos)
                        // getLedgerRoom is asynchronous, so notifyItemRemoved runs first. The list
                        // animates the local removal, and setAdapter later replaces the adapter
                        // with fresh server data.
                        getLedgerRoom()
                        adapter!!.notifyItemRemoved(pos)

                    } else {
                        Log.d("ResponseBody", "success1")
                        val errorResponse = response.errorBody()!!.string()
                        val jObjError = JSONObject(errorResponse)
                        val errormsg: String = jObjError.getString("msg")
                        Log.d("ResponseBody", errormsg)


                        Toast.makeText(requireContext(), errormsg, Toast.LENGTH_SHORT).show()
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

    // Forces the popup menu to show its icons through the hidden popup helper
    fun popup_menu_icons() {
        // The menu is anchored to the fragment's root view.
        val menu = PopupMenu(requireContext(), view)

        try {
            // Looks up a declared field named "mPopup" and calls setForceShowIcon(true) on its
            // value through reflection. If no such field exists, the loop ends with no effect, and
            // any reflection error is caught.
            val fields = menu.javaClass.declaredFields
            for (field in fields) {
                if ("mPopup" == field.name) {
                    field.isAccessible = true
                    val menuPopupHelper = field[menu]!!
                    val classPopupHelper = Class.forName(menuPopupHelper.javaClass.name)
                    val setForceIcons = classPopupHelper.getMethod(
                        "setForceShowIcon",
                        Boolean::class.javaPrimitiveType
                    )
                    setForceIcons.invoke(menuPopupHelper, true)
                    break
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    fun showDialog() {
        // Refreshes the search list with an empty query before the dialog appears.
        if (Helper().isNetworkAvailable(requireContext())) {
            searchMember("")
        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
        dialog!!.show()
        // Transparent background and full width let the layout draw its own card shape. The height
        // wraps the content.
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog!!.window!!.attributes.gravity = Gravity.NO_GRAVITY
        var cancel = dialog!!.findViewById<ImageView>(R.id.btnclose)

        // Opens AddMemberActivity, the invite path offered when a search finds no one.
        btn_invitemem!!.setOnClickListener {
            startActivity(Intent(requireContext(), AddMemberActivity::class.java))
        }
        cancel.setOnClickListener {
            dialog!!.dismiss()
        }
        val search = dialog!!.findViewById<TextInputEditText>(R.id.etsearch)
        // Every edit of etsearch goes through SearchTextWatcher, which calls searchMember or
        // Search.
        search!!.addTextChangedListener(SearchTextWatcher(search, this))
    }

    /**
     * Writes the query and type "ledger" into the shared search body, posts it, and parses the
     * "business_members_info" array into mdBusinessMember before updating the dialog. A missing
     * array key throws and is caught.
     */
    internal fun searchMember(search: String) {
        mdPostSearchMember.query = search
        mdPostSearchMember.type = "ledger"
        var api: ApiInterface =
            AppClient(requireContext()).client!!.create(ApiInterface::class.java)
        api.searchMembers(mdPostSearchMember, AppClient(requireContext()).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {

                    try {
                        if (response.isSuccessful) {
                            val result = response.body()!!.string()
                            val jsonObject = JSONObject(result)
                            Log.d("ResponseBody", jsonObject.toString())
                            val jObj = jsonObject.getJSONArray("business_members_info")
                            val listType =
                                object : com.google.gson.reflect.TypeToken<List<MDBusinessMember>>() {}.type
                            mdBusinessMember = Gson().fromJson(jObj.toString(), listType)

                            set_Data(search)


                        } else {
                            Log.d("ResponseBody", "success1")
                            val result = response.errorBody()!!.string()
                            val jsonObject = JSONObject(result)
                            val text = jsonObject.getString("msg")
                            Log.d("ResponseBody", text)
                            Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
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
     * With results, the list view replaces the invite row and gets a new adapter. With none, the
     * invite row replaces the list. For example, a query "ab" with no hits shows titleValue, while
     * an empty query with no hits hides it.
     */
    private fun set_Data(search: String) {
        if (mdBusinessMember!!.size != 0) {
            if (li_inviteuser != null) {
                hide(li_inviteuser!!)
            }
            if (rvsearchmember != null) {
                show(rvsearchmember!!)
            }
            Adapter =
                AddMemberSearchAdapter(
                    requireContext(),
                    mdBusinessMember,
                    "ledger"
                )
            rvsearchmember?.setAdapter(Adapter)
            // Routes picks from the search list to this fragment's itemClick.
            Adapter!!.listener = this
            rvsearchmember?.setLayoutManager(
                LinearLayoutManager(
                    requireContext()
                )
            )

        } else {
            if (search != " " && search != "") {
                if (titleValue != null) {
                    show(titleValue!!)
                }
            } else {
                if (titleValue != null) {
                    hide(titleValue!!)
                }
            }

            if (li_inviteuser != null) {
                show(li_inviteuser!!)
            }
            if (rvsearchmember != null) {
                hide(rvsearchmember!!)
            }
        }

    }



    /**
     * Posts mdPostAddMember, which itemClick has just filled, and reloads the room on success.
     */
    private fun addMember() {

        Log.d("emp_id", mdPostAddMember.emp_id.toString())
        Log.d("ledger_room_id", mdPostAddMember.ledger_room_id.toString())

        progressBarr = ProgressBarDialog(requireContext())
        progressBarr!!.openDialog()
        val api: ApiInterface = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
        api.addLedgerMember(
            mdPostAddMember,
            AppClient(requireContext()).headers
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // Both the spinner and the search dialog close before parsing, so they close
                // whether the add succeeded, failed or threw.
                progressBarr!!.dialog?.dismiss()
                dialog!!.dismiss()
                try {

                    if (response.isSuccessful) {

                        val result = response.body()!!.string()
                        var jsonobj = JSONObject(result)
                        // The add endpoint's success text is read from the "details" key.
                        var details: String = jsonobj.getString("details")
                        getLedgerRoom()

                        Toast.makeText(requireContext(), details, Toast.LENGTH_SHORT).show()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val errorResponse = response.errorBody()!!.string()
                        val jObjError = JSONObject(errorResponse)
                        val errormsg: String = jObjError.getString("msg")
                        Log.d("ResponseBody", errormsg)


                        Toast.makeText(requireContext(), errormsg, Toast.LENGTH_SHORT).show()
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

    /**
     * Adds the picked member at once, with no confirmation, using the room id read directly from
     * ParticipantTabActivity.
     */
    override fun itemClick(searchmemberlist: MDBusinessMember, position: Int) {
        Log.d("Clickresponse", searchmemberlist.emp_id.toString())
        mdPostAddMember.emp_id = searchmemberlist.emp_id
        mdPostAddMember.ledger_room_id =
            ParticipantTabActivity.ledger_room_id
        addMember()
    }
    /**
     * Builds a fresh options dialog for each tap: i is the member's emp_id, position its list
     * index, and edit its current permission.
     */
    fun dialog(edit: Boolean, i: Int, position: Int, inactiveAccount: Boolean) {
        var alertDialog: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.editpermission_alert)
        val li_edit = dialog.findViewById<LinearLayout>(R.id.li_edit)
        val li_edit_cb = dialog.findViewById<CheckBox>(R.id.cbEdit)
        val li_remove = dialog.findViewById<LinearLayout>(R.id.li_remove)
        val li_line = dialog.findViewById<View>(R.id.li_line)
        show(li_line)
        show(li_edit)
        // Inactive accounts get only the remove option; the edit checkbox row is hidden.
        if (inactiveAccount) {
            hide(li_edit)
        }else{
            show(li_edit)
        }

        // The initial check state is set before the change listener is attached, so opening the
        // dialog does not send an edit request.
        if (edit == true) {
            li_edit_cb.isChecked = true
        } else {
            li_edit_cb.isChecked = false
        }
        var edit_ledger = edit
        // Removes without a further confirmation step.
        li_remove.setOnClickListener {

            removeMember(i, position)
           dialog.dismiss()
        }


        // Each toggle sends the new value immediately and closes the dialog, so one opening
        // changes the permission at most once.
        li_edit_cb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked == true) {
                edit_ledger = true

            } else {
                edit_ledger = false
            }
            mdMemberEditPermission.edit_ledger = edit_ledger
            mdMemberEditPermission.emp_id = i
            mdMemberEditPermission.ledger_id = ledger_room_id

            Log.d("myModel", mdMemberEditPermission.edit_ledger.toString())
            Log.d("myModel", mdMemberEditPermission.ledger_id.toString())
            Log.d("myModel", mdMemberEditPermission.emp_id.toString())
            editPermission()

            dialog.dismiss()

        }



        dialog.show()

    }

    /**
     * Unregistering in onPause pairs with registering in onResume. The try catches the exception
     * thrown when the receiver was never registered, for example if registration failed in
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        try {
            mReceiver?.let { requireContext().unregisterReceiver(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mReceiver = null
    }

    override fun onResume() {
        super.onResume()
        try {
            setSocketBroadCastRecv()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setSocketBroadCastRecv() {
        // recvBroadCast must run first so that mReceiver is not null when registered.
        val filters = IntentFilter(Intent.ACTION_MAIN)
        recvBroadCast()
        requireContext().registerReceiver(mReceiver, filters)
    }

    // Reloads the ledger room and member search when permissions change
    private fun recvBroadCast() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only intents carrying the "EditPermission" extra reload the lists; other
                // ACTION_MAIN broadcasts are ignored.
                if (intent.hasExtra("EditPermission")) {
                    if (Helper().isNetworkAvailable(requireContext())) {
                        getLedgerRoom()
                        searchMember("")
                    } else {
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
}
