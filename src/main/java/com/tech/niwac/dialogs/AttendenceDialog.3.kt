package com.tech.niwac.dialogs

import android.util.Log
import android.view.View
import android.widget.EditText
import com.tech.niwac.model.getModel.MDGetAttendenceData
import com.tech.niwac.model.postModel.MDPostExtraHours
import com.tech.niwac.model.postModel.MDPostTodayAttendence

// Holds the attendance fields, the click listener interface, and the two click
// handlers that save the entered hours or pieces and toggle the day's status.
class AttendenceDialog {

    /**
     * These models are reused across clicks and never reset, so any field a branch leaves unset
     * keeps its value from an earlier save or status change.
     */
    var mdPostTodayAttendence = MDPostTodayAttendence()
    var mdPostExtraHours = MDPostExtraHours()
    lateinit var listener: OnClickListener
    var deductions = false
    var et_sale: EditText? = null
    var et_cm: EditText? = null
    var et_chours: EditText? = null
    var et_crate: EditText? = null
    var et_prate: EditText? = null
    var et_noofpieces: EditText? = null
    var et_hoursworked: EditText? = null
    var et_overtimerate: EditText? = null
    var et_overtimehour: EditText? = null
    var et_deduction: EditText? = null
    var et_fix_deductions: EditText? = null

    interface OnClickListener {
        fun ok(mdPostAttendence: MDPostTodayAttendence, id: Int, position: Int)
        fun statusChange(mdGetAttendenceData: MDGetAttendenceData, id: Int, position: Int)
        fun extraHours(mdPostExtraHours: MDPostExtraHours, id: Int, position: Int)
    }


    /**
     * Fills the request models from the fields for the employee's salary type. An empty required
     * field returns before any listener call. Otherwise exactly one listener method is called.
     */
    private fun onSaveClick(mdGetAttendenceData: MDGetAttendenceData, index: Int, it: View?) {
        if (data?.salary_info != null) {
            if (data?.is_present!!) {
                //is_present == true
                when (data?.salary_info!!.salary_type!!.id) {
                    1 -> {
                        // This type fills mdPostExtraHours, not mdPostTodayAttendence. Which model
                        // is sent is decided by fixsalary_flag below, not by the salary type.
                        if (et_overtimehour!!.text.isNullOrEmpty()) return
                        if (et_overtimerate!!.text.isNullOrEmpty()) return
                        if (et_hoursworked!!.text.isNullOrEmpty()) return
                        mdPostExtraHours.extra_hours = et_overtimehour!!.text.toString().toDouble()
                        mdPostExtraHours.overtime_rate = et_overtimerate!!.text.toString().toDouble()
                        mdPostExtraHours.fix_hours = et_hoursworked!!.text.toString().toDouble()
                    }
                    3 -> {
                        if (et_noofpieces?.text.toString().isNullOrEmpty()) return
                        if (et_prate?.text.toString().isNullOrEmpty()) return
                        mdPostTodayAttendence.is_absent = false
                        mdPostTodayAttendence.is_present = true
                        mdPostTodayAttendence.no_of_pieces = et_noofpieces!!.text.toString().toInt()
                        mdPostTodayAttendence.rate = et_prate!!.text.toString().toDouble()
                    }
                    2 -> {
                        if (et_crate!!.text.isNullOrEmpty()) return
                        if (et_chours!!.text.isNullOrEmpty()) return
                        mdPostTodayAttendence.is_absent = false
                        mdPostTodayAttendence.is_present = true
                        mdPostTodayAttendence.hours = et_chours!!.text.toString().toDouble()
                        mdPostTodayAttendence.rate = et_crate!!.text.toString().toDouble()
                    }
                    4 -> {
                        if (et_cm!!.text.isNullOrEmpty()) return
                        if (et_sale!!.text.isNullOrEmpty()) return
                        mdPostTodayAttendence.is_absent = false
                        mdPostTodayAttendence.is_present = true
                        mdPostTodayAttendence.sales = et_sale!!.text.toString().toDouble()
                        mdPostTodayAttendence.commission = et_cm!!.text.toString().toDouble()
                    }
                }
            }
            // This is a separate check, not an else. If both flags are true, this block runs after
            // the present block and overwrites is_present and is_absent.
            if (data?.is_absent!!) {
                // is_absent == true

                when (data?.salary_info!!.salary_type!!.id) {
                    1 -> {
                        // The first true flag wins: paid leave, then sick leave, then deductions.
                        // If none is set, only the absence flags below change.
                        when {
                            paideave -> {
                                mdPostTodayAttendence.is_approved_holiday = true
                                mdPostTodayAttendence.is_sick_holiday = false
                            }
                            sickleave -> {
                                mdPostTodayAttendence.is_approved_holiday = false
                                mdPostTodayAttendence.is_sick_holiday = true
                            }
                            deductions -> {
                                if (et_fix_deductions!!.text.toString().isEmpty()) return
                                // A zero deduction returns without posting, the same as an empty
                                // field.
                                if (et_fix_deductions!!.text.toString().toDouble() == 0.0) return
                                mdPostTodayAttendence.deductions = et_fix_deductions!!.text?.toString()?.toDouble()
                                mdPostTodayAttendence.is_approved_holiday = false
                                mdPostTodayAttendence.is_sick_holiday = false
                            }
                        }
                        mdPostTodayAttendence.is_absent = true
                        mdPostTodayAttendence.is_present = false
                        mdPostTodayAttendence.is_public_holiday = false
                    }
                    else -> {
                        if (et_deduction!!.text.isNullOrEmpty()) return
                        mdPostTodayAttendence.is_absent = true
                        mdPostTodayAttendence.is_present = false
                        mdPostTodayAttendence.is_public_holiday = false
                        mdPostTodayAttendence.is_approved_holiday = false
                        mdPostTodayAttendence.deductions = et_deduction!!.text?.toString()?.toDouble()
                    }
                }
            }
        }


        // Called for every salary type whenever no early return happened, including when
        // salary_info is null.
        if (fixsalary_flag)
            listener.extraHours(mdPostExtraHours, mdGetAttendenceData.id!!, index)
        else
            listener.ok(mdPostTodayAttendence, mdGetAttendenceData.id!!, index)
        Log.d("mymodeldeductions", mdPostTodayAttendence.toString())
    }

