/*
 * Shows a confirmation dialog that cannot be cancelled and passes its yes and no button clicks to
 * the OnClickListener given at construction.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.Button
import com.tech.niwac.R

class ConfirmationDialog
    (var context: Context, var listener: OnClickListener) {
    var btnYes: Button? = null
    var btnNo: Button? = null
    // Each call to openDialog replaces this with a new Dialog. Neither click handler dismisses it,
    // so callers can reach it here to close it.
    var dialog: Dialog? = null

    fun openDialog(msg:String) {
        dialog = Dialog(context)
        dialog!!.setCancelable(false)
        dialog!!.setContentView(R.layout.confirmation_dialog)
        // The transparent window background lets the layout's own shape show. Full width with
        // wrap-content height sizes the dialog to its content.
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val wmlp = dialog!!.window!!.attributes

        btnYes = dialog!!.findViewById(R.id.btnYes)
        btnNo=dialog!!.findViewById(R.id.btnNo)

        btnNo?.setOnClickListener{
            if (listener != null) listener.NoClicked()

        }
             btnYes?.setOnClickListener {


            if (listener != null) listener.yesClicked()

        }
        dialog!!.show()
    }

    interface OnClickListener {
        fun yesClicked()
        fun NoClicked()

    }
}
