/*
 * Handles the server's reply to a bonus deletion for PayslipDetailActivity. On a 2xx reply it
 * shows the body's "msg", sets the static refresh flags on PayslipFragment and
 * EmployeeLedgerTabActivity, then reloads the payslip through activity.getTransactions(), whose
 * own callback repopulates the screen. On any other status it shows the error body's "msg". Both
 * reply branches, the catch and onFailure dismiss the dialog held in progressBar.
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

class DeleteBonusTransactionCallback(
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
                // The body can be read only once. A null body or non-JSON text throws here and
                // lands in the catch, which shows the user no message.
                val jsonObject = JSONObject(response.body()!!.string())
                Log.d("addedAddition", jsonObject.toString())
                // The flags are raised before the network check, so they are set even when the
                // reload below is skipped for lack of connectivity.
                PayslipFragment.update = true
                EmployeeLedgerTabActivity.updateTransactions = true
                Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
                    .show()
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
                // A missing "msg" key throws JSONException here, so the user then sees no toast,
                // only the printed stack trace.
                val jObjError = JSONObject(response.errorBody()!!.string())
                val message = jObjError.getString("msg")
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }
        } catch (e: java.lang.Exception) {
            progressBar.element.dialog?.dismiss()
            e.printStackTrace()
        }
    }

    /**
     * Runs for transport errors such as no connection or a timeout, not for HTTP error statuses,
     * which go to the else branch above.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Log.d("ResponseBody", "Failed")
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
        progressBar.element.dialog?.dismiss()

    }
}
