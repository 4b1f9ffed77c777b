/*
 * Opens the attachment picker on the AddEmployee screen after Dexter checks the permissions, as
 * long as fewer than five attachments are uploaded. At five or more it shows the limit message
 * instead.
 */
package com.tech.niwac.activities.salaryBook.addEmployee

import android.widget.Toast

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R

class AddEmployeeAttachmentListener1(private val employee: AddEmployee) :
    MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        // The report is not read, so grants and denials are treated alike. With 4 attachments the
        // dialog opens, and with 5 the toast shows.
        if (employee.uploadedAttachment.size < 5) {
            employee.filesSelectionDialog.openDialog()
        } else {
            Toast.makeText(
                employee,
                employee.getString(R.string.attachment_limit_is) + "5",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Continues the request without showing a rationale.
     */
    override fun onPermissionRationaleShouldBeShown(
        permissions: List<PermissionRequest?>?,
        token: PermissionToken?
    ) {
        token?.continuePermissionRequest()
    }
}
