/*
 * Once Dexter has checked permissions, opens the AddEmployee profile photo dialog with the
 * employee_photo string as its first argument and an empty second argument.
 */
package com.tech.niwac.activities.salaryBook.addEmployee

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R

internal class AddEmployeeProfilePhotoListener(employee: AddEmployee) :
    MultiplePermissionsListener {
    private val employee: AddEmployee

    init {
        this.employee = employee
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
        // The report is never read, so the dialog opens even when permissions were denied.
        employee.profileSelectionDialog.openDialog(employee.getString(R.string.employee_photo),"")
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
