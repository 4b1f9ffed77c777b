/*
 * Handles the Retrofit reply after extra hours for one attendance row are posted. On a successful
 * response it reads msg, the present, absent and unmarked totals, and a data object from the JSON
 * body. It stores the totals on the activity, refreshes the status and the list, and raises a
 * shared MainActivity flag. On an HTTP error it shows the msg from the error body instead.
 */
package com.tech.niwac.activities.salaryBook.EmployeeAttendence

import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.model.getModel.MDGetAttendenceData


import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Applies the server's reply to a posted extra-hours change. Only the row at position in the
 * activity's emp_List is patched.
 */
class PostExtraHoursCallback(private val progressBar: ProgressBarDialog, private val activity: EmployeeAttendenceDetailActivity, private val position: Int) :
    Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // The dialog is dismissed before any parsing, so it closes on success and on HTTP error
        // replies alike.
        progressBar.dialog!!.dismiss()
        try {
            if (response.isSuccessful) {
                val jsonObject = JSONObject(response.body()!!.string())
                val msg = jsonObject.getString("msg")

                val total_present = jsonObject.getInt("total_present")
                val total_absent = jsonObject.getInt("total_absent")
                val un_marked = jsonObject.getInt("un_marked")

                activity.total_present = total_present
                activity.total_absent = total_absent
                activity.un_marked = un_marked
                var dataObj = jsonObject.getJSONObject("data")
                val dataModel =
                    Gson().fromJson(dataObj.toString(), AttendenceDataTypeToken().type) as MDGetAttendenceData?

                Toast.makeText(activity, msg.toString(), Toast.LENGTH_SHORT).show()
                // Called only after the three totals above have been assigned to the activity.
                activity.setStatus()

                // If data parses to null, the safe calls set all three fields to null rather than
                // keep their old values.
                activity.Emp_List!![position].is_present = dataModel?.is_present
                activity.Emp_List!![position].is_absent = dataModel?.is_absent
                activity.Emp_List!![position].fix_extra_hours =
                    dataModel?.perday_calculation?.fix_extra_hours

                activity.adapter?.notifyDataSetChanged()
                // A static flag tells other screens that an attendance item changed.
                MainActivity.attendenceItemUpdated = true
            } else {
                Log.d("ResponseBody", "success1")
                // For unsuccessful responses the server's msg is read from the error body.
                val jsonObject1 = JSONObject(response.errorBody()!!.string())
                val errMsg = jsonObject1.getString("msg")
                Log.d("ResponseBody", errMsg)
                Toast.makeText(activity, errMsg.toString(), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Reached when a JSON key is missing, a body is null, or position falls outside
            // Emp_List.
            progressBar.dialog!!.dismiss()
            e.printStackTrace()
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Network or conversion failures only close the dialog and log, so the user gets no
        // message.
        progressBar.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
    }
}
