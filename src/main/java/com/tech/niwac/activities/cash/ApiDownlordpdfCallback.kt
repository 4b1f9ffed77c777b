/*
 * Handles the reply to a PDF download on the cash screen. It dismisses the progress dialog held in
 * a shared reference, then saves the response bytes as a PDF. Depending on activity.shareledger,
 * it either shares the file at once or stores the name on the activity and opens the confirm
 * dialog. Error replies are read as JSON and their "msg" shown in a toast, and exceptions and
 * transport failures also end in a toast.
 */
package com.tech.niwac.activities.cash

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
 * The dialog is read through the Ref's element when the reply arrives, so whatever dialog the
 * reference holds at that moment is the one dismissed.
 */
class ApiDownlordpdfCallback(private val progressBar: Ref.ObjectRef<ProgressBarDialog>, private val activity: CashActivity) :
    Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        try {
            progressBar.element.dialog!!.dismiss()
            if (response.isSuccessful) {
                val headerString = response?.headers()?.get("name")
                // The file name is the cash string resource, an underscore and the business name;
                // string templating turns a missing business into the text "null".
                val referenceNo = activity.getString(R.string.cash) + "_" + activity.mdEmployee?.business?.business_name

                // Compared with true, so a null shareledger takes the else branch.
                if (activity.shareledger == true){
                    val pdfFile = StaticFunctions.downloadPdf(activity, referenceNo, response.body()!!.bytes())
                    StaticFunctions.sharePdf(activity, pdfFile, referenceNo)
                }else{
                    val pdfFile = StaticFunctions.downloadPdf(activity, referenceNo, response.body()!!.bytes())
                    // The flag and name are left on the activity for the confirm dialog flow to
                    // use.
                    activity.pdfflg = true
                    activity.referenceNo = referenceNo
                    // open the confirm dialog only if it is not already showing
                    if (activity.confirmDialog?.dialog == null || !activity.confirmDialog?.dialog!!.isShowing) activity.confirmDialog?.openDialog("")
                }
                Log.d("ResponseBody", "success1")

            } else {
                Log.d("ResponseBody", "successbutERror")
                // The error body must be JSON with a "msg" key; otherwise JSONException lands in
                // the catch below and its message is toasted.
                val jsonObject = JSONObject(response.errorBody()!!.string())
                val msg: String = jsonObject.getString("msg")
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Wrapped in runCatching so a null or failing dialog cannot throw again from inside
            // the handler.
            runCatching { progressBar.element.dialog?.dismiss() }
            e.printStackTrace()
            Log.d("ResponseBody", "Exception")
            Toast.makeText(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        progressBar.element.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")

        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
    }


}
