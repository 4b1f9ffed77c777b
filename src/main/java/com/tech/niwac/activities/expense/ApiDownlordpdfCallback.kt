/*
 * Handles the result of a PDF download request started from ExpenseHomeActivity. It first
 * dismisses the progress dialog held in the shared Ref, then names the file from the expense label
 * and the business name and saves the response bytes through StaticFunctions. If shareledger is
 * true it shares the saved file; otherwise it sets pdfflg and opens the confirm dialog. Error
 * responses, exceptions and transport failures each end in a toast.
 */
package com.tech.niwac.activities.expense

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
 * The dialog is read through a Ref.ObjectRef, so the callback dismisses whatever dialog the holder
 * points to when the response arrives, not when the callback was built.
 */
class ApiDownlordpdfCallback (private val progressBar: Ref.ObjectRef<ProgressBarDialog>, private val activity: ExpenseHomeActivity): Callback<ResponseBody>{
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        try {
            progressBar.element.dialog!!.dismiss()
            if (response.isSuccessful) {
                response.headers()["name"]

                // For example, "Expense" and business "Acme" give "Expense_Acme"; a null employee
                // or business yields "Expense_null".
                val referenceNo = activity.getString(R.string.expense) + "_" + activity.mdEmployee?.business?.business_name
                activity.referenceNo = referenceNo
                // Comparing with true handles the nullable flag, so both null and false take the
                // save-only branch.
                if(activity.shareledger == true){
                    val file = StaticFunctions.downloadPdf(activity, referenceNo, response.body()!!.bytes())
                    StaticFunctions.sharePdf(activity, file, referenceNo)
                }else{
                    StaticFunctions.downloadPdf(activity, referenceNo, response.body()!!.bytes())
                    activity.pdfflg = true
                    // The dialog is opened only if it was never created or is not currently
                    // showing, so a visible one is not opened twice.
                    if(activity.confirmDialog?.dialog == null || activity.confirmDialog?.dialog!!.isShowing == false)
                        activity.confirmDialog?.openDialog("")
                }



                Log.d("ResponseBody","success1")
            } else {
                Log.d("ResponseBody","successbutERror")
                // The error body must be JSON with a "msg" key; otherwise the JSONException lands
                // in the catch below, which shows the exception text instead.
                val msg = JSONObject(response.errorBody()!!.string()).getString("msg")
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // A safe call inside runCatching is used because the dialog may be null or already
            // dismissed by the time an exception is caught.
            runCatching { progressBar.element.dialog?.dismiss() }
            e.printStackTrace()

            Log.d("ResponseBody","Exception")
            Toast.makeText(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        progressBar.element.dialog!!.dismiss()
        Log.d("ResponseBody","Failed")
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
    }

}
