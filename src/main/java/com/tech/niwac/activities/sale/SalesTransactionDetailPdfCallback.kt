/*
 * Handles the Retrofit response for a single sale transaction's PDF. On success, it closes the
 * activity's progress dialog, saves the bytes under a name built from the business and the
 * transaction, and opens the share flow straight away. On an error response, it shows the server's
 * "msg" text. Exceptions and network failures both close the dialog and show a toast.
 */
package com.tech.niwac.activities.sale

import android.util.Log
import android.widget.Toast
import com.tech.niwac.R
import com.tech.niwac.utils.StaticFunctions
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal
class SalesTransactionDetailPdfCallback(
    private val activity: SalesTransactionDetailActivity
) : Callback<ResponseBody?> {

    override fun onResponse(
        call: Call<ResponseBody?>,
        response: Response<ResponseBody?>
    ) {
        try {
            activity.progressBar.dialog!!.dismiss()
            if (response.isSuccessful) {
                response.headers().get("name")
                // Example: label "Sale", business "B", id 7 and starting date "d" give
                // "Sale_B_7_d". A missing value shows up in the name as "null".
                val referenceNo = "" + activity.getString(R.string.sale) + '_' + activity.mdEmployee?.business?.business_name + '_' + activity.model?.id + '_' + activity.model?.starting_date
                val file = StaticFunctions.downloadPdf(activity, referenceNo, response.body()!!.bytes())
                // The file is always shared on this path; there is no save-only option as on the
                // sale home screen.
                StaticFunctions.sharePdf(activity, file, referenceNo)
            } else {
                Log.d("ResponseBody", "success1")
                // A non-JSON body, or one without "msg", throws and is handled by the catch below.
                val error = response.errorBody()!!.string()
                val msg = JSONObject(error).getString("msg")
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        } catch (ex: Exception) {

            activity.progressBar.dialog!!.dismiss()
            ex.printStackTrace()
            Toast.makeText(
                activity,
                ex.message.toString(),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onFailure(
        call: Call<ResponseBody?>,
        t: Throwable
    ) {
        // Failures show the generic error string rather than the Throwable's message.
        activity.progressBar.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
        Toast.makeText(
            activity,
            R.string.error,
            Toast.LENGTH_SHORT
        ).show()
    }
}
