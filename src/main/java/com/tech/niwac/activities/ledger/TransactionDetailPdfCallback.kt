/*
 * Handles the Retrofit reply to the transaction PDF request that
 * TransactionDetailPermissionListener starts. On every path it first closes the activity's
 * progress dialog. A successful body is saved through StaticFunctions.downloadPdf and then shared,
 * and any other result ends in a toast.
 */
package com.tech.niwac.activities.ledger

import android.util.Log
import android.widget.Toast
import com.tech.niwac.R
import com.tech.niwac.utils.StaticFunctions
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TransactionDetailPdfCallback(private val activity: TransactionDetailActivity) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        try {
            activity.progressBar.dialog!!.dismiss()
            if (response.isSuccessful) {
                response.headers()["name"]
                val fileName =
                    activity.mdEmployee?.business?.business_name + '_' + activity.getString(R.string.ledger) + '_' + activity.model?.id
                val file = StaticFunctions.downloadPdf(
                    activity,
                    fileName,
                    response.body()!!.bytes()
                )
                StaticFunctions.sharePdf(activity, file, fileName)
            } else {
                Log.d("ResponseBody", "success1")
                // Expects the error body to be JSON with a msg field. A missing field or a body
                // that is not JSON throws and goes to the catch below.
                val obj = JSONObject(response.errorBody()!!.string())
                Toast.makeText(activity, obj.getString("msg").toString(), Toast.LENGTH_SHORT)
                    .show()
            }
        } catch (e: Exception) {
            // If saving or parsing fails, the dialog still closes and the exception message is
            // shown.
            activity.progressBar.dialog!!.dismiss()
            e.printStackTrace()
            Toast.makeText(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * No response came back at all, so only the generic error string is shown.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        activity.progressBar.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
    }
}
