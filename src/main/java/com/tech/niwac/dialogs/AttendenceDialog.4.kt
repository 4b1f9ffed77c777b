package com.tech.niwac.dialogs

import android.content.Context
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDGetAttendenceData
import com.tech.niwac.model.postModel.MDPostTodayAttendence

class AttendenceDialog {

    var data: MDGetAttendenceData? = null
    private var mdEmployee: MDEmployee? = null
    private var tv_cm: TextInputLayout? = null
    private var tv_crate: TextInputLayout? = null
    private var tv_deduction: TextInputLayout? = null
    private var tv_fixdeductions: TextInputLayout? = null
    private var tv_overtimerate: TextInputLayout? = null
    private var tv_prate: TextInputLayout? = null
    private var tv_sale: TextInputLayout? = null
    private var context: Context? = null
    private var currency: String? = null
    var mdPostTodayAttendence: MDPostTodayAttendence? = null


    // Click handler: toggles today's presence, fills the attendance record for the salary type and posts it.
    private fun openDialogLambda6(dialog: AttendenceDialog, view: View) {
        if (dialog.data?.salary_info != null) {
            if (dialog.data?.salary_info!!.salary_type!!.id == 1) {
                // The posted is_present is the reverse of the current state, so each click toggles
                // presence; is_absent is always cleared. A null is_present throws.
                if (dialog.data?.is_present!!)
                    dialog.mdPostTodayAttendence!!.is_present = false
                else {
                    dialog.mdPostTodayAttendence!!.is_present = true
                    // fixsalary_flag is set only when this click marks the employee present, not
                    // when it unmarks them.
                    dialog.fixsalary_flag = true
                }
                dialog.mdPostTodayAttendence!!.is_absent = false

            } else if (dialog.data?.salary_info!!.salary_type!!.id == 3) {
                if (dialog.data?.is_present!!)
                    dialog.mdPostTodayAttendence!!.is_present = false
                else
                    dialog.mdPostTodayAttendence!!.is_present = true
                dialog.mdPostTodayAttendence!!.is_absent = false
                if (dialog.data?.perday_calculation?.piece_salary_invoice != null) {
                    // A null piece count turns into the text "null", and toInt then throws
                    // NumberFormatException.
                    dialog.mdPostTodayAttendence!!.no_of_pieces = (dialog.data?.perday_calculation?.piece_salary_invoice?.no_of_pieces).toString().toInt()
                    dialog.mdPostTodayAttendence!!.rate = dialog.data?.perday_calculation?.piece_salary_invoice?.rate?.toDouble()
                } else {
                    // With no invoice for the day, zero pieces are sent at the employee's
                    // configured piece rate.
                    dialog.mdPostTodayAttendence!!.no_of_pieces = 0 //Send 0 number of pieces
                    dialog.mdPostTodayAttendence!!.rate = dialog.data?.salary_info!!.piece_salary!!.rate?.toDouble() //send employee salary rate info
                }

            } else if (dialog.data?.salary_info!!.salary_type!!.id == 2) {
                if (dialog.data?.is_present!!)
                    dialog.mdPostTodayAttendence!!.is_present = false
                else
                    dialog.mdPostTodayAttendence!!.is_present = true
                dialog.mdPostTodayAttendence!!.is_absent = false

                if (dialog.data?.perday_calculation?.contracts_salary_invoice != null) {
                    // Rate unit 1 takes the hours from the day's invoice. Unit 2 is the per-day
                    // unit (see the crate suffix), so one unit is sent. Any other unit leaves
                    // hours unchanged.
                    if (dialog.data?.salary_info?.contractsalary?.rate_unit
                            ?.id == 1
                    )
                        dialog.mdPostTodayAttendence!!.hours = dialog.data?.perday_calculation?.contracts_salary_invoice?.hours?.toDouble()
                    else if (dialog.data?.salary_info?.contractsalary?.rate_unit?.id == 2)
                        dialog.mdPostTodayAttendence!!.hours = 1.0

                    dialog.mdPostTodayAttendence!!.rate = dialog.data?.perday_calculation?.contracts_salary_invoice?.rate?.toDouble()
                } else {
                    // With no invoice for the day, an hourly contract sends 0 hours and a daily
                    // one sends 1, at the employee's configured rate.
                    if (dialog.data?.salary_info?.contractsalary?.rate_unit
                            ?.id == 1
                    )
                        dialog.mdPostTodayAttendence!!.hours = 0.0
                    else if (dialog.data?.salary_info?.contractsalary?.rate_unit
                            ?.id == 2
                    )
                        dialog.mdPostTodayAttendence!!.hours = 1.0

                    dialog.mdPostTodayAttendence!!.rate = dialog.data?.salary_info!!.contractsalary!!.rate?.toDouble()
                }
            } else if (dialog.data?.salary_info!!.salary_type!!.id == 4) {
                if (dialog.data?.is_present!!)
                    dialog.mdPostTodayAttendence!!.is_present = false
                else
                    dialog.mdPostTodayAttendence!!.is_present = true
                dialog.mdPostTodayAttendence!!.is_absent = false

                if (dialog.data?.perday_calculation?.commission_salary_invoice != null) {
                    dialog.mdPostTodayAttendence!!.sales = dialog.data?.perday_calculation?.commission_salary_invoice?.sales?.toDouble()
                    dialog.mdPostTodayAttendence!!.commission = dialog.data?.perday_calculation?.commission_salary_invoice?.commission?.toDouble()
                } else {
                    // With no commission invoice, zero sales are sent with the employee's
                    // configured commission.
                    dialog.mdPostTodayAttendence!!.sales = 0.0
                    dialog.mdPostTodayAttendence!!.commission = dialog.data?.salary_info!!.commission_salary!!.commision?.toDouble()
                }
            }
        }

        // This posts even when salary_info is null, so only the toggle fields may have changed. A
        // null data.id throws.
        dialog.postEmployeeAttendence(dialog.data?.id!!)

    }

    private fun profileBusinessData() {

        val gson = Gson()
        // A null context gives a null json, Gson returns null, and the next line throws.
        val json: String? = context?.let { getStringFromLoginPref(it, it, "user") }
        mdEmployee = gson.fromJson<MDEmployee>(json, MDEmployee::class.java)
        // A missing currency falls back to "", so setsuffixdata never gets null.
        if (mdEmployee!!.business!!.currency != null)
            currency = mdEmployee!!.business!!.currency!!.code!!
        else
            currency = ""


        // This must run after currency is set, because every money suffix reads it.
        setsuffixdata()
    }

    private fun setsuffixdata() {
        tv_prate?.setSuffixText(currency)
        tv_sale?.setSuffixText(currency)
        // Commission is entered as a percentage, not in currency.
        tv_cm?.setSuffixText("%")
        tv_overtimerate?.setSuffixText(currency)
        tv_deduction?.setSuffixText(currency)
        tv_fixdeductions?.setSuffixText(currency)
        val areEqual: Boolean
        val rateUnit = data?.salary_info?.contractsalary?.rate_unit
        // Only rate unit 2 gets a per-day suffix, e.g. "USD/day". A null rate unit falls back to
        // the plain currency.
        areEqual = rateUnit?.id == 2
        if (areEqual) {
            tv_crate?.suffixText = "${currency}/${context!!.getString(R.string.day)}"
        } else {
            tv_crate?.setSuffixText(currency)
        }

    }

}
