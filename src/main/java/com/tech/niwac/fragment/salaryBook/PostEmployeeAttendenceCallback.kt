/*
 * Applies the server's answer for one attendance update to the row at posi. The success body is
 * parsed twice: once as a JSONObject for msg and the three counters, and once more when its "data"
 * object goes through Gson into MDGetAttendenceData. The counters are copied into the fragment,
 * and the attendance dialog opens if showDialog was set. Selected fields of the cached row are
 * then overwritten, and setStatus and notifyDataSetChanged refresh the screen. Error bodies show
 * their "msg" as a toast; exceptions are only printed.
 */
package com.tech.niwac.fragment.salaryBook

import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.model.getModel.MDGetAttendenceData
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * posi must be a valid index into fragment.list; an out-of-range value throws inside the try and
 * only prints the trace.
 */
class PostEmployeeAttendenceCallback(
    private val progressBar: Ref.ObjectRef<ProgressBarDialog>,
    private val fragment: AttendanceFragment,
    private val posi : Int
) : Callback<ResponseBody> {
    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        // Dismissed before the try, so the dialog closes whatever the parsing outcome.
        progressBar.element.dialog!!.dismiss()
        try {
            if (response.isSuccessful) {
                val result = JSONObject(response.body()!!.string())
                // The token from PostEmployeeAttendenceTypeToken lets Gson produce the nullable
                // model type.
                val itemType = PostEmployeeAttendenceTypeToken().type

                val data:MDGetAttendenceData? = Gson().fromJson(result.getJSONObject("data").toString(),itemType)
                val message = result.getString("msg")
                // getInt throws when a key is missing, before any fragment state has been changed.
                val total_present = result.getInt("total_present")
                val total_absent = result.getInt("total_absent")
                val un_marked = result.getInt("un_marked")

                fragment.total_present = total_present
                fragment.total_absent = total_absent
                fragment.un_marked = un_marked

                Toast.makeText(fragment.requireContext(),message, Toast.LENGTH_SHORT).show()

                if (fragment.showDialog == true) {
                    fragment.attendenceDialog?.openDialog(data!!, posi)
                }

                // Reset after each success so the dialog opens only for the first response after
                // showDialog is set true.
                fragment.showDialog= false

                // Only the fields below are copied. Assignments through perday_calculation?. are
                // skipped when the cached row has no per-day calculation.
                fragment.list!![posi].is_present = data?.is_present
                fragment.list!![posi].is_absent = data?.is_absent
                fragment.list!![posi].perday_calculation?.commission_salary_invoice = data?.perday_calculation?.commission_salary_invoice
                fragment.list!![posi].perday_calculation?.contracts_salary_invoice = data?.perday_calculation?.contracts_salary_invoice
                fragment.list!![posi].perday_calculation?.fix_extra_hours = data?.perday_calculation?.fix_extra_hours
                fragment.list!![posi].perday_calculation?.piece_salary_invoice = data?.perday_calculation?.piece_salary_invoice
                fragment.list!![posi].perday_calculation?.deductions = data?.perday_calculation?.deductions
                // The !! throws when data, its perday_calculation or the flag is null; the catch
                // then ends the method with earlier fields already updated and no refresh.
                fragment.list!![posi].perday_calculation?.is_sick_holiday = data?.perday_calculation?.is_sick_holiday!!
                fragment.list!![posi].perday_calculation?.is_approved_holiday = data?.perday_calculation?.is_approved_holiday!!

                // Runs after the counters and row are updated, so the status is built from the
                // response's values.
                fragment.setStatus()
                fragment.adapter?.notifyDataSetChanged()
            } else {
                Log.d("ResponseBody", "success1")
                val jObjError =
                    JSONObject(response.errorBody()!!.string())
                val s = jObjError.getString("msg")
                Log.d("ResponseBody",s)
                Toast.makeText(fragment.requireContext(),s, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            progressBar.element.dialog!!.dismiss()
            e.printStackTrace()
        }
    }

    /**
     * Unlike the download callbacks, a transport failure shows no toast and only logs.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        progressBar.element.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
    }
}
