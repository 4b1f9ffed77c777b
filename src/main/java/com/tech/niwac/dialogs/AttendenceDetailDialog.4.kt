package com.tech.niwac.dialogs

import android.content.Context
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.attendence.MDGetEmployeeAttendance
import com.tech.niwac.model.postModel.MDPostTodayAttendence

class AttendenceDetailDialog(private var context: Context, var data: MDGetEmployeeAttendance?,
var fixsalary_flag: Boolean = false) {
 var emp_data: MDDataEmployee? = null
  private var mdEmployee: MDEmployee? = null

 var tv_sale:TextInputLayout? = null
  var tv_prate:TextInputLayout? = null
  var tv_crate:TextInputLayout? = null
  var tv_cm:TextInputLayout? = null
  var tv_overtimerate:TextInputLayout? = null

  var tv_deduction:TextInputLayout? = null/////////////////////deduction

  var tv_fixdeductions:TextInputLayout? = null/////////////////////deduction

var currency: String? =""
  lateinit var mdPostTodayAttendence: MDPostTodayAttendence

  /**
   * Posts the opposite of the current presence, so each open toggles it. Absent is always cleared,
   * whatever the salary type.
   */
  private fun onOpenDialogClick(view: View) {
    if (emp_data?.salary_info!! != null) {
      if (emp_data?.salary_info!!.salary_type!!.id != null && emp_data?.salary_info!!.salary_type!!.id == 1) {
/////////////////////////////////fixed salary
        if (data?.is_present()!!) {
          mdPostTodayAttendence.set_present(false)
        } else {
          mdPostTodayAttendence.set_present(true)
          // Set only when a fixed-salary employee is switched to present. It is never reset to
          // false here.
          fixsalary_flag = true
        }
        mdPostTodayAttendence.set_absent(false)

      } else if (emp_data?.salary_info!!.salary_type!!.id != null && emp_data?.salary_info!!.salary_type!!.id == 3) {
//////////////////////////////////piece rate
        if (data?.is_present()!!) {
          mdPostTodayAttendence.set_present(false)
        } else {
          mdPostTodayAttendence.set_present(true)
        }
        mdPostTodayAttendence.set_absent(false)
        // Reuses the day's piece invoice if there is one. Otherwise it starts at zero pieces with
        // the employee's default piece rate.
        if (data?.piece_salary_invoice!=null) {
          // The count passes through its string form, so it must read as an integer.
          mdPostTodayAttendence.no_of_pieces=("${data?.piece_salary_invoice?.no_of_pieces}").toInt()
          mdPostTodayAttendence.rate=data?.piece_salary_invoice?.rate?.toDouble()
        }else{
          mdPostTodayAttendence.no_of_pieces= 0
          mdPostTodayAttendence.rate=emp_data?.salary_info!!.piece_salary!!.rate?.toDouble()
        }
      } else if (emp_data?.salary_info!!.salary_type!!.id != null && emp_data?.salary_info!!.salary_type!!.id == 2) {
       //////////////////////////////////////contract

        if (data?.is_present()!!) {
          mdPostTodayAttendence.set_present(false)
        } else {
          mdPostTodayAttendence.set_present(true)
        }
        mdPostTodayAttendence.set_absent(false)
       if (data?.contracts_salary_invoice!=null){
         // Rate unit 1 takes hours from the invoice, and unit 2 (Day) fixes hours at 1.0. Any
         // other unit leaves hours as they were.
         if (emp_data?.salary_info?.contractsalary?.rate_unit!=null && emp_data?.salary_info?.contractsalary?.rate_unit?.id==1){
           mdPostTodayAttendence.hours=data?.contracts_salary_invoice?.hours?.toDouble()
         }else if(emp_data?.salary_info?.contractsalary?.rate_unit!=null && emp_data?.salary_info?.contractsalary?.rate_unit?.id==2){
           //Day
           mdPostTodayAttendence.hours=1.0
         }
         mdPostTodayAttendence.rate=data?.contracts_salary_invoice?.rate?.toDouble()
       }else{
         // With no invoice, unit 1 starts at 0 hours and the rate falls back to the contract
         // default.
         if (emp_data?.salary_info?.contractsalary?.rate_unit!=null && emp_data?.salary_info?.contractsalary?.rate_unit?.id==1){
           mdPostTodayAttendence.hours=0.0
         }else if(emp_data?.salary_info?.contractsalary?.rate_unit!=null && emp_data?.salary_info?.contractsalary?.rate_unit?.id==2){
           //Day
           mdPostTodayAttendence.hours=1.0
         }
         mdPostTodayAttendence.rate=emp_data?.salary_info!!.contractsalary!!.rate?.toDouble()
       }
      } else if (emp_data?.salary_info!!.salary_type!!.id != null && emp_data?.salary_info!!.salary_type!!.id == 4) {
  ////////////////////////////////////////Commission
        if (data?.is_present()!!) {
          mdPostTodayAttendence.set_present(false)
        } else {
          mdPostTodayAttendence.set_present(true)
        }
        mdPostTodayAttendence.set_absent(false)

        // Without an invoice, sales start at 0 and the employee's default commission is used.
        if (data?.commission_salary_invoice!=null){
          mdPostTodayAttendence.commission=data?.commission_salary_invoice?.commission?.toDouble()
          mdPostTodayAttendence.sales=data?.commission_salary_invoice?.sales?.toDouble()
        }else{
          mdPostTodayAttendence.sales=0.0
          mdPostTodayAttendence.commission=emp_data?.salary_info!!.commission_salary!!.commision?.toDouble()
        }
      }

      // Runs after every branch. For a type id that matches none of them, only the post happens.
      postEmployeeAttendence(emp_data?.id!!)
    }
  }

  private fun profileBusinessData() {
    // The currency code comes from the user JSON stored at login. It stays empty when the business
    // has no currency.
    val userData = context.getStringFromLoginPref(context, "user")
    mdEmployee = Gson().fromJson(userData, MDEmployee::class.java)
    if (mdEmployee?.business!!.currency != null) {
      currency = mdEmployee?.business!!.currency!!.code!!
    } else {
      currency = ""
    }
    setsuffixdata()
  }
  /**
   * Only bound fields get a suffix. Commission always shows "%", and the contract rate shows the
   * code plus "/day" for rate unit 2.
   */
  private fun setsuffixdata()
  {
    if (tv_prate!=null)
    tv_prate!!.suffixText = currency
    if (tv_sale!=null)
    tv_sale!!.suffixText = currency
    if (tv_cm!=null)
    tv_cm!!.suffixText = "%"
    if (tv_overtimerate!=null)
    tv_overtimerate!!.suffixText = currency
    if (tv_deduction!=null)
    tv_deduction!!.suffixText = currency
    if (tv_fixdeductions!=null)
    tv_fixdeductions!!.suffixText = currency
    if (emp_data?.salary_info?.contractsalary!=null && emp_data?.salary_info?.contractsalary!!.rate_unit!=null && emp_data?.salary_info?.contractsalary!!.rate_unit!!.id==2){
      if (tv_crate!=null)
      tv_crate!!.suffixText = currency+"/"+context.getString(R.string.day)
    }else{
      if (tv_crate!=null)
      tv_crate!!.suffixText = currency
    }
  }

}
