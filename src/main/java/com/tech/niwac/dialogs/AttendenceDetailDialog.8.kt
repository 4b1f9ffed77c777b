package com.tech.niwac.dialogs

import android.content.Context
import android.util.Log
import android.widget.LinearLayout
import android.widget.Toast
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.salaryBook.EmployeeAttendence.EmployeeAttendenceDetailActivity
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.attendence.MDGetEmployeeAttendance
import com.tech.niwac.model.postModel.MDPostExtraHours
import com.tech.niwac.model.postModel.MDPostTodayAttendence
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AttendenceDetailDialog {
    private var li_fix: LinearLayout? = null
    private var li_contract: LinearLayout? = null
    private var li_piece: LinearLayout? = null
    private var li_commission: LinearLayout? = null
    private var tv_chours: TextInputLayout? = null
    private var li_slaryothers: LinearLayout? = null
    private var litotal: LinearLayout? = null
    private var url: String? = null
    private var emp_data: MDDataEmployee?=null
    private var li_deduction: LinearLayout? = null
    private var li_otherdeductions: LinearLayout? = null
    private var li_fixsalary: LinearLayout? = null
    private var context: Context? = null
    private var data: MDGetEmployeeAttendance? = null
    private var mdPostTodayAttendence: MDPostTodayAttendence? = null

    // Shows the sections that belong to the employee's salary type
    // (1 fixed, 2 contract, 3 piece, 4 commission).
    private fun visibility(){

        when{
            // The !! throws if emp_data, its salary_info or salary_type is null, so those must be
            // set before this runs and before any section is shown or hidden.
            emp_data?.salary_info?.salary_type!!.id==1 ->{
                li_slaryothers?.show()
                li_fix?.show()
                li_piece?.hide()
                li_commission?.hide()
                li_contract?.hide()
                litotal?.show()
            }
            emp_data?.salary_info?.salary_type!!.id==3 ->{
                li_slaryothers?.show()
                litotal?.show()
                li_piece?.show()
                li_commission?.hide()
                li_contract?.hide()
                li_fix?.hide()

            }
            emp_data?.salary_info?.salary_type!!.id==2 ->{
                litotal?.show()
                li_slaryothers?.show()
                li_piece?.hide()
                li_commission?.hide()
                li_contract?.show()
                li_fix?.hide()

                // Rate unit 1 shows the hours field and the total. Rate unit 2 hides both. Any
                // other unit keeps the total visible, as set just above.
                when{
                    emp_data?.salary_info?.contractsalary?.rate_unit?.id==1->{
                        tv_chours?.show()
                        litotal?.show()

                    }
                    emp_data?.salary_info?.contractsalary?.rate_unit?.id==2->{
                        tv_chours?.hide()
                        litotal?.hide()
                    }
                }
            }
            emp_data?.salary_info?.salary_type!!.id==4 ->{
                litotal?.show()
                li_slaryothers?.show()
                li_piece?.hide()
                li_commission?.show()
                li_contract?.hide()
                li_fix?.hide()

            }
            else-> {
            }
        }


    // Runs after the salary-type sections are set. It throws if data or its is_absent is null. An
    // absent fixed-salary employee gets the fixed-salary block and no other deductions; every
    // other type gets the reverse.
    if(data?.is_absent!!){
        when(emp_data?.salary_info!!.salary_type!!.id){
            1->{
                li_deduction?.show()
                li_otherdeductions?.hide()
                li_fixsalary?.show()

            }
            else->{
                li_deduction?.show()
                li_otherdeductions?.show()
                li_fixsalary?.hide()
            }

            }
        }
    }

    fun postEmployeeAttendence(id:Int){
        url=Helper().baseUrl+"api/manage/employee_attandance/"+id.toString()+"/"+data?.date?.attendanec_date+"/"
        var client = AppClient(context).client
        val apiService = client!!.create(ApiInterface::class.java)
        val call = apiService.postTodayEmployeeAttendence(url, mdPostTodayAttendence,AppClient(context).headers)
        call.enqueue(object : Callback<ResponseBody?>{
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    if (response.isSuccessful) {
                        // Any failure in this block, such as a missing body or key, is caught
                        // below and only printed. Because steps run in order, a missing count key
                        // leaves the new data and the toast in place but skips the counters and
                        // populate().
                        val body = response.body()!!.string()
                        val jsonObject = JSONObject(body)
                        val data = jsonObject.getJSONObject("data")
                        setData(Gson().fromJson(data.getJSONObject("perday_calculation").toString(),object : TypeToken<MDGetEmployeeAttendance>(){}.type))
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show()
                        // This shared flag is set before the counts are read, so it is already
                        // true even if reading them throws.
                        MainActivity.attendenceDetailItemUpdated = true
                        val tp=jsonObject.getInt("total_present_individual")
                        val ta=jsonObject.getInt("total_absent_individual")
                        val unmarked=jsonObject.getInt("un_marked_individual")
                        // These counts are stored in static fields on the activity, not on this
                        // dialog, so they outlive it.
                        EmployeeAttendenceDetailActivity.present = tp
                        EmployeeAttendenceDetailActivity.absent = ta
                        EmployeeAttendenceDetailActivity.unmarktotal = unmarked
                        populate()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val errorJson = response.errorBody()!!.string()
                        val json = JSONObject(errorJson)
                        val msg = json.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show()
                    }

                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            // A network failure is only logged and the user sees no message.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
            }

        })
    }

    private fun calculatesubtotal(hour: Double, rate: Double): String {
        // The !! throws if the formatter returns null.
        return StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(calculateTotalAmount(hour, rate)))!!
    }

    private fun calculatecommission(sale: Double, comission: Double): String {
        return StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(commissionTotalAmount(sale, comission)))!!
    }

    /**
     * Hours times rate, for example 8 × 250.0 = 2000.0.
     */
    fun calculateTotalAmount(price: Double, value: Double): Double {
        return (price * value)
    }

    /**
     * The commission is a percentage of the sale, for example 10 × 5000 / 100 = 500.0.
     */
    fun commissionTotalAmount(sale: Double, commission: Double): Double {
        return (commission * sale / 100)
    }

    interface OnClickListener {
        fun okk(
            mdPostAttendence: MDPostTodayAttendence?,
            id: Int,
            position: Int,
            date: String?
        )

        fun extraHours(
            mdPostExtraHours: MDPostExtraHours?,
            id: Int,
            position: Int
        )

        fun statusChange(
            mdGetEmployeeAttendance: MDGetEmployeeAttendance?,
            id: Int,
            position: Int
        )
    }
}
