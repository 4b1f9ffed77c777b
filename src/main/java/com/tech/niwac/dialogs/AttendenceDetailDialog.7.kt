package com.tech.niwac.dialogs

import android.widget.EditText
import android.widget.TextView
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.attendence.MDGetEmployeeAttendance
import com.tech.niwac.utils.StaticFunctions

class AttendenceDetailDialog {

    private var tv_total: TextView? = null
    private var et_cm: EditText? = null
    private var et_chours: EditText? = null
    private var et_crate: EditText? = null
    private var et_sale: EditText? = null
    private var emp_data: MDDataEmployee? = null
    private var et_fix_deductions: EditText? = null
    private var et_deduction: EditText? = null
    private var et_prate: EditText? = null
    private var et_noofpieces: EditText? = null
    private var et_overtimerate: EditText? = null
    private var et_overtimehour: EditText? = null
    private var et_hoursworked: EditText? = null
    private var fixsalary_flag = false
    private var data: MDGetEmployeeAttendance? = null

    // Salary type ids: 1 fixed, 3 piece, 2 contract, 4 commission
    private fun set_Data() {
        // Any exception, including a failed `!!` or number parse, silently stops the remaining
        // steps. Fields and the publish state are left as far as they got.
        try {
            if (emp_data?.salary_info!!.salary_type!!.id != null && emp_data?.salary_info!!.salary_type!!.id == 1) {

                // Presence is checked before absence. If neither flag is true, nothing is filled
                // for a fixed salary. A null flag throws.
                if (data?.is_present!!) {
                    // The flag is true only for a present employee on a fixed salary. Every other
                    // branch resets it to false.
                    fixsalary_flag = true
                    if (data?.fix_extra_hours != null) {
                        if (et_overtimerate != null) {
                            et_overtimerate?.setText(
                                StaticFunctions.checkDoubleValue(
                                    data?.fix_extra_hours?.overtime_rate.toString()
                                )
                            )
                        }
                        if (et_overtimehour != null) {
                            et_overtimehour?.setText(
                                StaticFunctions.checkDoubleValue(
                                    data?.fix_extra_hours?.extra_hours.toString()
                                )
                            )
                        }
                        if (et_hoursworked != null) {
                            et_hoursworked?.setText(
                                StaticFunctions.checkDoubleValue(
                                    data?.fix_extra_hours?.fix_hours.toString()
                                )
                            )
                        }
                        // Hours worked only has to be non-empty here. The subtotal is computed
                        // from overtime hours and overtime rate alone.
                        if (et_overtimehour?.text.toString().isNotEmpty() && et_overtimerate?.text.toString().isNotEmpty() && et_hoursworked?.text.toString().isNotEmpty()) {
                            tv_total!!.text = calculatesubtotal(
                                et_overtimehour?.text.toString().toDouble(),
                                et_overtimerate!!.text.toString().toDouble()
                            )
                            enablePublishButton()
                        } else {
                            tv_total?.text = "0"
                            disablePublishButton()
                        }
                    } else {
                        // Without extra-hours data, hours worked falls back to the required hours.
                        // The total and publish state are not touched.
                        if (et_hoursworked != null) {
                            et_hoursworked?.setText(emp_data?.salary_info?.fixsalary?.required_hours.toString())
                        }
                    }
                } else if (data?.is_absent!!) {
                    fixsalary_flag = false
                    // Sick holiday takes precedence over deductions when the fixed-salary employee
                    // is absent.
                    if (data?.is_sick_holiday!!) {
                        sickLeave()
                        enablePublishButton()
                    } else {
                        // Zero deductions on a non-sick absence count as paid leave. Any other
                        // value is shown as a fixed deduction.
                        if (data?.deductions != 0.0) {
                            if (data?.deductions.toString().isNotEmpty()) {
                                if (et_fix_deductions != null) {
                                    et_fix_deductions?.setText(data?.deductions.toString())
                                }
                                deductionsAbsent()
                                enablePublishButton()
                            } else {
                                disablePublishButton()
                            }
                        } else {
                            paidLeave()
                            enablePublishButton()
                        }
                    }
                }
            } else if (emp_data?.salary_info!!.salary_type!!.id != null && emp_data?.salary_info!!.salary_type!!.id == 3) {
                fixsalary_flag = false
                if (data?.piece_salary_invoice != null) {
                    // A null invoice rate becomes the string "null", which fails to parse and ends
                    // the method through the catch.
                    if (data?.piece_salary_invoice?.rate.toString().toDouble() != 0.0) {
                        if (et_prate != null) {
                            et_prate?.setText(data?.piece_salary_invoice?.rate)
                        }
                    } else {
                        if (et_prate != null) {
                            et_prate?.setText(emp_data?.salary_info?.piece_salary?.rate)
                        }
                    }
                    // A piece count of zero leaves the field as it was, which then blocks the
                    // subtotal below.
                    if (!(data != null && data?.piece_salary_invoice?.no_of_pieces == 0)) {
                        if (et_noofpieces != null) {
                            et_noofpieces?.setText((data?.piece_salary_invoice?.no_of_pieces).toString())
                        }
                    }
                    if (!et_prate!!.text.isNullOrEmpty() && !et_noofpieces!!.text.isNullOrEmpty()
                    ) {
                        // Pieces are parsed as an integer, so decimal text throws and ends the
                        // method through the catch.
                        if (et_noofpieces?.text.toString()
                                .toInt() != 0 && et_prate!!.text.toString()
                                .toDouble() != 0.0
                        ) {
                            tv_total!!.text = calculatesubtotal(
                                et_prate?.text.toString().toDouble(),
                                et_noofpieces!!.text.toString().toDouble()
                            )
                            enablePublishButton()
                        } else {
                            disablePublishButton()
                        }
                    } else {
                        disablePublishButton()
                    }
                }
            } else if (emp_data?.salary_info!!.salary_type!!.id != null && emp_data?.salary_info!!.salary_type!!.id == 2) {
                fixsalary_flag = false
                if (data?.contracts_salary_invoice != null) {
                    // An invoice rate of zero falls back to the rate configured on the employee's
                    // contract salary.
                    if (data?.contracts_salary_invoice?.rate.toString().toDouble() != 0.0) {
                        if (et_crate != null) {
                            et_crate?.setText(data?.contracts_salary_invoice?.rate)
                        }
                    } else {
                        if (et_crate != null) {
                            et_crate?.setText(emp_data?.salary_info?.contractsalary?.rate)
                        }
                    }
                    // Zero invoice hours leave the hours field unchanged.
                    if (data?.contracts_salary_invoice?.hours.toString().toDouble() != 0.0) {
                        if (et_chours != null) {
                            et_chours?.setText(data?.contracts_salary_invoice?.hours.toString())
                        }
                    }
                    // Contract hours must be non-zero and below 24, and the rate non-zero, before
                    // a subtotal is shown.
                    if (!et_crate!!.text.isNullOrEmpty() && !et_chours!!.text.isNullOrEmpty()
                        && et_chours?.text.toString().toDouble() < 24 && et_chours?.text.toString()
                            .toDouble() != 0.0 && et_crate?.text.toString().toDouble() != 0.0
                    ) {
                        tv_total!!.text = calculatesubtotal(
                            et_chours?.text.toString().toDouble(),
                            et_crate!!.text.toString().toDouble()
                        )
                        enablePublishButton()
                    } else {
                        // If hours or rate are invalid, the rate unit decides. Unit id 2 enables
                        // publishing on a non-zero rate alone, without a total. Unit id 1 zeroes
                        // the total and disables publishing. Any other or missing unit leaves both
                        // unchanged.
                        if (emp_data!!.salary_info!!.contractsalary?.rate_unit != null && emp_data!!.salary_info!!.contractsalary?.rate_unit!!.id == 2) {
                            if (et_crate?.text.toString().toDouble() != 0.0) {
                                enablePublishButton()
                            }
                        } else if (emp_data!!.salary_info!!.contractsalary?.rate_unit != null && emp_data!!.salary_info!!.contractsalary?.rate_unit!!.id == 1) {
                            tv_total!!.text = "0"
                            disablePublishButton()
                        }
                    }
                }
            } else if (emp_data?.salary_info!!.salary_type!!.id != null && emp_data?.salary_info!!.salary_type!!.id == 4) {
                fixsalary_flag = false
                if (data?.commission_salary_invoice != null) {
                    // A zero invoice commission falls back to the employee's configured
                    // commission.
                    if (data?.commission_salary_invoice?.commission.toString()
                            .toDouble() != 0.0
                    ) {
                        if (et_cm != null) {
                            et_cm?.setText(data?.commission_salary_invoice?.commission)
                        }
                    } else {
                        if (et_cm != null) {
                            et_cm?.setText(emp_data?.salary_info?.commission_salary?.commision)
                        }
                    }
                    // Zero invoice sales leave the sales field unchanged, so an empty field
                    // disables publishing below.
                    if (data?.commission_salary_invoice?.sales.toString().toDouble() != 0.0) {
                        if (et_sale != null) {
                            et_sale?.setText(data?.commission_salary_invoice?.sales)
                        }
                    }
                    if (!et_sale!!.text.isNullOrEmpty() && !et_cm!!.text.isNullOrEmpty()
                    ) {
                        if (et_cm?.text.toString()
                                .toDouble() != 0.0 && et_sale?.text.toString().toDouble() != 0.0
                        ) {
                            // Sales are passed first and the commission second.
                            tv_total!!.text = calculatecommission(
                                et_sale?.text.toString().toDouble(),
                                et_cm!!.text.toString().toDouble()
                            )
                            enablePublishButton()
                        } else {
                            disablePublishButton()
                        }
                    } else {
                        disablePublishButton()
                    }
                }
            }

            // This runs after every type-specific branch, so for non-fixed types an absence
            // overrides the publish state set above. Non-zero deductions fill the deduction field,
            // enable publishing and return. Anything else disables publishing.
            if (emp_data?.salary_info!!.salary_type!!.id != 1) {
                if (data?.is_absent!!) {
                    if (data?.deductions.toString().isNotEmpty()) {
                        if (data?.deductions.toString().toDouble() != 0.0) {
                            if (et_deduction != null) {
                                et_deduction?.setText(data?.deductions.toString())
                            }
                            enablePublishButton()
                            return
                        }
                    }
                    disablePublishButton()
                }
            }
        } catch (e: Exception) {
        }
    }

}
