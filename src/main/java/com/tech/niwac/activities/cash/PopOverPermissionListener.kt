/*
 * Dexter listener that starts the single transaction PDF request once permissions have been
 * checked. With network available, it opens the progress dialog, builds the API client and
 * enqueues the request. CashTransactionPdfCallback then dismisses that same dialog and handles the
 * file. Without network it only shows a toast.
 */
package com.tech.niwac.activities.cash

import android.widget.Toast
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient

class PopOverPermissionListener(private val activity: CashTransactionsDetailActivity) :
    MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        if (Helper().isNetworkAvailable(activity)) {
            // Opened before the request is enqueued; the callback dismisses it on success, error
            // and failure.
            activity.progressBar.openDialog()
            val apiService = AppClient(activity).client!!.create(ApiInterface::class.java)
            val relativeURL =
                "api/cash/get_cash_single_transaction_pdf/" + activity.model!!.id + "/"
            apiService.getdownlordpdf(relativeURL, AppClient(activity).headers)
                .enqueue(CashTransactionPdfCallback(activity))

        } else {
            Toast.makeText(activity, activity.getString(R.string.internet), Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>?,
        token: PermissionToken?
    ) {
        // Lets the system permission prompt go ahead without showing a rationale first.
        token?.continuePermissionRequest()
    }
}
