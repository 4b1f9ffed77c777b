/*
 * Shows a month-year picker dialog for requesting an attendance report as PDF or Excel. openDialog
 * sets the title from msg. The picker callback stores the chosen month and year and sets dateflag.
 * The download button then fills MDPostAttendencePdfModel and hands it to the listener with the
 * format name. Download is refused with a toast until a date is picked during the current opening.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.tech.niwac.R
import com.tech.niwac.model.postModel.MDPostAttendencePdfModel
import java.text.SimpleDateFormat
import java.util.Calendar
import vn.nms.mypicker.TLMonthYearPickerView

class DatePickerPdfDialog(var context: Context, var listener: OnClickListener) {
    var btndownlord: ImageView? = null
    var tvSelectMonthYear: TextView? = null

    var dialog: Dialog? = null
    var title: TextView? = null
    var monthYearPicker: TLMonthYearPickerView? = null
    /**
     * Set to true only by the picker callback. It is cleared on every openDialog and after each
     * accepted download.
     */
    var dateflag: Boolean = false

    /**
     * These stay null until the picker fires once.
     */
    var month: Int? = null
    var year: Int? = null

    /**
     * One instance per dialog object, so any field set by an earlier call, such as emp_detail_id,
     * stays on it.
     */
    var mdPostAttendencePdfModel= MDPostAttendencePdfModel()




    /**
     * msg picks the title and format ("PDF" or "Excel"); type "detail" also stores i as
     * emp_detail_id, "listing" does not. With any other msg or type, download only dismisses the
     * dialog.
     */
    fun openDialog(msg:String,type:String,i:Int) {
        dialog = Dialog(context)
        dialog?.setContentView(R.layout.date_pickerdialog)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val wmlp = dialog!!.window!!.attributes

        wmlp.gravity = Gravity.NO_GRAVITY
        // Resets the gate, so a date picked in a previous opening does not count.
        dateflag=false
        val btnClose = dialog?.findViewById<ImageView>(R.id.btn_close)
         title = dialog?.findViewById<TextView>(R.id.title)
         btndownlord = dialog?.findViewById<ImageView>(R.id.btnd)
        monthYearPicker = dialog?.findViewById(R.id.mpvMonthYear) as TLMonthYearPickerView
        tvSelectMonthYear = dialog?.findViewById(R.id.tvSelectMonthYear) as TextView

        if(msg=="PDF"){
            title?.text = context.getString(R.string.download_pdf)

        }else if(msg=="Excel"){
            title?.text = context.getString(R.string.download_excel_sheet)

        }




        btnClose?.setOnClickListener { dialog?.dismiss() }

        monthYearPicker?.setListener { date ->
            val calendar = Calendar.getInstance()
            calendar.time = date
            // "MM" gives a zero-padded month: March gives "03", so the label reads "03, " plus the
            // year and month becomes 3.
            val m = SimpleDateFormat("MM").format(calendar.time)
            tvSelectMonthYear!!.text = m + ", " + calendar[Calendar.YEAR]
            month = m.toInt()
            year = calendar[Calendar.YEAR]
             dateflag = true
        }

        btndownlord?.setOnClickListener {
            // The dialog is dismissed and the gate cleared before the listener runs.
            if(dateflag!=false){
            dialog?.dismiss()
                dateflag=false
                mdPostAttendencePdfModel.month=month
                mdPostAttendencePdfModel.year=year
                // month and year are non-null here, because dateflag becomes true only in the
                // callback that sets both.
                Log.d("mdPostAttendence",mdPostAttendencePdfModel.month!!.toString())
                Log.d("mdPostAttendence",mdPostAttendencePdfModel.year!!.toString())
                if(msg=="PDF") {
                    if(type=="detail"){
                        mdPostAttendencePdfModel.emp_detail_id=i
                        listener.ok(mdPostAttendencePdfModel,"PDF")
                    }else if(type=="listing"){
                        listener.ok(mdPostAttendencePdfModel,"PDF")

                    }
                }else if(msg =="Excel"){
                    if(type=="detail") {
                        mdPostAttendencePdfModel.emp_detail_id=i
                        listener.ok(mdPostAttendencePdfModel, "Excel")

                    }else if(type=="listing"){
                        listener.ok(mdPostAttendencePdfModel, "Excel")

                    }
                }
                }else{
                // Reached when no date has been picked since the dialog opened.
                Toast.makeText(context, context.getString(R.string.select_date), Toast.LENGTH_SHORT).show()
            }

        }
        dialog?.show()
    }


    interface OnClickListener {
        fun ok(mdPostAttendencePdfModel: MDPostAttendencePdfModel, type:String)

    }



}
