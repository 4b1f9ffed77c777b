/*
 * Shows a dialog for choosing the date range of a PDF export or share, and reports the choice to
 * an OnClickListener. openDialog inflates the layout, looks up the views and wires their click
 * handlers. Row taps tick one range checkbox and clear the others. The from/to labels open date
 * pickers. The download button reads which box is ticked and calls ok. In "BankPDf" mode presets
 * become concrete start and end dates from Helper. In any other mode a preset goes out as a
 * keyword, and only a custom range carries dates.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDBusiness
import com.tech.niwac.model.getModel.MDDateFormate
import com.tech.niwac.model.getModel.MDEmployee
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The view fields stay null until openDialog runs, and every handler dereferences them with !!.
 * They must not be touched before the dialog is opened.
 */
class DownloadPdfDialog(var context: Context, var listener: OnClickListener) {

    var btndownlord: ImageView? = null
    var dialog: Dialog? = null
    var cballtime: CheckBox? = null
    var cbyear: CheckBox? = null
    var cbweek: CheckBox? = null
    var cbmonth: CheckBox? = null
    var cbtoday: CheckBox? = null
    var fromcalender: CheckBox? = null
    var tv_fromdate: TextView? = null
    var tv_todate: TextView? = null
    var title: TextView? = null
    /**
     * Written only in the "BankPDf" branch for preset ranges. They stay empty for all-time, and
     * the custom-range path sends its own local values instead.
     */
    var startDate = ""
    var endDate = ""

    interface OnClickListener {
        /**
         * value carries "today", "last_week", "last_month", "last_year" or "" in the non-bank mode
         * and is always "" in "BankPDf" mode. date is true whenever fromdate and toDate hold real
         * dates, and also for the bank all-time case, where both are empty.
         */
        fun ok(value: String, date: Boolean, fromdate: String, toDate: String)
    }

