/*
 * Receives the PDF download response for InventoryProductActivity, always dismissing the progress
 * dialog before anything else. On success it saves the bytes under a name built from the product,
 * then either shares the saved file or sets the activity's flags to PDF mode and opens its confirm
 * dialog. A server error shows the body's "msg" in a toast, and any exception on the way shows its
 * message instead.
 */
package com.tech.niwac.activities.inventory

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
 * Handles the PDF download response and dismisses the progress dialog the caller passes
 * in.
 */
class ApiDownlordpdfCallback(
    private val progressBar: ProgressBarDialog,
    private val activity: InventoryProductActivity
) :
    Callback<ResponseBody?> {
    override fun onResponse(
        call: Call<ResponseBody?>,
        response: Response<ResponseBody?>
    ) {
        try {
            // The !! throws if the dialog was never created; the catch below then tries the
            // dismiss again.
            progressBar.dialog!!.dismiss()
            if (response.isSuccessful) {
                response.headers().get("name")
                // If productName is "Rice", the name is the inventory string resource followed by
                // "_Rice". The same value is stored as referenceNo and used as the saved file's
                // name.
                val Name: StringBuilder =
                    StringBuilder().append(activity.getString(R.string.inventory))
                        .append("_").append(activity.productName)
                activity.referenceNo = Name.toString()
                if (activity.shareledger == true) {
                    // When sharing, the value returned by downloadPdf is handed to sharePdf, and
                    // the flags and confirm dialog are left untouched.
                    val x = StaticFunctions.downloadPdf(activity, Name.toString(), response.body()!!.bytes())
                    StaticFunctions.sharePdf(activity, x, Name.toString())
                } else {
                    StaticFunctions.downloadPdf(activity, Name.toString(), response.body()!!.bytes())
                    // These flags mark the completed export as a PDF before the confirm dialog
                    // opens.
                    activity.pdfflg = true
                    activity.xlsflg = false
                    activity.deleteflg = false
                    // Open the confirm dialog only when it is not already showing
                    if (activity.confirmDialog == null || activity.confirmDialog?.dialog == null || activity.confirmDialog?.dialog?.isShowing() == false) {
                        // With a null confirmDialog the safe call opens nothing.
                        activity.confirmDialog?.openDialog("")
                    }


                }
                Log.d("ResponseBody", "success1")
            } else {
                Log.d("ResponseBody", "successbutERror")
                // A body that is not JSON or has no "msg" key throws, and the catch below shows
                // that exception's message instead.
                var msg = JSONObject(response.errorBody()!!.string()).getString("msg")
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        } catch (ex: Exception) {
            // runCatching keeps a second dismiss failure from escaping the handler.
            runCatching { progressBar.dialog?.dismiss() }
            ex.printStackTrace()
            Log.d("ResponseBody", "Exception")
            Toast.makeText(activity, ex.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        // A network-level failure gets only the generic error string, not the cause.
        progressBar.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
        Toast.makeText(
            activity, R.string.error, Toast.LENGTH_SHORT
        ).show()
    }
}
