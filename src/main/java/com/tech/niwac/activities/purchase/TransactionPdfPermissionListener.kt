/*
 * Starts the transaction PDF download once Dexter reports that it has checked the permissions.
 * With a network, it opens the progress dialog, builds the endpoint from the model id and enqueues
 * the request with TransactionPdfDownloadCallback, which closes that dialog. Without a network, it
 * shows the no-internet toast.
 */
package com.tech.niwac.activities.purchase

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import android.widget.Toast

class TransactionPdfPermissionListener(private val activity: PurchasesTransactionDetailActivity):
    MultiplePermissionsListener {
    /**
     * The report is not read, so the request goes ahead whatever the grant results are.
     */
    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        if (Helper().isNetworkAvailable(activity)) {
            activity.progressBar.openDialog()
            // For example, id 42 gives api/purchase/get_purchase_single_transaction_pdf/42/, and a
            // null model throws at the !!.
            val prod_pdf = "api/purchase/get_purchase_single_transaction_pdf/" + activity.model!!.id + "/"
            val retrofit = AppClient(activity).client
            val myApi: ApiInterface = retrofit!!.create(ApiInterface::class.java)
            val getpdf = myApi.getdownlordpdf(prod_pdf,AppClient(activity).headers)
            getpdf.enqueue(TransactionPdfDownloadCallback(activity))
        } else {
            Toast.makeText(activity, activity.getString(R.string.internet), Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>?,
        token: PermissionToken?
    ) {
        // Continuing lets the permission request go on without showing a rationale first.
        token?.continuePermissionRequest()
    }

}
