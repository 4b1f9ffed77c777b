/*
 * Shows a dialog with two four-column grids of transaction sub-types, one for debit and one for
 * credit, and passes the tapped sub-type to the caller's OnclickListener. openDialog builds the
 * dialog, binds its views and wires the close icon. It then fills the grids from the menu cached
 * in MainActivity.menuList. If that cache is null and a network is available, it fetches the menu
 * first. The fetch is asynchronous, so the dialog is shown at once and the grids are filled when
 * the reply arrives. A tap goes from the adapter to optionClick, which forwards it and closes the
 * dialog.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.adapters.AdapterAddTranactionMenu
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDSubTypeTransactionMenu
import com.tech.niwac.model.getModel.MDTransactionMenu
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

/**
 * The class is its own adapter click callback, so both grid adapters get this instance as their
 * listener.
 */
class ChangeTransactionTypeDialog(var context: Context, var listener: OnclickListener) :
    AdapterAddTranactionMenu.OnclickListener {
    var rvDebit: RecyclerView? = null
    var rvCredit: RecyclerView? = null
    var ivCross: ImageView? = null
    var progress: ProgressBar? = null

    /**
     * A new Dialog is created on each openDialog call. Every other method uses it with !!, so they
     * only work after openDialog has run.
     */
    var dialog: Dialog? = null

    fun openDialog() {
        dialog = Dialog(context)
        dialog!!.setCancelable(true)
        // The content view must be set before bindView, because the lookups there search this
        // layout.
        dialog!!.setContentView(R.layout.add_transaction_bottom_dialog)
        val window = dialog!!.window
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        bindView()
        clicks()

        // A non-null cache means an earlier fetch succeeded, so reopening the dialog sends no
        // request. With no cache and no network, the dialog still opens, with empty grids and a
        // toast.
        if (MainActivity.menuList != null) {
            populateData()
        } else if (Helper().isNetworkAvailable(context)) {
            transactionOptions()
        } else {
            Toast.makeText(
                context,
                context.resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()

        }
        // The dialog is shown before any network reply, so the spinner started in
        // transactionOptions is visible while the grids are still empty.
        dialog!!.show()
    }


    private fun transactionOptions() {
        progress?.show()
        val apiInterFace = AppClient(context).client?.create(ApiInterface::class.java)
        apiInterFace!!.getTransactionMenu(AppClient(context).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // A null body, a missing "data" or "detail" key, or a short list all throw
                    // here and end in a generic error message. The spinner is hidden first so it
                    // never stays on.
                    try {
                        progress?.hide()
                        if (response.isSuccessful) {
                            val res = JSONObject(response.body()!!.string())
                            val listType1: Type =
                                object : TypeToken<List<MDTransactionMenu>>() {}.type
                            // Stores the parsed "data" array as the shared cache, which openDialog
                            // checks on later calls and populateData reads.
                            MainActivity.menuList = Gson().fromJson(
                                res.getJSONArray("data").toString(),
                                listType1
                            )
                            populateData()

                        } else {
                            Log.d("ResponseBody", "success1")
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            val error = jObjError.getString("detail")
                            Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT)
                                .show()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT)
                        .show()
                    progress?.hide()
                }
            })

    }

    private fun populateData() {

        // The debit grid is filled only when the first menu entry has id 1, and the credit grid
        // only when the second entry has id 2. An entry with another id leaves its grid empty.
        if (MainActivity.menuList!![0].id != null && MainActivity.menuList!![0].id == 1) {
            // The third argument marks this adapter as debit (1); the credit adapter below gets 2.
            val adapter = AdapterAddTranactionMenu(
                dialog!!.context,
                MainActivity.menuList!![0].sub_types, 1
            )
            adapter.listener = this
            rvDebit?.adapter = adapter
            rvDebit?.layoutManager = GridLayoutManager(
                context,
                4
            )
        }
        if (MainActivity.menuList!![1].id != null && MainActivity.menuList!![1].id == 2) {

            val adapter = AdapterAddTranactionMenu(
                context,
                MainActivity.menuList!![1].sub_types, 2
            )
            adapter.listener = this
            rvCredit?.adapter = adapter
            rvCredit?.layoutManager = GridLayoutManager(
                context,
                4
            )
        }


    }

    private fun clicks() {
        ivCross?.setOnClickListener {
            // Closing with the cross icon does not call the listener, so the caller gets no result
            // in that case.
            dialog!!.dismiss()
        }

    }

    private fun bindView() {
        rvDebit = dialog!!.findViewById(R.id.rvDebit)
        rvCredit = dialog!!.findViewById(R.id.rvCredit)
        ivCross = dialog!!.findViewById(R.id.ivCross)
        progress = dialog!!.findViewById(R.id.progress)
    }

    /**
     * Callback for the caller: returnSubType receives the tapped position, its sub-type model and
     * the type value the adapter reports.
     */
    interface OnclickListener {


        fun returnSubType(

            position: Int,
            model: MDSubTypeTransactionMenu,
            transactionType: Int
        )

    }

    override fun optionClick(
        position: Int,
        model: MDSubTypeTransactionMenu,
        transactionType: Int
    ) {
        // The listener runs before dismiss, so the caller gets the choice while the dialog is
        // still on screen.
        listener.returnSubType(position, model, transactionType)
        dialog!!.dismiss()
    }


}
