/*
 * Handles the Retrofit response for the sale home PDF download. It closes the progress dialog held
 * in the shared reference, then saves the returned bytes as a PDF. Depending on the activity's
 * shareledger flag, it either shares the file at once or marks the PDF as ready and opens the
 * confirm dialog. Server errors, exceptions and network failures each end in a toast, so the user
 * always gets feedback once the dialog closes.
 */
package com.tech.niwac.activities.sale

import android.util.Log
import android.widget.Toast
import com.tech.niwac.R
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.utils.StaticFunctions
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

internal class SaleHomePdfDownloadCallback(
    private val progressBar: Ref.ObjectRef<ProgressBarDialog?>,
    private val activity: SaleHomeActivity
) : Callback<ResponseBody?> {

    override fun onResponse(
        call: Call<ResponseBody?>,
        response: Response<ResponseBody?>
    ) {
        try {
            // The dialog is closed before anything else, so no later branch leaves it on screen.
            progressBar.element!!.dialog!!.dismiss()
            if (response.isSuccessful) {
                response.headers().get("name")
                // The name is the localized sale label, an underscore, and the business name, for
                // example "<sale>_<business_name>". It is stored on the activity so later steps
                // can use the same name.
                val referenceNo = "" + activity.getString(R.string.sale) + '_' + activity.mdEmployee?.business?.business_name
                activity.referenceNo = referenceNo
                var file: File?
                if (activity.shareledger==true) {
                    file = StaticFunctions.downloadPdf(activity, referenceNo, response.body()!!.bytes())
                    StaticFunctions.sharePdf(activity, file, referenceNo)
                } else {
                    file = StaticFunctions.downloadPdf(activity, referenceNo, response.body()!!.bytes())

                    // Marks on the activity that the PDF was saved on this path.
                    activity.pdfflg=true
                    // Open the confirm dialog only if it is not already showing
                    if (activity.confirmDialog?.dialog?.isShowing == true) {

                    }else{
                        activity.confirmDialog?.openDialog("")
                    }
                }
                Log.d("ResponseBody", "success1")
            } else {
                Log.d("ResponseBody", "successbutERror")
                // The error body is expected to be JSON with a "msg" field. If it is not, the
                // parse throws and the catch below shows the exception text instead.
                val error = response.errorBody()!!.string()
                val msg = JSONObject(error).getString("msg")
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        } catch (ex: Exception) {
            // Dismissed here as well, because the exception may come before the dismiss call above
            // has run.
            progressBar.element!!.dialog!!.dismiss()
            ex.printStackTrace()
            Log.d("ResponseBody", "Exception")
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
        // Network or transport failures show only the generic error string; the Throwable's
        // message is not shown.
        progressBar.element!!.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
        Toast.makeText(
            activity,
            R.string.error,
            Toast.LENGTH_SHORT
        ).show()
    }

}
