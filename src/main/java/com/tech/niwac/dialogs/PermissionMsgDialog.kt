/*
 * Shows a full-width dialog saying the user lacks permission for something. Each openDialog call
 * builds a new Dialog and looks up a close button and two text views, each of which may be null.
 * For the name "Employee", the heading and name are both set from string resources. Any other name
 * goes into tvName as-is, and the heading keeps its layout text.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tech.niwac.R

class PermissionMsgDialog(
    var context: Context
) {
    var dialog: Dialog?=null
    var btn_close: ImageView?=null
    var tvName: TextView?=null
    var text_hd: TextView?=null

    fun openDialog(name:String){
        dialog = Dialog(context)
        dialog!!.setContentView(R.layout.layout_permission_msg)
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val wlp = dialog!!.getWindow()!!.getAttributes()
        btn_close = dialog!!.findViewById(R.id.btn_close) as ImageView?
        tvName = dialog!!.findViewById(R.id.tvName) as TextView?
        text_hd = dialog!!.findViewById(R.id.text_hd) as TextView?

        if (name=="Employee")
        {
            // The null checks let the dialog still show if the layout lacks any of these views.
            if (text_hd!=null){

                text_hd!!.text=context.getString(R.string.you_don_t_have_permission_to_use)

            }
            if (tvName!=null){

                tvName!!.text=context.getString(R.string.employee_add)

            }
        }
        else
        {
            if (tvName!=null)
            {
                tvName!!.text=name
            }
        }
        if (btn_close!=null){
            // Closing only dismisses the dialog; nothing is reported back to the caller.
            btn_close!!.setOnClickListener {
                dialog!!.dismiss()
            }
        }
        dialog!!.show()
    }
}
