/*
 * Dexter multi-permission listener for NewLedgerRoomActivity that moves on to sharing once the
 * permission check ends, and continues the request when a rationale is due.
 */
package com.tech.niwac.RoomDB.newStructureActivity

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class NewLedgerRoomActivityPermissionListener(val activity: NewLedgerRoomActivity) :
    MultiplePermissionsListener {

    /**
     * Calls shareReminder whatever the report holds, since no granted or denied permission is
     * inspected here.
     */
    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        activity.shareReminder()
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>?, token: PermissionToken?
    ) {
        token?.continuePermissionRequest()
    }
}