    // Toggles the absent status for the day and posts the attendance
    private fun onStatusClick(view: View?) {
        if (data?.salary_info != null) {
            when (data?.salary_info!!.salary_type!!.id) {
                1 -> {
                    // The new state is the opposite of the loaded data's is_absent, not of the
                    // model's last value.
                    if (data?.is_absent!!) {
                        mdPostTodayAttendence.is_absent = false
                    } else {
                        mdPostTodayAttendence.is_absent = true
                    }
                    mdPostTodayAttendence.is_present = false
                    mdPostTodayAttendence.is_public_holiday = false
                    // These copy through as null when perday_calculation or its flags are null.
                    mdPostTodayAttendence.is_approved_holiday = data?.perday_calculation?.is_approved_holiday
                    mdPostTodayAttendence.is_sick_holiday = data?.perday_calculation?.is_sick_holiday
                    // Deductions only apply when the day is neither an approved nor a sick holiday
                    if (data?.perday_calculation?.is_approved_holiday == false && data?.perday_calculation?.is_sick_holiday == false) {
                        // A missing deduction is sent as 0.0 rather than left unchanged.
                        if (data?.perday_calculation?.deductions != null) {
                            mdPostTodayAttendence.deductions = data?.perday_calculation?.deductions
                        } else {
                            mdPostTodayAttendence.deductions = 0.0
                        }

                    }

                }
                else -> {
                    if (data?.is_absent!!) {
                        mdPostTodayAttendence.is_absent = false
                    } else {
                        mdPostTodayAttendence.is_absent = true
                    }
                    mdPostTodayAttendence.is_present = false
                    mdPostTodayAttendence.is_public_holiday = false
                    mdPostTodayAttendence.is_approved_holiday = false
                    mdPostTodayAttendence.is_sick_holiday = false
                    if (data?.perday_calculation?.deductions != null) {
                        mdPostTodayAttendence.deductions = data?.perday_calculation?.deductions

                    } else {
                        mdPostTodayAttendence.deductions = 0.0
                    }
                }
            }
        }
        // Posts even when salary_info is null, sending whatever the model already holds. Throws if
        // data or its id is null.
        postEmployeeAttendence(data?.id!!)
    }

}
