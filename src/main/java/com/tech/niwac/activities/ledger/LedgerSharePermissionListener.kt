/*
 * Dexter listener for LedgerRoomActivity that shares a reminder when a permission request
 * finishes.
 */
package com.tech.niwac.activities.ledger

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class LedgerSharePermissionListener(
    private val activity: LedgerRoomActivity
) : MultiplePermissionsListener {
    override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {
        // Runs whether the permissions were granted or denied, because the report is never
        // checked.
        activity.shareReminder()

    }

    override fun onPermissionRationaleShouldBeShown(
        list: List<PermissionRequest>,
        permissionToken: PermissionToken
    ) {
        // Goes on with the request without showing a rationale first.
        permissionToken.continuePermissionRequest()
    }
}
