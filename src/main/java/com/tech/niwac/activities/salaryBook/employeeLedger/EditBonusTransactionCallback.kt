/*
 * Handles the reply to editing a bonus entry on the payslip screen. A 2xx reply shows the server's
 * "msg", marks PayslipFragment and EmployeeLedgerTabActivity for refresh through their static
 * flags, and refetches the payslip with activity.getTransactions() when the network is up. A
 * non-2xx reply shows the "msg" from the error body. Both reply branches, the catch and onFailure
 * dismiss the progress dialog.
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

class EditBonusTransactionCallback(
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
                // This throws on a null or non-JSON body. The catch then only prints the trace, so
                // an unreadable success reply leaves the flags unchanged and the screen not
                // reloaded.
                val jsonObject = JSONObject(response.body()!!.string())
                Log.d("addedAddition", jsonObject.toString())
                // Static flags on other classes, set before any reload so that they persist even
                // if the connectivity check fails.
                PayslipFragment.update = true
                EmployeeLedgerTabActivity.updateTransactions = true
                Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show()
                // Without a connection, the edit is already saved on the server but the screen
                // keeps its old figures until a later fetch.
                if (Helper().isNetworkAvailable(activity)) {
                    activity.getTransactions()
                } else {
                    Toast.makeText(
                        activity,
                        activity.resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                progressBar.element.dialog?.dismiss()
                val jObjError = JSONObject(response.errorBody()!!.string())
                // getString throws if the error JSON lacks "msg", and the catch then swallows it
                // without a toast.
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
