/*
 * Runs after Dexter finishes checking the requested permissions. When a network connection is
 * available, it opens the progress dialog and requests the PDF for the activity's selected
 * transaction, and BankTransactionsDetailPdfCallback later closes that dialog and shares the file.
 * Without a network connection, it only shows the no-internet toast.
 */
package com.tech.niwac.activities.bank

import android.widget.Toast
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient

internal class BankTransactionsDetailPermissionListener(private val activity: BankTransactionsDetailActivity) :
    MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        if (Helper().isNetworkAvailable(activity)) {
            activity.progressBar.openDialog()
            // The endpoint path carries the transaction id and ends with a slash; for example, id
            // 42 gives api/bank/get_bank_single_transaction_pdf/42/.
            val url = "api/bank/get_bank_single_transaction_pdf/" + activity.model!!.id + '/'
            val apiInterface = AppClient(activity).client!!.create(
                ApiInterface::class.java
            )
            apiInterface.getdownlordpdf(url, AppClient(activity).headers)
                .enqueue(BankTransactionsDetailPdfCallback(activity))
        } else {
            Toast.makeText(activity, activity.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * No rationale is shown, and the permission request continues.
     */
    override fun onPermissionRationaleShouldBeShown(
        permissions: List<PermissionRequest>?,
        token: PermissionToken?
    ) {
        token?.continuePermissionRequest()
    }
}
