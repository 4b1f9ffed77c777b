/*
 * Runs after the runtime permission request on the transaction detail screen. Once permissions are
 * checked and the network is available, it shows the progress dialog and requests the
 * transaction's PDF from the server. The result goes to SalesTransactionDetailPdfCallback, which
 * closes that same dialog.
 */
package com.tech.niwac.activities.sale

import android.widget.Toast
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import retrofit2.Callback
import okhttp3.ResponseBody

class SalesTransactionDetailPermissionListener(
    private val activity: SalesTransactionDetailActivity
) : MultiplePermissionsListener {

    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // Without a network connection, no dialog is opened and no request is made; only a toast
        // is shown.
        if (Helper().isNetworkAvailable(activity)) {
            activity.progressBar.openDialog()
            val api = AppClient(activity).client!!.create(
                ApiInterface::class.java
            )
            // The path includes the transaction id, so activity.model must be set before
            // permissions are requested.
            api.getdownlordpdf("api/sale/get_sale_single_transaction_pdf/${activity.model!!.id}/", AppClient(activity).headers)
                .enqueue(SalesTransactionDetailPdfCallback(activity) as Callback<ResponseBody?>)
        } else {
            Toast.makeText(
                activity, activity.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: List<PermissionRequest>,
        token: PermissionToken
    ) {
        // Continues the request so the system prompt is shown without a custom rationale.
        token.continuePermissionRequest()
    }

}
