/*
 * Handles one page of a bank's transaction list. A successful reply is parsed twice with Gson: the
 * whole JSON becomes the activity's transaction detail model, and the bank_transaction_data array
 * becomes a list that is appended to the activity's collected transactions. Page 1 triggers a full
 * populate of the screen, while later pages only refresh the adapter. On an error reply or a
 * failure, the activity's page counter is stepped back so that the page that did not load is not
 * counted.
 */
package com.tech.niwac.activities.bank

import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.model.getModel.Bank.BankTransactionData
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type

internal class BankDetailActivityBankTransactionCallback(
    private val progressBar: ProgressBarDialog,
    private val activity: BankDetailActivity
) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
        // This is cleared first, so the loading guard is released on the success, error and
        // exception paths alike.
        activity.isLoading = false
        progressBar.dialog!!.dismiss()
        try {
            if (response.isSuccessful) {
                val s = response.body()!!.string()
                val jsonObject = JSONObject(s)
                // The page and totalPages values are taken from the response and replace whatever
                // the activity held before.
                activity.page = jsonObject.getInt("page")
                activity.totalPages = jsonObject.getInt("totalPages")
                var dataArrayList: ArrayList<BankTransactionData>? = null
                val dModelToken: Type = BankTransactionDetailTypeToken().type
                activity.mdBankTransactionDetail = Gson().fromJson(
                    jsonObject.toString(),
                    dModelToken
                )
                val dataArrayListType: Type = BankTransactionDataListTypeToken().type
                dataArrayList = ArrayList()
                dataArrayList = Gson().fromJson(
                    jsonObject.getJSONArray("bank_transaction_data").toString(),
                    dataArrayListType
                )
                // Rows are appended rather than replaced, so earlier pages stay in the list; after
                // two pages of 20 rows each, the list holds 40.
                activity.BankTransactionData.addAll(dataArrayList!!)
                activity.transactionBankId = activity.mdBankTransactionDetail!!.bank_room!!.id
                // populate bank detail
                if (activity.page == 1) {
                    activity.populate()
                } else {
                    activity.adapter?.notifyDataSetChanged()
                }
            } else {
                Log.d("ResponseBody", "success1")
                // Steps back one page but never below 1: page 3 becomes 2, and page 1 stays 1.
                if (activity.page > 1) activity.page -= 1
                val jsonObject = JSONObject(response.errorBody()!!.string())
                val msg = jsonObject.getString("msg")
                Log.d("ResponseBody", msg)
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            progressBar.dialog!!.dismiss()
            e.printStackTrace()
            Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        activity.isLoading = false
        progressBar.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
        if (activity.page > 1) activity.page -= 1
    }
}
