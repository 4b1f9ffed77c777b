/*
 * Loads a business's inactive members from the server and shows them in a list, or a placeholder
 * when there are none. The request is started when the view is created and again whenever a
 * broadcast carrying "RefreshRequest" arrives while the fragment is resumed. On success the
 * "inactive_accounts" array is parsed into inactiveMemberData, which populateData uses to update
 * the count and pick between list and placeholder. The adapter calls back into optionClick, which
 * opens the transfer screen for the member at the tapped position.
 */
package com.tech.niwac.fragment.membersFragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.settings.members.InactiveTransferMemberActivity
import com.tech.niwac.adapters.AdapterInactiveMemberList
import com.tech.niwac.adapters.AdapterLedgerRequest
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getIntFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDInactiveMember
import com.tech.niwac.model.getModel.MDInactiveMemberData
import com.tech.niwac.model.postModel.MDPostBusinessMember
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class InactiveFragment : Fragment(), AdapterInactiveMemberList.OnclickListener {
    lateinit var mView: View
    var requestAdapter: AdapterLedgerRequest? = null
    var adapter: AdapterInactiveMemberList? = null
    var mReceiver: BroadcastReceiver? = null
    /**
     * Replaced on each successful fetch; optionClick indexes into it by adapter position, so it
     * must be the same list the current adapter was built from.
     */
    var inactiveMemberData: List<MDInactiveMember>? = null
    var progressBar: ProgressBarDialog? = null
    /**
     * Only ever set to true, so once a fetch finds an Admin role it stays true for this fragment
     * instance.
     */
    var isAdmin=false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_inactive, container, false)
        init()
        return mView
    }

    private fun init() {
        // Must be created before businessMembers runs, because that method dereferences
        // progressBar with !!.
        progressBar = ProgressBarDialog(requireContext())
        if (Helper().isNetworkAvailable(requireContext()))
            businessMembers()
        else
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
    }

    private fun setAdapter() {
        val user =
            JSONObject(getStringFromLoginPref(requireContext(), requireContext(), "user"))
        // The stored "user" preference is parsed as JSON, and "admin" or "ADMIN" match just as
        // "Admin" does.
        if (user.getString("employee_role").equals("Admin",ignoreCase = true))
            isAdmin=true
        adapter = AdapterInactiveMemberList(requireContext(),inactiveMemberData,isAdmin)
        // Runs on every non-empty fetch, so the layout manager and adapter are rebuilt each time
        // the data reloads.
        mView.findViewById<RecyclerView>(R.id.rvMember)?.apply {
           layoutManager=LinearLayoutManager(requireContext())
        }
        mView.findViewById<RecyclerView>(R.id.rvMember)?.adapter=adapter
        adapter?.listener = this
    }




    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume; each resume builds a fresh receiver, so this
        // removes the one registered most recently.
        requireContext().unregisterReceiver(mReceiver)
    }

    override fun onResume() {
        super.onResume()
        setSocketBroadCastRecv()
    }

    private fun setSocketBroadCastRecv() {
        // Any ACTION_MAIN broadcast reaches the receiver, but only intents with a "RefreshRequest"
        // extra trigger a reload.
        val filter = IntentFilter(Intent.ACTION_MAIN)
        recvBroadCast()
        requireContext().registerReceiver(mReceiver, filter)
    }

    private fun recvBroadCast() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.hasExtra("RefreshRequest")) {
                    if (Helper().isNetworkAvailable(requireContext()))
                        businessMembers()
                    else
                        Toast.makeText(
                            requireContext(),
                            resources.getString(R.string.internet),
                            Toast.LENGTH_SHORT
                        ).show()
                }
            }
        }
    }

    private fun businessMembers() {
        val model = MDPostBusinessMember()
        // The business id comes from the login preferences and is the only field set on the
        // request body.
        model.business_id = getIntFromLoginPref(requireContext(), requireContext(), "BusinessId")
        progressBar!!.openDialog()
        val api: Retrofit =
            AppClient(requireContext()).client!!
        val apiInterface = api.create(
            ApiInterface::class.java
        )
        apiInterface.postBusinessInformation(model, AppClient(requireContext()).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        // The dialog is dismissed before parsing, so it closes even when parsing
                        // throws and the catch block shows the generic error.
                        progressBar!!.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val res = JSONObject(response.body()!!.string())
                            // getJSONArray throws if the key is absent, which lands in the catch
                            // below as a generic error toast.
                            val arr = res.getJSONArray("inactive_accounts")
                            val type = object : TypeToken<List<MDInactiveMember>>() {}.type
                            inactiveMemberData = Gson().fromJson(arr.toString(), type)
                            populateData()
                        } else {
                            // The error body is read as JSON, and its "detail" text is shown to
                            // the user.
                            val err = JSONObject(response.errorBody()!!.string())
                            val msg = err.getString("detail")
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // context is null if the fragment was detached before the callback ran, so
                        // the toast is skipped in that case.
                        context?.let {
                            Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    progressBar!!.dialog?.dismiss()
                    context?.let {
                        // Falls back to the no-internet message when the throwable carries no
                        // message.
                        Toast.makeText(it, t.message ?: it.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    private fun populateData() {
        // Shows the number of members, e.g. a list of 3 displays "3".
        mView.findViewById<TextView>(R.id.tvCount)?.text = inactiveMemberData?.size.toString()
        // When the list is empty, setAdapter is not called, so any earlier adapter stays attached
        // but hidden behind the placeholder.
        if (inactiveMemberData!!.isNotEmpty()) {
            setAdapter()
            mView.findViewById<View>(R.id.linodata_)?.hide()
            mView.findViewById<RecyclerView>(R.id.rvMember)?.show()
        }else{
            mView.findViewById<View>(R.id.linodata_)?.show()
            mView.findViewById<RecyclerView>(R.id.rvMember)?.hide()
        }
    }

    override fun optionClick(position: Int, model: MDInactiveMemberData?, ivOptions: ImageView) {


            // The popup is anchored to the row's options icon.
            val popupMenu = PopupMenu(requireContext(), ivOptions)
        popupMenu.menu.add(getString(R.string.inactive_transfer_admin_rights))

            // The menu holds one item, so the listener does not check which item was clicked, and
            // returning true marks the click as handled.
            popupMenu.setOnMenuItemClickListener { item ->

                Log.d("urlobjx", (inactiveMemberData!![position].emp_id!!.toString()))
                val i= Intent(requireContext(),
                    InactiveTransferMemberActivity::class.java
                )

                // The member is looked up by position in inactiveMemberData, and its emp_id is
                // passed to the transfer screen as the "emp_id" extra.
                i.putExtra("emp_id",inactiveMemberData!![position].emp_id!!)
                startActivity(i)
                    true


            }

            popupMenu.show()


    }
}
