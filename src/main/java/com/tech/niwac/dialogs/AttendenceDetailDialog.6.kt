package com.tech.niwac.dialogs

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.postModel.MDPostExtraHours
import com.tech.niwac.model.postModel.MDPostTodayAttendence

/**
 * Holds the input fields for each salary type (general, hourly, commission, fixed) and copies
 * their values into two post models as the user types. All fields share one tv_total, so the total
 * shown is whatever the most recently edited field computed.
 */
class AttendenceDetailDialog {

    private var dialog: Dialog? = null

    var emp_data: MDDataEmployee? = null

    var tv_total: TextView? = null

    // General
    var et_noofpieces: EditText? = null
    var et_prate: EditText? = null
    var et_deduction: EditText? = null
    var et_overtimerate: EditText? = null
    var et_overtimehour: EditText? = null

    // Hourly
    var et_chours: EditText? = null
    var et_crate: EditText? = null

    // Commission
    var et_sale: EditText? = null
    var et_cm: EditText? = null

    // Fixed
    var et_hoursworked: EditText? = null
    var et_fix_deductions: EditText? = null

    // Main data
    lateinit var mdPostTodayAttendence: MDPostTodayAttendence
    lateinit var mdPostExtraHours: MDPostExtraHours

    /**
     * Set true by the overtime hour, overtime rate and hours-worked watchers and false by every
     * other watcher, so it reflects whichever group was edited last.
     */
    var fixsalary_flag = false