    /**
     * msg only switches the look to sharing when it equals "SharePDF". type decides whether the
     * download button emits bank-style dates ("BankPDf") or keywords. Each call builds a new
     * Dialog and rebinds all view fields.
     */
    fun openDialog(msg: String, type: String) {

        dialog = Dialog(context)
        dialog!!.setContentView(R.layout.dialog_pdf)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val window = dialog!!.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY
        val btn_cancel = dialog!!.findViewById<ImageView>(R.id.btn_close)
        cballtime = dialog!!.findViewById(R.id.cballtime)
        title = dialog!!.findViewById(R.id.title)
        val alltime = dialog!!.findViewById<LinearLayout>(R.id.li_alltime)
        val todaytime = dialog!!.findViewById<LinearLayout>(R.id.li_today)
        val weektime = dialog!!.findViewById<LinearLayout>(R.id.li_week)
        val monthtime = dialog!!.findViewById<LinearLayout>(R.id.li_month)
        val yeartime = dialog!!.findViewById<LinearLayout>(R.id.li_year)
        val calendertime = dialog!!.findViewById<LinearLayout>(R.id.li_calender)
        cbtoday = dialog!!.findViewById(R.id.cbtoday)
        cbyear = dialog!!.findViewById(R.id.cbyear)
        cbmonth = dialog!!.findViewById(R.id.cbmonth)
        cbweek = dialog!!.findViewById(R.id.cbweek)
        fromcalender = dialog!!.findViewById(R.id.fromcalender)
        tv_fromdate = dialog!!.findViewById(R.id.tv_fromdate)
        tv_todate = dialog!!.findViewById(R.id.tv_todate)
        btndownlord = dialog!!.findViewById(R.id.btndownlord)

        if (msg == "SharePDF") {
            title?.text = context.getString(R.string.share)
            btndownlord?.setImageResource(R.drawable.share)
            // Tints the share icon opaque white so it shows over the button background.
            btndownlord!!.setColorFilter(Color.argb(255, 255, 255, 255))
        }

        // Each range row clears any picked dates and ticks only its own checkbox, so at most one
        // range is selected when the download button is pressed.
        alltime?.setOnClickListener {
            resetDate()
            cballtime!!.isChecked = true
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        todaytime?.setOnClickListener {
            resetDate()
            cbtoday!!.isChecked = true
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cballtime!!.isChecked = false
        }
        weektime?.setOnClickListener {
            resetDate()
            cbtoday!!.isChecked = false
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = true
            fromcalender!!.isChecked = false
            cballtime!!.isChecked = false
        }
        monthtime?.setOnClickListener {
            resetDate()
            cbtoday!!.isChecked = false
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = true
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cballtime!!.isChecked = false
        }
        yeartime?.setOnClickListener {
            resetDate()
            cbtoday!!.isChecked = false
            cbyear!!.isChecked = true
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cballtime!!.isChecked = false
        }
        calendertime?.setOnClickListener {
            resetDate()
            cbtoday!!.isChecked = false
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = true
            cballtime!!.isChecked = false
        }

        btn_cancel?.setOnClickListener { dialog?.dismiss() }

        // Choosing a new start date puts the end label back to its placeholder. An end date picked
        // earlier is not kept against a changed start, and tapping a date switches the selection
        // to the custom range.
        tv_fromdate?.setOnClickListener {
            val helper = Helper()
            helper.showCalendar(context, tv_fromdate!!)
            tv_todate?.text = context.getString(R.string.to)

            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = true
            cbtoday!!.isChecked = false
            cbmonth!!.isChecked = false
        }
        tv_todate?.setOnClickListener {
            // With no start date yet, a plain calendar opens. Otherwise the end picker is seeded
            // with the start date via showCalendar3.
            if (tv_fromdate!!.text.trim().isEmpty() || tv_fromdate!!.text == context.getString(R.string.from)) {
                val helper = Helper()
                helper.showCalendar(context, tv_todate!!)
            } else {
                // Parse the chosen start date in the business display format so the end date picker starts from it
                val frmdate = tv_fromdate!!.text.toString()
                val prefString: String = getStringFromLoginPref(context, context, "user")
                val data: MDEmployee = Gson().fromJson(prefString, MDEmployee::class.java)
                val business: MDBusiness = data.business!!
                val dateFormate: MDDateFormate = business.default_date_format!!
                // Lowercasing and then upper-casing the month tokens turns a stored pattern into a
                // SimpleDateFormat one. For example, "DD/mm/YYYY" becomes "dd/mm/yyyy" and then
                // "dd/MM/yyyy". "dd-mmm-yyyy" becomes "dd-MMM-yyyy". "mmm" must be replaced first,
                // or "mm" would turn it into "MMm".
                val displayDate = dateFormate.display_date_format!!.lowercase(Locale.getDefault()).replace("mmm", "MMM").replace("mm", "MM")
                val old_df: SimpleDateFormat = SimpleDateFormat(displayDate)
                var d: Date? = null
                // SimpleDateFormat.parse throws ParseException when the label text does not match
                // the business display pattern.
                d = old_df.parse(frmdate)
                // Formatting to yyyy-MM-dd and parsing it back yields a Date at the start of that
                // calendar day.
                val datac: String = SimpleDateFormat("yyyy-MM-dd").format(d)
                val finalDt = SimpleDateFormat("yyyy-MM-dd").parse(datac)

                val helper1 = Helper()
                helper1.showCalendar3(context, tv_todate!!, finalDt)
            }
            // Tapping the end label also counts as choosing the custom range, whichever branch
            // opened the picker.
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = true
            cbtoday!!.isChecked = false
            cbmonth!!.isChecked = false
        }
        btndownlord?.setOnClickListener {
            // Bank mode resolves every preset to explicit start and end strings from Helper. For
            // example, the week option sends weekStartDate() and weekEndDate() with date set to
            // true.
            if (type == "BankPDf") {
                if (cballtime!!.isChecked) {
                    startDate = ""
                    endDate = ""
                    listener.ok("", true, startDate, endDate)
                } else if (cbyear!!.isChecked) {
                    startDate = Helper().yearStartDate()
                    endDate = Helper().yearEndDate()
                    listener.ok("", true, startDate, endDate)
                } else if (cbweek!!.isChecked) {
                    startDate = Helper().weekStartDate()
                    endDate = Helper().weekEndDate()
                    listener.ok("", true, startDate, endDate)
                } else if (cbmonth!!.isChecked) {
                    startDate = Helper().monthStartDate()
                    endDate = Helper().monthEndDate()
                    listener.ok("", true, startDate, endDate)
                } else if (fromcalender!!.isChecked) {
                    // A custom range is sent only when neither label still shows its placeholder.
                    // Otherwise the click does nothing, with no toast, and the dialog stays open.
                    if (tv_fromdate?.text.toString().trim() != context.getString(R.string.from)) {
                        if (tv_todate?.text.toString().trim() != context.getString(R.string.to)) {
                            // dateConvertToParse converts the label text from the display format,
                            // and its result is sent as a string.
                            val fromdate = Helper().dateConvertToParse(
                                tv_fromdate?.text.toString().trim(), context
                            ).toString()
                            val todate = Helper().dateConvertToParse(
                                tv_todate?.text.toString().trim(), context
                            ).toString()
                            listener.ok("", true, fromdate, todate)
                        }
                    }

                } else if (cbtoday!!.isChecked) {
                    startDate = Helper().todayDate()
                    endDate = Helper().todayDate()
                    listener.ok("", true, startDate, endDate)
                } else {
                    // Reached only when no checkbox is ticked, for example when the dialog is
                    // first opened.
                    Toast.makeText(context, context.getString(R.string.please_select), Toast.LENGTH_SHORT).show()
                }
            } else {
                // Non-bank mode sends presets as keywords with date false and empty dates. All
                // time is an empty keyword.
                if (cballtime!!.isChecked) {
                    listener.ok("", false, "", "")
                } else if (cbyear!!.isChecked) {
                    listener.ok("last_year", false, "", "")
                } else if (cbweek!!.isChecked) {
                    listener.ok("last_week", false, "", "")
                } else if (cbmonth!!.isChecked) {
                    listener.ok("last_month", false, "", "")
                } else if (fromcalender!!.isChecked) {
                    if (tv_fromdate?.text.toString().trim() != context.getString(R.string.from)) {
                        if (tv_todate?.text.toString().trim() != context.getString(R.string.to)) {
                            val fromdate = Helper().dateConvertToParse(
                                tv_fromdate?.text.toString().trim(), context
                            ).toString()
                            val todate = Helper().dateConvertToParse(
                                tv_todate?.text.toString().trim(), context
                            ).toString()
                            // As in bank mode, a custom range is the only case here that sends
                            // date true with real dates.
                            listener.ok("", true, fromdate, todate)
                        }
                    }

                } else if (cbtoday!!.isChecked) {
                    listener.ok("today", false, "", "")
                } else {
                    Toast.makeText(context, context.getString(R.string.please_select), Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Only the close button dismisses the dialog here. The download handler calls the listener
        // and leaves the dialog showing.
        dialog!!.show()
    }

    /**
     * Restores the placeholder labels, which the download handler treats as "no date chosen".
     */
    private fun resetDate() {
        tv_fromdate?.text = context.getString(R.string.from)
        tv_todate?.text = context.getString(R.string.to)
    }
}
