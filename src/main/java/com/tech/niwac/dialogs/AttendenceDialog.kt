/*
 * Shows a non-cancelable dialog for one employee's attendance on the day held in
 * AttendanceFragment.date. The dialog lays out the input panel that matches the salary type (ids 1
 * to 4: fix, contract, piece and commission) and the day's present, absent or unmarked state. Text
 * watchers keep two request models and the shown total in step with the inputs. The present and
 * absent buttons post mdPostTodayAttendence straight to the server through postEmployeeAttendence,
 * which replaces data with the returned record and runs populate again. The save button hands
 * either mdPostExtraHours or mdPostTodayAttendence to the host's OnClickListener, and
 * fixsalary_flag decides which. openDialog must run first, because it sets data and binds every
 * view the other methods read.
 */
package com.tech.niwac.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.fragment.salaryBook.AttendanceFragment
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDGetAttendenceData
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


// Declares the dialog's view references, its state fields and the post models, each exposed as a property.
class AttendenceDialog(private var context: Context, val listener: OnClickListener) {

    /**
     * Recreated on every openDialog call. The close button is the only code path that dismisses
     * it.
     */
    var dialog: Dialog? = null
    /**
     * Holds the Dialog that already has text watchers attached. populate compares it by identity
     * so the watchers are registered once per Dialog, even though populate runs again after every
     * successful post.
     */
    private var watchersDialog: Dialog? = null
    /**
     * The TextInputLayout wrappers exist only to carry suffix text (currency, "%" or currency per
     * day), which setsuffixdata sets once per openDialog.
     */
    private var tv_prate: TextInputLayout? = null
    private var tv_crate: TextInputLayout? = null
    private var tv_cm: TextInputLayout? = null
    private var tv_sale: TextInputLayout? = null
    private var tv_overtimerate: TextInputLayout? = null
    private var tv_deduction: TextInputLayout? = null
    private var tv_fixdeductions: TextInputLayout? = null
    private var btn_close: ImageView? = null
    private var btnok: ImageView? = null
    private var btn_present: Button? = null
    private var btn_absent: Button? = null
    private var btn_day: Button? = null
    /**
     * The EditText fields are read with !! throughout, so the layout item_dialog_attendence must
     * contain every id that openDialog looks up.
     */
    private var et_prate: EditText? = null
    private var et_crate: EditText? = null
    private var et_cm: EditText? = null
    private var et_sale: EditText? = null
    private var et_deduction: EditText? = null
    private var et_fix_deductions: EditText? = null
    private var et_noofpieces: EditText? = null
    private var et_chours: EditText? = null
    private var tv_chours: TextInputLayout? = null
    private var tv_date: TextView? = null
    private var li_hours: LinearLayout? = null
    private var li_slaryothers: LinearLayout? = null
    private var li_fix_deductions: LinearLayout? = null
    private var li_commission: LinearLayout? = null
    private var li_piece: LinearLayout? = null
    private var li_contract: LinearLayout? = null
    private var litotal: LinearLayout? = null
    private var tv_total: TextView? = null
    private var et_hoursworked: EditText? = null
    private var tv_hoursworked: TextView? = null
    private var et_overtimerate: EditText? = null
    private var et_overtimehour: EditText? = null
    private var li_deduction: LinearLayout? = null
    private var li_otherdeductions: LinearLayout? = null
    private var li_fixsalary: LinearLayout? = null
    private var li_fixslarytype: LinearLayout? = null
    private var li_fix: LinearLayout? = null
    private var li_sickleavecheck: LinearLayout? = null
    private var li_paidleavecheck: LinearLayout? = null
    private var lideductioncheck: LinearLayout? = null
    private var ivsickleave: ImageView? = null
    private var iv_deductions: ImageView? = null
    private var tv_sickleave: TextView? = null
    private var tv_paidleave: TextView? = null
    private var tvfixdeduction: TextView? = null
    private var ivpaidleave: ImageView? = null
    /**
     * The attendance record being edited. openDialog assigns it and postEmployeeAttendence
     * overwrites it with the server's copy, so later clicks and the close callback see the updated
     * state.
     */
    var data: MDGetAttendenceData? = null
    var title:TextView? = null
    /**
     * Decides which callback onSaveClick uses: true sends mdPostExtraHours through extraHours,
     * false sends mdPostTodayAttendence through ok. The overtime and hours-worked watchers,
     * set_Data for a present fix-type day and the present button on a fix-type day set it to true.
     * The leave choices and the other watchers clear it.
     */
    var fixsalary_flag : Boolean=false
    var et_hours: TextInputEditText? = null
    /**
     * deductions, sickleave and paideave act as one radio choice. sickLeave, paidLeave and
     * deductionsAbsent each set one of them and clear the other two, and onSaveClick reads them
     * for an absent fix-type day.
     */
    var deductions:Boolean=false
    var sickleave:Boolean =false
    var paideave:Boolean=false
    var et_rate:TextInputEditText?=null
    //contract work
    var tv_fromdate:TextView?=null
    var tv_todate:TextView?=null

    var fromcalender:CheckBox?=null
    var cbtoday: CheckBox?=null
    var cbweek:CheckBox?=null
    var cbmonth:CheckBox?=null
    var cbyear:CheckBox?=null
    var cballtime:CheckBox?=null

