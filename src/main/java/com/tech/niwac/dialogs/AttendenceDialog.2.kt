package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDGetAttendenceData
import com.tech.niwac.model.postModel.MDPostExtraHours
import com.tech.niwac.model.postModel.MDPostTodayAttendence

/**
 * Shows one attendance record in a dialog and reports the result to the listener. The caller's
 * list position is passed back with each result so it can update the matching entry.
 */
class AttendenceDialog(private var context: Context, val listener: OnClickListener) {

    var dialog: Dialog? = null
    private var tv_prate: TextInputLayout? = null
    private var tv_crate: TextInputLayout? = null
    private var tv_cm: TextInputLayout? = null
    private var tv_sale: TextInputLayout? = null
    private var tv_overtimerate: TextInputLayout? = null
    private var tv_deduction: TextInputLayout? = null
    private var tv_fixdeductions: TextInputLayout? = null
    private var btn_close: ImageView? = null
    private var btnok: ImageView? = null
    private var btn_present: Button? = null
    private var btn_absent: Button? = null
    private var btn_day: Button? = null
    private var et_prate: EditText? = null
    private var et_crate: EditText? = null
    private var et_cm: EditText? = null
    private var et_sale: EditText? = null
    private var et_deduction: EditText? = null
    private var et_fix_deductions: EditText? = null
    private var et_noofpieces: EditText? = null
    private var et_chours: EditText? = null
    private var tv_chours: TextInputLayout? = null
    private var tv_date: TextView? = null
    private var li_hours: LinearLayout? = null
    private var li_slaryothers: LinearLayout? = null
    private var li_fix_deductions: LinearLayout? = null
    private var li_commission: LinearLayout? = null
    private var li_piece: LinearLayout? = null
    private var li_contract: LinearLayout? = null
    private var litotal: LinearLayout? = null
    private var tv_total: TextView? = null
    private var et_hoursworked: EditText? = null
    private var tv_hoursworked: TextView? = null
    private var et_overtimerate: EditText? = null
    private var et_overtimehour: EditText? = null
    private var li_deduction: LinearLayout? = null
    private var li_otherdeductions: LinearLayout? = null
    private var li_fixsalary: LinearLayout? = null
    private var li_fixslarytype: LinearLayout? = null
    private var li_fix: LinearLayout? = null
    private var li_sickleavecheck: LinearLayout? = null
    private var li_paidleavecheck: LinearLayout? = null
    private var lideductioncheck: LinearLayout? = null
    private var ivsickleave: ImageView? = null
    private var iv_deductions: ImageView? = null
    private var tv_sickleave: TextView? = null
    private var tv_paidleave: TextView? = null
    private var tvfixdeduction: TextView? = null
    private var ivpaidleave: ImageView? = null
    /**
     * Holds the record passed to the most recent openDialog call.
     */
    var data: MDGetAttendenceData? = null

    /**
     * ok receives the record to submit. statusChange receives the unchanged record when the dialog
     * is closed without saving.
     */
    interface OnClickListener {
        fun extraHours(mdPostExtraHours: MDPostExtraHours, id: Int, position: Int)

        fun ok(mdPostAttendence: MDPostTodayAttendence, id: Int, position: Int)

        fun statusChange(mdGetAttendenceData: MDGetAttendenceData, id: Int, position: Int)
    }

