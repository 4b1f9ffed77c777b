/*
 * Shows a dialog with a ledger's maximum balance limit, plus a close button and a payment-reminder
 * row. Each openDialog call inflates a new Dialog, finds its views, fills in the amount and wires
 * both click handlers before showing it. The reminder row closes the dialog, asks for
 * external-storage permissions through Dexter, then hands off to the hosting ledger room screen to
 * share the reminder.
 */
package com.tech.niwac.dialogs

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.model.getModel.MDLedgerRoomData
import com.tech.niwac.utils.StaticFunctions

class DisplayLedgerLimitDialog(var context: Context) {

    var dialog: Dialog? = null

    var tvAmount: TextView? = null
    var btn_close: ImageView? = null
    var liPaymentReminder: LinearLayout? = null

    fun openDialog(mdLedgerRoom: MDLedgerRoomData) {
        dialog = Dialog(context)
        dialog!!.setContentView(R.layout.display_ledger_dialog)
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val wlp: WindowManager.LayoutParams = dialog!!.window!!.attributes

        btn_close = dialog!!.findViewById(R.id.btn_close)

        tvAmount = dialog!!.findViewById(R.id.tvAmount)

        liPaymentReminder = dialog!!.findViewById(R.id.liPaymentReminder)


        // The `!!` throws NullPointerException if the ledger has no max_balance_limit, so the
        // dialog is never shown in that case.
        var max_balance_limit = StaticFunctions.orignalValue(mdLedgerRoom.max_balance_limit!!.toDouble())

        tvAmount?.text = StaticFunctions.decimalFormatCommafy(max_balance_limit)

        btn_close?.setOnClickListener {
            dialog!!.dismiss()
        }

        // Only works when `context` is a LedgerRoomActivity, because the permission callback casts
        // it to that type.
        liPaymentReminder?.setOnClickListener {
            dialog!!.dismiss()

            Dexter.withContext(context).withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                // Calls shareReminder as soon as Dexter reports back, without reading which
                // permissions the report says were granted.
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    (context as LedgerRoomActivity).shareReminder()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>, token: PermissionToken
                ) {
                    // Lets the system permission prompt continue without showing a custom
                    // rationale first.
                    token.continuePermissionRequest()
                }
            }).check()


        }

        dialog!!.show()
    }
}
