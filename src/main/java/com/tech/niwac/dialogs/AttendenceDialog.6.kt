package com.tech.niwac.dialogs

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.tech.niwac.model.getModel.MDGetAttendenceData
import com.tech.niwac.model.postModel.MDPostExtraHours
import com.tech.niwac.model.postModel.MDPostTodayAttendence
import com.tech.niwac.utils.StaticFunctions

/**
 * Holds the attendance dialog's input fields and the two request models they fill. Every EditText
 * and tv_total must be assigned before textchangelistners runs, because the watchers dereference
 * them with !!. mdPostTodayAttendence and mdPostExtraHours must be assigned before the first edit,
 * or the lateinit access throws.
 */
class AttendenceDialog {
    private var dialog: Dialog? = null

    var et_prate  : EditText?= null
    var et_noofpieces   : EditText?= null
    var et_chours : EditText?= null
    var et_crate   : EditText?= null
    var et_cm      : EditText?= null
    var et_sale    : EditText?= null
    var et_deduction   : EditText?= null
    var et_overtimehour   : EditText?= null
    var et_overtimerate : EditText?= null
    var et_hoursworked : EditText?= null
    var et_fix_deductions : EditText?= null
    var tv_total   : TextView?= null
    var data : MDGetAttendenceData?= null

    lateinit var mdPostTodayAttendence : MDPostTodayAttendence
    lateinit var mdPostExtraHours : MDPostExtraHours


