/*
 * Shows a dialog for marking one employee present, lets the user enter salary-related amounts, and
 * posts them to the attendance endpoint. populate first toggles layout sections through
 * visibility, based on the employee's salary type and absence, then wires the OK button and text
 * listeners that validate amounts and write a running total into totalAmount as "LKR: " text. On
 * OK the total is read back from that text, an MDPostTodayAttendence is filled from the fields,
 * and postEmployeeAttendence sends it with Retrofit. A successful response replaces data with the
 * returned record, updates static counters on AttendanceFragment and MainActivity, and calls
 * populate again.
 */
package com.tech.niwac.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.widget.LinearLayout
import android.widget.Toast
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.fragment.salaryBook.AttendanceFragment
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDGetAttendenceData
import com.tech.niwac.model.postModel.MDPostExtraHours
import com.tech.niwac.model.postModel.MDPostTodayAttendence
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The visibility code and the OK handler dereference data with !!, so data must be set before
 * either runs.
 */
class AttendenceDialog(
    val context: Context?,
    private val onClickListener: OnClickListener,
    private var from: From

) {

    /**
     * The employee record behind the dialog; its salary_info picks the visible sections, and its
     * id goes into the request and the URL.
     */
    var data: MDGetAttendenceData? = null
    private var tv_chours: TextInputLayout? = null

    private var li_piece: LinearLayout? = null
    private var li_commission: LinearLayout? = null
    private var li_contract: LinearLayout? = null
    private var li_fix: LinearLayout? = null
    private var litotal: LinearLayout? = null

    private var li_slaryothers: LinearLayout? = null
    private var li_deduction: LinearLayout? = null
    private var li_fixsalary: LinearLayout? = null
    private var li_otherdeductions: LinearLayout? = null
    private var url: String? = null
    /**
     * Built afresh on each OK press and read by postEmployeeAttendence, so it must be assigned
     * before that call.
     */
    private var mdPostTodayAttendence: MDPostTodayAttendence? = null


    /**
     * In this class populate is reached only from the successful response handler, so it renders
     * the record the server just returned.
     */
    @SuppressLint("SetTextI18n")
    private fun populate() {
        // Sections are shown or hidden before the dialog appears, so the user never sees fields
        // for the wrong salary type.
        visibility()
        dialog.show()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        btn_OK.setOnClickListener {
            // The listeners prefix totals with "LKR: ", and the prefix is stripped here to get the
            // number back.
            val amount: String? = totalAmount.text.toString().replace("LKR: ", "")
            // An error on any of these amount fields blocks submission.
            if (!tv_revanue.hasError() && !tv_commission.hasError() &&
                !tv_otherrevanue.hasError() && !tv_cweeklywage.hasError() &&
                !tv_msalary.hasError() && !tv_weeklywage.hasError() &&
                !tv_deductionvalue.hasError() && !tv_otheramount.hasError()) {
                // When there is no network the press does nothing, and no request or message
                // follows.
                if (context!!.isNetworkConnected()) {
                    mdPostTodayAttendence = MDPostTodayAttendence()
                    mdPostTodayAttendence!!.user_id = data!!.id
                    mdPostTodayAttendence!!.present = true
                    mdPostTodayAttendence!!.deduction_value = tv_deductionvalue.getTextLength()
                    mdPostTodayAttendence!!.deduction_type = tv_deduction.getTextLength()
                    mdPostTodayAttendence!!.otherdeductiondetails = tv_descriptiondeduction.getTextLength()
                    mdPostTodayAttendence!!.otherdeductionvalue = tv_otherdeductionvalue.getTextLength()
                    mdPostTodayAttendence!!.salaryothers = tv_otheramount.getTextLength()
                    mdPostTodayAttendence!!.tv_msalary = tv_msalary.getTextLength()
                    mdPostTodayAttendence!!.noitems = tv_sitems.getTextLength()
                    mdPostTodayAttendence!!.commission = tv_commission.getTextLength()
                    mdPostTodayAttendence!!.twage = tv_weeklywage.getTextLength()
                    mdPostTodayAttendence!!.cwage = tv_cweeklywage.getTextLength()
                    // Non-numeric or empty text falls back to 0.0; for example "LKR: 400.0"
                    // becomes 400.0, and a blank total becomes 0.0.
                    mdPostTodayAttendence!!.total_amount = amount!!.trim { it <= ' ' }.toDoubleOrNull() ?: 0.0
                    mdPostTodayAttendence!!.rperhours = tv_rperhours.getTextLength()
                    mdPostTodayAttendence!!.chours = tv_chours!!.getTextLength()
                    postEmployeeAttendence(data!!.id!!)
                }
            }

        }

        tv_msalary.setOnTextChangedListener { text, start, before, count ->
            await(1000) {
                // An error is set only when tv_salary has a nonzero value smaller than the entered
                // amount. For example, salary 30000 with 35000 entered gives less_salary, while an
                // empty entry counts as 0.0 and clears the error.
                if (tv_salary.getTextLength().toInt() != 0 && tv_salary.text.toString()
                        .toDouble() < (tv_msalary.text.toString().toDoubleOrNull() ?: 0.0)
                ) {
                    tv_msalary.error = context!!.getString(R.string.less_salary)
                } else {
                    tv_msalary.error = null
                }
            }


        }

        tv_weeklywage.setOnTextChangedListener { text, start, before, count ->
            await(1000) {
                if (tv_salary.getTextLength().toInt() != 0 && tv_salary.text.toString()
                        .toDouble() < (tv_weeklywage.text.toString().toDoubleOrNull() ?: 0.0)
                ) {
                    tv_weeklywage.error = context!!.getString(R.string.less_salary)
                } else {
                    tv_weeklywage.error = null
                }
            }


        }

        tv_cweeklywage.setOnTextChangedListener { text, start, before, count ->
            await(1000) {
                // Contract wages are checked against tv_ctotal rather than tv_salary.
                if (tv_ctotal.getTextLength().toInt() != 0 && tv_ctotal.text.toString()
                        .toDouble() < (tv_cweeklywage.text.toString().toDoubleOrNull() ?: 0.0)
                ) {
                    tv_cweeklywage.error = context!!.getString(R.string.less_salary)
                } else {
                    tv_cweeklywage.error = null
                }
            }
        }


        tv_deductionvalue.setOnTextChangedListener { text, start, before, count ->
            await(1000) {
                if (tv_salary.getTextLength().toInt() != 0 && tv_salary.text.toString()
                        .toDouble() < (tv_deductionvalue.text.toString().toDoubleOrNull() ?: 0.0)
                ) {
                    tv_deductionvalue.error = context!!.getString(R.string.less_salary)
                } else {
                    tv_deductionvalue.error = null
                }
            }


        }


        tv_otheramount.setOnTextChangedListener { text, start, before, count ->
            await(1000) {
                if (tv_salary.getTextLength().toInt() != 0 && tv_salary.text.toString()
                        .toDouble() < (tv_otheramount.text.toString().toDoubleOrNull() ?: 0.0)
                ) {
                    tv_otheramount.error = context!!.getString(R.string.less_salary)
                } else {
                    tv_otheramount.error = null
                }
            }
        }




        //for extra hour
        tv_rperhours.showKeyboard()

        //for contract hour

        tv_rperecontract.setOnTextChangedListener { text, start, before, count ->
            await(1000) {
                // This listener only clears an existing error once text is present; it never sets
                // one.
                if (!text.isNullOrEmpty()) {
                    tv_rperecontract.error = null

                }
            }
        }


        // Only non-empty hours clear the error and recompute the total, so deleting the hours
        // leaves the last total on screen.
        tv_chours!!.setOnTextChangedListener { text, _, _, _ ->
            await(2000) {
                if (!text.isNullOrEmpty()) {
                    tv_chours!!.error = null
                    val rateperContract = tv_rperecontract.getTextLength()
                    val mainText = tv_chours!!.getTextLength()
                    // For example, 8 hours at a rate of 50 gives mainPrice 400. The total shown is
                    // calculateTotalAmount(8.0, 50.0) = 400.0.
                    val mainPrice = mainText * rateperContract

                    totalAmount.text =
                        "LKR: " + calculateTotalAmount(
                            mainText.toDouble(),
                            rateperContract.toDouble()
                        )
                }
            }
        }

        // The revenue is treated as sales, and the salary type's amount is treated as a
        // percentage. For example, revenue 2000 with amount 5 gives 5*2000/100 = 100.0, shown as
        // "LKR: 100.0".
        tv_revanue.setOnTextChangedListener { text, _, _, _ ->
            await(500) {
                if (!text.isNullOrEmpty()) {
                    var total = data!!.salary_info!!.salary_type!!.amount!!.toDouble()
                    totalAmount.text = "LKR: " + commissionTotalAmount(text.toString().toDouble(), total).toFloat()
                }
            }
        }


        // The other deduction value becomes the displayed total directly. Empty input blanks
        // totalAmount, which the OK handler then reads as 0.0.
        tv_otherdeductionvalue.setOnTextChangedListener { text, _, _, count ->
            await(500) {
                if (!text.isNullOrEmpty())
                    totalAmount.text = "LKR: " + text.toString().toFloat()
                else
                    totalAmount.text = text.toString()

            }
        }
        // The other amount is likewise copied straight into the displayed total.
        tv_otheramount.setOnTextChangedListener { text, _, _, _ ->
            await(500) {
                if (!text.isNullOrEmpty())
                    totalAmount.text = "LKR: " + text.toString().toFloat()
                else
                    totalAmount.text = text.toString()

            }
        }
        tv_otheramount.selectAllText()
    }

    private fun visibility() {


        when {
            // The salary type id decides which block is shown: 1 shows li_fix, 3 li_piece, 2
            // li_contract and 4 li_commission. Any other id leaves every section as it was.
            data?.salary_info!!.salary_type!!.id == 1 -> {
                li_slaryothers?.show()
                li_fix?.show()
                li_piece?.hide()
                li_commission?.hide()
                li_contract?.hide()
                litotal?.show()
            }
            data?.salary_info!!.salary_type!!.id == 3 -> {
                li_slaryothers?.show()
                litotal?.show()
                li_piece?.show()
                li_commission?.hide()
                li_contract?.hide()
                li_fix?.hide()
            }

            data?.salary_info!!.salary_type!!.id == 2 -> {

                li_slaryothers?.show()

                litotal?.show()
                li_piece?.hide()
                li_commission?.hide()
                li_contract?.show()
                li_fix?.hide()

                // For contract salaries, rate unit 1 needs the hours field and the total, while
                // unit 2 hides both. Other units leave them unchanged.
                when {
                    data?.salary_info?.contractsalary?.rate_unit?.id == 1 -> {
                        tv_chours?.show()
                        litotal?.show()

                    }
                    data?.salary_info?.contractsalary?.rate_unit?.id == 2 -> {
                        tv_chours?.hide()
                        litotal?.hide()

                    }
                }

            }

            data?.salary_info!!.salary_type!!.id == 4 -> {
                litotal?.show()
                li_slaryothers?.show()
                li_piece?.hide()
                li_commission?.show()
                li_contract?.hide()

                li_fix?.hide()

            }
        }

        // The deduction sections appear only for absent employees. Type 1 gets li_fixsalary, and
        // all other types get li_otherdeductions instead.
        if (data?.is_absent!!) {
            when (data?.salary_info!!.salary_type!!.id) {
                1 -> {
                    li_deduction?.show()
                    li_otherdeductions?.hide()
                    li_fixsalary?.show()
                }
                else -> {
                    li_deduction?.show()
                    li_otherdeductions?.show()
                    li_fixsalary?.hide()
                }
            }
        }

    }

    fun postEmployeeAttendence(id: Int) {
        // For id 12 the URL is baseUrl + "api/manage/employee_attandance/12/" +
        // AttendanceFragment.date + "/", so the date shared through AttendanceFragment must be set
        // before posting.
        url = Helper().baseUrl + "api/manage/employee_attandance/" + id + "/" + AttendanceFragment.date + "/"

        // The client and the headers come from two separate AppClient instances built from the
        // same context.
        val client = AppClient(context).client!!.create(ApiInterface::class.java)
        val call = client.postTodayEmployeeAttendence(url, mdPostTodayAttendence, AppClient(context).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    if (response.isSuccessful) {
                        val jsonResult = JSONObject(response.body()!!.string())
                        val modelType = object : TypeToken<MDGetAttendenceData>() {}.type
                        // Replacing data means the populate call below rebuilds the sections from
                        // the server's copy of the record.
                        data = Gson().fromJson(jsonResult.getJSONObject("data").toString(), modelType)
                        val message = jsonResult.getString("msg")
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        // These static values are the only way this class passes results back. It
                        // raises a flag on MainActivity and stores the present, absent and
                        // unmarked counts on AttendanceFragment.
                        MainActivity.attendenceItemUpdated = true
                        val total_present=jsonResult.getInt("total_present")
                        val total_absent=jsonResult.getInt("total_absent")
                        val un_marked=jsonResult.getInt("un_marked")
                        AttendanceFragment.totalp=total_present
                        AttendanceFragment.total_a=total_absent
                        AttendanceFragment.totalunmark=un_marked
                        populate()
                    } else {
                        Log.d("ResponseBody", "success1")
                        // The error body is expected to be JSON with a msg field. If parsing
                        // fails, control falls into the catch, which only prints the stack trace,
                        // so the user sees no message.
                        val jsonResult = JSONObject(response.errorBody()!!.string())
                        val message = jsonResult.getString("msg")
                        Log.d("ResponseBody", message)
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A network failure is logged and its message is shown to the user.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(context, t.localizedMessage ?: t.toString(), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Multiplies the hours by the rate; 8 hours at 50 gives 400.0.
     */
    fun calculateTotalAmount(price: Double, value: Double): Double {
        return price * value
    }

    /**
     * Takes commission as a percent of sale; sale 2000 at 5 gives 100.0.
     */
    fun commissionTotalAmount(sale: Double, commission: Double): Double {
        return commission * sale / 100
    }

    /**
     * Each callback receives a model together with an id and a list position.
     */
    interface OnClickListener {
        fun ok(mdPostAttendence: MDPostTodayAttendence, id: Int, position: Int)
        fun statusChange(mdGetAttendenceData: MDGetAttendenceData, id: Int, position: Int)
        fun extraHours(mdPostExtraHours: MDPostExtraHours, id: Int, position: Int)
    }


}
