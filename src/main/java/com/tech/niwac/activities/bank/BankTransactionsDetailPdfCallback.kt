/*
 * Receives the single-transaction PDF requested by BankTransactionsDetailPermissionListener, and
 * dismisses the activity's progress dialog before reading the reply. A successful body is written
 * to a PDF and passed straight to the share flow, with no option to only download. An error reply
 * shows its JSON msg in a toast prefixed with error, and exceptions or network failures also end
 * in a toast.
 */
package com.tech.niwac.activities.bank

import android.util.Log
import android.widget.Toast
import com.tech.niwac.R
import com.tech.niwac.utils.StaticFunctions
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class BankTransactionsDetailPdfCallback(
    private val activity: BankTransactionsDetailActivity
) : Callback<ResponseBody> {
    override fun onResponse(
        call: Call<ResponseBody?>,
        response: Response<ResponseBody?>
    ) {
        try {
            activity.progressBar.dialog!!.dismiss()
            if (response.isSuccessful) {
                val name = response.headers()["name"]
                // The name joins the bank label, business name, transaction id and starting date
                // with underscores; any null part appears as the text null.
                val s = activity.getString(R.string.bank) + '_' + activity.mdEmployee?.business?.business_name + '_' + activity.model?.id + '_' + activity.model?.starting_date
                StaticFunctions.sharePdf(
                    activity,
                    StaticFunctions.downloadPdf(activity, s, response.body()!!.bytes()),
                    s
                )
            } else {
                Log.d("ResponseBody", "success1")
                val jsonObject = JSONObject(response.errorBody()!!.string())
                val msg = jsonObject.getString("msg")
                Toast.makeText(activity, "error$msg", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            activity.progressBar.dialog!!.dismiss()
            e.printStackTrace()
            Toast.makeText(activity, "Catch" + e.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        activity.progressBar.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
    }
}
