/*
 * Shows a non-cancelable dialog for one employee's attendance on one day and turns what the user
 * enters into attendance payloads. OpenDialog binds the views and reads the business currency from
 * the stored login user. It then calls populate, which styles the dialog by the day's status,
 * shows the sections for the employee's salary type, prefills them in set_Data and attaches text
 * watchers that recompute tv_total and enable or disable the ok button. The present, absent and ok
 * buttons each build a fresh MDPostTodayAttendence, hand it to the OnClickListener with the
 * employee id, list position and server date, and dismiss. A second path fills the shared
 * mdPostTodayAttendence field and posts it with postEmployeeAttendence, which replaces data with
 * the server's day and runs populate again.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.salaryBook.EmployeeAttendence.EmployeeAttendenceDetailActivity
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.attendence.MDGetEmployeeAttendance
import com.tech.niwac.model.postModel.MDPostExtraHours
import com.tech.niwac.model.postModel.MDPostTodayAttendence
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response


/**
 * The caller supplies the context and listener. The Dialog and every view reference are created
 * again on each OpenDialog call, so one instance can be reopened for another day. OpenDialog must
 * run before the other members, because most of them dereference data, emp_data and the bound
 * views with !!.
 */
class AttendenceDetailDialog(private val context: Context, val listener: OnClickListener) {
    /**
     * Null until OpenDialog first runs. After that it holds the most recently created Dialog.
     */
    var dialog: Dialog? = null
        private set
    /**
     * The day being edited. OpenDialog sets it, and a successful postEmployeeAttendence replaces
     * it with the server's perday_calculation. Its is_present and is_absent flags decide the
     * styling, the ok button color and which prefills run.
     */
    var data: MDGetEmployeeAttendance? = null
        private set
    /**
     * The employee profile. Its salary_info.salary_type.id picks the sections and prefills, and
     * its contractsalary.rate_unit.id picks hourly (1) or daily (2) contract handling.
     */
    private var emp_data: MDDataEmployee? = null
    /**
     * Read only by the ok handler. When it is true and the employee has overtime applicable, the
     * counted hours are sent as extra hours without subtracting hours worked.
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
    /**
     * The logged-in user, parsed from the login preferences by profileBusinessData. Only its
     * business currency is read here.
     */
    var mdEmployee: MDEmployee? = null
    var mdnewpostparam: MDPostTodayAttendence = MDPostTodayAttendence()

    var tv_todate: TextView? = null
    var tv_fromdate: TextView? = null
    var et_hours: TextInputEditText? = null
    var et_rate: TextInputEditText? = null
    var title: TextView? = null
    var btndownlord:ImageView? = null
    /**
     * sickleave, paideave and deductions act as a single choice: sickLeave, paidLeave and
     * deductionsAbsent each set their own flag and clear the other two.
     */
    var sickleave:Boolean = false
    /**
     * Set true by the overtime-hours, overtime-rate and hours-worked watchers, and for a present
     * fixed-salary day in set_Data. Set false by the watchers of the other salary types and of
     * fixed deductions.
     */
    var fixsalary_flag:Boolean = false
    var paideave:Boolean = false

    var deductions:Boolean = false
    /**
     * Holds the last endpoint built by postEmployeeAttendence.
     */
    var url:String? = null
    var cbtoday: CheckBox? = null
    var cbweek: CheckBox? = null
    var cbmonth: CheckBox? = null
    var cbyear: CheckBox? = null
    var fromcalender: CheckBox? = null
    var cballtime: CheckBox? = null
    var startDate:String = ""
    var endDate:String = ""

    /**
     * The shared payload for the direct-post path. populate replaces it with an empty object, the
     * text watchers and onOpenDialogClick fill it, and postEmployeeAttendence sends it. The ok,
     * present and absent buttons build their own objects and do not read it.
     */
    var mdPostTodayAttendence: MDPostTodayAttendence = MDPostTodayAttendence()
    /**
     * Collects the fixed-salary overtime figures from the watchers. overtime_rate is stored on
     * every non-zero entry, but extra_hours and fix_hours are stored only when their field is
     * clamped to 24.
     */
    var mdPostExtraHours: MDPostExtraHours = MDPostExtraHours()

    /**
     * The currency code shown as a suffix on the money fields. It is an empty string when the
     * business has no currency.
     */
    var currency:String? = ""

