/*
 * Loads one payslip into PayslipDetailActivity from the server's JSON reply. On a 2xx reply it
 * copies the salary totals, pay slip number and ledger status from the "salary" object into the
 * activity. It also decodes "salary_addition" into BonusList using TransactionListType and
 * "employee" into mdEmployee with Gson. Only after all of this does it call populateData(). The
 * bonus callbacks reuse this path through activity.getTransactions() after each change.
 */
package com.tech.niwac.activities.salaryBook.employeeLedger

import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetTransactionsCallback(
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
                // JSONObject parses the whole body string. A null body throws NullPointerException
                // from the !!, which the catch handles like any parse error.
                val jsonObject = JSONObject(response.body()!!.string())
                Log.d("paydetails", jsonObject.toString())
                // getJSONObject throws when "salary" is absent or not an object, so nothing below
                // is assigned and populateData is not called.
                val salaryObject = jsonObject.getJSONObject("salary")
                // isNull is true both for a missing key and for JSON null, and in either case
                // earning keeps its previous value.
                if (!jsonObject.isNull("earning")) {
                    activity.earning = jsonObject.getDouble("earning")
                }
                // Fields are assigned one by one. If a later key is missing, the earlier fields
                // are already overwritten while the screen is not redrawn.
                activity.total_deductions = salaryObject.getString("total_deductions")
                activity.total_bonus = salaryObject.getString("total_bonus")
                activity.moved_to_ledger = salaryObject.getBoolean("moved_to_ledger")
                activity.pay_slip_number = salaryObject.getString("pay_slip_number")
                activity.gross_salary = salaryObject.getString("gross_salary")
                activity.net_salary = salaryObject.getString("net_salary")

                val bonusArray = salaryObject.getJSONArray("salary_addition")
                // A TypeToken subclass keeps the element type, List<MDPostAddiction>, which a
                // plain class literal would lose to erasure.
                val transactionListType = TransactionListType().type
                // The array is turned back into a string because Gson takes JSON text here, not
                // org.json objects.
                activity.BonusList = Gson().fromJson(bonusArray.toString(), transactionListType)
                val employeeObject = jsonObject.getJSONObject("employee")
                activity.mdEmployee = Gson().fromJson(
                    employeeObject.toString(), MDDataEmployee::class.java
                )
                // This must come last: it renders from the fields set above, and calling it
                // earlier would show stale values.
                activity.populateData()
            } else {
                progressBar.element.dialog?.dismiss()
                // A null errorBody or a body without "msg" throws, so no toast is shown, only the
                // log from the catch.
                val jObjError = JSONObject(response.errorBody()!!.string())
                val message = jObjError.getString("msg")
                Log.d("error", jObjError.toString())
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
