/*
 * Runs one Dexter check for each requestPermission call and turns its report into one of two
 * listener callbacks.
 */
package com.tech.niwac.utils

import android.app.Activity
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Asks for a set of runtime permissions (through Dexter, as the screens do) and reports whether
 * all of them were granted.
 */
class RunTimePermission(private val activity: Activity) {

    interface RunTimePermissionListener {
        fun permissionGranted()
        fun permissionDenied()
    }

    /**
     * The permissions array is spread into withPermissions, and check() starts the request. The
     * result arrives later through the listener, not as a return value.
     */
    fun requestPermission(permissions: Array<String>, listener: RunTimePermissionListener) {
        Dexter.withContext(activity)
            .withPermissions(*permissions)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // A null report counts as denied, and so does any single refusal. For example,
                    // two permissions with only one granted calls permissionDenied.
                    if (report?.areAllPermissionsGranted() == true) listener.permissionGranted()
                    else listener.permissionDenied()
                }

                override fun onPermissionRationaleShouldBeShown(
                    requests: MutableList<PermissionRequest>?, token: PermissionToken?
                ) {
                    // Lets the request go on without a rationale step of its own.
                    token?.continuePermissionRequest()
                }
            })
            .check()
    }
}
