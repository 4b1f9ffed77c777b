/*
 * Shows an undimmed, non-cancelable, full-screen overlay from layout_transaction_record and then
 * closes it on its own. Two seconds after openDialog, a posted runnable dismisses the overlay and
 * finishes the hosting RecordTransactionActivity. The id and secondId arguments are not read.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.WindowManager
import com.tech.niwac.R
import com.tech.niwac.activities.recordTransaction.RecordTransactionActivity

class TransactionRecordDialog(var context: Context) {
    var dialog: Dialog?=null
    fun openDialog(id:Int? , secondId: Int? ) {

            dialog = Dialog(context)
            dialog!!.setCancelable(false)
            dialog!!.setContentView(R.layout.layout_transaction_record)

            dialog!!.window!!.setDimAmount(0f)

            dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialog!!.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            // If the window's decor view detaches before the two-second delay ends, the listener
            // below removes the runnable, so it does not dismiss or finish after teardown.
            val handler = Handler()
            val closeRunnable = Runnable {

                    dialog!!.dismiss()
                // The context given to the constructor must be a RecordTransactionActivity, or
                // this cast throws.
                val context: RecordTransactionActivity = context as RecordTransactionActivity
                context.finish()
            }
            handler.postDelayed(closeRunnable, 2000)
            dialog!!.window!!.decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}
                override fun onViewDetachedFromWindow(v: View) {
                    handler.removeCallbacks(closeRunnable)
                }
            })

            dialog!!.show()
        }
    }
