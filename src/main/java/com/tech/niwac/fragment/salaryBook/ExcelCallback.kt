/*
 * Handles the Retrofit response for an attendance Excel export. It closes the progress dialog,
 * names the file from the localized attendance label and business name, and saves the body bytes
 * with StaticFunctions.downloadexcel. It then clears pdfflg and opens the fragment's confirm
 * dialog if that dialog is not already showing. Unlike the PDF callback, there is no share branch.
 * Error bodies are shown through their JSON "msg" field, exceptions through their message, and
 * transport failures through a generic error string.
 */
package com.tech.niwac.fragment.salaryBook

import android.util.Log
import android.widget.Toast
import com.tech.niwac.R
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.utils.StaticFunctions
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExcelCallback(private val progressBar: Ref.ObjectRef<ProgressBarDialog>,private val fragment: AttendanceFragment) :
    Callback<ResponseBody> {
    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
       try {
           progressBar.element.dialog!!.dismiss()

           if (response.isSuccessful) {
               response.headers()["name"]
               fragment.referenceNo = fragment.requireContext().getString(R.string.attendance) + "_" + fragment.mdEmployee?.business?.business_name
               StaticFunctions.downloadexcel(
                   fragment.requireContext(),
                   fragment.referenceNo.toString(),
                   response.body()!!.bytes()
               )
               // Marks the saved file as a spreadsheet; the PDF callback sets this true before
               // opening the same dialog.
               fragment.pdfflg=false
               if (fragment.confirmDialog?.dialog?.isShowing != true) fragment.confirmDialog?.openDialog("")
               Log.d("ResponseBody", "success")
           } else {
               Log.d("ResponseBody", "success1")
               // The error body must be JSON with a "msg" string; anything else throws into the
               // catch below.
               val jObjError = org.json.JSONObject(response.errorBody()!!.string())
               val s = jObjError.getString("msg")
               Toast.makeText(fragment.requireContext(), s, Toast.LENGTH_SHORT).show()
           }
           Log.d("ResponseBody", "SuccessFailed")
       } catch (e: Exception) {
           progressBar.element.dialog!!.dismiss()
           e.printStackTrace()
           // The call goes through context?.let, so nothing is shown when the fragment has no
           // context.
           fragment.context?.let { Toast.makeText(
               it,
               e.message.toString(),
               Toast.LENGTH_SHORT
           ).show() }
           Log.d("ResponseBody", "exception")
       }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        progressBar.element.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
        fragment.context?.let { Toast.makeText(it,R.string.error, Toast.LENGTH_SHORT).show() }
    }
}
