/*
 * Lists the members of the other business in a ledger room, or shows an invite entry when there
 * are none. On view creation, init reads the logged-in MDEmployee from login preferences, fetches
 * the ledger room if the network is available, and wires up the invite click. The fetch posts
 * LedgerRoomActivity.postFilter to the get_transaction endpoint for
 * ParticipantTabActivity.ledger_room_id, parses the response into mdLedgerRoom, and calls
 * populateData, which chooses between the RecyclerView and the invite view. The ledger id and
 * ledger data come from static members of ParticipantTabActivity, which must be set before this
 * fragment creates its view.
 */
package com.tech.niwac.fragment.PartcipantFragments

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.activities.ledger.inviteOneWay.InviteActivity
import com.tech.niwac.activities.participant.ParticipantTabActivity
import com.tech.niwac.adapters.AdapterOtherBusinessMemberList
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDLedgerRoom
import com.tech.niwac.model.postModel.MDMemberEditPermission
import com.tech.niwac.model.postModel.MDPostAddMember
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompanyTwoFragment : Fragment() {
    lateinit var mView: View
    var adapter: AdapterOtherBusinessMemberList ?= null
    var mdLedgerRoom: MDLedgerRoom ?= null
    var ledger_room_id: Int?=null
    var mdEmployee: MDEmployee?= null
    var progressBarr: ProgressBarDialog? = null
    var mdPostAddMember= MDPostAddMember()
    var mdMemberEditPermission= MDMemberEditPermission()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // mView is assigned before init so that the click and populate helpers can find their
        // views in it.
        mView = inflater.inflate(R.layout.fragment_companytwo, container, false)

        init()

        return mView
    }
    private fun init() {

        preferncesData()

        // Without a network connection no request is made, so the list and the invite view keep
        // their layout defaults, while the click listener is still attached.
        if (Helper().isNetworkAvailable(requireContext())) {
            getLedgerRoom()
        } else {
            Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
            ).show()
        }


        click()
    }
    private fun preferncesData() {
        // The stored login JSON under the key user is parsed with Gson into an MDEmployee.
        mdEmployee = Gson().fromJson(requireContext()?.getStringFromLoginPref(requireContext(), "user"), MDEmployee::class.java)
    }
    fun getLedgerRoom(){
        // Each call opens a new ProgressBarDialog, which is dismissed in both onResponse and
        // onFailure.
        progressBarr  = ProgressBarDialog(requireContext())
        progressBarr!!.openDialog()
        val url: String ="api/ledger/get_transaction/${ParticipantTabActivity.ledger_room_id}/"


        val client = AppClient(requireContext()).client
        val service = client!!.create(ApiInterface::class.java)
        val responseBodyCall = service.postTrancactions(url,
            LedgerRoomActivity.postFilter,
                AppClient(requireContext()).headers)
        responseBodyCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
            ) {
                // Any exception while parsing or populating, including a null member list, is
                // caught and only printed, and the progress dialog is dismissed first so that it
                // closes even then.
                try {
                    progressBarr!!.dialog?.dismiss()
                    if (response.isSuccessful) {
                        val body = response.body()!!.string()
                        val jsonObject = JSONObject(body)
                        mdLedgerRoom = Gson().fromJson(jsonObject.toString(), MDLedgerRoom::class.java)
                        populateData()


                    } else {
                        Log.d("ResponseBody", "success1")
                        val res = response.errorBody()!!.string()
                        // Error bodies are read as JSON with a detail string, which is shown as a
                        // toast.
                        val json = JSONObject(res).getString("detail")
                        Toast.makeText(requireContext(), json.toString(), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                // context?.let skips the toast if the fragment is no longer attached when the call
                // fails.
                context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }
                progressBarr!!.dialog?.dismiss()
            }
        })

    }
    private fun click() {
        mView.findViewById<View>(R.id.liinvitee).setOnClickListener {
            val intent = Intent(requireContext(), InviteActivity::class.java)
            // The shared ledger room data is passed as a Parcelable under the key Model, with
            // request code 100.
            intent.putExtra("Model", ParticipantTabActivity.ledger!!.ledger_room_data as Parcelable)
            startActivityForResult(intent, 100)
        }

    }

    private fun populateData(){
        // For example, three members lead to setAdapter and the list, while zero members only show
        // liinvitee.
        if ((mdLedgerRoom!!.other_business_member_data!!.members!!.size>0))
            setAdapter()
        else{
            mView.findViewById<View>(R.id.liinvitee).show()
        }
    }
    private fun setAdapter(){
        mView.findViewById<View>(R.id.liinvitee).hide()
        mView.findViewById<RecyclerView>(R.id.rvcompanytwo).show()

        mView.findViewById<View>(R.id.liinvitee).hide()

            // A new adapter and a new LinearLayoutManager are created on every successful fetch,
            // replacing any earlier ones.
            adapter = AdapterOtherBusinessMemberList(requireContext(), mdLedgerRoom!!.other_business_member_data!!.members)
            mView.findViewById<RecyclerView>(R.id.rvcompanytwo).adapter =adapter
            mView.findViewById<RecyclerView>(R.id.rvcompanytwo).layoutManager = LinearLayoutManager(requireContext())
    }
}
