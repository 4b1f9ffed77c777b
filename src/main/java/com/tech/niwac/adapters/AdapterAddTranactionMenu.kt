/*
 * Shows a nullable list of transaction sub-types as tappable rows, each with a display label and
 * an image. When a row is tapped, its position, model and the adapter-wide `transactionType` go to
 * `listener`. The caller assigns the listener after construction, and while it is null, taps do
 * nothing.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDSubTypeTransactionMenu
import com.tech.niwac.utils.StaticFunctions

class AdapterAddTranactionMenu(
    var context: Context,
    var subTypes: List<MDSubTypeTransactionMenu>?,
    var transactionType: Int
) : RecyclerView.Adapter<AdapterAddTranactionMenu.ViewHolder>() {
    var listener: OnclickListener? = null

    interface OnclickListener {
        fun optionClick(position: Int, model: MDSubTypeTransactionMenu, transactionType: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_add_transaction_menu, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Throws if `subTypes` is null, so the list must be set before the adapter is attached.
        return subTypes!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = subTypes!![position]
        holder.tvName.text = model.display_sub_type
        // The whole row container takes the tap, not just the label or the image, and the handler
        // captures the position at bind time.
        holder.liItem.setOnClickListener {
            listener?.let {
                it.optionClick(position, model, transactionType)
            }
        }
        // The third argument is the drawable passed along with the sub-type's image reference for
        // this row.
        StaticFunctions.loadImage(context, model.display_image, holder.ivImage, R.drawable.ic_connected_two_way)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvName: TextView
        var ivImage: ImageView
        var liItem: LinearLayout

        init {
            tvName = view.findViewById(R.id.tvName)
            ivImage = view.findViewById(R.id.ivImage)
            liItem = view.findViewById(R.id.liItem)
        }
    }
}
