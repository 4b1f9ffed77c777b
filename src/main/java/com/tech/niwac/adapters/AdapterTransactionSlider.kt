/*
 * Feeds attachments to an image slider one page at a time, loading each file_path through
 * StaticFunctions.loadImage with ic_file as the fallback. Images fill the page with no caption,
 * while every other file type shows its name and vertical padding. Tapping an image passes the
 * attachment to the listener; tapping any other type shows a toast and downloads the file through
 * StaticFunctions.downloadFile. fileAttach must be non-null whenever the slider counts or binds
 * pages.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.smarteist.autoimageslider.SliderViewAdapter
import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

class AdapterTransactionSlider(
    var context: Context,
    var fileAttach: ArrayList<MDAttachment>?,
    var listener: OnClickListener
) : SliderViewAdapter<AdapterTransactionSlider.TransactionViewHolder>() {

    interface OnClickListener {
        fun click(model: MDAttachment)
    }

    override fun onCreateViewHolder(parent: ViewGroup): TransactionViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transaction_slider, parent, false)
        return TransactionViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: TransactionViewHolder, position: Int) {
        val model = fileAttach!![position]
        StaticFunctions.loadImage(context, model.file_path, viewHolder.ivTransaction, R.drawable.ic_file)
        // The exact string "image" is the only match, so any other value, null included, takes the
        // file branch.
        if (model.file_type == "image") {
            viewHolder.tvFileName?.hide()
            viewHolder.ivTransaction?.setPadding(0, 0, 0, 0)
        } else {
            viewHolder.tvFileName?.show()
            viewHolder.tvFileName?.text = model.file_name
            // Padding is set in both branches, so a page always reflects its own type: 50 px above
            // and below for a named file, none for an image.
            viewHolder.ivTransaction?.setPadding(0, 50, 0, 50)
        }
        viewHolder.ivTransaction?.setOnClickListener {
            // The type is checked again on tap, and the model is captured from the bind that set
            // this listener.
            if (model.file_type == "image") {
                listener.click(
                    model
                )
            } else {
                Toast.makeText(
                    context, context.getString(R.string.download_started)
                    , Toast.LENGTH_SHORT
                ).show()
                // A non-image attachment needs both file_path and file_name, or the !! throws.
                StaticFunctions.downloadFile(model.file_path!!, model.file_name!!, context)
            }
        }
    }

    override fun getCount(): Int {
        return fileAttach!!.size
    }

    inner class TransactionViewHolder(itemView: View) :
        SliderViewAdapter.ViewHolder(itemView) {
        /**
         * Nullable lookups let the ?. calls above skip a view the layout does not contain.
         */
        var ivTransaction: ImageView? = itemView.findViewById(R.id.ivTransaction)
        var tvFileName: TextView? = itemView.findViewById(R.id.tvFileName)

    }


}
