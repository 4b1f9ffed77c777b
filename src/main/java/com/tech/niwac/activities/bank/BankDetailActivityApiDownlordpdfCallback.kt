/*
 * Handles the server reply to the bank ledger PDF request from BankDetailActivity, and closes the
 * progress dialog before anything else. A successful body is saved as a PDF named from the bank
 * label and the business name. The file is then either shared or followed by the confirm dialog,
 * depending on the activity's shareledger flag. An error reply is parsed as JSON and its msg field
 * is shown in a toast, while exceptions and transport failures also end in a toast.
 */
package com.tech.niwac.activities.bank

import android.util.Log
import android.widget.Toast
import com.tech.niwac.R
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.utils.StaticFunctions
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback for the bank ledger PDF.
 */
internal class BankDetailActivityApiDownlordpdfCallback(
    private val progressBar: ProgressBarDialog,
    private val activity: BankDetailActivity
) : Callback<ResponseBody> {
    override fun onResponse(
        call: Call<ResponseBody?>,
        response: Response<ResponseBody?>
    ) {
        try {
            progressBar.dialog!!.dismiss()
            if (response.isSuccessful) {
                val name = response.headers()["name"]
                // The file name is the bank label, an underscore, then the business name; a
                // missing employee or business turns that part into the text null.
                val s = activity.getString(R.string.bank) + '_' + activity.mdEmployee?.business?.business_name
                activity.referenceNo = s
                if (activity.shareledger == true) {
                    StaticFunctions.sharePdf(
                        activity,
                        StaticFunctions.downloadPdf(activity, s, response.body()!!.bytes()),
                        s
                    )
                } else {
                    StaticFunctions.downloadPdf(activity, s, response.body()!!.bytes())
                    // Sets the activity flags to the PDF case and clears the spreadsheet and
                    // delete flags before the confirm dialog is opened, unless that dialog is
                    // already showing.
                    activity.pdfflg = true
                    activity.xlsflg = false
                    activity.deleteflg = false
                    if (!(activity.confirmDialog != null &&
                                activity.confirmDialog!!.dialog != null &&
                                activity.confirmDialog!!.dialog!!.isShowing)
                    ) {
                        activity.confirmDialog!!.openDialog("")
                    }
                }
                Log.d("ResponseBody", "success1")
            } else {
                Log.d("ResponseBody", "successbutERror")
                val jsonObject = JSONObject(response.errorBody()!!.string())
                val msg = jsonObject.getString("msg")
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // The dialog may already be dismissed or may be missing at this point, so this second
            // dismissal is wrapped so that it cannot throw again inside the catch.
            runCatching { progressBar.dialog?.dismiss() }
            e.printStackTrace()
            Log.d("ResponseBody", "Exception")
            Toast.makeText(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        progressBar.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
    }
}
