/*
 * Shows a non-cancelable, undimmed progress dialog with a transparent background, which hideDialog
 * later dismisses.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import com.tech.niwac.R

class ProgressBarDialog(var context: Context) {

    var dialog: Dialog? = null
    fun openDialog() {
        dialog = Dialog(context)
        dialog!!.setCancelable(false)
        dialog!!.setContentView(R.layout.progress_dialog)
        dialog!!.window!!.setDimAmount(0.0f)
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.show()
    }

    /**
     * Only the dialog from the latest openDialog is dismissed. Before any open, nothing happens.
     */
    fun hideDialog() {
        dialog?.dismiss()
    }
}
