/*
 * Loads an employee's attendance into EmployeeAttendenceDetailActivity. On success it reads the
 * "data" object and copies the present, absent and unmarked counts into the activity. It then
 * parses the employee into the static mdDataEmployee and the "attendance" array into Emp_List, and
 * calls populate. A failed reply toasts the server's "msg" or the exception message, while a
 * transport failure is only logged.
 */
package com.tech.niwac.activities.salaryBook.EmployeeAttendence

import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.attendence.MDGetEmployeeAttendance
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetEmployeeListCallback(private val progressBar: ProgressBarDialog, private val activity: EmployeeAttendenceDetailActivity) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        try {
            progressBar.dialog?.dismiss()
            if (response.isSuccessful) {
                val obj = JSONObject(response.body()!!.string())
                val data = obj.getJSONObject("data")
                // Fields are set one by one, so a missing key throws midway and leaves the earlier
                // counts updated without populate being called.
                activity.total_present = data.getInt("total_present_individual")
                activity.total_absent = data.getInt("total_absent_individual")
                activity.un_marked = data.getInt("un_marked_individual")
                val userType = EmployeeTypeToken().type
                // mdDataEmployee is static; the PDF, Excel and post-attendance callbacks read it
                // later for file names and for the attendance dialog.
                EmployeeAttendenceDetailActivity.mdDataEmployee = Gson().fromJson<MDDataEmployee>(data.getJSONObject("employee").toString(), userType)

                val attendencetype = AttendenceListTypeToken().type
                activity.Emp_List = Gson().fromJson<java.util.ArrayList<MDGetEmployeeAttendance>>(data.getJSONArray("attendance").toString(), attendencetype)

                // populate runs last so that it sees the counts, the employee and the list already
                // set.
                activity.populate()
            } else {
                Log.d("ResponseBody", "success1")
                val jObjError = JSONObject(response.errorBody()!!.string())
                val msg = jObjError.getString("msg")
                Log.d("ResponseBody", msg)
                Toast.makeText(activity, msg.toString(), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            progressBar.dialog!!.dismiss()
            e.printStackTrace()
            Toast.makeText(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        progressBar.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
    }
}