    /**
     * Callbacks to the screen that opened the dialog. okk receives a finished payload with the
     * employee id, list position and the day's server date. statusChange receives the current day
     * when the close button is pressed.
     */
    interface OnClickListener {
        fun okk(  mdPostAttendence: MDPostTodayAttendence, id:Int, position:Int,date:String)
        fun extraHours(mdPostExtraHours: MDPostExtraHours, id:Int, position:Int)
        fun statusChange( mdGetEmployeeAttendance: MDGetEmployeeAttendance, id:Int, position:Int,)
    }


    /**
     * Stores the day and employee, inflates item_dialog_attendence at full width over a
     * transparent window, binds every view, then fills them. profileBusinessData must come after
     * the findViewById calls because setsuffixdata writes to the bound layouts. populate needs
     * data and emp_data from the first two lines. The dialog is not cancelable, so only the close,
     * ok, present and absent buttons close it.
     */
    fun OpenDialog(mdGetAttendenceData:MDGetEmployeeAttendance,position:Int, mdDataEmployee: MDDataEmployee){
        this.data=mdGetAttendenceData
        this.emp_data=mdDataEmployee
        // Each call creates a new Dialog and drops the reference to any previous one.
        dialog= Dialog(context).also { it.setContentView(R.layout.item_dialog_attendence) }
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window!!.attributes.gravity=Gravity.NO_GRAVITY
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

        // Suffixes go on before populate writes any values, so prefilled amounts appear with the
        // currency from the start.
        profileBusinessData()
        populate()
        // Close sends back the current data. If postEmployeeAttendence succeeded while the dialog
        // was open, that is the server's updated day rather than the one passed in.
        btn_close?.setOnClickListener {
            dialog?.dismiss()
            listener.statusChange(data!!,mdDataEmployee.id!!,position)
        }

        // The three leave rows form one single-choice group: tapping one highlights it and resets
        // the other two.
        li_sickleavecheck?.setOnClickListener{
            sickLeave()
        }
        li_paidleavecheck?.setOnClickListener{
            paidLeave()
        }
        lideductioncheck?.setOnClickListener{
            deductionsAbsent()

        }
        dialog!!.show()
        // Builds a fresh payload from the raw field text only. It does not read the shared
        // mdPostTodayAttendence or the leave flags, and it leaves status unset.
        btnok!!.setOnClickListener {
            val mdPostTodayAttendence = MDPostTodayAttendence()
            if (et_overtimehour!!.text!!.toString().isNotEmpty() && ((et_overtimerate!!.text!!.toString().isNotEmpty()))) {
                val total =
                        et_overtimehour!!.text!!.toString().toDouble() * et_overtimerate!!.text!!.toString().toDouble()
                mdPostTodayAttendence.overtimesalary =
                        et_overtimehour!!.text!!.toString() + ":" + et_overtimerate!!.text!!.toString()+":"+total.toString()
            } else {
                mdPostTodayAttendence.overtimesalary =""

            }
            // payment_type joins piece rate, contract rate, commission and sale in that fixed
            // order, keeping empty parts. For example, only a piece rate of 10 gives "10:::", and
            // all four empty gives "".
            if ((et_prate!!.text!!.toString().isNotEmpty()|| et_crate!!.text!!.toString().isNotEmpty()|| et_cm!!.text!!.toString().isNotEmpty()||
                            et_sale!!.text!!.toString().isNotEmpty())
            ){ mdPostTodayAttendence.payment_type=et_prate!!.text!!.toString() + ":" +et_crate!!.text!!.toString() + ":" + et_cm!!.text!!.toString() + ":" +et_sale!!.text!!.toString()}
            else { mdPostTodayAttendence.payment_type=""}
            // extra_hours stays "0" unless the day's payment_type is overhours, where the
            // counted-hours text is used as it is. It also changes when hours worked is filled and
            // the employee's applicableov is "Yes", in which case isDayOff decides between the raw
            // counted hours and the difference.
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
                    // An empty counted-hours field gives 0; otherwise both fields must hold whole
                    // numbers, or toInt throws.
                    extra_hours =
                            (et_chours?.text.toString().toIntOrNull()?.minus(et_hoursworked?.text.toString() .toInt()) ?: 0).toString()

                }}
            }
            // An empty overtime rate (shown when the stored rate is 0) counts as 0.
            val total =
                    extra_hours!!.toInt() * (et_overtimerate!!.text!!.toString().toDoubleOrNull() ?: 0.0)
            // employee_deduction is the fixed deduction followed by the other deduction, separated
            // by a colon. An empty field leaves an empty part, so only a fixed 500 gives "500:".
            mdPostTodayAttendence.employee_deduction = et_fix_deductions?.text.toString()+":"+et_deduction?.text.toString()
            // ot_payment uses the computed extra_hours, not the overtime-hours field. For example,
            // extra 2 at rate 150 gives "2:150:300.0". Because the total goes through
            // extra_hours.toInt(), a decimal such as "2.5" from the counted-hours field throws.
            mdPostTodayAttendence.ot_payment = extra_hours.toString()+":"+et_overtimerate?.text.toString()+":"+total.toString()

            // The date sent is the day's server date; tv_date shows it in the display format.
            listener.okk(
                    mdPostTodayAttendence,
                    mdDataEmployee.id!!,
                    position,data!!.date!!.attendanec_date!!
            )
            dialog!!.dismiss()
        }
        // Absent sends status "Absent" with empty payment and overtime strings. It sends "0" for
        // extra hours, deductions and overtime payment, whatever was typed into the dialog.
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
                    position,data!!.date!!.attendanec_date!!
            )
            dialog!!.dismiss()
        }
        // Present is refused with a toast while tv_total is enabled, or while it is disabled but
        // still shows the hours prompt. Otherwise it sends status "Present" and daystatus
        // "present" with empty payment and overtime strings. tv_total's enabled state is not set
        // anywhere in this class, so it keeps whatever the inflated layout gives it.
        btn_present!!.setOnClickListener {
            if (tv_total!!.isEnabled||(!tv_total!!.isEnabled&&tv_total!!.text.toString().trim()=="Enter Hours worked Id:* ")){
                Toast.makeText(context, "Please enter hours worked", Toast.LENGTH_SHORT).show()
            }else{
            val mdPostTodayAttendence = MDPostTodayAttendence()
            mdPostTodayAttendence.status = "Present"
                mdPostTodayAttendence.daystatus = "present"
            mdPostTodayAttendence.payment_type=""
            mdPostTodayAttendence.overtimesalary = ""
            listener.okk(
                    mdPostTodayAttendence,
                    mdDataEmployee.id!!,
                    position,data!!.date!!.attendanec_date!!
            )
            dialog!!.dismiss()}

        }



    }


  /**
   * Flips the shared payload's present flag to the opposite of the day's is_present and clears
   * absent. It then copies the salary-type figures from the day's invoice, or from the employee's
   * salary profile when there is no invoice, and posts the payload. For a fixed-salary day that is
   * not yet present, it also sets fixsalary_flag.
   */
  private fun onOpenDialogClick(view: View) {
    if (emp_data?.salary_info!! != null) {
      if (emp_data?.salary_info!!.salary_type!!.id != null && emp_data?.salary_info!!.salary_type!!.id == 1) {
/////////////////////////////////fixed salary
        if (data?.is_present()!!) {
          mdPostTodayAttendence.set_present(false)
        } else {
          mdPostTodayAttendence.set_present(true)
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
        // With a piece invoice, its count and rate are copied. Without one, pieces start at 0 and
        // the rate comes from the profile's piece_salary.
        if (data?.piece_salary_invoice!=null) {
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
         // Contract rate unit 1 takes hours from the invoice, or 0.0 without one. Unit 2 is a day
         // rate, so hours is 1.0 and rate times hours gives one day's pay. Any other unit leaves
         // hours unset.
         if (emp_data?.salary_info?.contractsalary?.rate_unit!=null && emp_data?.salary_info?.contractsalary?.rate_unit?.id==1){
           mdPostTodayAttendence.hours=data?.contracts_salary_invoice?.hours?.toDouble()
         }else if(emp_data?.salary_info?.contractsalary?.rate_unit!=null && emp_data?.salary_info?.contractsalary?.rate_unit?.id==2){
           //Day
           mdPostTodayAttendence.hours=1.0
         }
         mdPostTodayAttendence.rate=data?.contracts_salary_invoice?.rate?.toDouble()
       }else{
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

        // The commission percentage comes from the invoice or else from the profile. Sales fall
        // back to 0.0 when there is no invoice.
        if (data?.commission_salary_invoice!=null){
          mdPostTodayAttendence.commission=data?.commission_salary_invoice?.commission?.toDouble()
          mdPostTodayAttendence.sales=data?.commission_salary_invoice?.sales?.toDouble()
        }else{
          mdPostTodayAttendence.sales=0.0
          mdPostTodayAttendence.commission=emp_data?.salary_info!!.commission_salary!!.commision?.toDouble()
        }
      }

      // The post runs after the salary-type branches. A salary type outside 1 to 4 still posts,
      // carrying only the flipped presence flags.
      postEmployeeAttendence(emp_data?.id!!)
    }
  }


  /**
   * Parses the stored "user" JSON into MDEmployee and takes its business currency code, or "" when
   * the business has no currency. The user must carry a business. setsuffixdata then applies the
   * result to the bound fields.
   */
  private fun profileBusinessData() {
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
   * The money fields get the currency code as a suffix and commission gets "%". The contract rate
   * gets the currency, a slash and the day string when the contract's rate unit id is 2. The null
   * checks let this run even when a layout lacks one of the fields.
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

    /**
     * Selects sick leave. It highlights its row, resets the paid-leave and deduction rows to
     * unchecked, hides the fixed-deduction input and clears deductions. It then outlines the
     * fixed-salary type row and re-enables and recolors ok through enablePublishButton.
     */
    private fun sickLeave() {
        btnok?.isEnabled = true
        sickleave = true
        paideave = false
        li_sickleavecheck?.setBackgroundColor(context.resources.getColor(R.color.notificationColor))
        tv_sickleave?.setTextColor(context.resources.getColor(R.color.white))
        ivsickleave?.setImageResource(R.drawable.checked)
        li_paidleavecheck?.setBackgroundColor(context.resources.getColor(R.color.white))
        tv_paidleave?.setTextColor(context.resources.getColor(R.color.notificationColor))
        ivpaidleave?.setImageResource(R.drawable.ic_sharp_radio_button_uncheck)
        lideductioncheck?.setBackgroundColor(context.resources.getColor(R.color.white))
        tvfixdeduction?.setTextColor(context.resources.getColor(R.color.notificationColor))
        iv_deductions?.setImageResource(R.drawable.ic_sharp_radio_button_uncheck)
        li_fix_deductions?.hide()
        deductions = false
        li_fixslarytype?.setBackgroundResource(R.drawable.shape_gray_stroke_main)
                enablePublishButton()



    }


    /**
     * Selects the deduction option and shows the fixed-deduction input. Unlike the other two
     * choices it does not enable ok. The et_fix_deductions watcher enables ok once a non-zero
     * amount is typed.
     */
    private fun deductionsAbsent() {
        sickleave = false
        paideave = false
        deductions = true
        lideductioncheck?.setBackgroundColor(context.resources.getColor(R.color.notificationColor))
        tvfixdeduction?.setTextColor(context.resources.getColor(R.color.white))
        iv_deductions?.setImageResource(R.drawable.checked)
        li_sickleavecheck?.setBackgroundColor(context.resources.getColor(R.color.white))
        tv_sickleave?.setTextColor(context.resources.getColor(R.color.notificationColor))
        ivsickleave?.setImageResource(R.drawable.ic_sharp_radio_button_uncheck)
        li_paidleavecheck?.setBackgroundColor(context.resources.getColor(R.color.white))
        tv_paidleave?.setTextColor(context.resources.getColor(R.color.notificationColor))
        ivpaidleave?.setImageResource(R.drawable.ic_sharp_radio_button_uncheck)
        li_fixslarytype?.setBackgroundResource(R.drawable.shape_gray_stroke_main)

        li_fix_deductions?.show()


    }





    /**
     * Selects paid leave the same way sickLeave selects sick leave: own row highlighted, the other
     * two reset, fixed-deduction input hidden, ok re-enabled.
     */
    private fun paidLeave() {
        btnok?.isEnabled = true
        deductions= false
        sickleave = false
        paideave  = true
        li_paidleavecheck?.setBackgroundColor(context.resources.getColor(R.color.notificationColor))
        tv_paidleave?.setTextColor(context.resources.getColor(R.color.white))
        ivpaidleave?.setImageResource(R.drawable.checked)
        li_sickleavecheck?.setBackgroundColor(context.resources.getColor(R.color.white))
        tv_sickleave?.setTextColor(context.resources.getColor(R.color.notificationColor))
        ivsickleave?.setImageResource(R.drawable.ic_sharp_radio_button_uncheck)
        lideductioncheck?.setBackgroundColor(context.resources.getColor(R.color.white))
        tvfixdeduction?.setTextColor(context.resources.getColor(R.color.notificationColor))
        iv_deductions?.setImageResource(R.drawable.ic_sharp_radio_button_uncheck)
        li_fixslarytype?.setBackgroundResource(R.drawable.shape_gray_stroke_main)
        li_fix_deductions?.hide()
        enablePublishButton()
    }


    /**
     * Rebuilds the dialog from data. visibility runs first so the status branches below can
     * override it; for example, an absent day hides li_slaryothers and litotal right after
     * visibility showed them. set_Data fills values before textchangelistners attaches watchers,
     * so on the first call the fill does not fire them and set_Data works out tv_total itself. Any
     * exception from those two steps is swallowed.
     */
    private fun populate() {
        mdPostTodayAttendence = MDPostTodayAttendence()

        tv_date!!.text = Helper().businessDateFormat(data?.date?.attendanec_date, context)
        btn_day!!.text = data?.day_name

        visibility()

        // Style the dialog by status: present, absent or not yet marked
        if (data?.is_present!!) {
            // Present day: blue day label and ok button, P filled and A outlined, with the
            // deduction and hours rows hidden.
            btn_day?.setBackgroundResource(R.drawable.shape_blue_button_filter)
            btnok?.setBackgroundResource(R.drawable.shape_blue_button_filter)
             btn_absent!!.setBackgroundResource(R.drawable.shape_gray_stroke_main)
            btn_absent!!.setTextColor(context.resources.getColor(R.color.notificationColor))
            btn_absent!!.setText(R.string.a)
            li_deduction?.hide()
            li_hours?.hide()
            btnok?.show()
            btn_present!!.setBackgroundResource(R.drawable.shape_blue_button_filter)
            btn_present!!.setTextColor(context.resources.getColor(R.color.white))
            btn_present!!.setText(R.string.p)

        } else if (data?.is_absent!!) {
            // Absent day: red day label and ok button, A filled and P outlined. Only the deduction
            // section stays visible.
            li_slaryothers?.hide()
            litotal?.hide()
            li_deduction?.show()
            li_hours?.hide()
            btn_day?.setBackgroundResource(R.drawable.red_btn)
            btnok?.setBackgroundResource(R.drawable.red_btn)
            btn_present!!.setBackgroundResource(R.drawable.shape_gray_stroke_main)
            btn_present!!.setTextColor(context.resources.getColor(R.color.colorBlue))
            btn_present?.setText(R.string.p)
            btnok?.show()
            btn_absent!!.setBackgroundResource(R.drawable.red_btn)
            btn_absent!!.setTextColor(context.resources.getColor(R.color.white))
            btn_absent!!.setText(R.string.a)

        } else {
            // Not yet marked: ok is hidden until a status is chosen. For fixed salary the hours
            // row shows the day's fixed hours, or the profile's required hours when there is no
            // extra-hours data.
            if (emp_data?.salary_info != null ) {
                    // Salary type 1 shows the worked hours row
                    if (emp_data?.salary_info!!.salary_type!!.id == 1) {
                        li_hours?.show()
                        if (data?.fix_extra_hours != null) {
                            tv_hoursworked?.text = data?.fix_extra_hours?.fix_hours.toString()
                        } else {
                            tv_hoursworked?.text =
                                emp_data?.salary_info?.fixsalary?.required_hours.toString()
                        }
                    } else {
                        li_hours?.hide()
                    }
                }
            li_slaryothers?.hide()
            li_deduction?.hide()
            litotal?.hide()
            btn_day?.setBackgroundResource(R.drawable.shape_notmarked_button_filter)
            btnok?.hide()
            btn_present!!.setBackgroundResource(R.drawable.shape_gray_stroke_main)
            btn_present!!.setTextColor(context.resources.getColor(R.color.colorBlue))
            btn_present!!.setText(R.string.p)
            btn_absent!!.setBackgroundResource(R.drawable.shape_gray_stroke_main)
            btn_absent!!.setTextColor(context.resources.getColor(R.color.notificationColor))
            btn_absent!!.setText(R.string.a)

        }
        try {
            set_Data()
            textchangelistners()
        }catch ( e : Exception){}

    }


    /**
     * Disables and greys ok without changing whether it is visible.
     */
    private fun disablePublishButton() {
        btnok?.isEnabled = false
        btnok?.setBackgroundResource(R.drawable.btn_shape_grey_round_disable)
    }


    /**
     * Enables ok and colors it by the day's status, blue when present and red when absent. On an
     * unmarked day it hides ok instead, so watcher activity on an unmarked day never reveals the
     * button.
     */
    private fun enablePublishButton() {
        btnok?.isEnabled = true

        if (data?.is_present!!) {
            btnok?.setBackgroundResource(R.drawable.shape_blue_button_filter)

        }   else {
            if (data?.is_absent!!) {
                btnok?.setBackgroundResource(R.drawable.red_btn)

            } else {
                btnok?.hide()
            }
        }



    }


    private fun textchangelistners() {

        //General
        et_noofpieces!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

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
                        // Values up to 99999999 pass, and anything larger is replaced by 99999998.
                        // setText runs this watcher again with the new text, which then passes.
                        // no_of_pieces is stored only in this clamp branch.
                        et_noofpieces?.setText("99999998")
                        mdPostTodayAttendence.no_of_pieces =
                            et_noofpieces!!.text.toString().toInt()
                    }

                    mdPostTodayAttendence.set_present(true)
                    mdPostTodayAttendence.set_absent(false)

                    // The total is rate times pieces. For example, rate 12.5 and 4 pieces give
                    // 50.0 before the StaticFunctions formatting.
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

                if (et_prate!!.text == null || et_prate!!.text!!.isEmpty() || (et_prate!!.text.toString()
                        .toDoubleOrNull() ?: 0.0) == 0.0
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

                if (et_crate!!.text == null || et_crate!!.text!!.isEmpty() || (et_crate!!.text.toString()
                        .toDoubleOrNull() ?: 0.0) == 0.0
                ) {
                    tv_total!!.text = "0"
                    disablePublishButton()
                } else {
                    fixsalary_flag = false

                    mdPostTodayAttendence.set_present(true)
                    mdPostTodayAttendence.set_absent(false)

                    // enablePublishButton runs before the hours check, which can disable ok again
                    // straight away when hours are missing.
                    mdPostTodayAttendence.rate = et_crate!!.text.toString().toDouble()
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

                    // With a per-day rate unit (id 2), one contract day is recorded as hours 1.0.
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

                    // Hours above 24 are reset to 24. setText runs this watcher again, and hours
                    // is stored as 24.0 only on this clamp.
                    if (24.0 >= et_chours!!.text.toString().trim().toDouble()
                    ) {
                    } else {
                        et_chours?.setText("24")
                        mdPostTodayAttendence.hours = et_chours!!.text.toString().toDouble()
                    }

                    mdPostTodayAttendence.set_present(true)
                    mdPostTodayAttendence.set_absent(false)

                    enablePublishButton()

                    // The total is hours times rate. For example, 8 hours at 150 give 1200.0.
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

                    // A commission above 100 percent is reset to 100, and only then stored on the
                    // payload.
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
                        // The arguments are commission then sale, the reverse of the parameter
                        // names. The result is unchanged because commission * sale / 100 does not
                        // depend on order: 5 and 2000 give 100.0.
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

                    // Sales are stored on every non-zero entry, unlike commission, which is stored
                    // only when clamped.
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
            // Unlike the other watchers, this one works in afterTextChanged. A non-zero amount
            // marks the payload absent and clears the present, public-holiday and approved-holiday
            // flags before storing deductions.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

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
            // Overtime hours are clamped to 24 like hours worked, and extra_hours is stored in
            // mdPostExtraHours only when clamped. ok is enabled only once hours worked is also
            // filled. With hours worked empty, the button keeps its previous state.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (et_overtimehour!!.text == null || et_overtimehour!!.text!!.isEmpty() || et_overtimehour!!.text.toString()
                        .toDouble() == 0.0
                ) {
                    tv_total!!.text = "0"
                    disablePublishButton()
                } else {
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

                // The overtime rate feeds mdPostExtraHours and the overtime total. As with
                // overtime hours, ok is enabled only when hours worked is filled too.
                if (et_overtimerate!!.text == null || et_overtimerate!!.text!!.isEmpty() || (et_overtimerate!!.text.toString()
                        .toDoubleOrNull() ?: 0.0) == 0.0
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
            // Hours worked are clamped to 24. ok is enabled only when hours worked, overtime hours
            // and overtime rate are all filled. This watcher does not change tv_total.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (et_hoursworked!!.text == null || et_hoursworked!!.text!!.isEmpty() || et_hoursworked!!.text.toString()
                        .toDouble() == 0.0
                ) {
                    disablePublishButton()
                } else {
                    fixsalary_flag = true

                    if (24.0 >= et_hoursworked!!.text.toString().trim().toDouble()
                    ) {
                    } else {
                        et_hoursworked?.setText("24")
                        mdPostExtraHours.fix_hours = et_hoursworked!!.text.toString().toDouble()
                    }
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
            // A non-zero fixed deduction enables ok. Empty or zero disables it.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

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


    // Salary type ids: 1 fixed, 3 piece, 2 contract, 4 commission
    private fun set_Data() {
        try {
            if (emp_data?.salary_info!!.salary_type!!.id != null && emp_data?.salary_info!!.salary_type!!.id == 1) {

                // Present fixed-salary day: overtime rate, overtime hours and hours worked come
                // from fix_extra_hours through StaticFunctions.checkDoubleValue. tv_total is
                // overtime hours times rate, so 2 at 150 give 300.0. Without extra-hours data,
                // hours worked gets the profile's required hours.
                if (data?.is_present!!) {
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
                        if (et_hoursworked != null) {
                            et_hoursworked?.setText(emp_data?.salary_info?.fixsalary?.required_hours.toString())
                        }
                    }
                } else if (data?.is_absent!!) {
                    fixsalary_flag = false
                    // Absent fixed-salary day: a sick holiday selects sick leave. A non-zero
                    // deduction is shown as a fixed deduction, and zero or no deduction selects
                    // paid leave. Each path ends with ok enabled.
                    if (data?.is_sick_holiday!!) {
                        sickLeave()
                        enablePublishButton()
                    } else {
                        // Zero or no deductions on a non-sick absence count as paid leave. Any other
                        // value is shown as a fixed deduction.
                        if (data?.deductions != 0.0 && data?.deductions != null) {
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
                // The piece rate comes from the invoice unless it is 0, in which case it comes
                // from the profile. Pieces are shown unless the invoice count is 0. Both must be
                // non-zero to compute the total and enable ok. Without an invoice nothing is
                // filled here.
                if (data?.piece_salary_invoice != null) {
                    if (data?.piece_salary_invoice?.rate.toString().toDouble() != 0.0) {
                        if (et_prate != null) {
                            et_prate?.setText(data?.piece_salary_invoice?.rate)
                        }
                    } else {
                        if (et_prate != null) {
                            et_prate?.setText(emp_data?.salary_info?.piece_salary?.rate)
                        }
                    }
                    if (!(data != null && data?.piece_salary_invoice?.no_of_pieces == 0)) {
                        if (et_noofpieces != null) {
                            et_noofpieces?.setText((data?.piece_salary_invoice?.no_of_pieces).toString())
                        }
                    }
                    if (!et_prate!!.text.isNullOrEmpty() && !et_noofpieces!!.text.isNullOrEmpty()
                    ) {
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
                // The contract total needs a non-zero rate and non-zero hours strictly below 24,
                // so exactly 24 hours falls to the else branch. There a day-rate contract enables
                // ok on a non-zero rate without a total, and an hourly one shows 0 and disables
                // ok.
                if (data?.contracts_salary_invoice != null) {
                    if (data?.contracts_salary_invoice?.rate.toString().toDouble() != 0.0) {
                        if (et_crate != null) {
                            et_crate?.setText(data?.contracts_salary_invoice?.rate)
                        }
                    } else {
                        if (et_crate != null) {
                            et_crate?.setText(emp_data?.salary_info?.contractsalary?.rate)
                        }
                    }
                    if (data?.contracts_salary_invoice?.hours.toString().toDouble() != 0.0) {
                        if (et_chours != null) {
                            et_chours?.setText(data?.contracts_salary_invoice?.hours.toString())
                        }
                    }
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
                // The commission comes from the invoice unless it is 0, in which case it comes
                // from the profile. Sales are filled only when non-zero. The total is then the
                // commission percentage of sales.
                if (data?.commission_salary_invoice != null) {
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

            // For every type except fixed, an absent day with a non-zero deduction shows it in
            // et_deduction and enables ok, and the return skips the disable below. A zero
            // deduction disables ok.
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


    // Shows the sections that belong to the employee's salary type
    // (1 fixed, 2 contract, 3 piece, 4 commission).
    private fun visibility(){

        // Each salary type shows li_slaryothers plus its own section and hides the other three. A
        // day-rate contract (unit 2) also hides the hours field and the total, since a single day
        // needs no hours. A type outside 1 to 4 changes nothing.
        when{
            emp_data?.salary_info?.salary_type!!.id==1 ->{
                li_slaryothers?.show()
                li_fix?.show()
                li_piece?.hide()
                li_commission?.hide()
                li_contract?.hide()
                litotal?.show()
            }
            emp_data?.salary_info?.salary_type!!.id==3 ->{
                li_slaryothers?.show()
                litotal?.show()
                li_piece?.show()
                li_commission?.hide()
                li_contract?.hide()
                li_fix?.hide()

            }
            emp_data?.salary_info?.salary_type!!.id==2 ->{
                litotal?.show()
                li_slaryothers?.show()
                li_piece?.hide()
                li_commission?.hide()
                li_contract?.show()
                li_fix?.hide()

                when{
                    emp_data?.salary_info?.contractsalary?.rate_unit?.id==1->{
                        tv_chours?.show()
                        litotal?.show()

                    }
                    emp_data?.salary_info?.contractsalary?.rate_unit?.id==2->{
                        tv_chours?.hide()
                        litotal?.hide()
                    }
                }
            }
            emp_data?.salary_info?.salary_type!!.id==4 ->{
                litotal?.show()
                li_slaryothers?.show()
                li_piece?.hide()
                li_commission?.show()
                li_contract?.hide()
                li_fix?.hide()

            }
            else-> {
            }
        }


    // On an absent day every type shows li_deduction. Fixed salary shows li_fixsalary and hides
    // li_otherdeductions, and the other types do the reverse.
    if(data?.is_absent!!){
        when(emp_data?.salary_info!!.salary_type!!.id){
            1->{
                li_deduction?.show()
                li_otherdeductions?.hide()
                li_fixsalary?.show()

            }
            else->{
                li_deduction?.show()
                li_otherdeductions?.show()
                li_fixsalary?.hide()
            }

            }
        }
    }


    /**
     * Asynchronously posts the shared mdPostTodayAttendence to
     * api/manage/employee_attandance/{id}/{date}/ under Helper().baseUrl, with AppClient headers.
     * On success it replaces data with data.perday_calculation and shows msg. It then sets
     * MainActivity.attendenceDetailItemUpdated and the present, absent and unmarked counts on
     * EmployeeAttendenceDetailActivity, and runs populate. An error body's msg is shown as a
     * toast, and a network failure is only logged.
     */
    fun postEmployeeAttendence(id:Int){
        url=Helper().baseUrl+"api/manage/employee_attandance/"+id.toString()+"/"+data?.date?.attendanec_date+"/"
        var client = AppClient(context).client
        val apiService = client!!.create(ApiInterface::class.java)
        val call = apiService.postTodayEmployeeAttendence(url, mdPostTodayAttendence,AppClient(context).headers)
        call.enqueue(object : Callback<ResponseBody?>{
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    if (response.isSuccessful) {
                        val body = response.body()!!.string()
                        val jsonObject = JSONObject(body)
                        // This local val data shadows the field, so the next line assigns through
                        // this@AttendenceDetailDialog.
                        val data = jsonObject.getJSONObject("data")
                        this@AttendenceDetailDialog.data = Gson().fromJson(data.getJSONObject("perday_calculation").toString(),object : TypeToken<MDGetEmployeeAttendance>(){}.type)
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show()
                        MainActivity.attendenceDetailItemUpdated = true
                        // getInt throws if a count key is missing. The catch then skips the
                        // counters and populate, although data, the toast and the update flag have
                        // already been applied.
                        val tp=jsonObject.getInt("total_present_individual")
                        val ta=jsonObject.getInt("total_absent_individual")
                        val unmarked=jsonObject.getInt("un_marked_individual")
                        EmployeeAttendenceDetailActivity.present = tp
                        EmployeeAttendenceDetailActivity.absent = ta
                        EmployeeAttendenceDetailActivity.unmarktotal = unmarked
                        populate()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val errorJson = response.errorBody()!!.string()
                        val json = JSONObject(errorJson)
                        val msg = json.getString("msg")
                        Log.d("ResponseBody", msg)
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show()
                    }

                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
            }

        })
    }


    /**
     * Multiplies the two values and passes the product through StaticFunctions.orignalValue and
     * decimalFormatCommafy for display. It is used for the piece, contract and overtime totals.
     */
    private fun calculatesubtotal(hour: Double, rate: Double): String {
        return StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(calculateTotalAmount(hour, rate)))!!
    }


    /**
     * Takes the commission percentage of the sale and passes it through the same StaticFunctions
     * display helpers as calculatesubtotal.
     */
    private fun calculatecommission(sale: Double, comission: Double): String {
        return StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(commissionTotalAmount(sale, comission)))!!
    }


    /**
     * A plain product; 8 and 150 give 1200.0.
     */
    fun calculateTotalAmount(price: Double, value: Double): Double {
        return (price * value)
    }


    /**
     * The percentage of the sale; 2000 at 5 give 100.0, and a zero in either gives 0.0.
     */
    fun commissionTotalAmount(sale: Double, commission: Double): Double {
        return (commission * sale / 100)
    }
}
