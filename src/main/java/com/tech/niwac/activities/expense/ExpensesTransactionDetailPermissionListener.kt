/*
 * Reacts to Dexter's permission check by downloading the PDF for the single expense transaction
 * held in ExpensesTransactionDetailActivity and passing it to the share flow. It checks the
 * network, opens the activity's progress dialog, builds a relative URL from the model id, and
 * enqueues a Retrofit call with the client's headers. The anonymous callback dismisses the dialog
 * on every path. It then either saves and shares the file, or shows the server's "msg" text, the
 * exception message or a generic error.
 */
package com.tech.niwac.activities.expense

import android.util.Log
import android.widget.Toast
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExpensesTransactionDetailPermissionListener(private val activity: ExpensesTransactionDetailActivity) :
    MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        // When offline, only a toast is shown: no dialog is opened and no request is made.
        if (Helper().isNetworkAvailable(activity)) {
            activity.progressBar.openDialog()

            // If model is null, this throws before any request is sent. For example, id 42 gives
            // "api/expense/get_expense_single_transaction_pdf/42/".
            val BaseUrl = "api/expense/get_expense_single_transaction_pdf/" + activity.model!!.id + "/"
            // One AppClient supplies the Retrofit client and a second one supplies the headers for
            // the same call.
            val retrofit = AppClient(activity).client

            val apiInterface = retrofit!!.create(ApiInterface::class.java)
            val pdfcall =
                apiInterface.getdownlordpdf(BaseUrl, AppClient(activity).headers)
            // The call runs asynchronously, and Retrofit on Android delivers these callbacks on
            // the main thread, which is what the dialog and Toast calls need.
            pdfcall.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    try {
                        activity.progressBar.dialog!!.dismiss()
                        if (response.isSuccessful) {
                            response.headers()["name"]

                            // The name joins the expense label, business name, transaction id and
                            // starting date with underscores, for example "Expense_Acme_42_"
                            // followed by the date; any null part becomes "null".
                            val referenceNo = activity.getString(R.string.expense) +
                                    "_" + activity.mdEmployee?.business?.business_name + "_" +
                                    activity.model?.id + "_" + activity.model?.starting_date
                            val file = StaticFunctions.downloadPdf(activity, referenceNo, response.body()!!.bytes())
                            StaticFunctions.sharePdf(activity, file, referenceNo)
                        } else {
                            Log.d("ResponseBody", "success1")
                            // The same contract applies as on success: the error body must be JSON
                            // with "msg", or the catch shows the parse exception's message.
                            val msg = JSONObject(response.errorBody()!!.string()).getString("msg")
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        activity.progressBar.dialog!!.dismiss()
                        e.printStackTrace()

                        Toast.makeText(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    activity.progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Failed")
                    Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Toast.makeText(activity, activity.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>?,
        token: PermissionToken?
    ) {
        // Lets Dexter continue to the system permission prompt without showing a custom rationale
        // first.
        token?.continuePermissionRequest()
    }
}
