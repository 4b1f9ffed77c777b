/*
 * Shows attachment images as a list in which each row has a delete icon. Each row loads the
 * attachment's file_path into its image view, using a placeholder. Tapping delete hands the row's
 * position and attachment to the listener that the constructor requires. The adapter does not
 * remove anything itself; it only reads the list it was given.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.utils.StaticFunctions

import java.util.ArrayList

class AdapterImagesView (var context: Context, var uploadedAttachment: ArrayList<MDAttachment>, var lister: OnClickListener)
    : RecyclerView.Adapter<AdapterImagesView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return uploadedAttachment.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var attachment = uploadedAttachment[position]

        // ic_fileplacholder_debit is the placeholder passed to loadImage.
        StaticFunctions.loadImage(context,attachment.file_path, holder.ivDisplyImage,R.drawable.ic_fileplacholder_debit)
        holder.ivDelete.setOnClickListener {
            // position is fixed at bind time, so after the list shrinks the rows must be rebound
            // for later deletes to report current indexes.
            lister.delete(position,attachment)
        }

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivDisplyImage: ImageView = view.findViewById<ImageView>(R.id.ivDisplyImage)
        var ivDelete: ImageView = view.findViewById<ImageView>(R.id.ivDelete)

    }

    /**
     * The owner implements this to act on delete taps.
     */
    interface OnClickListener{
        fun delete(position: Int, model:MDAttachment)
    }

}
