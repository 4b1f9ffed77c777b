/*
 * Handles the reply to moving a payslip into the employee ledger. On a 2xx reply it marks the
 * payslip moved on the activity, raises the refresh flags and shows the server's "detail" text. It
 * then calls activity.movedToLedger(), sets EmployeeLedgerTabActivity.movetoLedger and closes the
 * activity. A non-2xx reply shows the error body's "msg".
 */
package com.tech.niwac.activities.salaryBook.employeeLedger

import android.util.Log
import android.widget.Toast
import com.tech.niwac.R
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.fragment.salaryBook.employeeLedger.PayslipFragment
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MoveToLedgerCallback(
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
                // The body is read once here. A null or non-JSON body goes to the catch before any
                // flag is set.
                val jsonObject = JSONObject(response.body()!!.string())
                PayslipFragment.update = true
                EmployeeLedgerTabActivity.updateTransactions = true
                // The activity's field is updated locally at once instead of waiting for a refetch
                // of the payslip.
                activity.moved_to_ledger = true
                // Success replies are read from "detail", unlike error replies, which are read
                // from "msg". A body lacking "detail" throws after the flags above are already
                // set.
                Toast.makeText(activity, jsonObject.getString("detail"), Toast.LENGTH_SHORT).show()
                activity.movedToLedger()
                // This is set before finish(), so the flag is in place by the time this screen
                // closes.
                EmployeeLedgerTabActivity.movetoLedger = true
                activity.finish()
                Log.d("as", jsonObject.toString())
            } else {
                progressBar.element.dialog?.dismiss()
                val jObjError = JSONObject(response.errorBody()!!.string())
                // If the error JSON has no "msg" key, the exception goes to the catch and nothing
                // is shown to the user.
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
