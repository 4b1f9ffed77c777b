/*
 * Shows a cancelable bottom sheet that offers camera, gallery and remove-photo actions for a
 * picture. Each tap is passed to the OnclickListener, and then the sheet is dismissed. Every
 * openDialog call builds a fresh dialog, binds its views, sets the title, hides the remove row
 * where it doesn't apply, and wires the clicks before showing the sheet.
 */
package com.tech.niwac.dialogs

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tech.niwac.R
import com.tech.niwac.utils.hide

class ProfileSelectionBottomDialog(
    var context: Context,
    var listener: OnclickListener,
) {


    var dialog: BottomSheetDialog? = null
    var tvTitle: TextView? = null
    var liCamera: LinearLayout? = null
    var liGallery: LinearLayout? = null
    var liRemovePhoto: LinearLayout? = null
    fun openDialog(title: String, profileimg: String) {
        dialog = BottomSheetDialog(context)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.profile_selection_bottom_dialog)
        bindView()

        tvTitle?.text = title
        // The title is matched against string resources: product and employee photo titles never
        // offer removal.
        if (tvTitle?.text.toString() == context.getString(R.string.product_photo)) {
            liRemovePhoto?.hide()
        }

        if (tvTitle?.text.toString() == context.getString(R.string.employee_photo)) {
            liRemovePhoto?.hide()
        }

        // An empty image path means there is nothing to remove. Any other value keeps the row
        // unless a title rule already hid it.
        if (profileimg == "") {
            liRemovePhoto?.hide()
        }

        clicks()
        dialog!!.show()
    }

    private fun clicks() {
        liRemovePhoto?.setOnClickListener {
            listener.removePhoto()
            dialog!!.dismiss()
        }

        liGallery?.setOnClickListener {
            listener.Gallery()
            dialog!!.dismiss()
        }
        liCamera?.setOnClickListener {
            listener.Camera()
            dialog!!.dismiss()
        }
    }

    /**
     * This must run after setContentView, because findViewById searches the dialog's inflated
     * layout. A missing id leaves its field null, so the safe calls skip that row.
     */
    private fun bindView() {
        tvTitle = dialog!!.findViewById(R.id.textViewTitle)
        liCamera = dialog!!.findViewById(R.id.liCamera)
        liRemovePhoto = dialog!!.findViewById(R.id.liRemovePhoto)
        liGallery = dialog!!.findViewById(R.id.liGallery)
    }

    interface OnclickListener {
        fun Camera()
        fun Gallery()
        fun removePhoto()
    }
}
