package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.attendence.MDGetEmployeeAttendance
import com.tech.niwac.model.postModel.MDPostExtraHours
import com.tech.niwac.model.postModel.MDPostTodayAttendence

/**
 * Holds the state and view references for one attendance detail dialog. Results go back only
 * through the listener given at construction.
 */
class AttendenceDetailDialog(var context: Context, var listener: OnClickListener) {

    var data: MDGetEmployeeAttendance? = null
    var mdEmployee: MDEmployee? = null
    /**
     * A separate instance from mdPostTodayAttendence. Both start as fresh objects, so neither is
     * null, but edits to one never show up in the other.
     */
    var mdnewpostparam: MDPostTodayAttendence = MDPostTodayAttendence()


    var dialog: Dialog? = null

    var emp_data:MDDataEmployee?=null

    /**
     * Every view reference starts null, so access needs safe calls.
     */
    var tv_todate: TextView? = null
    var tv_fromdate: TextView? = null
    var et_hours: TextInputEditText? = null
    var et_rate: TextInputEditText? = null
    var et_deduction: EditText? = null

    var et_hoursworked: EditText? = null
    var et_overtimehour: EditText? = null

    var tv_hoursworked: TextView? = null

    var et_overtimerate: EditText? = null

    var tv_deduction: TextInputLayout? = null
    var tv_fixdeductions: TextInputLayout? = null
    var tv_overtimerate: TextInputLayout? = null
    var lideductioncheck: LinearLayout? = null

    var et_prate: EditText? = null
    var et_noofpieces: EditText? = null
    var tv_prate: TextInputLayout? = null

    var et_cm: EditText? = null
    var et_sale: EditText? = null
    var tv_cm: TextInputLayout? = null
    var tv_sale: TextInputLayout? = null
    var tv_total: TextView? = null
    var tv_date: TextView? = null
    var tv_sickleave: TextView? = null
    var tv_paidleave: TextView? = null
    var et_fix_deductions: EditText? = null
    var tvfixdeduction: TextView? = null
    var et_crate: EditText? = null
    var et_chours: EditText? = null
    var tv_crate: TextInputLayout? = null
    var tv_chours: TextInputLayout? = null
    var iv_deductions: ImageView? = null
    var li_deduction: LinearLayout? = null
    var title: TextView? = null
    var btnok:ImageView? = null
    var btndownlord:ImageView? = null
    var btn_close:ImageView? = null

    var li_slaryothers: LinearLayout? = null
    var li_otherdeductions: LinearLayout? = null
    var li_fix_deductions: LinearLayout? = null
    var li_commission: LinearLayout? = null
    var li_contract: LinearLayout? = null
    var li_piece: LinearLayout? = null
    var li_hours: LinearLayout? = null
    var li_fix: LinearLayout? = null
    var li_fixsalary: LinearLayout? = null
    var btn_present: Button? = null
    var btn_absent: Button? = null
    var btn_day: Button? = null

    var li_paidleavecheck: LinearLayout? = null
    var li_sickleavecheck: LinearLayout? = null
    var ivpaidleave: ImageView? = null
    var ivsickleave: ImageView? = null
    /**
     * These flags all start false.
     */
    var sickleave:Boolean = false
    var fixsalary_flag:Boolean = false
    var paideave:Boolean = false

    var deductions:Boolean = false
    var url:String? = null
    var cbtoday: CheckBox? = null
    var cbweek: CheckBox? = null
    var cbmonth: CheckBox? = null
    var cbyear: CheckBox? = null
    var fromcalender: CheckBox? = null
    var cballtime: CheckBox? = null
    var li_fixslarytype:LinearLayout? = null
    var litotal:LinearLayout? = null
    var startDate:String = ""
    var endDate:String = ""

    var mdPostTodayAttendence: MDPostTodayAttendence = MDPostTodayAttendence()
    var mdPostExtraHours: MDPostExtraHours = MDPostExtraHours()

    /**
     * Declared nullable even though it has a non-null default, so readers still need a null check.
     */
    var currency:String? = ""

    /**
     * Every callback passes id and position alongside its payload, so the receiver can tell which
     * entry the result belongs to.
     */
    interface OnClickListener {
        /**
         * The payload is nullable, so implementations must handle null.
         */
        fun extraHours(mdPostExtraHours: MDPostExtraHours?, id: Int, position: Int)

        /**
         * Both the payload and date may be null.
         */
        fun okk(mdPostAttendence: MDPostTodayAttendence?, id: Int, position: Int, date: String?)

        fun statusChange(mdGetEmployeeAttendance: MDGetEmployeeAttendance?, id: Int, position: Int)
    }

}
