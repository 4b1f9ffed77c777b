/*
 * Downloads the payslip PDF and hands it to a share action. On a 2xx reply it builds a file name
 * from the pay slip label, the pay slip number and the employee's name, and stores it in
 * activity.referenceNo. It writes the body's bytes through StaticFunctions.downloadPdf and shares
 * the resulting file. It relies on mdEmployee having been filled earlier by
 * GetTransactionsCallback; unlike the other callbacks, its catch also shows an error toast.
 */
package com.tech.niwac.activities.salaryBook.employeeLedger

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

class ShareApiCallback(
    private val progressBar: ProgressBarDialog,
    private val activity: PayslipDetailActivity
) : Callback<ResponseBody> {
    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        try {
            progressBar.dialog?.dismiss()
            if (response.isSuccessful) {
                val headers = response.headers()
                val contentDisposition = headers["name"]
                // For example, pay slip number 12 and the name "A" "B" give "<pay_slip text>_12_A
                // B". A null mdEmployee throws here and reaches the catch, which shows
                // R.string.error.
                val path = activity.getString(R.string.pay_slip) + "_" + "${activity.pay_slip_number}" + "_" + "${activity.mdEmployee!!.first_name}" + " " + "${activity.mdEmployee!!.last_name}"
                activity.referenceNo = path
                // bytes() reads the whole PDF into memory before it is written out.
                val pdf = response.body()!!

                val file = StaticFunctions.downloadPdf(
                    activity,
                    path,
                    pdf.bytes()
                )

                // The same path string is used both as the saved file's name and as the label for
                // sharing.
                StaticFunctions.sharePdf(activity, file, path)
            } else {
                progressBar.dialog?.dismiss()
                val jObjError = JSONObject(response.errorBody()!!.string())
                val message = jObjError.getString("msg")
                Log.d("error", jObjError.toString())
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

            }
        } catch (e: java.lang.Exception) {
            // The catch covers a missing employee, unreadable bodies and file errors alike, all
            // with the same generic error toast.
            progressBar.dialog?.dismiss()
            e.printStackTrace()
            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Log.d("ResponseBody", "Failed")
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
        progressBar.dialog?.dismiss()
    }


}
