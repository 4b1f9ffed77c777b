/*
 * Handles the Retrofit response for an attendance PDF request. It closes the shared progress
 * dialog, builds a file name from the localized attendance label and the employee's business name,
 * and writes the body bytes to a PDF through StaticFunctions. The fragment's shareledger flag
 * chooses what happens next: when true, the saved file goes straight to the share helper;
 * otherwise pdfflg is set and the confirm dialog opens. A server error shows the "msg" field of
 * its JSON error body as a toast, and a transport failure shows a generic error string.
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

/**
 * progressBar is a Ref.ObjectRef, so each callback reads the dialog currently held in element
 * rather than a value fixed at construction.
 */
class DownloadPdfCallback(private val progressBar: Ref.ObjectRef<ProgressBarDialog>,private val fragment: AttendanceFragment) :
    Callback<ResponseBody> {
    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        try {
            // The dialog is dismissed first so the spinner closes even if a later step throws; the
            // catch dismisses it as well.
            progressBar.element.dialog!!.dismiss()

            if (response.isSuccessful) {
                response.headers()["name"]
                // For example, label "Attendance" and business "Shop" give "Attendance_Shop". A
                // null employee or business gives "Attendance_null" through string concatenation.
                fragment.referenceNo = fragment.requireContext()
                    .getString(R.string.attendance) +
                        "_"+fragment.mdEmployee?.business?.business_name
                // The comparison with == true sends a null flag to the download-only branch.
                if (fragment.shareledger == true) {
                    val file = StaticFunctions.downloadPdf(
                        fragment.requireContext(),
                        fragment.referenceNo.toString(),
                        response.body()!!.bytes()
                    )
                    StaticFunctions.sharePdf(
                        fragment.requireContext(),
                        file,
                        fragment.referenceNo.toString()
                    )
                } else {
                    StaticFunctions.downloadPdf(
                        fragment.requireContext(),
                        fragment.referenceNo.toString(),
                        response.body()!!.bytes()
                    )
                    // Marks the saved file as a PDF. ExcelCallback sets this flag false before
                    // opening the same confirm dialog.
                    fragment.pdfflg=true
                    // The dialog opens only when it is not already showing; a null inner dialog
                    // counts as not showing.
                    if (fragment.confirmDialog?.dialog?.isShowing != true) fragment.confirmDialog?.openDialog("")
                }
            } else {
                Log.d("ResponseBody", "successbutERror")
                val jObjError =
                    org.json.JSONObject(response.errorBody()!!.string())
                // getString throws when "msg" is absent, so the catch toasts the exception message
                // instead.
                val s = jObjError.getString("msg")
                Toast.makeText(fragment.requireContext(), s, Toast.LENGTH_SHORT).show()
            }
        }catch (e:Exception){
            progressBar.element.dialog!!.dismiss()
            e.printStackTrace()
            Log.d("ResponseBody", "Exception")
            // Uses context rather than requireContext, so no toast is attempted once the fragment
            // is detached.
            fragment.context?.let { Toast.makeText(it,e.message.toString(), Toast.LENGTH_SHORT).show() }
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        progressBar.element.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
        fragment.context?.let { Toast.makeText(it,R.string.error, Toast.LENGTH_SHORT).show() }
    }
}
