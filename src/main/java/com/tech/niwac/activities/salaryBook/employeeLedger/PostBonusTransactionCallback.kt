/*
 * Handles the reply to adding a bonus entry to a payslip. A 2xx reply shows the server's "msg",
 * raises the static update flags on PayslipFragment and EmployeeLedgerTabActivity, and, when the
 * network is up, refetches the payslip through activity.getTransactions(). A non-2xx reply shows
 * the error body's "msg". Both reply branches, the catch and onFailure dismiss the dialog held in
 * progressBar.
 */
package com.tech.niwac.activities.salaryBook.employeeLedger

import android.util.Log
import android.widget.Toast
import com.tech.niwac.R
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.fragment.salaryBook.employeeLedger.PayslipFragment
import com.tech.niwac.helper.Helper
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostBonusTransactionCallback(
    private val progressBar: Ref.ObjectRef<ProgressBarDialog>,
    private val activity: PayslipDetailActivity
) : Callback<ResponseBody> {

    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        try {
            progressBar.element.dialog?.dismiss()
            if (response.isSuccessful) {
                // The body is consumed here. A null or malformed body throws before the toast, and
                // the catch only prints the trace.
                val jsonObject = JSONObject(response.body()!!.string())
                // The toast comes before the flags, so a missing "msg" key throws here and the
                // flags stay unset.
                Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show()
                PayslipFragment.update = true
                EmployeeLedgerTabActivity.updateTransactions = true
                // Offline, the added entry is saved on the server but this screen keeps its old
                // list until the next fetch.
                if (Helper().isNetworkAvailable(activity)) {
                    activity.getTransactions()
                } else {
                    Toast.makeText(
                        activity,
                        activity.resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                Log.d("addedAddition", jsonObject.toString())
            } else {

                progressBar.element.dialog?.dismiss()
                // If the error body is null or lacks "msg", the exception skips the toast and only
                // the stack trace is printed.
                val jObjError = JSONObject(response.errorBody()!!.string())
                val message = jObjError.getString("msg")
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }


        } catch (e: java.lang.Exception) {

            progressBar.element.dialog?.dismiss()
            e.printStackTrace()
        }


    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Log.d("ResponseBody", "Failed")
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
        progressBar.element.dialog?.dismiss()
    }
}