    /**
     * Currency code of the logged-in user's business, or empty when the business has none. It is
     * used only as suffix text.
     */
    var currency: String? =""
    var startDate=""
    var endDate=""
    /**
     * Request body for postEmployeeAttendence and for listener.ok. populate replaces it with a new
     * instance, so values written for an earlier state of the dialog are dropped each time the
     * dialog is refilled.
     */
    var mdPostTodayAttendence=MDPostTodayAttendence()
    var mdnewpostparam=MDPostTodayAttendence()
    /**
     * Parsed from the JSON stored under "user" in the login preferences, and read only for the
     * business currency.
     */
    var mdEmployee: MDEmployee?=null
    var btndownlord: ImageView?=null
    /**
     * Rebuilt on every post from the base URL, the record id and AttendanceFragment.date.
     */
    var url: String? =null
    /**
     * Overtime body for a fix-type day. Unlike mdPostTodayAttendence it is created only once, with
     * the instance, and populate does not replace it, so its values stay until a watcher or
     * onSaveClick writes them again.
     */
    var mdPostExtraHours=MDPostExtraHours()


    /**
     * Callbacks into the host. In each one, id is the record id and position is the list position
     * that the host passed to openDialog.
     */
    interface OnClickListener {
        // Called on save when fixsalary_flag is true, with the overtime, overtime rate and fixed
        // hours values.
        fun extraHours(mdPostExtraHours: MDPostExtraHours, id: Int, position: Int)

        // Called on save for every other case, with the filled attendance body.
        fun ok(mdPostAttendence: MDPostTodayAttendence, id: Int, position: Int)

        // Called when the dialog is closed, with the current record. After a post this record is
        // the server's updated copy, not the one that was passed in.
        fun statusChange(mdGetAttendenceData: MDGetAttendenceData, id: Int, position: Int)
    }


    /**
     * Builds a new Dialog each time, binds every view, then calls profileBusinessData and
     * populate. That order is required: both calls use safe calls on the view fields, so running
     * them before binding would leave the suffixes and panels silently unset.
     */
    fun openDialog(mdGetAttendenceData: MDGetAttendenceData, position: Int) {
        data = mdGetAttendenceData

        dialog = Dialog(context)
        dialog?.setContentView(R.layout.item_dialog_attendence)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        // The window attributes object is fetched with !!, so the Dialog must already have a
        // window, which it does once setContentView has run.
        val wlp: WindowManager.LayoutParams = dialog!!.window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY
        // Back presses and outside taps do not close the dialog, so the close button, which also
        // reports statusChange, is the only way out.
        dialog?.setCancelable(false)
        tv_prate = dialog?.findViewById(R.id.tv_prate)
        tv_crate = dialog?.findViewById(R.id.tv_crate)
        tv_cm = dialog?.findViewById(R.id.tv_cm)
        tv_sale = dialog?.findViewById(R.id.tv_sale)
        tv_overtimerate = dialog?.findViewById(R.id.tv_overtimerate)
        tv_deduction = dialog?.findViewById(R.id.tv_deduction)
        tv_fixdeductions = dialog?.findViewById(R.id.tv_fixdeductions)
        btn_close = dialog?.findViewById(R.id.btn_close)
        li_hours = dialog?.findViewById(R.id.li_hours)
        litotal = dialog?.findViewById(R.id.litotal)
        tv_total = dialog?.findViewById(R.id.tv_total)
        btnok = dialog?.findViewById(R.id.btnok)
        btn_present = dialog?.findViewById(R.id.btn_present)
        btn_absent = dialog?.findViewById(R.id.btn_absent)
        btn_day = dialog?.findViewById(R.id.btn_day)
        et_prate = dialog?.findViewById(R.id.et_prate)
        et_noofpieces = dialog?.findViewById(R.id.et_noofpieces)
        et_crate = dialog?.findViewById(R.id.et_crate)
        et_chours = dialog?.findViewById(R.id.et_chours)
        tv_chours = dialog?.findViewById(R.id.tv_chours)
        et_cm = dialog?.findViewById(R.id.et_cm)
        et_sale = dialog?.findViewById(R.id.et_sale)
        tv_date = dialog?.findViewById(R.id.tv_date)
        li_slaryothers = dialog?.findViewById(R.id.li_slaryothers)
        li_commission = dialog?.findViewById(R.id.li_commission)
        li_piece = dialog?.findViewById(R.id.li_piece)
        li_contract = dialog?.findViewById(R.id.li_contract)
        et_deduction = dialog?.findViewById(R.id.et_deduction)
        li_deduction = dialog?.findViewById(R.id.li_deductions)
        li_otherdeductions = dialog?.findViewById(R.id.li_otherdeductions)
        li_fixsalary = dialog?.findViewById(R.id.li_fixsalary)
        li_fix = dialog?.findViewById(R.id.li_fix)
        et_overtimerate = dialog?.findViewById(R.id.et_overtimerate)
        et_overtimehour = dialog?.findViewById(R.id.et_overtimehour)
        tv_hoursworked = dialog?.findViewById(R.id.tv_hoursworked)
        li_sickleavecheck = dialog?.findViewById(R.id.li_sickleavecheck)
        li_fixslarytype = dialog?.findViewById(R.id.li_fixslarytype)
        li_paidleavecheck = dialog?.findViewById(R.id.li_paidleavecheck)
        lideductioncheck = dialog?.findViewById(R.id.lideductioncheck)
        ivsickleave = dialog?.findViewById(R.id.ivsickleave)
        ivpaidleave = dialog?.findViewById(R.id.ivpaidleave)
        iv_deductions = dialog?.findViewById(R.id.iv_deductions)
        li_fix_deductions = dialog?.findViewById(R.id.li_fix_deductions)
        et_fix_deductions = dialog?.findViewById(R.id.et_fix_deductions)
        tv_paidleave = dialog?.findViewById(R.id.tv_paidleave)
        tv_sickleave = dialog?.findViewById(R.id.tv_sickleave)
        tvfixdeduction = dialog?.findViewById(R.id.tvfixdeduction)
        et_hoursworked = dialog?.findViewById(R.id.et_hoursworked)



        // Reads the currency before populate so the rate and deduction suffixes are set before any
        // value is written into the fields.
        profileBusinessData()
        populate()
        btn_close?.setOnClickListener {
            dialog?.dismiss()
            // Passes data, which may be the server-updated record, together with the id of the
            // record the dialog was opened with.
            listener.statusChange(data!!, mdGetAttendenceData.id!!, position)
        }
        // The three leave rows act as radio buttons. Each handler updates the shared flags and the
        // row highlighting.
        li_sickleavecheck?.setOnClickListener {
            sickLeave()
        }
        li_paidleavecheck?.setOnClickListener {
            paidLeave()

        }
        lideductioncheck?.setOnClickListener {
            deductionsAbsent()

        }

        // Shows the dialog before the save and status listeners are attached. Those listeners are
        // attached in the same main-thread pass, so no click can arrive between the two steps.
        dialog!!.show()

        // Save validates the inputs and hands a model to the host without posting. The absent and
        // present buttons post to the server directly.
        btnok!!.setOnClickListener { onSaveClick(mdGetAttendenceData, position, it) }
        btn_absent!!.setOnClickListener { onStatusClick(it) }
        // Passes this dialog instance as the argument, so the helper reads and writes this
        // instance's fields.
        btn_present!!.setOnClickListener { openDialogLambda6(this, it) }
    }



