/*
 * Handles the Retrofit reply to a purchase PDF request started from PurchaseHomeActivity, and
 * dismisses the shared progress dialog on every path. On success it builds a file name from the
 * purchase label and business name and stores it as the activity's referenceNo. The shareledger
 * flag then picks the next step: either save the PDF and share it, or save it, set pdfflg and open
 * the confirm dialog. Error replies are read as JSON and their msg is shown in a toast, and
 * exceptions and transport failures also end in a toast.
 */
package com.tech.niwac.activities.purchase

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

/**
 * The progress dialog comes wrapped in a Ref.ObjectRef, so the dialog held in element when the
 * reply arrives is the one dismissed.
 */
class HomePdfDownloadCallback(private val progressBar: Ref.ObjectRef<ProgressBarDialog>, private val activity: PurchaseHomeActivity): Callback<ResponseBody> {
    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        try {
            progressBar.element.dialog!!.dismiss()
            if (response.isSuccessful) {
                response.headers().get("name")
                val filename =
                    activity.getString(R.string.purchase) + "_" + activity.mdEmployee?.business?.business_name
                activity.referenceNo = filename.toString()
                // A null shareledger fails this check, so it takes the save-only branch.
                if (activity.shareledger == true) {
                    val pdfdata = response.body()!!
                    val file = StaticFunctions.downloadPdf(activity, filename.toString(), pdfdata.bytes())
                    StaticFunctions.sharePdf(activity, file, filename.toString())
                } else {
                    val pdfdata = response.body()!!
                    StaticFunctions.downloadPdf(activity, filename.toString(), pdfdata.bytes())
                    activity.pdfflg = true
                    // Only open the confirm dialog when it isn't already showing
                    if(activity.confirmDialog !=null && activity.confirmDialog!!.dialog!=null && activity.confirmDialog!!.dialog!!.isShowing){

                    }else{
                        activity.confirmDialog?.openDialog("")
                    }

                }
                Log.d("ResponseBody","success1")
            } else {
                Log.d("ResponseBody","successbutERror")
                // The error body must be JSON with a string msg, or JSONObject or getString throws
                // and the catch shows that exception's message instead.
                val error = response.errorBody()!!.string()
                val errorobj = JSONObject(error)
                val msg = errorobj.getString("msg")
                Toast.makeText(activity, msg.toString(), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            progressBar.element.dialog!!.dismiss()
            e.printStackTrace()
            Log.d("ResponseBody","Exception")
            Toast.makeText(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
        }

    }


    /**
     * Called when no HTTP reply was received, so only the generic error string can be shown.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        progressBar.element.dialog!!.dismiss()
        Log.d("ResponseBody","Failed")
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
    }
}
