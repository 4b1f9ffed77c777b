/*
 * Handles the reply to a single cash transaction PDF request by dismissing the activity's progress
 * dialog, saving the bytes as a PDF and passing the file to the share helper. Error replies are
 * read as JSON and their "msg" field is toasted. Exceptions and transport failures toast too.
 */
package com.tech.niwac.activities.cash

import android.util.Log
import android.widget.Toast
import com.tech.niwac.R
import com.tech.niwac.utils.StaticFunctions
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CashTransactionPdfCallback(private val activity: CashTransactionsDetailActivity) :
    Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        try {
            activity.progressBar.dialog!!.dismiss()
            if (response.isSuccessful) {
                val headerString = response?.headers()?.get("name")
                // Parts are joined with underscores: cash string, business name, transaction id,
                // starting date; for id 42 the id part reads "_42_", and any null part becomes
                // "null".
                var referenceNo = activity.getString(R.string.cash) + "_" + activity.mdEmployee?.business?.business_name + "_"+ activity.model?.id+"_"+ activity.model?.starting_date

                val pdfFile = StaticFunctions.downloadPdf(activity, referenceNo, response.body()!!.bytes())
                StaticFunctions.sharePdf(activity, pdfFile, referenceNo)

            } else {
                Log.d("ResponseBody", "success1")
                // A non-JSON error body, or one without "msg", throws into the catch below.
                val jsonObject = JSONObject(response.errorBody()!!.string())
                val msg: String = jsonObject.getString("msg")
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            activity.progressBar.dialog!!.dismiss()
            e.printStackTrace()
            Toast.makeText(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Transport failures, where no HTTP reply came back, show the generic error string.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        activity.progressBar.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")

        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
    }


}
