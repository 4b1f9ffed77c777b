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
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDGetAttendenceData
import com.tech.niwac.model.postModel.MDPostExtraHours
import com.tech.niwac.model.postModel.MDPostTodayAttendence

// Declares the dialog's view references, its state fields and the post models, each exposed as a property.
class AttendenceDialog(var context: Context, var listener: OnClickListener) {
    /**
     * Every view reference starts null and must be null-checked before use.
     */
    var dialog: Dialog? = null
    var li_fixslarytype:LinearLayout? = null
    var li_fixsalary:LinearLayout? = null
    var li_piece:LinearLayout? = null
    var li_contract:LinearLayout? = null
    var li_hours:LinearLayout? = null
    var li_commission:LinearLayout? = null
    var title:TextView? = null
    var btnok:ImageView? = null
    var btn_close:ImageView? = null
    var btn_day:Button? = null
    var tv_date: TextView? = null
    var fixsalary_flag : Boolean=false
    var et_hours: TextInputEditText? = null
    var tv_total: TextView? = null
    var li_slaryothers :LinearLayout ? =null
    var btn_absent:Button? = null
    var btn_present:Button? = null
    var li_deduction:LinearLayout ? =null
    var li_sickleavecheck:LinearLayout? = null
    var li_paidleavecheck:LinearLayout? = null
    var tv_sickleave: TextView? = null
    var ivsickleave:ImageView?=null
    var tv_paidleave: TextView? = null
    var ivpaidleave:ImageView?=null
    /**
     * All three toggle flags start false.
     */
    var deductions:Boolean=false
    var sickleave:Boolean =false
    var paideave:Boolean=false
    var lideductioncheck:LinearLayout?=null
    var tv_fixdeductions:TextInputLayout?=null
    var et_fix_deductions:EditText?=null
    var li_fix:LinearLayout?=null
    var tvfixdeduction:TextView?=null
    var li_fix_deductions:LinearLayout?=null
    var li_otherdeductions:LinearLayout?=null
    //hours work
    var tv_hoursworked:TextView?=null
    var et_hoursworked:EditText?=null
    var et_overtimehour:EditText?=null
    var et_overtimerate:EditText?=null
    var litotal:LinearLayout? = null
    var tv_sale:TextInputLayout?=null
    var tv_overtimerate:TextInputLayout?=null
    var et_sale:EditText?=null
    var et_rate:TextInputEditText?=null
    var tv_deduction:TextInputLayout?=null
    var iv_deductions : ImageView?=null
    var et_deduction:EditText?=null
    //piece work
    var tv_prate:TextInputLayout?=null
    var et_prate:EditText?=null
    var et_noofpieces:EditText?=null
    //contract work
    var tv_fromdate:TextView?=null
    var tv_todate:TextView?=null
    var tv_cm:TextInputLayout?=null
    var et_cm:EditText?=null
    var tv_crate:TextInputLayout?=null

    var et_crate:EditText?=null
    //comission work
    var tv_chours:TextInputLayout?=null
    var et_chours:EditText?=null

    var fromcalender:CheckBox?=null
    var cbtoday: CheckBox?=null
    var cbweek:CheckBox?=null
    var cbmonth:CheckBox?=null
    var cbyear:CheckBox?=null
    var cballtime:CheckBox?=null

    /**
     * Nullable, but it starts as empty text rather than null.
     */
    var currency: String? =""
    var startDate=""
    var endDate=""
    /**
     * Two separate default instances, so changes made to one never show up in the other.
     */
    var mdPostTodayAttendence=MDPostTodayAttendence()
    var mdnewpostparam=MDPostTodayAttendence()
    /**
     * Both stay null until assigned, so readers must check them first.
     */
    var mdEmployee: MDEmployee?=null
    var data:MDGetAttendenceData?=null
    var btndownlord: ImageView?=null
    var url: String? =null
    /**
     * Starts as a default instance, so it is never null before being passed to extraHours.
     */
    var mdPostExtraHours=MDPostExtraHours()
    /**
     * The listener given in the constructor receives results through these three callbacks, each
     * paired with an id and a position.
     */
    interface OnClickListener {
         fun ok(mdPostAttendence: MDPostTodayAttendence, id: Int, position: Int)
         fun statusChange(mdGetAttendenceData: MDGetAttendenceData, id: Int, position: Int)
         fun extraHours(mdPostExtraHours: MDPostExtraHours, id: Int, position: Int)
    }
}