    /**
     * Attaches watchers to the input fields that update the attendance models,
     * the displayed total and the publish button state.
     */
    private fun textchangelistners() {
        et_noofpieces!!.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et_noofpieces!!.text?.isNotEmpty() == true ) {
                    //setting fix salary flag
                    fixsalary_flag = false

                    //If noofpieces is greater than 99999999 then set noofpieces 99999998
                    if(99999999.0 < et_noofpieces!!.text.toString().trim().toDouble()){
                        // setText re-enters this watcher synchronously with "99999998". That value
                        // is under the limit, so the nested call does not clamp again. When
                        // control returns here the field already holds the clamped text, so the
                        // next line reads "99999998".
                        et_noofpieces?.setText("99999998")
                        mdPostTodayAttendence.no_of_pieces  = et_noofpieces!!.text.toString().toInt()
                    }

                    mdPostTodayAttendence.is_present = true
                    mdPostTodayAttendence.is_absent = false

                    if ((et_prate!!.text?.isNotEmpty() == true) && (et_noofpieces!!.text?.isNotEmpty() == true)) {
                        tv_total!!.text = calculatesubtotal(et_prate?.text.toString().toDouble(),et_noofpieces!!.text.toString().toDouble())

                        enablePublishButton()
                    }else{
                        tv_total!!.text = "0"
                        disablePublishButton()
                    }
                }else{
                    tv_total!!.text = "0"
                    disablePublishButton()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        et_prate!!.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et_prate!!.text?.isNotEmpty() == true  && et_prate?.text.toString().toDouble() != 0.0) {
                    //setting fix salary flag
                    fixsalary_flag = false

                    mdPostTodayAttendence.is_present = true
                    mdPostTodayAttendence.is_absent = false

                    mdPostTodayAttendence.rate = et_prate!!.text.toString().toDouble()

                    if ((et_prate!!.text?.isNotEmpty() == true) && (et_noofpieces!!.text?.isNotEmpty() == true)) {
                        tv_total!!.text = calculatesubtotal(et_prate?.text.toString().toDouble(),et_noofpieces!!.text.toString().toDouble())
                        enablePublishButton()
                    }else{
                        tv_total!!.text = "0"
                        disablePublishButton()
                    }
                }else{
                    tv_total!!.text = "0"
                    disablePublishButton()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        et_crate!!.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et_crate!!.text?.isNotEmpty() == true && et_crate?.text.toString().toDouble() != 0.0) {
                    //setting fix salary flag
                    fixsalary_flag = false

                    mdPostTodayAttendence.is_present = true
                    mdPostTodayAttendence.is_absent = false

                    mdPostTodayAttendence.rate = et_crate!!.text.toString().toDouble()
                    enablePublishButton()

                    if ((et_chours!!.text?.isNotEmpty() == true) && (et_crate!!.text?.isNotEmpty() == true)) {
                        tv_total!!.text = calculatesubtotal(et_chours?.text.toString().toDouble(),et_crate!!.text.toString().toDouble())

                        enablePublishButton()
                    }else{
                        tv_total!!.text = "0"
                        disablePublishButton()
                    }
                   // For this rate_unit id, hours is forced to 1.0 rather than taken from
                   // et_chours. A later edit of et_chours that clamps still overwrites it.
                   if(data?.salary_info?.contractsalary?.rate_unit?.id == 2){
                       mdPostTodayAttendence.hours = 1.0
                   }
                }else{
                    tv_total!!.text = "0"
                    disablePublishButton()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        et_chours!!.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et_chours!!.text?.isNotEmpty() == true && et_chours?.text.toString().toDouble() != 0.0) {
                    //setting fix salary flag
                    fixsalary_flag = false

                    //If Hours worked is greater that 24 hours  the set hours 24
                    if(24.0 < et_chours!!.text.toString().trim().toDouble()){
                        // Typing "25" makes this call re-enter the watcher with "24". That value
                        // passes the limit check, so there is no loop, and the next line stores
                        // 24.0.
                        et_chours?.setText("24")
                        mdPostTodayAttendence.hours  = et_chours!!.text.toString().toDouble()
                    }

                    mdPostTodayAttendence.is_present = true
                    mdPostTodayAttendence.is_absent = false

                    enablePublishButton()
                    if ((et_chours!!.text?.isNotEmpty() == true) && (et_crate!!.text?.isNotEmpty() == true)) {
                        tv_total!!.text = calculatesubtotal(et_chours?.text.toString().toDouble(), et_crate!!.text.toString().toDouble())
                        enablePublishButton()
                    } else {
                        tv_total!!.text = "0"
                        disablePublishButton()
                    }
                }else{
                    tv_total!!.text = "0"
                    disablePublishButton()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        et_cm!!.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et_cm!!.text?.isNotEmpty() == true && et_cm?.text.toString().toDouble() != 0.0) {
                    //setting fix salary flag
                    fixsalary_flag = false

                    //If commission is greater than 100% then set commission 100
                    if(100.0 < et_cm!!.text.toString().trim().toDouble()){
                        // Same re-entry as the other clamps: "150" becomes "100", the nested call
                        // leaves it alone, and commission is stored as 100.0.
                        et_cm?.setText("100")
                        mdPostTodayAttendence.commission  = et_cm!!.text.toString().toDouble()
                    }

                    mdPostTodayAttendence.is_present = true
                    mdPostTodayAttendence.is_absent = false

                    enablePublishButton()
                    if ((et_cm!!.text?.isNotEmpty() == true) && (et_sale!!.text?.isNotEmpty() == true)) {
                        // This uses the same total label as the piece and hour watchers. Whichever
                        // field was edited last decides what tv_total shows.
                        tv_total!!.text = calculatecommission(et_cm?.text.toString().toDouble(), et_sale!!.text.toString().toDouble())
                        enablePublishButton()
                    } else {
                        tv_total!!.text = "0"
                        disablePublishButton()
                    }
                }else{
                    tv_total!!.text = "0"
                    disablePublishButton()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        et_sale!!.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et_sale!!.text?.isNotEmpty() == true && et_sale?.text.toString().toDouble() != 0.0) {
                    //setting fix salary flag
                    fixsalary_flag = false

                    mdPostTodayAttendence.is_present = true
                    mdPostTodayAttendence.is_absent = false
                    mdPostTodayAttendence.sales = et_sale!!.text.toString().toDouble()
                    enablePublishButton()

                    if ((et_cm!!.text?.isNotEmpty() == true) && (et_sale!!.text?.isNotEmpty() == true)) {
                        tv_total!!.text = calculatecommission(et_cm?.text.toString().toDouble(), et_sale!!.text.toString().toDouble())
                        enablePublishButton()
                    } else {
                         tv_total!!.text = "0"
                        disablePublishButton()
                    }
                }else{
                    tv_total!!.text = "0"
                    disablePublishButton()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        et_deduction!!.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // This watcher works in afterTextChanged, unlike the others, so it reacts once the
            // edit has been applied to the Editable. A non-zero deduction marks the day absent and
            // clears both holiday flags, reversing the present flags set by the other watchers.
            override fun afterTextChanged(s: Editable?) {
                if (et_deduction!!.text?.isNotEmpty() == true  && et_deduction?.text.toString().toDouble() != 0.0) {

                    /** setting fix salary flag */
                    fixsalary_flag = false

                    mdPostTodayAttendence.is_absent = true
                    mdPostTodayAttendence.is_present = false
                    mdPostTodayAttendence.is_public_holiday = false
                    mdPostTodayAttendence.is_approved_holiday = false
                    mdPostTodayAttendence.deductions  = et_deduction!!.text?.toString()?.toDouble()

                    enablePublishButton()
                }else{
                    disablePublishButton()
                }
            }

        })
        et_overtimehour!!.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et_overtimehour!!.text?.isNotEmpty() == true && et_overtimehour?.text.toString().toDouble() != 0.0) {
                    //setting fix salary flag
                    fixsalary_flag = true

                    //If Hours worked is greater that 24 hours  the set hours 24
                    if(24.0 < et_overtimehour!!.text.toString().trim().toDouble()){
                        et_overtimehour?.setText("24")
                        mdPostExtraHours.extra_hours  = et_overtimehour!!.text.toString().toDouble()
                    }
                    if ((et_overtimehour!!.text?.isNotEmpty() == true) && (et_overtimerate!!.text?.isNotEmpty() == true)) {
                        tv_total!!.text = calculatesubtotal(et_overtimehour?.text.toString().toDouble(), et_overtimerate!!.text.toString().toDouble())
                        // Publishing is enabled only once fixed hours are also filled. If that
                        // field is empty the button is left in its current state rather than
                        // disabled.
                        if ((et_hoursworked!!.text?.isNotEmpty() == true)) {
                            enablePublishButton()
                        }
                    } else {
                        tv_total!!.text = "0"
                        disablePublishButton()
                    }
                }else{
                    tv_total!!.text = "0"
                    disablePublishButton()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        et_overtimerate!!.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et_overtimerate!!.text?.isNotEmpty() == true && et_overtimerate?.text.toString().toDouble() != 0.0) {
                    //setting fix salary flag
                    fixsalary_flag = true
                    // Only the rate is stored on each edit. extra_hours is written only when the
                    // hours value is clamped to 24.
                    mdPostExtraHours.overtime_rate = et_overtimerate!!.text.toString().toString().toDouble()
                    if ((et_overtimehour!!.text?.isNotEmpty() == true) && (et_overtimerate!!.text?.isNotEmpty() == true)) {
                        tv_total!!.text = calculatesubtotal(et_overtimehour?.text.toString().toDouble(), et_overtimerate!!.text.toString().toDouble())
                        if ((et_hoursworked!!.text?.isNotEmpty() == true)) {
                            enablePublishButton()
                        }
                    } else {
                        tv_total!!.text = "0"
                        disablePublishButton()
                    }
                }else{
                    tv_total!!.text = "0"
                    disablePublishButton()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        et_hoursworked!!.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Fixed hours change neither tv_total nor the attendance flags. They only gate
                // publishing together with both overtime fields.
                if (et_hoursworked!!.text?.isNotEmpty() == true && et_hoursworked?.text.toString().toDouble() != 0.0) {
                    //setting fix salary flag
                    fixsalary_flag = true

                    //If Hours worked is greater that 24 hours  the set hours 24
                    if(24.0 < et_hoursworked!!.text.toString().trim().toDouble()){
                        et_hoursworked?.setText("24")
                        mdPostExtraHours.fix_hours  = et_hoursworked!!.text.toString().toDouble()
                    }

                    // Publishing needs all three fields: fixed hours, overtime hours and overtime
                    // rate. The check mirrors the one in the two overtime watchers, so the button
                    // turns on whichever of the three is filled last.
                    if ((et_hoursworked!!.text?.isNotEmpty() == true) ) {
                        if ((et_overtimehour!!.text?.isNotEmpty() == true) && (et_overtimerate!!.text?.isNotEmpty() == true)) {
                            enablePublishButton()
                        }
                    }
                }else{
                    // Clearing or zeroing fixed hours disables publishing but leaves the overtime
                    // total on screen.
                    disablePublishButton()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        et_fix_deductions!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // A non-zero fixed deduction switches fixsalary_flag back to false and allows
                // publishing. It does not write to either model.
                if(et_fix_deductions!!.text?.isNotEmpty() == true && et_fix_deductions!!.text.toString().toDouble() != 0.0){
                    fixsalary_flag = false
                    enablePublishButton()
                }else{
                    disablePublishButton()
                }
            }

        })

    }

    /**
     * [calculatesubtotal] this fun returns calculated subtotal
     */
    private fun calculatesubtotal(hour : Double, rate : Double) : String{
         // Both watcher pairs pass their two values in the order their fields are read. The
         // formatted result is forced with !!, so a null from decimalFormatCommafy would throw
         // inside the watcher.
         return StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(calculateTotalAmount(hour,rate)))!!
    }

    /**
     * [calculatecommission] this fun returns calculated commission
     */
    private fun calculatecommission(sale : Double, comission : Double) : String{
        // The arguments arrive as (et_cm, et_sale) from both commission watchers. The result is
        // formatted the same way as the subtotal.
        return StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(commissionTotalAmount(sale,comission)))!!
    }

}
