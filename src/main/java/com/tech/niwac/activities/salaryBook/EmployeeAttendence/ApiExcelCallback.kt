/*
 * Handles the server's reply to an attendance Excel export. It closes the progress dialog and
 * saves the bytes under a name built from the employee and the business. It then sets pdfflg to
 * false and opens the activity's confirm dialog if that dialog is not already showing. This
 * mirrors the save-only path of the PDF callback. An error body is read as JSON for a "msg" text
 * to toast.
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

class ApiExcelCallback(private val progressBar: ProgressBarDialog, private val activity: EmployeeAttendenceDetailActivity) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        try {
            progressBar.dialog!!.dismiss()

            if (response.isSuccessful) {
                val name = response.headers().get("name")

                var fileName = activity.getString(R.string.attendance) + "_" + EmployeeAttendenceDetailActivity.mdDataEmployee?.first_name + " " + EmployeeAttendenceDetailActivity.mdDataEmployee?.last_name + "_" + activity.mdEmployee?.business?.business_name
                StaticFunctions.downloadexcel(activity, fileName, response.body()!!.bytes())
                // pdfflg and referenceNo are set before the confirm dialog opens, which marks this
                // save as the non-PDF one.
                activity.pdfflg = false
                activity.referenceNo = fileName
                // Open the confirm dialog only when it is not already showing
                if (!(activity.confirmDialog?.dialog != null && activity.confirmDialog?.dialog!!.isShowing)) {
                    activity.confirmDialog?.openDialog("")
                }

                Log.d("ResponseBody", "success")
            } else {
                Log.d("ResponseBody", "success1")
                // If the error body is not JSON or lacks "msg", the exception goes to the catch
                // and its message is toasted.
                val jObjError = JSONObject(response.errorBody()!!.string())
                val msg = jObjError.getString("msg")
                Toast.makeText(activity, msg.toString(), Toast.LENGTH_SHORT).show()
            }
            // This is logged after either branch, but skipped when an exception was thrown.
            Log.d("ResponseBody", "SuccessFailed")
        } catch (e: Exception) {
            progressBar.dialog!!.dismiss()
            e.printStackTrace()
            Toast.makeText(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
            Log.d("ResponseBody", "exception")
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        progressBar.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
    }
}
