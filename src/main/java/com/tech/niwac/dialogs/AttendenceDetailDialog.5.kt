package com.tech.niwac.dialogs

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.attendence.MDGetEmployeeAttendance
import com.tech.niwac.model.postModel.MDPostTodayAttendence
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

/**
 * Shows one employee's attendance for a single day. populate needs data with non-null is_present,
 * and is_absent when not present.
 */
class AttendenceDetailDialog(
    private var context: Context,
    private var data: MDGetEmployeeAttendance?,
    private var emp_data: MDDataEmployee?,
    private var deductions: Boolean

) {
    private var tv_date: TextView? = null
    private var btn_day: Button? = null
    private var btn_absent: Button? = null
    private var btn_present: Button? = null
    private var  sickleave:Boolean = false
    private var  paideave:Boolean = false

    private var btnok: ImageView? = null
    /**
     * Reassigned by populate.
     */
    private var mdPostTodayAttendence = MDPostTodayAttendence()

    private var li_hours: LinearLayout? = null
    private var tv_hoursworked: TextView? = null
    private var li_fix_deductions: LinearLayout? = null
    private var iv_deductions: ImageView? = null
    private var li_deduction: LinearLayout? = null
    private var tvfixdeduction: TextView? = null

    private var li_paidleavecheck: LinearLayout? = null
    private var li_sickleavecheck: LinearLayout? = null


    private var tv_paidleave: TextView? = null
    private var ivpaidleave: ImageView? = null

    private var tv_sickleave: TextView? = null
    private var ivsickleave: ImageView? = null
    private var lideductioncheck: LinearLayout? = null
    private var li_fixslarytype: LinearLayout? = null
    private var litotal: LinearLayout? = null
    private var li_slaryothers: LinearLayout? = null
    /**
     * Sick leave, paid leave and deductions act as one radio group. Each handler sets its own
     * flag, clears the other two, and restyles the other two rows as unchecked.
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
        // This overwrites the deductions value passed to the constructor, so it reflects the last
        // option picked, not the caller's choice.
        deductions = false
        li_fixslarytype?.setBackgroundResource(R.drawable.shape_gray_stroke_main)
                enablePublishButton()



    }

    /**
     * Unlike the two leave handlers, this leaves btnok's enabled state and background unchanged.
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

    private fun populate() {
        // Starts a fresh post model on every populate, so edits from an earlier populate are not
        // carried over.
        mdPostTodayAttendence = MDPostTodayAttendence()

        // Requires the views to be bound first, or the !! throws. A null data leaves the date and
        // day text empty before the is_present check throws.
        tv_date!!.text = Helper().businessDateFormat(data?.date?.attendanec_date, context)
        btn_day!!.text = data?.day_name

        visibility()

        // Style the dialog by status: present, absent or not yet marked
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

        } else if (data?.is_absent!!) {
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
            if (emp_data?.salary_info != null ) {
                    // Salary type 1 shows the worked hours row
                    if (emp_data?.salary_info!!.salary_type!!.id == 1) {
                        li_hours?.show()
                        // Hours already recorded for the day take precedence over the salary's
                        // required hours. A null fix_hours or required_hours is shown as the text
                        // "null".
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
            // A day not yet marked has no confirm button.
            btnok?.hide()
            btn_present!!.setBackgroundResource(R.drawable.shape_gray_stroke_main)
            btn_present!!.setTextColor(context.resources.getColor(R.color.colorBlue))
            btn_present!!.setText(R.string.p)
            btn_absent!!.setBackgroundResource(R.drawable.shape_gray_stroke_main)
            btn_absent!!.setTextColor(context.resources.getColor(R.color.notificationColor))
            btn_absent!!.setText(R.string.a)

        }
        // Any exception from set_Data or textchangelistners is swallowed here. If set_Data throws,
        // the text listeners are never attached, and the dialog keeps the styling already applied
        // above.
        try {
            set_Data()
            textchangelistners()
        }catch ( e : Exception){}

    }

    /**
     * Greys the button out as well as disabling it, so it reads as inactive.
     */
    private fun disablePublishButton() {
        btnok?.isEnabled = false
        btnok?.setBackgroundResource(R.drawable.btn_shape_grey_round_disable)
    }

    /**
     * The button colour follows the day's stored status, not the option just picked. On a day that
     * is neither present nor absent the button stays hidden, even though it is now enabled. Throws
     * if data or is_present is null, or if is_absent is null when not present.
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


}
