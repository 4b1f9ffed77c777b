/*
 * Handles the reply to a currency list request for the ledger summary screen. On success it reads
 * the currency_list array as MDCurrency objects through the type token and stores them on the
 * activity. It then marks the request as done and rebuilds the currency spinner. On an error
 * status it shows the server's msg text as a toast. The progress dialog is closed first on every
 * path, including failure.
 */
package com.tech.niwac.activities.summary

import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.tech.niwac.dialogs.ProgressBarDialog

import java.lang.reflect.Type

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LedgerCurrencyCallback(
    private val progressBar: ProgressBarDialog,
    private val activity: LedgerSummaryActivity
) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        progressBar.dialog!!.dismiss()
        try {
            if (response.isSuccessful) {
                val jsonObjectResponse = response.body()!!.string()
                val jsonObject = JSONObject(jsonObjectResponse)
                Log.d("responce", jsonObject.toString())
                val responce: Type =
                    LedgerCurrencyTypeToken().type
                val gson = Gson()
                // currencyList is assigned before setcurrencyspinner runs, so the spinner is built
                // from the new list.
                activity.currencyList = gson.fromJson(
                    jsonObject.getJSONArray("currency_list").toString(),
                    responce
                )
                activity.currencyApiHit = true
                activity.setcurrencyspinner()
            } else {
                Log.d("ResponseBody", "success1")
                // An error body with no msg key throws a JSONException, which the catch below
                // absorbs, so no toast is shown.
                val jsonObject1 = response.errorBody()!!.string()
                val jsonObject = JSONObject(jsonObject1)
                val message = jsonObject.getString("msg")
                Log.d("ResponseBody", message)
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            progressBar.dialog!!.dismiss()
            e.printStackTrace()
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        progressBar.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
    }

}