    /**
     * Every EditText and tv_total must be assigned before this runs, because each field is
     * dereferenced with !! when its watcher is attached. Both lateinit models must be initialized
     * before the first keystroke, because the callbacks write to them.
     */
    private fun textchangelistners() {

        //General
        et_noofpieces!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Only an empty field is rejected here. Zero pieces still goes on to compute a
                // total and enable publishing, unlike the rate fields below, which treat zero like
                // empty.
                if (et_noofpieces!!.text == null || et_noofpieces!!.text!!.isEmpty()) {
                    tv_total!!.text = "0"
                    disablePublishButton()
                } else {
                    fixsalary_flag = false

                    // Clamp the number of pieces to 99999998
                    if (99999999.0 >= et_noofpieces!!.text.toString().trim()
                            .toDouble()
                    ) {

                    } else {
                        // setText fires this watcher again before returning. The nested call sees
                        // 99999998, which passes the bound, so the re-entry stops after one level.
                        // For example, typing 123456789 leaves 99999998 in the field.
                        et_noofpieces?.setText("99999998")
                        // This runs after the nested call has finished, so it reads the clamped
                        // text.
                        mdPostTodayAttendence.no_of_pieces =
                            et_noofpieces!!.text.toString().toInt()
                    }

                    // Any entry in a pay field marks the day present and not absent. The deduction
                    // field does the opposite.
                    mdPostTodayAttendence.set_present(true)
                    mdPostTodayAttendence.set_absent(false)

                    // The total needs both rate and pieces. If either is empty, the total resets
                    // to "0" and publishing is disabled.
                    if (et_prate!!.text == null || et_prate!!.text!!.isEmpty() || et_noofpieces!!.text == null || et_noofpieces!!.text!!.isEmpty()) {
                        tv_total!!.text = "0"
                        disablePublishButton()
                    } else {
                        tv_total!!.text = calculatesubtotal(
                            et_prate!!.text.toString().toDouble(),
                            et_noofpieces!!.text.toString().toDouble()
                        )
                        enablePublishButton()
                    }

                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        et_prate!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // A rate of zero is treated like an empty field: the total shows "0" and
                // publishing is disabled.
                if (et_prate!!.text == null || et_prate!!.text!!.isEmpty() || et_prate!!.text.toString()
                        .toDouble() == 0.0
                ) {
                    tv_total!!.text = "0"
                    disablePublishButton()
                } else {
                    fixsalary_flag = false

                    mdPostTodayAttendence.set_present(true)
                    mdPostTodayAttendence.set_absent(false)

                    mdPostTodayAttendence.rate = et_prate!!.text.toString().toDouble()

                    if (et_prate!!.text == null || et_prate!!.text!!.isEmpty() || et_noofpieces!!.text == null || et_noofpieces!!.text!!.isEmpty()) {
                        tv_total!!.text = "0"
                        disablePublishButton()
                    } else {
                        tv_total!!.text = calculatesubtotal(
                            et_prate!!.text.toString().toDouble(),
                            et_noofpieces!!.text.toString().toDouble()
                        )
                        enablePublishButton()
                    }

                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        et_crate!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (et_crate!!.text == null || et_crate!!.text!!.isEmpty() || et_crate!!.text.toString()
                        .toDouble() == 0.0
                ) {
                    tv_total!!.text = "0"
                    disablePublishButton()
                } else {
                    fixsalary_flag = false

                    mdPostTodayAttendence.set_present(true)
                    mdPostTodayAttendence.set_absent(false)

                    mdPostTodayAttendence.rate = et_crate!!.text.toString().toDouble()
                    // This early enable is overridden by the check below, which disables again
                    // when hours are missing.
                    enablePublishButton()
                    if (et_chours!!.text == null || et_chours!!.text!!.isEmpty() || et_crate!!.text == null || et_crate!!.text!!.isEmpty()) {
                        tv_total!!.text = "0"
                        disablePublishButton()
                    } else {
                        tv_total!!.text = calculatesubtotal(
                            et_chours!!.text.toString().toDouble(),
                            et_crate!!.text.toString().toDouble()
                        )
                        enablePublishButton()
                    }

                    // Only rate unit id 2 forces hours to 1.0. Other units leave hours as set by
                    // the et_chours watcher.
                    if (emp_data?.salary_info?.contractsalary?.rate_unit != null && emp_data?.salary_info?.contractsalary?.rate_unit?.id == 2) {
                        mdPostTodayAttendence.hours = 1.0
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        //Hourly
        et_chours!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


                if (et_chours!!.text == null || et_chours!!.text!!.isEmpty() || et_chours!!.text.toString()
                        .toDouble() == 0.0
                ) {
                    tv_total!!.text = "0"
                    disablePublishButton()
                } else {
                    fixsalary_flag = false

                    // Hours are capped at 24. Setting "24" re-enters this watcher, which then
                    // passes the bound. For example, entering 30 shows 24 and stores 24.0 in
                    // hours.
                    if (24.0 >= et_chours!!.text.toString().trim().toDouble()
                    ) {
                    } else {
                        et_chours?.setText("24")
                        mdPostTodayAttendence.hours = et_chours!!.text.toString().toDouble()
                    }

                    mdPostTodayAttendence.set_present(true)
                    mdPostTodayAttendence.set_absent(false)

                    enablePublishButton()

                    if (et_chours!!.text == null || et_chours!!.text!!.isEmpty() || et_crate!!.text == null || et_crate!!.text!!.isEmpty()) {
                        tv_total!!.text = "0"
                        disablePublishButton()
                    } else {
                        tv_total!!.text = calculatesubtotal(
                            et_chours!!.text.toString().toDouble(),
                            et_crate!!.text.toString().toDouble()
                        )
                        enablePublishButton()
                    }

                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        //Commision
        et_cm!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (et_cm!!.text == null || et_cm!!.text!!.isEmpty() || et_cm!!.text.toString()
                        .toDouble() == 0.0
                ) {
                    tv_total!!.text = "0"
                    disablePublishButton()
                } else {
                    fixsalary_flag = false

                    // Commission is capped at 100. As with the other caps, setText re-enters this
                    // watcher once.
                    if (100.0 >= et_cm!!.text.toString().trim().toDouble()
                    ) {
                    } else {
                        et_cm?.setText("100")
                        mdPostTodayAttendence.commission = et_cm!!.text.toString().toDouble()
                    }

                    mdPostTodayAttendence.set_present(true)
                    mdPostTodayAttendence.set_absent(false)

                    enablePublishButton()

                    if (et_cm!!.text == null || et_cm!!.text!!.isEmpty() || et_sale!!.text == null || et_sale!!.text!!.isEmpty()) {
                        tv_total!!.text = "0"
                        disablePublishButton()
                    } else {
                        // Commission goes first and sale second. The et_sale watcher passes them
                        // in the same order.
                        tv_total!!.text = calculatecommission(
                            et_cm!!.text.toString().toDouble(),
                            et_sale!!.text.toString().toDouble()
                        )
                        enablePublishButton()
                    }

                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        et_sale!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (et_sale!!.text == null || et_sale!!.text!!.isEmpty() || et_sale!!.text.toString()
                        .toDouble() == 0.0
                ) {
                    tv_total!!.text = "0"
                    disablePublishButton()
                } else {
                    fixsalary_flag = false

                    mdPostTodayAttendence.set_present(true)
                    mdPostTodayAttendence.set_absent(false)

                    mdPostTodayAttendence.sales = et_sale!!.text.toString().toDouble()
                    enablePublishButton()
                    if (et_cm!!.text == null || et_cm!!.text!!.isEmpty() || et_sale!!.text == null || et_sale!!.text!!.isEmpty()) {
                        tv_total!!.text = "0"
                        disablePublishButton()
                    } else {
                        tv_total!!.text = calculatecommission(
                            et_cm!!.text.toString().toDouble(),
                            et_sale!!.text.toString().toDouble()
                        )
                        enablePublishButton()
                    }

                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        //General
        et_deduction!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            // This field works in afterTextChanged rather than onTextChanged. A nonzero deduction
            // marks the day absent and clears present, public holiday and approved holiday. It
            // never changes tv_total.
            override fun afterTextChanged(s: Editable) {

                if (et_deduction!!.text == null || et_deduction!!.text!!.isEmpty() || et_deduction!!.text.toString()
                        .toDouble() == 0.0
                ) {
                    disablePublishButton()
                } else {
                    fixsalary_flag = false
                    mdPostTodayAttendence.set_absent(true)
                    mdPostTodayAttendence.set_present(false)
                    mdPostTodayAttendence.set_public_holiday(false)
                    mdPostTodayAttendence.set_approved_holiday(false)
                    mdPostTodayAttendence.deductions = et_deduction!!.text?.toString()?.toDouble()
                    enablePublishButton()
                }
            }
        })

        //Overtimehour
        et_overtimehour!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (et_overtimehour!!.text == null || et_overtimehour!!.text!!.isEmpty() || et_overtimehour!!.text.toString()
                        .toDouble() == 0.0
                ) {
                    tv_total!!.text = "0"
                    disablePublishButton()
                } else {
                    // Overtime and hours-worked entries set the flag true, while the other pay
                    // fields set it false.
                    fixsalary_flag = true

                    if (24.0 >= et_overtimehour!!.text.toString().trim().toDouble()
                    ) {
                    } else {
                        et_overtimehour?.setText("24")
                        mdPostExtraHours.extra_hours =
                            et_overtimehour!!.text.toString().toDouble()
                    }

                    if (et_overtimehour!!.text == null || et_overtimehour!!.text!!.isEmpty() || et_overtimerate!!.text == null || et_overtimerate!!.text!!.isEmpty()) {
                        tv_total!!.text = "0"
                        disablePublishButton()
                    } else {
                        tv_total!!.text = calculatesubtotal(
                            et_overtimehour!!.text.toString().toDouble(),
                            et_overtimerate!!.text.toString().toDouble()
                        )
                        // Overtime enables publishing only once hours worked is also filled.
                        // Otherwise the button keeps whatever state it already had.
                        if (et_hoursworked!!.text == null || et_hoursworked!!.text!!.isEmpty()) {
                        } else {
                            enablePublishButton()
                        }
                    }

                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        //Overtimerate
        et_overtimerate!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (et_overtimerate!!.text == null || et_overtimerate!!.text!!.isEmpty() || et_overtimerate!!.text.toString()
                        .toDouble() == 0.0
                ) {
                    tv_total!!.text = "0"
                    disablePublishButton()
                } else {
                    fixsalary_flag = true

                    mdPostExtraHours.overtime_rate = et_overtimerate!!.text.toString().toDouble()

                    if (et_overtimehour!!.text == null || et_overtimehour!!.text!!.isEmpty() || et_overtimerate!!.text == null || et_overtimerate!!.text!!.isEmpty()) {
                        tv_total!!.text = "0"
                        disablePublishButton()
                    } else {
                        tv_total!!.text = calculatesubtotal(
                            et_overtimehour!!.text.toString().toDouble(),
                            et_overtimerate!!.text.toString().toDouble()
                        )
                        // The same rule as in the overtime hour watcher applies here: hours worked
                        // must be filled before publishing is enabled.
                        if (et_hoursworked!!.text == null || et_hoursworked!!.text!!.isEmpty()) {
                        } else {
                            enablePublishButton()
                        }
                    }

                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        //Fix
        et_hoursworked!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (et_hoursworked!!.text == null || et_hoursworked!!.text!!.isEmpty() || et_hoursworked!!.text.toString()
                        .toDouble() == 0.0
                ) {
                    disablePublishButton()
                } else {
                    fixsalary_flag = true

                    // Hours worked are capped at 24 in the same way as overtime hours, with one
                    // re-entry of this watcher.
                    if (24.0 >= et_hoursworked!!.text.toString().trim().toDouble()
                    ) {
                    } else {
                        et_hoursworked?.setText("24")
                        mdPostExtraHours.fix_hours = et_hoursworked!!.text.toString().toDouble()
                    }
                    // Publishing is enabled only when hours worked, overtime hours and overtime
                    // rate are all filled. Unlike the other fields, nothing is disabled when any
                    // of them is missing.
                    if (et_hoursworked!!.text == null || et_hoursworked!!.text!!.isEmpty() || et_overtimehour!!.text == null || et_overtimehour!!.text!!.isEmpty() || et_overtimerate!!.text == null || et_overtimerate!!.text!!.isEmpty()) {
                    } else {
                        enablePublishButton()
                    }

                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        //Fix deductions
        et_fix_deductions!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // This watcher only gates the publish button and clears the flag. It copies no
                // value into either model and never changes tv_total.
                if (et_fix_deductions!!.text == null || et_fix_deductions!!.text!!.isEmpty() || et_fix_deductions!!.text.toString()
                        .toDouble() == 0.0
                ) {
                    disablePublishButton()
                } else {
                    fixsalary_flag = false
                    enablePublishButton()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

}
