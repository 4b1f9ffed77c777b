package com.tech.niwac.dialogs

import android.widget.EditText
import android.widget.TextView
import com.tech.niwac.model.getModel.MDGetAttendenceData
import com.tech.niwac.utils.StaticFunctions

/**
 * Fills the attendance fields for one day from data, picking a branch by
 * salary_info.salary_type.id (1 fix, 2 contract, 3 piece, 4 commission) and by present or absent,
 * then sets tv_total and the publish button to match.
 */
class AttendenceDialog {

    /**
     * Set true only in the fix-salary present branch. Every other branch that is reached clears
     * it.
     */
    private var fixsalary_flag = false
    var deductions = false
    var data: MDGetAttendenceData? = null

    // Fixsalary
    var et_hoursworked: EditText? = null
    var et_overtimehour: EditText? = null
    var et_overtimerate: EditText? = null


    // Contract Salary
    var et_crate: EditText? = null
    var et_chours: EditText? = null


    // Piece Salary
    var et_prate: EditText? = null
    var et_noofpieces: EditText? = null


    // Commision Salary
    var et_cm: EditText? = null
    var et_sale: EditText? = null
    var et_deduction: EditText? = null
    var et_fix_deductions: EditText? = null


    // Default Data

    var tv_total: TextView? = null

