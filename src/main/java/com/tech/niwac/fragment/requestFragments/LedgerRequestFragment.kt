/*
 * Fetches a list of ledger requests from the server, shows them in a RecyclerView and lets the
 * user accept or reject each one. onCreateView inflates the layout and calls init, which creates
 * the progress dialog and starts the first fetch; both network methods need that dialog to exist
 * already. While the fragment is resumed, a broadcast receiver runs the fetch again on demand. An
 * accept or reject posts the decision, removes that row from ledgerRequestList and sets
 * MainActivity.ledgersUpdate.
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
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.adapters.AdapterLedgerRequest
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDLedgerRequest
import com.tech.niwac.model.postModel.MDPostVerifyTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LedgerRequestFragment : Fragment(), AdapterLedgerRequest.OnClickListener {

    /**
     * Set in onCreateView; setAdapter finds the RecyclerView through it.
     */
    lateinit var mView: View
    /**
     * Stays null until the first successful fetch replaces it; populateData and requestionAction
     * both dereference it with !!.
     */
    var ledgerRequestList: MutableList<MDLedgerRequest>? = null
    var requestAdapter: AdapterLedgerRequest? = null
    /**
     * A new receiver replaces this on every onResume and is unregistered in onPause, so at most
     * one is registered at a time.
     */
    var mReceiver: BroadcastReceiver? = null
    /**
     * Created in init; ledgersRequest and requestionAction call it with !!, so init must run
     * before either of them.
     */
    var progressBar: ProgressBarDialog? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_ledger_request, container, false)
        // init runs here rather than in onResume, so the automatic fetch happens once per view
        // creation; later reloads come only from the broadcast receiver.
        init()

        return mView
    }

    private fun init() {
        progressBar = ProgressBarDialog(requireContext())
        // When offline, only a toast is shown and nothing is loaded until a refresh broadcast
        // arrives.
        if (Helper().isNetworkAvailable(requireContext())) {
            ledgersRequest()
        }else{
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onPause() {
        super.onPause()
        // Undoes the registration made in onResume, so a paused fragment does not react to refresh
        // broadcasts.
        requireContext().unregisterReceiver(mReceiver)
    }

    override fun onResume() {
        super.onResume()
        setSocketBroadCastRecv()
    }

    private fun setSocketBroadCastRecv() {
        // Only broadcasts with action ACTION_MAIN pass this filter, and the receiver then ignores
        // any that lack the RefreshRequest extra.
        val intentFilter = IntentFilter(Intent.ACTION_MAIN)
        // Must run before registerReceiver, because it assigns the mReceiver that gets registered.
        recvBroadCast()
        requireContext().registerReceiver(mReceiver, intentFilter)
    }

    // Reloads the ledger requests when a refresh broadcast arrives
    private fun recvBroadCast() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.hasExtra("RefreshRequest")) {
                    if (Helper().isNetworkAvailable(requireContext())) {
                        ledgersRequest()
                    }else{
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

    private fun setAdapter() {
        // Each non-empty fetch builds a new adapter, replacing any previous adapter and list.
        requestAdapter = AdapterLedgerRequest(requireContext(), ledgerRequestList, this)
        mView.findViewById<RecyclerView?>(R.id.rvRequestLedger)?.layoutManager =
            LinearLayoutManager(requireContext())
        mView.findViewById<RecyclerView?>(R.id.rvRequestLedger)?.adapter =
            requestAdapter
    }

    private fun ledgersRequest() {
        progressBar!!.openDialog()
        val service = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
        // The headers come from a second AppClient instance, separate from the one that built the
        // service.
        service.getLedgerRequest("api/ledger/received_ledger_listing/", AppClient(requireContext()).headers).enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    progressBar!!.dialog?.dismiss()

                    if (response.isSuccessful) {
                        // A successful body must be a JSON object whose result member is an array.
                        // getString returns that array's JSON text, which Gson parses into the
                        // list. Gson builds an ArrayList for a List type, which is why removeAt
                        // works on it later.
                        val strResponse = response.body()!!.string()
                        val jsonObj = JSONObject(strResponse)
                        val msg = jsonObj.getString("result")
                        val type = object : TypeToken<List<MDLedgerRequest>>() {}.type
                        ledgerRequestList = Gson().fromJson(msg.toString(), type)
                        populateData()
                    } else {
                        // Error responses are expected to carry a detail message. A missing body
                        // or field throws into the catch, which only logs it.
                        val error = response.errorBody()!!.string()
                        val jsonObj = JSONObject(error)
                        val msg = jsonObj.getString("detail")
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                // A network failure only closes the dialog. The user sees no message, and the
                // previous list stays on screen.
                progressBar!!.dialog?.dismiss()
            }
        })
    }

    private fun populateData() {
        // Example: with 3 items a new adapter is set, the list is shown and the placeholder
        // hidden. With 0 items the placeholder is shown, the list is hidden and the old adapter
        // stays attached.
        if (ledgerRequestList!!.isNotEmpty()) {
            setAdapter()
            view?.findViewById<RecyclerView?>(R.id.rvRequestLedger)?.show()
            view?.findViewById<View?>(R.id.linodata_)?.hide()
        } else {
            view?.findViewById<View?>(R.id.linodata_)?.show()
            view?.findViewById<RecyclerView?>(R.id.rvRequestLedger)?.hide()
        }
    }

    /**
     * Called by the adapter with the room id and row position; a rejection sends status false.
     */
    override fun rejectRequest(roomId: Int?, position: Int) {
        if (Helper().isNetworkAvailable(requireContext())) {
            requestionAction(false, roomId, position)
        }else{
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun acceptRequest(roomId: Int?, position: Int) {
        if (Helper().isNetworkAvailable(requireContext())) {
            requestionAction(true, roomId, position)
        }else{
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun requestionAction(isAccept: Boolean, roomId: Int?, position: Int) {
        val obj = MDPostVerifyTransaction()
        // true for accept and false for reject; this is the only field set on the request body.
        obj.status = isAccept
        progressBar!!.openDialog()
        val requestLedgerUrl = "api/ledger/accept_or_reject_ledger_room/${roomId}/"
        val service = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
        service.postLedgerAcceptReject(requestLedgerUrl, obj, AppClient(requireContext()).headers).enqueue(object : Callback<ResponseBody?> {

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    progressBar!!.dialog?.dismiss()
                    if (response.isSuccessful) {
                        val strResponse = response.body()!!.string()
                        val jsonObj = JSONObject(strResponse)
                        val msg = jsonObj.getString("detail")
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        // Removes the handled row locally instead of fetching again. Example:
                        // three rows with position 1 accepted leave two rows and the list stays
                        // visible. One row at position 0 leaves an empty list, so the placeholder
                        // appears.
                        ledgerRequestList!!.removeAt(position)
                        requestAdapter?.notifyDataSetChanged()
                        // Set after every successful accept or reject; this fragment never reads
                        // or clears it.
                        MainActivity.ledgersUpdate = true
                        if (ledgerRequestList!!.isNotEmpty()) {
                            view?.findViewById<RecyclerView?>(R.id.rvRequestLedger)?.show()
                            view?.findViewById<View?>(R.id.linodata_)?.hide()
                        } else {
                            view?.findViewById<View?>(R.id.linodata_)?.show()
                            view?.findViewById<RecyclerView?>(R.id.rvRequestLedger)?.hide()
                        }
                    } else {

                        val error: String = response.errorBody()!!.string()
                        val jsonObj = JSONObject(error)
                        val msg = jsonObj.getString("detail")
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // context is null once the fragment is detached, so the toast is skipped then;
                    // this path covers malformed bodies and a missing detail field.
                    context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                // Unlike ledgersRequest, a failed accept or reject shows an error toast as well as
                // closing the dialog.
                progressBar!!.dialog?.dismiss()
                context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }
            }
        })
    }


}