    /**
     * Validates the inputs for the current salary type and day state, fills the matching model and
     * reports it to the host. Any required field left empty returns early with no callback. When
     * salary_info is null, no validation runs and the model is passed on unchanged.
     */
    private fun onSaveClick(mdGetAttendenceData: MDGetAttendenceData, index: Int, it: View?) {
        if (data?.salary_info != null) {
            // is_present must be non-null here, because the !! throws otherwise.
            if (data?.is_present!!) {
                //is_present == true
                when (data?.salary_info!!.salary_type!!.id) {
                    // Fix type, present: all three overtime fields must be filled. For example, 8
                    // hours worked plus 2 extra hours at rate 15 gives fix_hours 8.0, extra_hours
                    // 2.0 and overtime_rate 15.0.
                    1 -> {
                        if (et_overtimehour!!.text.isNullOrEmpty()) return
                        if (et_overtimerate!!.text.isNullOrEmpty()) return
                        if (et_hoursworked!!.text.isNullOrEmpty()) return
                        mdPostExtraHours.extra_hours = et_overtimehour!!.text.toString().toDouble()
                        mdPostExtraHours.overtime_rate = et_overtimerate!!.text.toString().toDouble()
                        mdPostExtraHours.fix_hours = et_hoursworked!!.text.toString().toDouble()
                    }
                    // Piece type, present: number of pieces and rate per piece are both required.
                    3 -> {
                        if (et_noofpieces?.text.toString().isNullOrEmpty()) return
                        if (et_prate?.text.toString().isNullOrEmpty()) return
                        mdPostTodayAttendence.is_absent = false
                        mdPostTodayAttendence.is_present = true
                        mdPostTodayAttendence.no_of_pieces = et_noofpieces!!.text.toString().toInt()
                        mdPostTodayAttendence.rate = et_prate!!.text.toString().toDouble()
                    }
                    // Contract type, present: the rate and hours fields must both be non-empty to
                    // save.
                    2 -> {
                        if (et_crate!!.text.isNullOrEmpty()) return
                        if (et_chours!!.text.isNullOrEmpty()) return
                        mdPostTodayAttendence.is_absent = false
                        mdPostTodayAttendence.is_present = true
                        mdPostTodayAttendence.hours = et_chours!!.text.toString().toDouble()
                        mdPostTodayAttendence.rate = et_crate!!.text.toString().toDouble()
                    }
                    // Commission type, present: et_cm holds the commission percentage and et_sale
                    // holds the sales amount.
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
            // A separate if rather than an else, so an absent day is handled here independently of
            // the present branch.
            if (data?.is_absent!!) {
                // is_absent == true

                when (data?.salary_info!!.salary_type!!.id) {
                    // Fix type, absent: the selected leave choice sets the holiday flags. When no
                    // choice is selected, only the absent, present and public-holiday flags below
                    // are written.
                    1 -> {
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
                                // A deduction must be entered and non-zero. For example, "0"
                                // returns without a callback.
                                if (et_fix_deductions!!.text.toString().isEmpty()) return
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


        // The flag reflects the last field or choice that changed it. For example, typing an
        // overtime value sets it to true, so save calls extraHours even if other fields were
        // edited earlier.
        if (fixsalary_flag)
            listener.extraHours(mdPostExtraHours, mdGetAttendenceData.id!!, index)
        else
            listener.ok(mdPostTodayAttendence, mdGetAttendenceData.id!!, index)
        Log.d("mymodeldeductions", mdPostTodayAttendence.toString())
    }


    // Toggles the absent status for the day and posts the attendance
    private fun onStatusClick(view: View?) {
        // The absent button acts as a toggle: an already-absent day is sent with is_absent false
        // (unmarking it), and any other day is sent as absent. is_present is always sent as false.
        if (data?.salary_info != null) {
            when (data?.salary_info!!.salary_type!!.id) {
                1 -> {
                    if (data?.is_absent!!) {
                        mdPostTodayAttendence.is_absent = false
                    } else {
                        mdPostTodayAttendence.is_absent = true
                    }
                    mdPostTodayAttendence.is_present = false
                    mdPostTodayAttendence.is_public_holiday = false
                    // For the fix type, the stored approved and sick holiday flags are copied as
                    // they are, including null when perday_calculation is missing.
                    mdPostTodayAttendence.is_approved_holiday = data?.perday_calculation?.is_approved_holiday
                    mdPostTodayAttendence.is_sick_holiday = data?.perday_calculation?.is_sick_holiday
                    // Deductions only apply when the day is neither an approved nor a sick holiday
                    if (data?.perday_calculation?.is_approved_holiday == false && data?.perday_calculation?.is_sick_holiday == false) {
                        // A missing stored deduction is sent as 0.0.
                        if (data?.perday_calculation?.deductions != null) {
                            mdPostTodayAttendence.deductions = data?.perday_calculation?.deductions
                        } else {
                            mdPostTodayAttendence.deductions = 0.0
                        }

                    }

                }
                else -> {
                    // For the other salary types, both holiday flags are cleared and the stored
                    // deduction (or 0.0) is resent.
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
        // Posts at once without going through the listener. The body may also carry fields that
        // watchers wrote since the last populate, such as a rate.
        postEmployeeAttendence(data?.id!!)
    }



    // Click handler: toggles today's presence, fills the attendance record for the salary type and posts it.
    private fun openDialogLambda6(dialog: AttendenceDialog, view: View) {
        // The present button acts as a toggle: an already-present day is sent with is_present
        // false, and any other day is sent as present. is_absent is always false. When salary_info
        // is null, the body is posted as it stands.
        if (dialog.data?.salary_info != null) {
            if (dialog.data?.salary_info!!.salary_type!!.id == 1) {
                if (dialog.data?.is_present!!)
                    dialog.mdPostTodayAttendence!!.is_present = false
                else {
                    dialog.mdPostTodayAttendence!!.is_present = true
                    // Marking a fix-type day present switches a later save to the extraHours
                    // callback.
                    dialog.fixsalary_flag = true
                }
                dialog.mdPostTodayAttendence!!.is_absent = false

            } else if (dialog.data?.salary_info!!.salary_type!!.id == 3) {
                if (dialog.data?.is_present!!)
                    dialog.mdPostTodayAttendence!!.is_present = false
                else
                    dialog.mdPostTodayAttendence!!.is_present = true
                dialog.mdPostTodayAttendence!!.is_absent = false
                // Piece type: resends the day's stored pieces and rate, or 0 pieces with the
                // employee's default piece rate when the day has no piece invoice.
                if (dialog.data?.perday_calculation?.piece_salary_invoice != null) {
                    dialog.mdPostTodayAttendence!!.no_of_pieces = (dialog.data?.perday_calculation?.piece_salary_invoice?.no_of_pieces).toString().toInt()
                    dialog.mdPostTodayAttendence!!.rate = dialog.data?.perday_calculation?.piece_salary_invoice?.rate?.toDouble()
                } else {
                    dialog.mdPostTodayAttendence!!.no_of_pieces = 0 //Send 0 number of pieces
                    dialog.mdPostTodayAttendence!!.rate = dialog.data?.salary_info!!.piece_salary!!.rate?.toDouble() //send employee salary rate info
                }

            } else if (dialog.data?.salary_info!!.salary_type!!.id == 2) {
                if (dialog.data?.is_present!!)
                    dialog.mdPostTodayAttendence!!.is_present = false
                else
                    dialog.mdPostTodayAttendence!!.is_present = true
                dialog.mdPostTodayAttendence!!.is_absent = false

                // Contract type: when the rate unit id is 1, the invoice hours are used (0.0
                // without an invoice). When it is 2, hours is always 1.0. Unit 2 is the unit that
                // visibility shows without an hours field and setsuffixdata labels as currency per
                // day.
                if (dialog.data?.perday_calculation?.contracts_salary_invoice != null) {
                    if (dialog.data?.salary_info?.contractsalary?.rate_unit
                            ?.id == 1
                    )
                        dialog.mdPostTodayAttendence!!.hours = dialog.data?.perday_calculation?.contracts_salary_invoice?.hours?.toDouble()
                    else if (dialog.data?.salary_info?.contractsalary?.rate_unit?.id == 2)
                        dialog.mdPostTodayAttendence!!.hours = 1.0

                    dialog.mdPostTodayAttendence!!.rate = dialog.data?.perday_calculation?.contracts_salary_invoice?.rate?.toDouble()
                } else {
                    if (dialog.data?.salary_info?.contractsalary?.rate_unit
                            ?.id == 1
                    )
                        dialog.mdPostTodayAttendence!!.hours = 0.0
                    else if (dialog.data?.salary_info?.contractsalary?.rate_unit
                            ?.id == 2
                    )
                        dialog.mdPostTodayAttendence!!.hours = 1.0

                    // Without a contract invoice, the employee's default contract rate is sent.
                    // contractsalary is asserted non-null here.
                    dialog.mdPostTodayAttendence!!.rate = dialog.data?.salary_info!!.contractsalary!!.rate?.toDouble()
                }
            } else if (dialog.data?.salary_info!!.salary_type!!.id == 4) {
                if (dialog.data?.is_present!!)
                    dialog.mdPostTodayAttendence!!.is_present = false
                else
                    dialog.mdPostTodayAttendence!!.is_present = true
                dialog.mdPostTodayAttendence!!.is_absent = false

                // Commission type: reuses the day's sales and commission, or 0 sales with the
                // employee's default commission percentage.
                if (dialog.data?.perday_calculation?.commission_salary_invoice != null) {
                    dialog.mdPostTodayAttendence!!.sales = dialog.data?.perday_calculation?.commission_salary_invoice?.sales?.toDouble()
                    dialog.mdPostTodayAttendence!!.commission = dialog.data?.perday_calculation?.commission_salary_invoice?.commission?.toDouble()
                } else {
                    dialog.mdPostTodayAttendence!!.sales = 0.0
                    dialog.mdPostTodayAttendence!!.commission = dialog.data?.salary_info!!.commission_salary!!.commision?.toDouble()
                }
            }
        }

        // The record id comes from the instance's data, which is replaced after each successful
        // post.
        dialog.postEmployeeAttendence(dialog.data?.id!!)

    }


    /**
     * Parses the stored user JSON into MDEmployee. The user and its business must be non-null
     * because of the !! calls, and a currency object must carry a non-null code.
     */
    private fun profileBusinessData() {

        val gson = Gson()
        val json: String? = context?.let { getStringFromLoginPref(it, it, "user") }
        mdEmployee = gson.fromJson<MDEmployee>(json, MDEmployee::class.java)
        if (mdEmployee!!.business!!.currency != null)
            currency = mdEmployee!!.business!!.currency!!.code!!
        else
            currency = ""


        setsuffixdata()
    }


    /**
     * The rate, sale, overtime and deduction fields get the currency code as suffix, and the
     * commission field gets "%". The contract rate gets "<code>/" followed by the day string when
     * the rate unit id is 2, and the plain code otherwise.
     */
    private fun setsuffixdata() {
        tv_prate?.setSuffixText(currency)
        tv_sale?.setSuffixText(currency)
        tv_cm?.setSuffixText("%")
        tv_overtimerate?.setSuffixText(currency)
        tv_deduction?.setSuffixText(currency)
        tv_fixdeductions?.setSuffixText(currency)
        val areEqual: Boolean
        val rateUnit = data?.salary_info?.contractsalary?.rate_unit
        // A null rate unit, or a salary type other than contract, compares false, so it falls back
        // to the plain currency suffix.
        areEqual = rateUnit?.id == 2
        if (areEqual) {
            tv_crate?.suffixText = "${currency}/${context!!.getString(R.string.day)}"
        } else {
            tv_crate?.setSuffixText(currency)
        }

    }



    /**
     * Selects sick leave: highlights its row, resets the other two rows to the unselected style,
     * hides the fixed deduction input and enables save. Clearing fixsalary_flag makes a later save
     * go through ok.
     */
    private fun sickLeave() {
        fixsalary_flag = false
        deductions = false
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


        // The deduction amount is hidden because a sick day carries no deduction input.
        li_fix_deductions?.hide()

        li_fixslarytype?.setBackgroundResource(R.drawable.shape_gray_stroke_main)

        enablePublishButton()


    }


    /**
     * Selects a deduction for the absent day and shows its amount field. Unlike the other two
     * choices, it does not enable save: the et_fix_deductions watcher does that once a non-zero
     * amount is typed.
     */
    private fun deductionsAbsent() {
        fixsalary_flag = false
        deductions = true
        sickleave = false
        paideave = false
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
     * Selects paid leave with the same row styling as the other choices. It enables the button
     * directly and then again through enablePublishButton, which also applies the state colour.
     */
    private fun paidLeave() {
        fixsalary_flag = false

        btnok?.isEnabled = true
        deductions = false
        sickleave = false
        paideave = true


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


    // Fills the dialog from the attendance data and styles it as present, absent or not marked.
    private fun populate() {

        // A new body here clears values written for the previous state, for example after a post
        // changes the day from present to absent.
        mdPostTodayAttendence = MDPostTodayAttendence()

        // The date comes from the static AttendanceFragment.date, which is the same value
        // postEmployeeAttendence puts in the URL.
        tv_date!!.text = Helper().businessDateFormat(AttendanceFragment.date, context)

        // perday_calculation must be non-null, because the !! throws otherwise.
        btn_day!!.text = data!!.perday_calculation!!.day_name

        // visibility runs first. The state branches below then override some of it; for example,
        // an absent day hides li_slaryothers and litotal, which visibility had just shown.
        visibility()


        // Present: blue styling, deduction and hours panels hidden, save button visible.
        if (data?.is_present!!) {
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

        } else {
            // Absent: red styling, deduction panel shown, salary inputs and total hidden.
            if (data?.is_absent!!) {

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

                // Unmarked fix-type day: shows the hours row with the recorded fixed hours, or
                // with the employee's required hours when no extra-hours record exists.
                if (data?.salary_info != null) {
                    if (data?.salary_info!!.salary_type!!.id == 1) {
                        li_hours?.show()

                        if (data?.perday_calculation?.fix_extra_hours != null) {
                            tv_hoursworked?.text = data?.perday_calculation?.fix_extra_hours?.fix_hours.toString()
                        } else
                            tv_hoursworked?.text = data?.salary_info?.fixsalary?.required_hours.toString()

                    } else {
                        li_hours?.hide()
                    }
                }

                li_slaryothers?.hide()

                li_deduction?.hide()
                litotal?.hide()

                btn_day?.setBackgroundResource(R.drawable.shape_notmarked_button_filter)
                // An unmarked day has nothing to save until the present or absent button is used.
                btnok?.hide()

                btn_present!!.setBackgroundResource(R.drawable.shape_gray_stroke_main)
                btn_present!!.setTextColor(context.resources.getColor(R.color.colorBlue))
                btn_present!!.setText(R.string.p)

                btn_absent!!.setBackgroundResource(R.drawable.shape_gray_stroke_main)
                btn_absent!!.setTextColor(context.resources.getColor(R.color.notificationColor))
                btn_absent!!.setText(R.string.a)

            }
        }

        // Exceptions from set_Data or the watcher setup are caught here, so the dialog stays open
        // even if prefilling fails.
        try {
            set_Data()
            // On the first populate of a new Dialog, the watchers are added after set_Data, so its
            // setText calls do not trigger them. On later populates of the same Dialog, after a
            // post, the watchers already exist and fire on set_Data's setText calls, rewriting
            // mdPostTodayAttendence and the total.
            if (watchersDialog !== dialog) {
                textchangelistners()
                watchersDialog = dialog
            }
        } catch (ex: Exception) {
        }


    }


    /**
     * Disables save and gives it the grey disabled background.
     */
    private fun disablePublishButton() {
        btnok?.isEnabled = false
        btnok?.setBackgroundResource(R.drawable.btn_shape_grey_round_disable)

    }


    /**
     * Enables save and colours it by the record's state: blue when present, red when absent. For
     * an unmarked day it hides the button instead of showing it. is_present, and for a non-present
     * day is_absent, must be non-null.
     */
    private fun enablePublishButton() {
        btnok?.isEnabled = true
        if (data?.is_present!!)
            btnok?.setBackgroundResource(R.drawable.shape_blue_button_filter)
        else if (data?.is_absent!!)
            btnok?.setBackgroundResource(R.drawable.red_btn)
        else
            btnok?.hide()
    }



    /**
     * Attaches watchers to the input fields that update the attendance models,
     * the displayed total and the publish button state.
     */
    private fun textchangelistners() {
        // Fires on every edit of the pieces field. The total is rate times pieces. For example,
        // rate 2.5 and 40 pieces gives 100, formatted by calculatesubtotal.
        et_noofpieces!!.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et_noofpieces!!.text?.isNotEmpty() == true ) {
                    //setting fix salary flag
                    fixsalary_flag = false

                    //If noofpieces is greater than 99999999 then set noofpieces 99999998
                    if(99999999.0 < et_noofpieces!!.text.toString().trim().toDouble()){
                        // Rewriting the text inside onTextChanged starts a nested call of this
                        // watcher with the clamped value.
                        et_noofpieces?.setText("99999998")
                        // Pieces are stored in the body only when the value is clamped. Otherwise
                        // onSaveClick reads the field.
                        mdPostTodayAttendence.no_of_pieces  = et_noofpieces!!.text.toString().toInt()
                    }

                    mdPostTodayAttendence.is_present = true
                    mdPostTodayAttendence.is_absent = false

                    if ((et_prate!!.text?.isNotEmpty() == true) && (et_noofpieces!!.text?.isNotEmpty() == true)) {
                        // Both fields are required for a total; when either is empty, the total
                        // shows "0" and save is disabled.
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
                if (et_prate!!.text?.isNotEmpty() == true  && (et_prate?.text.toString().toDoubleOrNull() ?: 0.0) != 0.0) {
                    //setting fix salary flag
                    fixsalary_flag = false

                    mdPostTodayAttendence.is_present = true
                    mdPostTodayAttendence.is_absent = false

                    // The rate is written into the body on every valid edit, so the present
                    // button's post also carries it.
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
        // Contract rate watcher. It enables save and then recomputes. The total is hours times
        // rate; for example, 6 hours at 12 gives 72.
        et_crate!!.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et_crate!!.text?.isNotEmpty() == true && (et_crate?.text.toString().toDoubleOrNull() ?: 0.0) != 0.0) {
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
                   // For rate unit 2, where the hours input is hidden, hours is fixed at 1.0 in
                   // the body.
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
        // Contract hours watcher. It clamps the value to at most 24, and writes it into the body
        // only when clamping happens.
        et_chours!!.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et_chours!!.text?.isNotEmpty() == true && et_chours?.text.toString().toDouble() != 0.0) {
                    //setting fix salary flag
                    fixsalary_flag = false

                    //If Hours worked is greater that 24 hours  the set hours 24
                    if(24.0 < et_chours!!.text.toString().trim().toDouble()){
                        // The nested call that follows this setText sees "24" and skips the clamp.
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
        // Commission percentage watcher. It clamps the value to 100 at most. The total is
        // percentage times sales divided by 100; for example, 5 and 2000 gives 100.
        et_cm!!.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et_cm!!.text?.isNotEmpty() == true && et_cm?.text.toString().toDouble() != 0.0) {
                    //setting fix salary flag
                    fixsalary_flag = false

                    //If commission is greater than 100% then set commission 100
                    if(100.0 < et_cm!!.text.toString().trim().toDouble()){
                        et_cm?.setText("100")
                        mdPostTodayAttendence.commission  = et_cm!!.text.toString().toDouble()
                    }

                    mdPostTodayAttendence.is_present = true
                    mdPostTodayAttendence.is_absent = false

                    enablePublishButton()
                    if ((et_cm!!.text?.isNotEmpty() == true) && (et_sale!!.text?.isNotEmpty() == true)) {
                        // The argument order does not matter, because commissionTotalAmount
                        // multiplies the two values.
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
        // Sales watcher. It stores sales in the body and recomputes the same commission total as
        // the percentage watcher.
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
        // Deduction watcher for the non-fix salary types. It works in afterTextChanged and marks
        // the body as absent with the typed deduction.
        et_deduction!!.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Zero or empty disables save. For example, "0" keeps the button disabled,
                // although onSaveClick would accept it.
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
        // Overtime hours watcher. It sets fixsalary_flag so save uses extraHours. The total shows
        // overtime pay only; for example, 2 extra hours at rate 15 gives 30.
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
                        // Save is enabled only when hours worked is also filled. Otherwise the
                        // button keeps whatever state it already had.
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
        // Overtime rate watcher. It stores the rate in mdPostExtraHours and shares the
        // overtime-only total and enabling rule with the hours watcher.
        et_overtimerate!!.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et_overtimerate!!.text?.isNotEmpty() == true && (et_overtimerate?.text.toString().toDoubleOrNull() ?: 0.0) != 0.0) {
                    //setting fix salary flag
                    fixsalary_flag = true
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
        // Hours-worked watcher. It clamps the value to at most 24 and does not change the total.
        // It enables save only when the overtime hours and rate fields are filled too.
        et_hoursworked!!.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et_hoursworked!!.text?.isNotEmpty() == true && et_hoursworked?.text.toString().toDouble() != 0.0) {
                    //setting fix salary flag
                    fixsalary_flag = true

                    //If Hours worked is greater that 24 hours  the set hours 24
                    if(24.0 < et_hoursworked!!.text.toString().trim().toDouble()){
                        et_hoursworked?.setText("24")
                        mdPostExtraHours.fix_hours  = et_hoursworked!!.text.toString().toDouble()
                    }

                    if ((et_hoursworked!!.text?.isNotEmpty() == true) ) {
                        if ((et_overtimehour!!.text?.isNotEmpty() == true) && (et_overtimerate!!.text?.isNotEmpty() == true)) {
                            enablePublishButton()
                        }
                    }
                }else{
                    disablePublishButton()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Fixed-deduction watcher. It only sets the flag and the button state; onSaveClick reads
        // the value itself.
        et_fix_deductions!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Save is enabled only for a non-empty, non-zero amount; empty input or "0"
                // disables it.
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
         // Multiplies the two values through calculateTotalAmount and formats the result with the
         // StaticFunctions helpers. The formatted result is asserted non-null.
         return StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(calculateTotalAmount(hour,rate)))!!
    }


    /**
     * [calculatecommission] this fun returns calculated commission
     */
    private fun calculatecommission(sale : Double, comission : Double) : String{
        // Computes percentage times sales divided by 100 through commissionTotalAmount and formats
        // it like calculatesubtotal.
        return StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(commissionTotalAmount(sale,comission)))!!
    }


    /**
     * Prefills the inputs from the day's stored values for the salary type and state, then sets
     * the total and save button. The branches form an else-if chain, so only the first match runs.
     * Any exception is swallowed, which leaves the fields as they were.
     */
    private fun set_Data() {
        try {
            // if salary Type is Fix and is Present
            if (data?.salary_info != null){
                // Fix type, present: overtime rate, extra hours and fixed hours come from the
                // stored extra-hours record.
                if (((data?.salary_info!!.salary_type!!.id == 1) && data!!.is_present!!)) {
                    fixsalary_flag = true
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
                            // As in the overtime watchers, the total covers overtime hours times
                            // overtime rate only.
                            tv_total!!.text = calculatesubtotal(
                                et_overtimehour?.text.toString().toDouble(),
                                et_overtimerate!!.text.toString().toDouble(),
                            )
                            enablePublishButton() // Enable the button
                        }
                    } else {
                        // Without a stored extra-hours record, only hours worked is prefilled with
                        // the required hours. The save button keeps the state populate gave it.
                        et_hoursworked?.setText(data?.salary_info?.fixsalary?.required_hours.toString())

                    }

                }

                // if salary Type is Fix and is Absent
                else if (((data?.salary_info!!.salary_type!!.id == 1) && data?.is_absent!!)) {
                    fixsalary_flag = false

                    if (data?.perday_calculation!!.is_sick_holiday!!){

                        sickLeave()
                        enablePublishButton()
                    }else if (data?.perday_calculation!!.deductions != 0.0 && data?.perday_calculation?.deductions != null
                    ) {
                        // The amount is filled in before the choice is selected. On later
                        // populates, the amount watcher already reacts to this setText.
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

                    // Contract type, present: uses the invoice rate when it is non-zero, and the
                    // employee's default contract rate otherwise. Hours are filled in only when
                    // non-zero, so zero hours leaves the field empty and save disabled.
                    if (data?.perday_calculation!!.contracts_salary_invoice != null) {
                        if (data?.perday_calculation!!.contracts_salary_invoice?.rate.toString()
                                .toDouble() != 0.0
                        ) {
                            et_crate?.setText(data?.perday_calculation!!.contracts_salary_invoice?.rate)

                        } else {
                            et_crate?.setText(data?.salary_info?.contractsalary?.rate)

                        }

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
                    // Piece type, present: uses the same rate fallback as the contract type. Zero
                    // pieces leaves the field empty, and the check below disables save whenever
                    // pieces or rate are zero or empty.
                    if (data?.perday_calculation!!.piece_salary_invoice != null) {
                        if (data?.perday_calculation!!.piece_salary_invoice?.rate.toString()
                                .toDouble() != 0.0
                        ) {
                            et_prate?.setText(data?.perday_calculation!!.piece_salary_invoice?.rate)

                        } else {
                            et_prate?.setText(data?.salary_info?.piece_salary?.rate)
                        }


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
                    // Commission type, present: uses the invoice percentage when it is non-zero,
                    // and the employee's default percentage otherwise. Sales are filled in only
                    // when non-zero.
                    if (data?.perday_calculation!!.commission_salary_invoice != null) {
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
                    // Non-fix types, absent: a non-zero stored deduction is filled in and enables
                    // save. A zero deduction leaves save disabled until one is typed.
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


    /**
     * Shows the panel for the salary type. The contract type also depends on the rate unit: id 1
     * shows the hours field and total, and id 2 hides both. For an absent day, the fix type shows
     * the leave choices (li_fixsalary) while the other types show the deduction field
     * (li_otherdeductions). salary_info and is_absent are asserted non-null here.
     */
    private fun visibility() {


        when {
            data?.salary_info!!.salary_type!!.id == 1 -> {
                li_slaryothers?.show()
                li_fix?.show()
                li_piece?.hide()
                li_commission?.hide()
                li_contract?.hide()
                litotal?.show()
            }
            data?.salary_info!!.salary_type!!.id == 3 -> {
                li_slaryothers?.show()
                litotal?.show()
                li_piece?.show()
                li_commission?.hide()
                li_contract?.hide()
                li_fix?.hide()
            }

            data?.salary_info!!.salary_type!!.id == 2 -> {

                li_slaryothers?.show()

                litotal?.show()
                li_piece?.hide()
                li_commission?.hide()
                li_contract?.show()
                li_fix?.hide()

                when {
                    data?.salary_info?.contractsalary?.rate_unit?.id == 1 -> {
                        tv_chours?.show()
                        litotal?.show()

                    }
                    data?.salary_info?.contractsalary?.rate_unit?.id == 2 -> {
                        tv_chours?.hide()
                        litotal?.hide()

                    }
                }

            }

            data?.salary_info!!.salary_type!!.id == 4 -> {
                litotal?.show()
                li_slaryothers?.show()
                li_piece?.hide()
                li_commission?.show()
                li_contract?.hide()

                li_fix?.hide()

            }
        }

        if (data?.is_absent!!) {
            when (data?.salary_info!!.salary_type!!.id) {
                1 -> {
                    li_deduction?.show()
                    li_otherdeductions?.hide()
                    li_fixsalary?.show()
                }
                else -> {
                    li_deduction?.show()
                    li_otherdeductions?.show()
                    li_fixsalary?.hide()
                }
            }
        }

    }


    /**
     * Posts mdPostTodayAttendence to
     * ".../api/manage/employee_attandance/<id>/<AttendanceFragment.date>/" asynchronously. On
     * success, it replaces data, shows the server message, updates the counters and runs populate
     * again. An error response shows the message from the error body. A transport failure is only
     * logged.
     */
    fun postEmployeeAttendence(id: Int) {
        url = Helper().baseUrl + "api/manage/employee_attandance/" + id + "/" + AttendanceFragment.date + "/"

        val client = AppClient(context).client!!.create(ApiInterface::class.java)
        // The call carries the current body, so every field written since the last populate is
        // included.
        val call = client.postTodayEmployeeAttendence(url, mdPostTodayAttendence, AppClient(context).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    if (response.isSuccessful) {
                        val jsonResult = JSONObject(response.body()!!.string())
                        val modelType = object : TypeToken<MDGetAttendenceData>() {}.type
                        // The record in the response's "data" object becomes the dialog's new
                        // state. The close button's statusChange passes it on.
                        data = Gson().fromJson(jsonResult.getJSONObject("data").toString(), modelType)
                        val message = jsonResult.getString("msg")
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        // Static flag on MainActivity that marks the attendance list as changed.
                        MainActivity.attendenceItemUpdated = true
                        val total_present=jsonResult.getInt("total_present")
                        val total_absent=jsonResult.getInt("total_absent")
                        val un_marked=jsonResult.getInt("un_marked")
                        // Copies the day's present, absent and unmarked totals from the response
                        // into AttendanceFragment's static counters.
                        AttendanceFragment.totalp=total_present
                        AttendanceFragment.total_a=total_absent
                        AttendanceFragment.totalunmark=un_marked
                        // Re-running populate() re-applies the panel visibility for the returned
                        // record; the listeners are registered only once per dialog.
                        populate()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonResult = JSONObject(response.errorBody()!!.string())
                        val message = jsonResult.getString("msg")
                        Log.d("ResponseBody", message)
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
            }
        })
    }


    /**
     * Plain product used for every non-commission total; for example, 6 and 12 gives 72.0.
     */
    fun calculateTotalAmount(price: Double, value: Double): Double {
        return price * value
    }


    /**
     * Percentage of a sale; for example, sale 2000 and commission 5 gives 100.0.
     */
    fun commissionTotalAmount(sale: Double, commission: Double): Double {
        return commission * sale / 100
    }
}
