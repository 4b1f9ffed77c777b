/*
 * Handles the Retrofit reply to a single purchase transaction PDF request and dismisses the
 * activity's progress dialog first. On success it names the file from the purchase label, business
 * name, transaction id and starting date. It then saves the body bytes through StaticFunctions and
 * shares the returned file. Error replies show the server's msg in a toast, and exceptions and
 * transport failures also show a toast.
 */
package com.tech.niwac.activities.purchase

import android.util.Log
import android.widget.Toast
import com.tech.niwac.R
import com.tech.niwac.utils.StaticFunctions
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TransactionPdfDownloadCallback(private val activity: PurchasesTransactionDetailActivity): Callback<ResponseBody> {
    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        try {
            activity.progressBar.dialog!!.dismiss()
            if (response.isSuccessful) {
                response.headers().get("name")
                // Nullable parts are joined as "null", so a missing starting_date gives a name
                // ending in "_null".
                val filename = activity.getString(R.string.purchase)+ "_" +activity.mdEmployee?.business?.business_name+"_"+activity.model?.id+"_"+ activity.model?.starting_date
                val pdfdata = response.body()!!
                val file = StaticFunctions.downloadPdf(activity, filename.toString(), pdfdata.bytes())
                StaticFunctions.sharePdf(activity, file,filename.toString())

            }  else {
                Log.d("ResponseBody","success1")
                // A non-JSON error body, or one without msg, throws here and falls through to the
                // catch's toast.
                val error = response.errorBody()!!.string()
                val errorobj = JSONObject(error)
                val msg = errorobj.getString("msg")
                Toast.makeText(activity, msg.toString(), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            activity.progressBar.dialog!!.dismiss()
            e.printStackTrace()
            Toast.makeText(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
        }

    }


    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        activity.progressBar.dialog!!.dismiss()
        Log.d("ResponseBody","Failed")
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
    }
}
