/*
 * Holds one employee's attendance record for a day in a dialog and returns the user's edits
 * through an OnClickListener. On confirm, onConfirmClick reads the salary type id (1 to 4) from
 * emp_data and whether the loaded record in data is present or absent. It copies the matching text
 * fields into mdPostTodayAttendence or mdPostExtraHours, stopping early when a required field is
 * blank. fixsalary_flag then picks which payload goes to the listener. onAbsentClick flips the
 * absent state of the loaded record, carries its leave flags and deductions over, and posts
 * through postEmployeeAttendence.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.attendence.MDGetEmployeeAttendance
import com.tech.niwac.model.postModel.MDPostExtraHours
import com.tech.niwac.model.postModel.MDPostTodayAttendence

class AttendenceDetailDialog(
    private val context: Context, private val mMain: MainActivity, var emp_data: MDDataEmployee?,
    private var e_location: MDPostLocation?, var data: MDGetEmployeeAttendance?,
    var fixsalary_flag: Boolean, private var onBoarding: CountryResponse,
) : Dialog(context) {

    /**
     * Leave choices read only by onConfirmClick for an absent day with salary type 1. They are
     * checked in the order paid, sick, deductions, so if several are true the first one wins.
     */
    var paideave: Boolean = false
    var sickleave: Boolean = false
    var deductions: Boolean = false

    /**
     * Must be assigned before a confirm runs, because reading an uninitialized lateinit throws
     * UninitializedPropertyAccessException; the ?. calls on it do not prevent that.
     */
    lateinit var listener: OnClickListener
    private lateinit var cancel: ImageButton
    private lateinit var colorback: LinearLayout
    private lateinit var personimg: CircleImageView
    private lateinit var employee_name: TextView
    private lateinit var p_checklayout: LinearLayout
    private lateinit var rl_hpo1: RadioLayout

    private lateinit var rb_paid1: RadioButton
    private lateinit var rb_absent1: RadioButton
    private lateinit var rb_pho1: RadioButton


    private lateinit var pay_slip: ImageView
    private lateinit var point_shiftlocation: TextView
    private lateinit var mettingpoint_checking_time: TextView
    private lateinit var point_checkintime: EditText
    private lateinit var mettingpoint_checoutime: TextView
    private lateinit var point_checkouttime: EditText
    private lateinit var point_location_time: TextView
    private lateinit var buttonEffectNo: Button


    private var tv_hpo: TextView? = null
    private var tv_holiday: TextView? = null
    private var et_hpo: EditText? = null
    private var et_holiday: EditText? = null
    private var cancel_leave: ImageButton? = null
    /**
     * Deduction amount for an absent day when the salary type is not 1.
     */
    var et_deduction: EditText? = null


    private var fixsalary_lay: LinearLayout? = null
    /**
     * The overtime hours, overtime rate and hours worked fields serve salary type 1 and are copied
     * into mdPostExtraHours, not into mdPostTodayAttendence.
     */
    var et_overtimehour: EditText? = null
    var et_overtimerate: EditText? = null
    var et_hoursworked: EditText? = null
    private var vff_deductions: LinearLayout? = null
    private var vf_sick: LinearLayout? = null
    private var vf_paid: LinearLayout? = null
    /**
     * Deduction amount for salary type 1 when the deductions leave option is chosen; zero is
     * rejected.
     */
    var et_fix_deductions: EditText? = null
    private var cancel_f_deductions: ImageButton? = null
    private var cancel_f_sick: ImageButton? = null
    private var cancel_f_paid: ImageButton? = null


    private var fdpo1: View? = null
    private var scvh1: View? = null
    private lateinit var overlaySurface: FrameLayout


    private var absenteess_lay: LinearLayout? = null
    private var another_leave_lay: LinearLayout? = null
    private var scv_holiday_f0: View? = null
    private var scv_holiday_f1: View? = null
    private var absc_holiday: View? = null
    private var absc_paid: View? = null


    private var slary_type_lay: LinearLayout? = null
    private var tv_stype: TextView? = null
    private var stype: Spinner? = null

    private var tv_noofpieces: TextView? = null
    private var tv_prate: TextView? = null
    /**
     * Rate and piece count for salary type 3 (piece work).
     */
    var et_prate: EditText? = null
    var et_noofpieces: EditText? = null

    private var tv_crate: TextView? = null
    private var tv_chours: TextView? = null
    /**
     * Rate and hours for salary type 2.
     */
    var et_crate: EditText? = null
    var et_chours: EditText? = null


    private var sc_t_cm: TextView? = null
    private var tv_cm: TextView? = null
    private var tv_sales: TextView? = null
    /**
     * Commission and sales for salary type 4.
     */
    var et_cm: EditText? = null
    var et_sale: EditText? = null

    /**
     * Payload for the okk callback, filled field by field. The type 1 deductions branch replaces
     * it with a fresh instance, which drops anything set before.
     */
    var mdPostTodayAttendence: MDPostTodayAttendence = MDPostTodayAttendence()
    private var dbHandler: DbHandler = DbHandler(context)
    /**
     * Sent only when fixsalary_flag is true, through extraHours.
     */
    var mdPostExtraHours = MDPostExtraHours()

    private lateinit var buttonEffectYes: Button


    /**
     * Callbacks that receive the edited payloads along with the employee id and the list position.
     */
    interface OnClickListener {
        fun okk(mdPostAttendence: MDPostTodayAttendence, id: Int, position: Int, date: String)
        fun extraHours(mdPostExtraHours: MDPostExtraHours, id: Int, position: Int)
        fun statusChange(
            mdGetEmployeeAttendance: MDGetEmployeeAttendance, id: Int, position: Int
        )

    }

    /**
     * For a present day, the salary type picks which fields are read. For example, type 2 with
     * hours "8" and rate "12.5" gives hours 8.0 and rate 12.5, with is_present true and is_absent
     * false. Any blank required field returns before a callback, so nothing is sent.
     */
    private fun onConfirmClick(positiveBtn: AttendenceDetailDialog, position: Int, it: View) {
        //for present
        if (positiveBtn.emp_data?.salary_info != null) {
            // data and its is_present must be non-null, or the !! throws NullPointerException. The
            // same holds for salary_info.salary_type below.
            if (positiveBtn.data?.is_present!!) {

                if (positiveBtn.emp_data?.salary_info!!.salary_type!!.id == 1) {
                    if (positiveBtn.et_overtimehour!!.text.isNullOrEmpty()){
                        return
                    }
                    if (positiveBtn.et_overtimerate!!.text.isNullOrEmpty()){
                        return
                    }
                    if (positiveBtn.et_hoursworked!!.text.isNullOrEmpty()){
                        return
                    }

                    positiveBtn.mdPostExtraHours?.extra_hours =
                        positiveBtn.et_overtimehour!!.text.toString().toDouble()
                    positiveBtn.mdPostExtraHours?.overtime_rate =
                        positiveBtn.et_overtimerate!!.text.toString().toDouble()
                    positiveBtn.mdPostExtraHours?.fix_hours =
                        positiveBtn.et_hoursworked!!.text.toString().toDouble()
                } else if (positiveBtn.emp_data?.salary_info!!.salary_type!!.id == 3) {
                    if (positiveBtn.et_noofpieces?.text.toString().isEmpty()) {
                        return
                    }
                    if (positiveBtn.et_prate?.text.toString().isEmpty()) {
                        return
                    }
                    // Unlike type 1, the piece, hourly and commission types mark presence directly
                    // on mdPostTodayAttendence.
                    positiveBtn.mdPostTodayAttendence?.is_present = true
                    positiveBtn.mdPostTodayAttendence?.is_absent = false
                    // toInt accepts only whole numbers, so "3.5" throws here.
                    positiveBtn.mdPostTodayAttendence?.no_of_pieces =
                        positiveBtn.et_noofpieces!!.text.toString().toInt()
                    positiveBtn.mdPostTodayAttendence?.rate =
                        positiveBtn.et_prate!!.text.toString().toDouble()

                } else if (positiveBtn.emp_data?.salary_info!!.salary_type!!.id == 2) {
                    if (positiveBtn.et_crate!!.text.isNullOrEmpty()){
                        return
                    }

                    if (positiveBtn.et_chours!!.text.isNullOrEmpty()){
                        return
                    }
                    positiveBtn.mdPostTodayAttendence?.is_present = true
                    positiveBtn.mdPostTodayAttendence?.is_absent = false
                    positiveBtn.mdPostTodayAttendence?.hours =
                        positiveBtn.et_chours!!.text.toString().toDouble()
                    positiveBtn.mdPostTodayAttendence?.rate =
                        positiveBtn.et_crate!!.text.toString().toDouble()

                } else if (positiveBtn.emp_data?.salary_info!!.salary_type!!.id == 4) {
                    if (positiveBtn.et_cm!!.text.isNullOrEmpty()){
                        return
                    }

                    if (positiveBtn.et_sale!!.text.isNullOrEmpty()){
                        return
                    }
                    positiveBtn.mdPostTodayAttendence?.is_present = true
                    positiveBtn.mdPostTodayAttendence?.is_absent = false
                    positiveBtn.mdPostTodayAttendence?.sales =
                        positiveBtn.et_sale!!.text.toString().toDouble()
                    positiveBtn.mdPostTodayAttendence?.commission =
                        positiveBtn.et_cm!!.text.toString().toDouble()

                }

            }

            //for absent
            if (positiveBtn.data?.is_absent!!) {

                // Type 1 absence is shaped by the leave flags. Every other type needs only a
                // deduction amount.
                if (positiveBtn.emp_data?.salary_info!!.salary_type!!.id == 1) {

                    if (positiveBtn.paideave) {
                        positiveBtn.mdPostTodayAttendence?.is_approved_holiday = true
                        positiveBtn.mdPostTodayAttendence?.is_sick_holiday = false
                    } else if (positiveBtn.sickleave) {
                        positiveBtn.mdPostTodayAttendence?.is_approved_holiday = false
                        positiveBtn.mdPostTodayAttendence?.is_sick_holiday = true
                    } else if (positiveBtn.deductions) {
                        // Both a blank field and an amount of zero, such as "0" parsed to 0.0,
                        // return without sending.
                        if (positiveBtn.et_fix_deductions!!.text.toString().isEmpty()){
                            return
                        }
                        if (positiveBtn.et_fix_deductions!!.text.toString().toDouble()==0.0){
                            return
                        }


                        // Starting from a new instance clears the leave flags and other fields
                        // left over from earlier edits.
                        positiveBtn.mdPostTodayAttendence = MDPostTodayAttendence()
                        positiveBtn.mdPostTodayAttendence?.deductions =
                            positiveBtn.et_fix_deductions!!.text?.toString()?.toDouble()
                        positiveBtn.mdPostTodayAttendence?.is_approved_holiday = false
                        positiveBtn.mdPostTodayAttendence?.is_approved_holiday = false
                        positiveBtn.mdPostTodayAttendence?.is_sick_holiday = false
                    } else if (positiveBtn.sickleave) {
                        positiveBtn.mdPostTodayAttendence = MDPostTodayAttendence()
                        positiveBtn.mdPostTodayAttendence?.deductions = 0.0
                        positiveBtn.mdPostTodayAttendence?.is_approved_holiday = false
                        positiveBtn.mdPostTodayAttendence?.is_approved_holiday = false
                        positiveBtn.mdPostTodayAttendence?.is_sick_holiday = true
                    } else if (positiveBtn.paideave) {
                        positiveBtn.mdPostTodayAttendence = MDPostTodayAttendence()
                        positiveBtn.mdPostTodayAttendence?.deductions = 0.0
                        positiveBtn.mdPostTodayAttendence?.is_approved_holiday = false
                        positiveBtn.mdPostTodayAttendence?.is_approved_holiday = true
                        positiveBtn.mdPostTodayAttendence?.is_sick_holiday = false
                    }
                    // Applied after whichever leave branch ran, including when no leave flag is
                    // set.
                    positiveBtn.mdPostTodayAttendence?.is_absent = true
                    positiveBtn.mdPostTodayAttendence?.is_present = false
                    positiveBtn.mdPostTodayAttendence?.is_public_holiday = false


                } else {
                    // Non-type-1 absences need a deduction amount. The text is parsed as is, with
                    // no zero check.
                    if (positiveBtn.et_deduction!!.text.isNullOrEmpty()) {
                        return
                    }

                    positiveBtn.mdPostTodayAttendence?.is_absent = true
                    positiveBtn.mdPostTodayAttendence?.is_present = false
                    positiveBtn.mdPostTodayAttendence?.is_public_holiday = false
                    positiveBtn.mdPostTodayAttendence?.is_approved_holiday = false
                    positiveBtn.mdPostTodayAttendence?.deductions =
                        positiveBtn.et_deduction!!.text?.toString()?.toDouble()
                }

            }

        }


        // Only one payload is sent. When fixsalary_flag is true, mdPostTodayAttendence is not
        // passed on, even if the absent branch filled it.
        if (positiveBtn.fixsalary_flag) {
            positiveBtn.listener?.extraHours(
                positiveBtn.mdPostExtraHours, positiveBtn.emp_data?.id!!, position
            )
        } else {
            // The date comes from data.date.attendanec_date, which must be non-null because of the
            // !!.
            positiveBtn.listener?.okk(
                positiveBtn.mdPostTodayAttendence,
                positiveBtn.emp_data?.id!!,
                position,
                positiveBtn.data?.date?.attendanec_date!!
            )
        }
        Log.d("mymodeldeductions", positiveBtn.mdPostTodayAttendence.toString())

    }

    /**
     * Toggles relative to the loaded record. If data.is_absent is true, the payload gets is_absent
     * false; otherwise it gets true. Presence and public holiday are always cleared when
     * salary_info is set.
     */
    private fun onAbsentClick(positiveBtn: AttendenceDetailDialog, it: View) {
        if (positiveBtn.emp_data?.salary_info != null) {

            if (positiveBtn.emp_data?.salary_info!!.salary_type!!.id == 1) {

                if (positiveBtn.data?.is_absent!!) {
                    positiveBtn.mdPostTodayAttendence?.is_absent = false
                } else {
                    positiveBtn.mdPostTodayAttendence?.is_absent = true
                }
                positiveBtn.mdPostTodayAttendence?.is_present = false
                positiveBtn.mdPostTodayAttendence?.is_public_holiday = false
                // Type 1 keeps the loaded record's approved and sick leave flags rather than
                // clearing them.
                positiveBtn.mdPostTodayAttendence?.is_approved_holiday = positiveBtn.data?.is_approved_holiday
                positiveBtn.mdPostTodayAttendence?.is_sick_holiday = positiveBtn.data?.is_sick_holiday


                // Deductions are carried over only when the loaded is_approved_holiday is exactly
                // false; a null flag leaves the payload's deductions untouched. A null stored
                // deduction becomes 0.0, so a record with none sends 0.0.
                if (positiveBtn.data?.is_approved_holiday == false && positiveBtn.data?.is_approved_holiday == false) {
                    if (positiveBtn.data?.deductions != null) {
                        positiveBtn.mdPostTodayAttendence?.deductions =
                            positiveBtn.data?.deductions
                    } else {
                        positiveBtn.mdPostTodayAttendence?.deductions = 0.0
                    }
                }



            } else {

                if (positiveBtn.data?.is_absent!!) {
                    positiveBtn.mdPostTodayAttendence?.is_absent = false
                } else {
                    positiveBtn.mdPostTodayAttendence?.is_absent = true
                }
                positiveBtn.mdPostTodayAttendence?.is_present = false
                positiveBtn.mdPostTodayAttendence?.is_public_holiday = false
                // Other salary types drop both leave flags and always set deductions, falling back
                // to 0.0.
                positiveBtn.mdPostTodayAttendence?.is_approved_holiday = false
                positiveBtn.mdPostTodayAttendence?.is_sick_holiday = false

                if (positiveBtn.data?.deductions != null) {
                    positiveBtn.mdPostTodayAttendence?.deductions =
                        positiveBtn.data?.deductions
                } else {
                    positiveBtn.mdPostTodayAttendence?.deductions = 0.0
                }


            }
        }
        // Runs even when salary_info is null, in which case the payload goes out unchanged.
        // emp_data.id must be non-null.
        positiveBtn.postEmployeeAttendence(positiveBtn.emp_data?.id!!)
    }

}
