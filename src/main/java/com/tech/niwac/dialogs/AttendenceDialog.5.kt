package com.tech.niwac.dialogs

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tech.niwac.R
import com.tech.niwac.fragment.salaryBook.AttendanceFragment
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDGetAttendenceData
import com.tech.niwac.model.postModel.MDPostTodayAttendence
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

class AttendenceDialog(private val context: Context) {

    private var btn_absent: Button? = null
    private var btn_present: Button? = null
    private var btn_day: Button? = null
    private var tv_date: TextView? = null
    private var tvfixdeduction: TextView? = null
    private var btnok: ImageView? = null
    private var li_sickleavecheck: LinearLayout? = null
    private var li_paidleavecheck: LinearLayout? = null
    private var lideductioncheck: LinearLayout? = null
    private var tv_sickleave: TextView? = null
    private var tv_paidleave: TextView? = null
    private var ivsickleave: ImageView? = null
    private var ivpaidleave: ImageView? = null
    private var iv_deductions: ImageView? = null
    private var li_fixslarytype: LinearLayout? = null

    private var li_fix_deductions: LinearLayout? = null
    /**
     * At most one of these four flags is true at a time. Each leave or deduction handler sets its
     * own flag and clears the other three. fixsalary_flag is only ever cleared here.
     */
    private var paideave = false
    private var sickleave = false
    private var deductions = false
    private var fixsalary_flag = false

    private var data: MDGetAttendenceData? = null
    private var mdPostTodayAttendence: MDPostTodayAttendence? = null
    private var tv_hoursworked: TextView? = null
    private var li_hours: LinearLayout? = null
    private var li_slaryothers: LinearLayout? = null
    private var li_deduction: LinearLayout? = null
    private var litotal: LinearLayout? = null


    /**
     * Marks sick leave as the single selected option: highlights its row, resets the paid-leave
     * and deduction rows to unchecked, and hides the fixed-deduction section.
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


        li_fix_deductions?.hide()

        li_fixslarytype?.setBackgroundResource(R.drawable.shape_gray_stroke_main)

        enablePublishButton()


    }

    /**
     * Selects the deduction option and shows the fixed-deduction section. Unlike the leave
     * handlers, it leaves the publish button's enabled state and background unchanged.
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
     * Marks paid leave as the single selected option. The other two rows are reset and the
     * fixed-deduction section is hidden.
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

        // A fresh request model is created on every populate, so any earlier selections held in it
        // are discarded.
        mdPostTodayAttendence = MDPostTodayAttendence()

        // The date comes from the static AttendanceFragment.date, not from data, so it must be set
        // before the dialog is populated.
        tv_date!!.text = Helper().businessDateFormat(AttendanceFragment.date, context)

        // data, perday_calculation and day_name are all required here. A null in any of them
        // throws before the day's state is applied.
        btn_day!!.text = data!!.perday_calculation!!.day_name

        visibility()


        // Present takes priority: is_absent is read only when is_present is false. Both must be
        // non-null, or the non-null assertion throws before any styling.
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

                // When salary_info is null, li_hours keeps whatever visibility it had before
                // populate ran.
                if (data?.salary_info != null) {
                    // Only salary type id 1 shows the hours row. A per-day fix_hours value
                    // overrides the salary's required_hours.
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
                btnok?.hide()

                btn_present!!.setBackgroundResource(R.drawable.shape_gray_stroke_main)
                btn_present!!.setTextColor(context.resources.getColor(R.color.colorBlue))
                btn_present!!.setText(R.string.p)

                btn_absent!!.setBackgroundResource(R.drawable.shape_gray_stroke_main)
                btn_absent!!.setTextColor(context.resources.getColor(R.color.notificationColor))
                btn_absent!!.setText(R.string.a)

            }
        }

        // Any exception from set_Data or textchangelistners is swallowed, so the dialog stays
        // shown with whatever was set above. If set_Data throws, textchangelistners never runs.
        try {
            set_Data()
            textchangelistners()
        } catch (ex: Exception) {
        }


    }

    /**
     * Greys out and disables the publish button. The button stays visible.
     */
    private fun disablePublishButton() {
        btnok?.isEnabled = false
        btnok?.setBackgroundResource(R.drawable.btn_shape_grey_round_disable)

    }

    private fun enablePublishButton() {
        btnok?.isEnabled = true
        // is_present must be non-null here, so data has to be loaded first. With neither present
        // nor absent, the button is enabled but hidden.
        if (data?.is_present!!)
            btnok?.setBackgroundResource(R.drawable.shape_blue_button_filter)
        else if (data?.is_absent!!)
            btnok?.setBackgroundResource(R.drawable.red_btn)
        else
            btnok?.hide()
    }
}
