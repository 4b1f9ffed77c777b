package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.textfield.TextInputLayout
import com.tech.niwac.R
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.attendence.MDGetEmployeeAttendance
import com.tech.niwac.model.postModel.MDPostExtraHours
import com.tech.niwac.model.postModel.MDPostTodayAttendence

/**
 * Attendance entry dialog for one employee on one date. Every outcome goes back through listener
 * with the employee id and the list position.
 */
class AttendenceDetailDialog(private val context: Context, val listener: OnClickListener) {
    /**
     * Replaced by a new Dialog on each OpenDialog call.
     */
    var dialog: Dialog? = null
        private set
    var data: MDGetEmployeeAttendance? = null
        private set
    private var emp_data: MDDataEmployee? = null
    /**
     * Decides the extra-hours rule on OK. When true, every counted hour is extra; when false, only
     * the hours beyond hours worked are extra.
     */
    private var isDayOff: Boolean = false
    private var btn_present: Button?=null
    private var btn_absent:Button?=null
    private var li_slaryothers:LinearLayout?=null
    private var li_hours:LinearLayout?=null
    private var li_commission:LinearLayout?=null
    private var li_piece:LinearLayout?=null
    private var li_contract:LinearLayout?=null
    private var li_fix:LinearLayout?=null
    private var li_deduction:LinearLayout?=null
    private var li_otherdeductions:LinearLayout?=null
    private var li_fixsalary:LinearLayout?=null
    private var li_sickleavecheck:LinearLayout?=null
    private var li_fixslarytype:LinearLayout?=null
    private var li_paidleavecheck:LinearLayout?=null
    private var lideductioncheck:LinearLayout?=null
    private var iv_deductions:ImageView?=null
    private var li_fix_deductions:LinearLayout?=null
    private var et_fix_deductions:EditText?=null
    private var litotal:LinearLayout?=null
    private var btn_day:Button?=null
    private var et_prate:EditText?=null
    private var et_noofpieces:EditText?=null
    private var et_crate:EditText?=null
    private var et_chours:EditText?=null
    private var et_cm:EditText?=null
    private var et_sale:EditText?=null
    private var tv_date:TextView?=null
    private var tv_total:TextView?=null
    private var btnok:ImageView?=null
    private var tv_chours:TextInputLayout?=null
    private var tv_cm:TextInputLayout?=null
    private var tv_overtimerate:TextInputLayout?=null
    private var tv_deduction:TextInputLayout?=null
    private var tv_prate:TextInputLayout?=null
    private var tv_crate:TextInputLayout?=null
    private var tv_sale:TextInputLayout?=null
    private var tv_fixdeductions:TextInputLayout?=null
    private var et_overtimerate:EditText?=null
    private var et_overtimehour:EditText?=null
    private var et_deduction:EditText?=null
    private var et_hoursworked:EditText?=null
    private var tv_hoursworked:TextView?=null
    private var ivsickleave:ImageView?=null
    private var ivpaidleave:ImageView?=null
    private var tvfixdeduction:TextView?=null
    private var tv_sickleave:TextView?=null
    private var tv_paidleave:TextView?=null
    private var btn_close:ImageView?=null
    interface OnClickListener {
        fun okk(  mdPostAttendence: MDPostTodayAttendence, id:Int, position:Int,date:String)
        fun extraHours(mdPostExtraHours: MDPostExtraHours, id:Int, position:Int)
        fun statusChange( mdGetEmployeeAttendance: MDGetEmployeeAttendance, id:Int, position:Int,)
    }

