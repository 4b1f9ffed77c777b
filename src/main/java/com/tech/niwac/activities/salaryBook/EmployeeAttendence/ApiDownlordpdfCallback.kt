/*
 * Handles the server's reply to an attendance PDF request for EmployeeAttendenceDetailActivity. It
 * closes the progress dialog and builds a file name from the employee and the business. It then
 * either saves and shares the PDF, or saves it and opens the activity's confirm dialog. An error
 * body is read as JSON for a "msg" text to toast, and a transport failure shows a generic error.
 */
package com.tech.niwac.activities.salaryBook.EmployeeAttendence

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
 * Saves (or shares) the attendance PDF the server returns, and closes the progress dialog.
 */
class ApiDownlordpdfCallback(private val progressBar: ProgressBarDialog, private val activity: EmployeeAttendenceDetailActivity) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        try {
            progressBar.dialog!!.dismiss()

            if (response.isSuccessful) {
                val name = response.headers().get("name")

                // Kotlin prints a null part as "null" when joining strings, so with no loaded
                // employee or business the name becomes the attendance label followed by _null
                // null_null. The employee comes from the static mdDataEmployee that
                // GetEmployeeListCallback fills.
                var fileName = activity.getString(R.string.attendance) + "_" + EmployeeAttendenceDetailActivity.mdDataEmployee?.first_name + " " + EmployeeAttendenceDetailActivity.mdDataEmployee?.last_name + "_" + activity.mdEmployee?.business?.business_name

                // shareledger is compared with true, so a null value takes the save-only branch.
                if (activity.shareledger == true) {
                    var generatedPdf = StaticFunctions.downloadPdf(activity, fileName, response.body()!!.bytes())
                    StaticFunctions.sharePdf(activity, generatedPdf, fileName)
                } else {
                    StaticFunctions.downloadPdf(activity, fileName, response.body()!!.bytes())
                    // pdfflg and referenceNo are set before the confirm dialog opens; the Excel
                    // callback sets pdfflg to false instead.
                    activity.pdfflg = true
                    activity.referenceNo = fileName
                    // Open the confirm dialog only when it is not already showing
                    if (!(activity.confirmDialog?.dialog != null && activity.confirmDialog?.dialog!!.isShowing)) {
                        activity.confirmDialog?.openDialog("")
                    }
                }
            } else {
                Log.d("ResponseBody", "successbutERror")
                // An error body that is not JSON or has no "msg" throws here and falls to the
                // catch, which toasts the exception message.
                val jObjError = JSONObject(response.errorBody()!!.string())
                val msg = jObjError.getString("msg")
                Toast.makeText(activity, msg.toString(), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // runCatching keeps a second failure while closing the dialog from escaping the
            // handler.
            runCatching { progressBar.dialog?.dismiss() }
            e.printStackTrace()
            Log.d("ResponseBody", "Exception")
            Toast.makeText(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        progressBar.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
    }
}
