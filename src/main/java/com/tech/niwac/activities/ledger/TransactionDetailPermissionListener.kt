/*
 * When Dexter finishes a permission request, checks the network, opens the activity's progress
 * dialog and queues an asynchronous download of the current transaction's PDF.
 * TransactionDetailPdfCallback then saves and shares the file and closes the dialog. The
 * permission results themselves are never checked.
 */
package com.tech.niwac.activities.ledger

import android.widget.Toast
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import retrofit2.Retrofit

class TransactionDetailPermissionListener(
    private val activity: TransactionDetailActivity
) : MultiplePermissionsListener {
    override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {
        if (Helper().isNetworkAvailable(activity)) {
            // Opened before the call is queued, and only the callback closes it.
            activity.progressBar.openDialog()
            // Puts the transaction id into the path, so id 42 gives
            // api/ledger/get_single_transaction_pdf/42/. The activity's model must be set before
            // this runs.
            val path = "api/ledger/get_single_transaction_pdf/" + activity.model!!.id + "/"
            val retrofit: Retrofit = AppClient(activity).client!!
            val apiInterface = retrofit.create(ApiInterface::class.java)
            val call =
                apiInterface.getdownlordpdf(
                    path,
                    AppClient(activity).headers
                )
            call.enqueue(TransactionDetailPdfCallback(activity))
        } else {
            // Without a network connection nothing is requested and the dialog is never opened.
            Toast.makeText(
                activity,
                activity.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        list: List<PermissionRequest>,
        permissionToken: PermissionToken
    ) {
        // Goes on with the request without showing a rationale first.
        permissionToken.continuePermissionRequest()
    }
}