    /**
     * The findViewById lookups depend on the layout set just below, so setContentView must stay
     * ahead of them.
     */
    fun OpenDialog(mdGetAttendenceData:MDGetEmployeeAttendance,position:Int, mdDataEmployee: MDDataEmployee){
        this.data=mdGetAttendenceData
        this.emp_data=mdDataEmployee
        dialog= Dialog(context).also { it.setContentView(R.layout.item_dialog_attendence) }
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window!!.attributes.gravity=Gravity.NO_GRAVITY
        // Back press and outside taps do not close the dialog. Only close, OK, absent and present
        // dismiss it, and each of them also calls the listener.
        dialog?.setCancelable(false)
        btn_close=dialog?.findViewById(R.id.btn_close)
        li_hours=dialog?.findViewById(R.id.li_hours)
        litotal=dialog?.findViewById(R.id.litotal)
        tv_total=dialog?.findViewById(R.id.tv_total)
        btnok  =dialog?.findViewById(R.id.btnok)
        tv_chours=dialog?.findViewById(R.id.tv_chours)
        btn_present=dialog?.findViewById(R.id.btn_present)
        btn_absent=dialog?.findViewById(R.id.btn_absent)
        btn_day=dialog?.findViewById(R.id.btn_day)

        et_prate   =dialog?.findViewById(R.id.et_prate)
        et_noofpieces  =dialog?.findViewById(R.id.et_noofpieces)
        et_crate   =dialog?.findViewById(R.id.et_crate)
        et_chours         =dialog?.findViewById(R.id.et_chours)
        et_cm             =dialog?.findViewById(R.id.et_cm)
        et_sale           =dialog?.findViewById(R.id.et_sale)
        tv_date=dialog?.findViewById(R.id.tv_date)
        li_slaryothers=dialog?.findViewById(R.id.li_slaryothers)
        li_commission=dialog?.findViewById(R.id.li_commission)
        li_piece=dialog?.findViewById(R.id.li_piece)
        li_contract=dialog?.findViewById(R.id.li_contract)
        et_deduction=dialog?.findViewById(R.id.et_deduction)
        li_deduction=dialog?.findViewById(R.id.li_deductions)
        li_otherdeductions=dialog?.findViewById(R.id.li_otherdeductions)
        li_fixsalary=dialog?.findViewById(R.id.li_fixsalary)
        li_fix=dialog?.findViewById(R.id.li_fix)
        et_overtimerate=dialog?.findViewById(R.id.et_overtimerate)
        et_overtimehour=dialog?.findViewById(R.id.et_overtimehour)
        tv_hoursworked=dialog?.findViewById(R.id.tv_hoursworked)
        li_sickleavecheck=dialog?.findViewById(R.id.li_sickleavecheck)
        li_fixslarytype=dialog?.findViewById(R.id.li_fixslarytype)
        li_paidleavecheck=dialog?.findViewById(R.id.li_paidleavecheck)
        lideductioncheck=dialog?.findViewById(R.id.lideductioncheck)
        ivsickleave=dialog?.findViewById(R.id.ivsickleave)
        ivpaidleave=dialog?.findViewById(R.id.ivpaidleave)
        iv_deductions=dialog?.findViewById(R.id.iv_deductions)
        li_fix_deductions=dialog?.findViewById(R.id.li_fix_deductions)
        et_fix_deductions=dialog?.findViewById(R.id.et_fix_deductions)
        tv_paidleave=dialog?.findViewById(R.id.tv_paidleave)
        tv_sickleave=dialog?.findViewById(R.id.tv_sickleave)
        tvfixdeduction=dialog?.findViewById(R.id.tvfixdeduction)
        tv_prate=dialog?.findViewById(R.id.tv_prate)
        tv_crate=dialog?.findViewById(R.id.tv_crate)
        tv_cm=dialog?.findViewById(R.id.tv_cm)
        tv_sale=dialog?.findViewById(R.id.tv_sale)
        tv_overtimerate=dialog?.findViewById(R.id.tv_overtimerate)
        tv_deduction=dialog?.findViewById(R.id.tv_deduction)
        tv_fixdeductions=dialog?.findViewById(R.id.tv_fixdeductions)
        et_hoursworked=dialog?.findViewById(R.id.et_hoursworked)

        profileBusinessData()
        populate()
        btn_close?.setOnClickListener {
            dialog?.dismiss()
            // data was set at the start of OpenDialog, so it is non-null here. A null employee id
            // throws.
            listener.statusChange(data!!,mdDataEmployee.id!!,position)
        }

        li_sickleavecheck?.setOnClickListener{
            sickLeave()
        }
        li_paidleavecheck?.setOnClickListener{
            paidLeave()
        }
        lideductioncheck?.setOnClickListener{
            deductionsAbsent()

        }
        // The listeners attached after show() still apply, because clicks are handled later on the
        // main thread.
        dialog!!.show()
        btnok!!.setOnClickListener {
            val mdPostTodayAttendence = MDPostTodayAttendence()
            // Stored as "hours:rate:total". For example, 2 hours at 150 gives "2:150:300.0". Text
            // that is not a number throws NumberFormatException.
            if (et_overtimehour!!.text!!.toString().isNotEmpty() && ((et_overtimerate!!.text!!.toString().isNotEmpty()))) {
                val total =
                        et_overtimehour!!.text!!.toString().toDouble() * et_overtimerate!!.text!!.toString().toDouble()
                mdPostTodayAttendence.overtimesalary =
                        et_overtimehour!!.text!!.toString() + ":" + et_overtimerate!!.text!!.toString()+":"+total.toString()
            } else {
                mdPostTodayAttendence.overtimesalary =""

            }
            // The four fields are joined in a fixed order, and blank fields keep their slot. For
            // example, only rate 12 gives "12:::". The value is empty only when all four are
            // blank.
            if ((et_prate!!.text!!.toString().isNotEmpty()|| et_crate!!.text!!.toString().isNotEmpty()|| et_cm!!.text!!.toString().isNotEmpty()||
                            et_sale!!.text!!.toString().isNotEmpty())
            ){ mdPostTodayAttendence.payment_type=et_prate!!.text!!.toString() + ":" +et_crate!!.text!!.toString() + ":" + et_cm!!.text!!.toString() + ":" +et_sale!!.text!!.toString()}
            else { mdPostTodayAttendence.payment_type=""}
            // Stays "0" unless the employee is paid by overhours, or hours worked is entered and
            // applicableov is exactly "Yes".
            var extra_hours: String? ="0"
            if (data?.payment_type=="overhours"){
                extra_hours = et_chours?.text.toString()
            }else{
                if(et_hoursworked?.text.toString().isNotEmpty()&& mdDataEmployee.applicableov=="Yes"){
                if (isDayOff){
                    extra_hours =
                            et_chours?.text.toString()
                }else{
                    // Extra hours are counted hours minus hours worked, for example 10 - 8 = 2.
                    // Both fields must hold whole numbers, or toInt throws.
                    extra_hours =
                            (et_chours?.text.toString().toInt() -et_hoursworked?.text.toString() .toInt()).toString()

                }}
            }
            // The overtime rate must parse as a number even when extra_hours is "0", because it is
            // read unconditionally.
            val total =
                    extra_hours!!.toInt() * et_overtimerate!!.text!!.toString().toDouble()
            // Stored as "fixed:other". A null field becomes the text "null" through toString().
            mdPostTodayAttendence.employee_deduction = et_fix_deductions?.text.toString()+":"+et_deduction?.text.toString()
            // Stored as "extra:rate:total". For example, 2 extra hours at 150 gives "2:150:300.0".
            mdPostTodayAttendence.ot_payment = extra_hours.toString()+":"+et_overtimerate?.text.toString()+":"+total.toString()

            // The date sent is whatever tv_date currently shows.
            listener.okk(
                    mdPostTodayAttendence,
                    mdDataEmployee.id!!,
                    position,tv_date!!.text!!.toString()
            )
            dialog!!.dismiss()
        }
        // Absent sends zeroed amounts and empty payment strings, and ignores every field the user
        // typed.
        btn_absent!!.setOnClickListener {
            val mdPostTodayAttendence = MDPostTodayAttendence()
            mdPostTodayAttendence.status = "Absent"
            mdPostTodayAttendence.payment_type=""
            mdPostTodayAttendence.overtimesalary = ""
            mdPostTodayAttendence.extra_hours="0"
            mdPostTodayAttendence.employee_deduction="0"
            mdPostTodayAttendence.ot_payment="0"
            listener.okk(
                    mdPostTodayAttendence,
                    mdDataEmployee.id!!,
                    position,tv_date!!.text!!.toString()
            )
            dialog!!.dismiss()
        }
        btn_present!!.setOnClickListener {
            // Present is refused while tv_total is still enabled.
            if (tv_total!!.isEnabled||(!tv_total!!.isEnabled&&tv_total!!.text.toString().trim()=="Enter Hours worked Id:* ")){
                Toast.makeText(context, "Please enter hours worked", Toast.LENGTH_SHORT).show()
            }else{
            val mdPostTodayAttendence = MDPostTodayAttendence()
            mdPostTodayAttendence.status = "Present"
                // status and daystatus are both set, with different capitalisation.
                mdPostTodayAttendence.daystatus = "present"
            mdPostTodayAttendence.payment_type=""
            mdPostTodayAttendence.overtimesalary = ""
            listener.okk(
                    mdPostTodayAttendence,
                    mdDataEmployee.id!!,
                    position,tv_date!!.text!!.toString()
            )
            dialog!!.dismiss()}

        }



    }

}
