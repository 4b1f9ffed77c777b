/*
 * Shows a non-cancellable yes/no confirmation dialog whose title, icon and button styling depend
 * on the alertType string passed to the constructor. openDialog builds the dialog, applies the
 * settings for the matching type and routes the two buttons to the caller's OnClickListener.
 * Neither button closes the dialog here, so the listener has to dismiss it through the public
 * dialog field.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.tech.niwac.R
import com.tech.niwac.utils.hide

/**
 * alertType is compared against fixed strings. A value that matches none of them keeps the
 * layout's own title, icon and button texts.
 */
class ConfirmDialog(
    var context: Context,

    var listener: OnClickListener,
    var alertType: String
) {

    var dialog: Dialog? = null
    var btnYes: Button? = null
    var btnNo: Button? = null
    var alertTitle: TextView? = null
    var icon_img: ImageView? = null

    fun openDialog(msg: String) {
        dialog = Dialog(context)
        // With cancelling turned off, the back key and taps outside do nothing, so the buttons are
        // the only way to act on the dialog.
        dialog!!.setCancelable(false)
        dialog!!.setContentView(R.layout.confirmation_dialog)
        // Clearing the window background leaves only the layout's own background visible.
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val wlp = dialog!!.window!!.attributes

        btnYes = dialog!!.findViewById(R.id.btnYes)
        btnNo = dialog!!.findViewById(R.id.btnNo)
        alertTitle = dialog!!.findViewById(R.id.alertTitle)
        icon_img = dialog!!.findViewById(R.id.icon_img)

        // Each check is a separate if, but the type strings are all different, so at most one
        // block applies.
        if (alertType == "logout") {
            alertTitle!!.text = context.getString(R.string.logout_confirmation)
        }
        if (alertType == "connectledger") {
            alertTitle!!.text = context.getString(R.string.connectledgermsg)
        }
        if (alertType == "businessalreadyexists") {
            alertTitle!!.text = context.getString(R.string.alreadyexistbusiness)
        }

        if (alertType == "file") {
            alertTitle!!.text = context.getString(R.string.file_stored)
            btnYes?.text = context.getString(R.string.open)
            icon_img!!.setImageResource(R.drawable.ic_tick_r)
        }
        // The "zip" type hides the No button, leaving confirmClicked as the only callback this
        // dialog can fire.
        if (alertType == "zip") {
            alertTitle!!.text = context.getString(R.string.file_stored_successully)
            btnYes?.text = context.getString(R.string.ok)
            btnNo?.hide()
            icon_img!!.setImageResource(R.drawable.ic_tick_r)
        }

        // The delete, termination and deleteRequest types all switch the Yes button to the red
        // background.
        if (alertType == "delete") {
            alertTitle?.text = context.getString(R.string.are_you_sure_want_to_delete)
            icon_img!!.setImageResource(R.drawable.ic_delete)
            btnYes?.text = context.getString(R.string.delete)
            btnYes?.setBackgroundResource(R.drawable.red_btn)
        }


        if (alertType == "termination") {
            alertTitle?.text = context.getString(R.string.termination_emp)
            icon_img!!.setImageResource(R.drawable.ic_terminate_options)
            btnYes?.text = context.getString(R.string.yes)
            btnYes?.setBackgroundResource(R.drawable.red_btn)
        }

        if (alertType == "deleteRequest") {
            alertTitle?.text = context.getString(R.string.cancelrequestconfirmation)
            icon_img!!.setImageResource(R.drawable.ic_delete)
            btnYes?.text = context.getString(R.string.yes)
            btnYes?.setBackgroundResource(R.drawable.red_btn)
        }

        // Both callbacks take no arguments, so a listener shared by several dialogs cannot tell
        // which alertType fired them.
        btnNo?.setOnClickListener {
            listener.cancelClicked()
        }
        btnYes?.setOnClickListener {
            listener.confirmClicked()

        }

        dialog!!.show()
    }

    interface OnClickListener {
        fun confirmClicked()
        fun cancelClicked()
    }


}