    private fun set_Data() {
        try {
            // if salary Type is Fix and is Present
            if (data?.salary_info != null){
                // Fix-salary present is tested first, so its absent branch below is reached only
                // when is_present is false.
                if (((data?.salary_info!!.salary_type!!.id == 1) && data!!.is_present!!)) {
                    fixsalary_flag = true
                    // Without fix_extra_hours, only hours worked is filled, from required_hours.
                    // tv_total and the publish button are left unchanged.
                    if (data?.perday_calculation?.fix_extra_hours != null) {
                        et_overtimerate?.setText(
                            StaticFunctions.checkDoubleValue(
                                data?.perday_calculation?.fix_extra_hours?.overtime_rate.toString()
                            )
                        )
                        et_overtimehour?.setText(
                            StaticFunctions.checkDoubleValue(
                                data?.perday_calculation?.fix_extra_hours?.extra_hours.toString()
                            )
                        )
                        et_hoursworked?.setText(
                            StaticFunctions.checkDoubleValue(
                                data?.perday_calculation?.fix_extra_hours?.fix_hours.toString()
                            )
                        )


                        // Check if all edittext values are not empty
                        if (et_overtimehour?.text.toString().isNullOrEmpty() ||
                            et_overtimerate?.text.toString().isNullOrEmpty() ||
                            et_hoursworked?.text.toString().isNullOrEmpty()
                        ) {
                            disablePublishButton() // Disable the button
                            tv_total?.text ="0"

                        } else {
                            // Only overtime hours and overtime rate are passed, so hours worked
                            // never enters this total.
                            tv_total!!.text = calculatesubtotal(
                                et_overtimehour?.text.toString().toDouble(),
                                et_overtimerate!!.text.toString().toDouble(),
                            )
                            enablePublishButton() // Enable the button
                        }
                    } else {
                        et_hoursworked?.setText(data?.salary_info?.fixsalary?.required_hours.toString())

                    }

                }

                // if salary Type is Fix and is Absent
                else if (((data?.salary_info!!.salary_type!!.id == 1) && data?.is_absent!!)) {
                    fixsalary_flag = false

                    // A sick holiday takes precedence over any deduction recorded for the day.
                    if (data?.perday_calculation!!.is_sick_holiday!!){

                        sickLeave()
                        enablePublishButton()
                    }else if (data?.perday_calculation!!.deductions != 0.0 && !data?.perday_calculation?.deductions.toString()
                            .isNullOrEmpty()
                    ) {
                        et_fix_deductions?.setText(data?.perday_calculation?.deductions.toString())
                        deductionsAbsent()
                        enablePublishButton()
                    } else {
                        paidLeave()
                        enablePublishButton()
                    }
                }

                // if salary Type is Contract and is Present
                else if (((data?.salary_info!!.salary_type!!.id == 2) && data!!.is_present!!)) {
                    fixsalary_flag = false

                    if (data?.perday_calculation!!.contracts_salary_invoice != null) {
                        // A non-zero rate on the day's invoice wins. Otherwise the contract's
                        // default rate from salary_info is used.
                        if (data?.perday_calculation!!.contracts_salary_invoice?.rate.toString()
                                .toDouble() != 0.0
                        ) {
                            et_crate?.setText(data?.perday_calculation!!.contracts_salary_invoice?.rate)

                        } else {
                            et_crate?.setText(data?.salary_info?.contractsalary?.rate)

                        }

                        // Zero hours leaves et_chours as it was. If it is empty, the check below
                        // shows 0 and disables publishing.
                        if (data?.perday_calculation!!.contracts_salary_invoice?.hours.toString()
                                .toDouble() != 0.0
                        ) {
                            et_chours?.setText(data?.perday_calculation!!.contracts_salary_invoice?.hours.toString())

                        }


                        // Check if all edittext values are not empty
                        if (et_crate!!.text.isNullOrEmpty() ||
                            et_chours!!.text.isNullOrEmpty()
                        ) {
                            tv_total!!.text ="0"
                            disablePublishButton() // Disable the button
                        } else {
                            tv_total!!.text = calculatesubtotal(
                                et_chours!!.text.toString().toDouble(),
                                et_crate?.text.toString().toDouble(),
                            )
                            enablePublishButton() // Enable the button
                        }

                    }
                }

                //  if salary Type is Piece and is Present
                else if (((data?.salary_info!!.salary_type!!.id == 3) && data!!.is_present!!)) {
                    fixsalary_flag = false
                    if (data?.perday_calculation!!.piece_salary_invoice != null) {
                        if (data?.perday_calculation!!.piece_salary_invoice?.rate.toString()
                                .toDouble() != 0.0
                        ) {
                            et_prate?.setText(data?.perday_calculation!!.piece_salary_invoice?.rate)

                        } else {
                            et_prate?.setText(data?.salary_info?.piece_salary?.rate)
                        }


                        // Zero pieces are not written, and the check below also rejects a zero
                        // count or a zero rate.
                        if (data?.perday_calculation!!.piece_salary_invoice?.no_of_pieces != 0) {
                            et_noofpieces?.setText(data?.perday_calculation!!.piece_salary_invoice?.no_of_pieces.toString())

                        }


                        // Check if all edittext values are not empty
                        if (et_prate!!.text.isNullOrEmpty() || et_noofpieces!!.text
                                .isNullOrEmpty() || et_noofpieces?.text.toString().toInt() == 0 || et_prate?.text.toString().toDouble() == 0.0
                        ) {
                            tv_total!!.text ="0"
                            disablePublishButton() // Disable the button
                        } else {
                            // The arguments are rate then pieces, the reverse of the contract
                            // branch's hours then rate.
                            tv_total!!.text = calculatesubtotal(
                                et_prate?.text.toString().toDouble(),
                                et_noofpieces?.text.toString().toDouble(),
                            )
                            enablePublishButton() // Enable the button
                        }

                    }
                }

                //  if salary Type is Commission and is Present
                else if (((data?.salary_info!!.salary_type!!.id == 4) && data!!.is_present!!)) {
                    fixsalary_flag = false
                    if (data?.perday_calculation!!.commission_salary_invoice != null) {
                        // Commission follows the same rule as the rate: the invoice value when
                        // non-zero, otherwise salary_info's default.
                        if (data?.perday_calculation!!.commission_salary_invoice?.commission.toString()
                                .toDouble() != 0.0
                        ) {
                            et_cm?.setText(data?.perday_calculation!!.commission_salary_invoice?.commission)

                        } else {
                            et_cm?.setText(data?.salary_info?.commission_salary?.commision)
                        }

                        if (data?.perday_calculation!!.commission_salary_invoice?.sales.toString()
                                .toDouble() != 0.0
                        ) {
                            et_sale?.setText(data?.perday_calculation!!.commission_salary_invoice?.sales)

                        }

                        // Check if all edittext values are not empty
                        if (et_sale!!.text.isNullOrEmpty() ||
                            et_cm!!.text.isNullOrEmpty() ||
                            et_cm?.text.toString().toDouble() == 0.0 ||
                            et_sale?.text.toString().toDouble() == 0.0
                        ) {
                            // Unlike the other branches, tv_total is not reset here, so whatever
                            // total was shown before stays visible.
                            disablePublishButton() // Disable the button
                        } else {
                            tv_total!!.text = calculatecommission(
                                et_sale?.text.toString().toDouble(),
                                et_cm?.text.toString().toDouble(),
                            )
                            enablePublishButton() // Enable the button
                        }
                    }
                }

                //  if salary Type is not Fix and is Absent
                else if (((data?.salary_info!!.salary_type!!.id != 1) && !data!!.is_present!! && data!!.is_absent!!)) {
                    // Publishing is enabled only when a non-zero deduction is recorded for the
                    // absent day.
                    if (data?.perday_calculation?.deductions.toString().isNotEmpty() &&
                        data?.perday_calculation?.deductions.toString().toDouble() != 0.0
                    ) {
                        et_deduction?.setText(data?.perday_calculation?.deductions.toString())
                        enablePublishButton() // Enable the button
                    } else {
                        disablePublishButton() // Disable the button
                    }
                }
            }
        } catch (e: Exception) {

        }
    }


}
