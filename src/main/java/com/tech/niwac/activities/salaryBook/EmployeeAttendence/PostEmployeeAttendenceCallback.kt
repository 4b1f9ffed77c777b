/*
 * Applies the server's reply after one attendance row is posted. It reads the per-day calculation
 * from "data", copies the new present, absent and unmarked totals into the activity, refreshes its
 * status and toasts the server message. It may also open the attendance dialog for the row. It
 * then copies the calculated fields into the Emp_List entry at posi, redraws the list and raises
 * MainActivity.attendenceItemUpdated. Any exception stops the copying at the point where it
 * occurs.
 */
package com.tech.niwac.activities.salaryBook.EmployeeAttendence

import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.model.getModel.attendence.MDGetEmployeeAttendance
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * posi is the index in activity.Emp_List of the row that was posted; an index outside the list
 * throws and ends in the catch.
 */
class PostEmployeeAttendenceCallback(private val progressBar: ProgressBarDialog, private val activity: EmployeeAttendenceDetailActivity, private val posi: Int) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        progressBar.dialog!!.dismiss()
        try {
            if (response.isSuccessful) {
                val obj = JSONObject(response.body()!!.string())
                val data = obj.getJSONObject("data")
                val userType = AttendenceTypeToken().type
                val data1: MDGetEmployeeAttendance? = Gson().fromJson<MDGetEmployeeAttendance>(data.getJSONObject("perday_calculation").toString(), userType)
                val msg = obj.getString("msg")
                // The totals are read from the top level of the reply, while
                // GetEmployeeListCallback reads the same keys inside "data".
                val total_present = obj.getInt("total_present_individual")
                val total_absent = obj.getInt("total_absent_individual")
                val un_marked = obj.getInt("un_marked_individual")
                activity.total_present = total_present
                activity.total_absent = total_absent
                activity.un_marked = un_marked
                activity.setStatus()
                Toast.makeText(activity, msg.toString(), Toast.LENGTH_SHORT).show()
                // showDialog is compared with true, so null skips the dialog. It is reset to false
                // after each successful reply, so the dialog opens once per request that set it.
                if (activity.showDialog == true) {
                    activity.attendenceDialog?.OpenDialog(data1!!, posi, EmployeeAttendenceDetailActivity.mdDataEmployee!!)
                }
                activity.showDialog = false
                activity.Emp_List!!.get(posi).set_present(data1?.is_present())
                activity.Emp_List!!.get(posi).set_absent(data1?.is_absent())
                activity.Emp_List!!.get(posi).commission_salary_invoice = data1?.commission_salary_invoice
                activity.Emp_List!!.get(posi).fix_extra_hours = data1?.fix_extra_hours
                activity.Emp_List!!.get(posi).contracts_salary_invoice = data1?.contracts_salary_invoice
                activity.Emp_List!!.get(posi).piece_salary_invoice = data1?.piece_salary_invoice
                activity.Emp_List!!.get(posi).deductions = data1?.deductions
                // Unlike the lines above, which store null when data1 is null, these two lines
                // throw when data1 is null, leaving the earlier fields already copied.
                activity.Emp_List!!.get(posi).set_sick_holiday(data1?.is_sick_holiday()!!)
                activity.Emp_List!!.get(posi).set_approved_holiday(data1?.is_approved_holiday()!!)
                activity.adapter?.notifyDataSetChanged()
                MainActivity.attendenceItemUpdated = true
            } else {
                Log.d("ResponseBody", "success1")
                val jObjError = JSONObject(response.errorBody()!!.string())
                val msg = jObjError.getString("msg")
                Log.d("ResponseBody", msg)
                Toast.makeText(activity, msg.toString(), Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {
            // The error is printed and shown, and the list redraws any values already copied.
            progressBar.dialog!!.dismiss()
            e.printStackTrace()
            activity.adapter?.notifyDataSetChanged()
            Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Only the dialog is closed and a log line written; no message is shown.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        progressBar.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
    }
}