    fun openDialog(mdGetAttendenceData: MDGetAttendenceData, position: Int) {
        data = mdGetAttendenceData

        // Each call builds a new Dialog and rebinds every view field below, so the fields always
        // point at the most recently opened dialog.
        dialog = Dialog(context)
        dialog?.setContentView(R.layout.item_dialog_attendence)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        val wlp: WindowManager.LayoutParams = dialog!!.window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY
        // Back press and outside taps do not close the dialog; in this method only btn_close and
        // btnok dismiss it.
        dialog?.setCancelable(false)
        tv_prate = dialog?.findViewById(R.id.tv_prate)
        tv_crate = dialog?.findViewById(R.id.tv_crate)
        tv_cm = dialog?.findViewById(R.id.tv_cm)
        tv_sale = dialog?.findViewById(R.id.tv_sale)
        tv_overtimerate = dialog?.findViewById(R.id.tv_overtimerate)
        tv_deduction = dialog?.findViewById(R.id.tv_deduction)
        tv_fixdeductions = dialog?.findViewById(R.id.tv_fixdeductions)
        btn_close = dialog?.findViewById(R.id.btn_close)
        li_hours = dialog?.findViewById(R.id.li_hours)
        litotal = dialog?.findViewById(R.id.litotal)
        tv_total = dialog?.findViewById(R.id.tv_total)
        btnok = dialog?.findViewById(R.id.btnok)
        btn_present = dialog?.findViewById(R.id.btn_present)
        btn_absent = dialog?.findViewById(R.id.btn_absent)
        btn_day = dialog?.findViewById(R.id.btn_day)
        et_prate = dialog?.findViewById(R.id.et_prate)
        et_noofpieces = dialog?.findViewById(R.id.et_noofpieces)
        et_crate = dialog?.findViewById(R.id.et_crate)
        et_chours = dialog?.findViewById(R.id.et_chours)
        tv_chours = dialog?.findViewById(R.id.tv_chours)
        et_cm = dialog?.findViewById(R.id.et_cm)
        et_sale = dialog?.findViewById(R.id.et_sale)
        tv_date = dialog?.findViewById(R.id.tv_date)
        li_slaryothers = dialog?.findViewById(R.id.li_slaryothers)
        li_commission = dialog?.findViewById(R.id.li_commission)
        li_piece = dialog?.findViewById(R.id.li_piece)
        li_contract = dialog?.findViewById(R.id.li_contract)
        et_deduction = dialog?.findViewById(R.id.et_deduction)
        li_deduction = dialog?.findViewById(R.id.li_deductions)
        li_otherdeductions = dialog?.findViewById(R.id.li_otherdeductions)
        li_fixsalary = dialog?.findViewById(R.id.li_fixsalary)
        li_fix = dialog?.findViewById(R.id.li_fix)
        et_overtimerate = dialog?.findViewById(R.id.et_overtimerate)
        et_overtimehour = dialog?.findViewById(R.id.et_overtimehour)
        tv_hoursworked = dialog?.findViewById(R.id.tv_hoursworked)
        li_sickleavecheck = dialog?.findViewById(R.id.li_sickleavecheck)
        li_fixslarytype = dialog?.findViewById(R.id.li_fixslarytype)
        li_paidleavecheck = dialog?.findViewById(R.id.li_paidleavecheck)
        lideductioncheck = dialog?.findViewById(R.id.lideductioncheck)
        ivsickleave = dialog?.findViewById(R.id.ivsickleave)
        ivpaidleave = dialog?.findViewById(R.id.ivpaidleave)
        iv_deductions = dialog?.findViewById(R.id.iv_deductions)
        li_fix_deductions = dialog?.findViewById(R.id.li_fix_deductions)
        et_fix_deductions = dialog?.findViewById(R.id.et_fix_deductions)
        tv_paidleave = dialog?.findViewById(R.id.tv_paidleave)
        tv_sickleave = dialog?.findViewById(R.id.tv_sickleave)
        tvfixdeduction = dialog?.findViewById(R.id.tvfixdeduction)
        et_hoursworked = dialog?.findViewById(R.id.et_hoursworked)



        profileBusinessData()
        populate()
        btn_close?.setOnClickListener {
            dialog?.dismiss()
            // This runs after dismiss() and reports the stored record. The id comes from the
            // openDialog argument, and a null id throws here.
            listener.statusChange(data!!, mdGetAttendenceData.id!!, position)
        }
        li_sickleavecheck?.setOnClickListener {
            sickLeave()
        }
        li_paidleavecheck?.setOnClickListener {
            paidLeave()

        }
        lideductioncheck?.setOnClickListener {
            deductionsAbsent()

        }

        dialog!!.show()

        // These handlers are attached after show() within the same call on the main thread, so no
        // click is handled before they are set.
        btnok!!.setOnClickListener {
            var empid = mdGetAttendenceData.empid
            var emp_id = mdGetAttendenceData.id
            // "Day" is the default leave code, sent unless an Absent mark carries a paid or sick
            // leave flag.
            var today_work = "Day"
            // Only an "Absent" mark rewrites the leave code and clears empid. Paid leave is
            // checked before sick leave, so if both flags are true the code is "1". If neither is
            // set it stays "Day". Both flags are force-unwrapped here, so a null flag throws once
            // Absent is chosen.
            if (current.attendance == "Absent") {
                if (paidleave!!) {
                    today_work = "1"
                } else if (sickleave!!) {
                    today_work = "2"
                }
                empid = ""
            }
            // The record carries both current.today_work and the leave code worked out above,
            // which is passed as the last argument. Hours, pieces and deductions go through as the
            // raw field text, so an empty field arrives as "".
            listener.ok(
                MDPostTodayAttendence(
                    empid,
                    emp_id,
                    tv_date!!.text.toString(),
                    et_hoursworked!!.text.toString(),
                    current.attendance,
                    current.today_work,
                    "0",
                    "",
                    et_noofpieces!!.text.toString(),
                    "",
                    et_deduction!!.text.toString(),
                    et_fix_deductions!!.text.toString(),
                    current.id,
                    today_work
                ), data!!.id!!, position
            )
            dialog?.dismiss()

        }

        // This only sets the attendance value and the button tints; the leave code itself is
        // worked out when btnok is pressed.
        btn_absent!!.setOnClickListener {
            current.attendance = "Absent"
            btn_absent?.backgroundTintList = ContextCompat.getColorStateList(context, R.color.red)
            btn_present?.backgroundTintList = ContextCompat.getColorStateList(context, R.color.bgcolor)
            btn_day?.backgroundTintList = ContextCompat.getColorStateList(context, R.color.bgcolor)
            hideAll()
            // profileBusinessData is run again only for salry_type "4" when marking Absent.
            if (profileCheckBusiness?.salry_type == "4") {
                profileBusinessData()
            }
        }
        btn_present!!.setOnClickListener {
            current.attendance = "Present"
            btn_present?.backgroundTintList = ContextCompat.getColorStateList(context, R.color.green)
            btn_absent?.backgroundTintList = ContextCompat.getColorStateList(context, R.color.bgcolor)
            btn_day?.backgroundTintList = ContextCompat.getColorStateList(context, R.color.bgcolor)
            hideAll()
            // profileBusinessData is run again only for salry_type "5" when marking Present.
            if (profileCheckBusiness?.salry_type == "5") {
                profileBusinessData()
            }
        }
    }

}
