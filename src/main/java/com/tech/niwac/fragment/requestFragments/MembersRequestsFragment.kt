/*
 * Shows the pending requests to join a business, fetched from the server, and lets the user accept
 * or reject each one. onCreateView inflates the layout, and init loads the list once if the
 * network is up. While the fragment is resumed, a broadcast receiver reloads the list whenever an
 * ACTION_MAIN broadcast carries a "RefreshRequest" extra. Each fetch replaces membersRequestList
 * and builds a new adapter over it. The accept and reject callbacks post to the server, then
 * remove the row by position and switch between the list and the empty view.
 */
package com.tech.niwac.fragment.requestFragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.adapters.AdapterMembersRequest
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDMemberRequest
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import java.lang.reflect.Type

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MembersRequestsFragment : Fragment(), AdapterMembersRequest.OnClickListener {
    /**
     * Created in init. Every request method dereferences it with !!, so none of them may run
     * before onCreateView has called init.
     */
    var progressBar: ProgressBarDialog? = null
    lateinit var mView: View
    /**
     * Rebuilt on each onResume and unregistered in onPause, so it receives broadcasts only while
     * the fragment is resumed.
     */
    var mReceiver: BroadcastReceiver? = null
    /**
     * Null until the first successful fetch. Each fetch assigns a new list object instead of
     * changing the old one, and the accept and reject handlers compare references to detect that.
     */
    var membersRequestList: MutableList<MDMemberRequest>? = null
    var adapter: AdapterMembersRequest? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // mView must be set before any callback runs, because populateData and the click handlers
        // look up views through it.
        mView = inflater.inflate(R.layout.fragment_members_requests, container, false)
        init()
        return mView
    }

    private fun init() {
        progressBar = ProgressBarDialog(requireContext())
        // When offline, the only effect is a toast. The list stays null and the layout stays as
        // inflated.
        if (Helper().isNetworkAvailable(requireContext())) {
            membersRequests()
        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume.
        requireContext().unregisterReceiver(mReceiver)
    }

    override fun onResume() {
        super.onResume()
        setSocketBroadCastRecv()
    }

    private fun setSocketBroadCastRecv() {
        // ACTION_MAIN only narrows which broadcasts arrive. The receiver also requires the
        // "RefreshRequest" extra, so other ACTION_MAIN broadcasts are ignored.
        val intentFilter = IntentFilter(Intent.ACTION_MAIN)
        // recvBroadCast must run first, because it creates the mReceiver object that the next line
        // registers.
        recvBroadCast()
        requireContext().registerReceiver(mReceiver, intentFilter)
    }

    private fun recvBroadCast() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.hasExtra("RefreshRequest")) {
                    if (Helper().isNetworkAvailable(requireContext())) {
                        membersRequests()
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

    private fun membersRequests() {
        // The dialog opened here is dismissed in both onResponse and onFailure.
        progressBar!!.openDialog()
        val apiInterface: ApiInterface =
            AppClient(requireContext()).getClient()!!.create(ApiInterface::class.java)
        val call =apiInterface.getLedgerRequest("api/business/business_joining_request_list_pending/",AppClient(requireContext()).getHeaders())
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    progressBar!!.dialog?.dismiss()
                    if (response.isSuccessful) {
                        val strResponseModel = response.body()!!.string()
                        val jsonObject = JSONObject(strResponseModel)
                        // The body is expected as an object holding a "data" array. If the key is
                        // missing, a JSONException is thrown, caught below, and the previous list
                        // stays on screen.
                        val jsonArray = jsonObject.getJSONArray("data")
                        // The TypeToken keeps the generic element type, so Gson builds
                        // MDMemberRequest items instead of generic maps.
                        val type: Type = object : TypeToken<List<MDMemberRequest?>?>() {}.type
                        // This assignment creates a new list object, so a pending accept or reject
                        // that captured the old reference will reload instead of removing by
                        // position.
                        membersRequestList = Gson().fromJson(jsonArray.toString(), type)
                        populateData()
                    } else {
                        // Error bodies are expected as JSON with a "detail" field. Any other shape
                        // throws, and the exception is only printed.
                        val message =
                            JSONObject(response.errorBody()!!.string()).getString("detail")
                        Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    // Parse or lookup failures are only logged, and the screen keeps whatever it
                    // showed before.
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // On a transport failure the dialog closes with no message, and the list is left
                // unchanged.
                progressBar!!.dialog?.dismiss()
            }
        })
    }

    private fun populateData() {
        // An empty "data" array gives an empty list. For example, 0 requests shows the linodata_
        // placeholder and hides the RecyclerView.
        if (membersRequestList!!.isNotEmpty()) {
            setAdapter()
            mView.findViewById<View>(R.id.linodata_)?.hide()
            mView.findViewById<RecyclerView>(R.id.rvRequestMember)?.show()
        } else {
            mView.findViewById<View>(R.id.linodata_)?.show()
            mView.findViewById<RecyclerView>(R.id.rvRequestMember)?.hide()
        }
    }

    private fun setAdapter() {
        // A new adapter is created on every fetch, with this fragment as its click listener.
        adapter = AdapterMembersRequest(requireContext(), membersRequestList, this)
        mView.findViewById<RecyclerView>(R.id.rvRequestMember)?.let {
            it.layoutManager = LinearLayoutManager(requireContext())
        }
        mView.findViewById<RecyclerView>(R.id.rvRequestMember)?.let {
            it.adapter = adapter
        }
    }

    /**
     * position is the row index in the list that was shown when the row was clicked. requestId is
     * placed directly into the endpoint path.
     */
    override fun rejectRequest(requestId: Int?, position: Int) {
        progressBar!!.openDialog()
        val json= "api/business/business_joining_request_reject_by_admin/${requestId}/"
        // Captures the list reference at click time, so the response handler can tell whether a
        // fetch replaced the list in the meantime.
        val clickedList = membersRequestList
        val apiInterface: ApiInterface =
            AppClient(requireContext()).getClient()!!.create(ApiInterface::class.java)
        // Uses the same header set as the list fetch, built by a fresh AppClient.
        val call =apiInterface.postRejectJoiningRequest(json,AppClient(requireContext()).getHeaders())
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    progressBar!!.dialog?.dismiss()
                    if (response.isSuccessful) {
                        val strResponseModel = response.body()!!.string()
                        val jsonObject = JSONObject(strResponseModel)
                        val alertMsg = jsonObject.getString("detail")
                        Toast.makeText(requireContext(), alertMsg.toString(), Toast.LENGTH_SHORT)
                            .show()
                        // The position indexes the list shown when the row was clicked; if a reload
                        // replaced that list in between, the list is fetched again instead.
                        if (clickedList !== membersRequestList) {
                            membersRequests()
                            return
                        }
                        // Removes the handled row locally instead of refetching. For example, with
                        // 3 requests, rejecting position 1 leaves 2 and the list stays visible.
                        // Removing the last request shows the placeholder.
                        membersRequestList?.removeAt(position)
                        // Redraws every row, so the rows after the removed one are shown at their
                        // shifted positions.
                        adapter?.notifyDataSetChanged()
                        // Repeats the visibility choice made in populateData, but without building
                        // a new adapter.
                        if (membersRequestList!!.isNotEmpty()) {
                            mView.findViewById<View>(R.id.linodata_)?.hide()
                            mView.findViewById<RecyclerView>(R.id.rvRequestMember)?.show()
                        } else {
                            mView.findViewById<View>(R.id.linodata_)?.show()
                            mView.findViewById<RecyclerView>(R.id.rvRequestMember)?.hide()
                        }

                    } else {
                        val message =
                            JSONObject(response.errorBody()!!.string()).getString("detail")
                        // Uses the nullable context rather than requireContext, as the fetch error
                        // path does.
                        Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show()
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

    /**
     * Matches rejectRequest step for step, except that it posts to the approve endpoint through
     * postApproveJoiningRequest.
     */
    override fun acceptRequest(requestId: Int?, position: Int) {
        progressBar!!.openDialog()
        val json= "api/business/business_joining_request_approve_by_admin/${requestId}/"
        // Same reference capture as in rejectRequest. The position is only valid for this list
        // object.
        val clickedList = membersRequestList
        val apiInterface: ApiInterface =
            AppClient(requireContext()).getClient()!!.create(ApiInterface::class.java)
        val call =apiInterface.postApproveJoiningRequest(json,AppClient(requireContext()).getHeaders())
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    progressBar!!.dialog?.dismiss()
                    if (response.isSuccessful) {
                        val strResponseModel = response.body()!!.string()
                        val jsonObject = JSONObject(strResponseModel)
                        val alertMsg = jsonObject.getString("detail")
                        Toast.makeText(requireContext(), alertMsg.toString(), Toast.LENGTH_SHORT)
                            .show()
                        // If a refresh replaced the list, position may point at a different
                        // request, so the whole list is fetched again instead.
                        if (clickedList !== membersRequestList) {
                            membersRequests()
                            return
                        }
                        // For example, approving the only pending request empties the list, and
                        // the else branch below shows the placeholder.
                        membersRequestList?.removeAt(position)
                        adapter?.notifyDataSetChanged()
                        if (membersRequestList!!.isNotEmpty()) {
                            mView.findViewById<View>(R.id.linodata_)?.hide()
                            mView.findViewById<RecyclerView>(R.id.rvRequestMember)?.show()
                        } else {
                            mView.findViewById<View>(R.id.linodata_)?.show()
                            mView.findViewById<RecyclerView>(R.id.rvRequestMember)?.hide()
                        }

                    } else {
                        val message =
                            JSONObject(response.errorBody()!!.string()).getString("detail")
                        Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    // As in the other handlers, a malformed success or error body is only logged,
                    // and the list is not changed.
                    e.printStackTrace()
                }
            }

            // A failed approve leaves the row in place, so the user can try again.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBar!!.dialog?.dismiss()
            }
        })
    }
}
