/*
 * Shows a dialog with a debit grid and a credit grid of transaction options, and passes the chosen
 * option back to the caller. openDialog builds the window, binds the views and wires the close
 * icon. It then fills the grids from the menu list held on MainActivity, or fetches that list from
 * the server when the list is empty and a network is available. A successful fetch stores the list
 * on MainActivity, fills the grids and writes the same data to the local database in a background
 * coroutine. Taps in either grid reach optionClick, which forwards them to listener and closes the
 * dialog.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.tech.niwac.R
import com.tech.niwac.RoomDB.LedgerDB
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.adapters.AdapterAddTranactionMenu
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDSubTypeTransactionMenu
import com.tech.niwac.model.getModel.MDTransactionMenu
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddTransactionDialog(
    var context: Context,
    var listener: OnclickListener
) : AdapterAddTranactionMenu.OnclickListener {

    /**
     * Stays null until openDialog runs. The other methods dereference it with !!, so they must
     * only run after openDialog.
     */
    var dialog: Dialog? = null
    var rvDebit: RecyclerView? = null
    var rvCredit: RecyclerView? = null
    var ivCross: ImageView? = null
    var progress: ProgressBar? = null

    fun openDialog() {
        // Each call builds a fresh Dialog and overwrites the view fields from any earlier call.
        dialog = Dialog(context)
        database = LedgerDB.getDatabase(context)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.add_transaction_bottom_dialog)
        dialog!!.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // bindView must follow setContentView, because findViewById on the dialog only finds views
        // of a layout that has already been set. clicks and populateData then rely on those
        // fields.
        bindView()
        clicks()
        // A non-empty cached menu skips the network. With no cache and no network, only a toast
        // appears and the grids stay empty, but the dialog is still shown.
        if (!MainActivity.menuList.isNullOrEmpty())
            populateData()
        else if (Helper().isNetworkAvailable(context))
            transactionOptions()
        else
            Toast.makeText(context,context.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        dialog!!.show()
    }

    /**
     * Assigned in openDialog. Reading it before that throws UninitializedPropertyAccessException,
     * which the response callback would hit.
     */
    lateinit var database: LedgerDB

    private fun transactionOptions() {
        progress?.show()
        val client = AppClient(context).client!!
        val apiService: ApiInterface = client.create(ApiInterface::class.java)
        val call: Call<ResponseBody> = apiService.getTransactionMenu(AppClient(context).headers)
        // Retrofit on Android runs the request in the background and delivers onResponse or
        // onFailure on the main thread, so views and toasts can be touched in the callbacks.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    progress?.hide()
                    if (response.isSuccessful) {
                        // The body can be read only once, so it is turned into text a single time.
                        // Its data array is then parsed twice: once for the in-memory list and
                        // once for the database insert.
                        val jsonObject = JSONObject(response.body()!!.string())

                        // The TypeToken keeps the generic list type, so Gson builds
                        // MDTransactionMenu elements rather than untyped maps.
                        val listType = object : TypeToken<List<MDTransactionMenu?>?>() {}.type
                        MainActivity.menuList = Gson().fromJson(
                            jsonObject.getJSONArray("data").toString(),
                            listType
                        )
                        populateData()
                        // The insert runs in a coroutine that is not awaited, keeping database
                        // work off the main thread. The grids have already been filled from memory
                        // by this point.
                        GlobalScope.launch {
                            database.ledgerDao()
                                .insertAll(
                                    Gson().fromJson(
                                        jsonObject.getJSONArray("data").toString(),
                                        listType
                                    )
                                )
                        }
                    } else {
                        Log.d("ResponseBody", "success1")
                        // Error bodies are expected as JSON with a detail message; any parse
                        // failure lands in the catch, which shows a generic error.
                        val string = response.errorBody()!!.string()
                        val `object` = JSONObject(string)
                        val message = `object`.getString("detail")
                        Toast.makeText(
                            context,
                            message.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    // Reached when parsing fails or an expected field is missing in either branch,
                    // including a missing success body or error body.
                    e.printStackTrace()
                    Toast.makeText(
                        context,
                        R.string.error,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // Called for transport failures such as no connection or a timeout. HTTP error codes
            // go to onResponse instead.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(
                    context,
                    R.string.error,
                    Toast.LENGTH_SHORT
                ).show()
                progress?.hide()
            }
        })
    }

    // Menu entry with id 1 fills the debit grid, id 2 the credit grid
    private fun populateData() {
        // The list must hold at least two entries, because index 1 is read whenever the list is
        // non-empty.
        if (!MainActivity.menuList.isNullOrEmpty()) {
            // Entries are matched by position, not searched by id. If index 0 does not carry id 1,
            // the debit grid is left without an adapter.
            if (MainActivity.menuList!![0].id==1){
                // The trailing 1 marks this grid's transaction type for the adapter, and 2 does
                // the same for the credit grid. Each grid shows four options per row.
                val lay = AdapterAddTranactionMenu(
                    dialog!!.context, MainActivity.menuList!![0].sub_types,1
                )
                lay.listener = this
                rvDebit?.adapter = lay
                rvDebit?.layoutManager =
                    GridLayoutManager(context, 4)
            }
            if (MainActivity.menuList!![1].id==2){
                val lay = AdapterAddTranactionMenu(
                    context, MainActivity.menuList!![1].sub_types,2
                )
                lay.listener = this
                rvCredit?.adapter = lay
                rvCredit?.layoutManager =
                    GridLayoutManager(context, 4)
            }
        }
    }

    private fun clicks() {
        // Closing here, like a back press allowed by setCancelable(true), dismisses without
        // calling listener.
        ivCross?.setOnClickListener {
            dialog!!.dismiss()
        }
    }

    private fun bindView() {
        // An id missing from the layout leaves its field null, and the ?. calls elsewhere then
        // skip that view.
        rvDebit = dialog!!.findViewById(R.id.rvDebit)
        rvCredit = dialog!!.findViewById(R.id.rvCredit)
        ivCross = dialog!!.findViewById(R.id.ivCross)
        progress = dialog!!.findViewById(R.id.progress)
    }

    /**
     * Implemented by the caller to receive the tapped option, its position in its grid, and its
     * grid's type (1 for debit, 2 for credit, as set in populateData).
     */
    interface OnclickListener {
        fun returnSelection(position: Int, model: MDSubTypeTransactionMenu,transactionType: Int)
    }

    /**
     * Called by both grid adapters. It forwards the tap to listener first and then dismisses, so
     * one selection ends the dialog.
     */
    override fun optionClick(position: Int, model: MDSubTypeTransactionMenu,transactionType: Int) {
        listener.returnSelection(position, model,transactionType)
        dialog!!.dismiss()
    }
}
