/*
 * Shows a full-width dialog where the user picks camera, gallery or files as a source. The choice
 * is passed to the OnClickListener, and then the dialog is dismissed. openDialog creates the
 * dialog, sets its layout, widens the window, and binds the rows with their handlers before
 * showing it.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.tech.niwac.R

class SelectFileDialog(
    var context: Context,
    var listener: OnClickListener
) {
    /**
     * These are assigned only inside openDialog, so reading them earlier throws.
     */
    lateinit var dialog: Dialog
    lateinit var liCamera: LinearLayout
    lateinit var liGallery: LinearLayout
    lateinit var liFiles: LinearLayout

    fun openDialog() {
        dialog = Dialog(context)
        dialog.setContentView(R.layout.layout_select_file)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // Full width and wrapped height override the dialog's default window size.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        bindViews()
        dialog.show()
    }

    private fun bindViews() {
        liCamera = dialog.findViewById(R.id.liCamera)
        liGallery = dialog.findViewById(R.id.liGallery)
        liFiles = dialog.findViewById(R.id.liFiles)

        liFiles.setOnClickListener {
            listener.openFiles()
            dialog.dismiss()
        }

        liCamera.setOnClickListener {
            listener.openCamera()
            dialog.dismiss()
        }

        liGallery.setOnClickListener {
            listener.openGallery()
            dialog.dismiss()
        }

    }

    interface OnClickListener {
        fun openFiles()
        fun openCamera()
        fun openGallery()
    }
}
