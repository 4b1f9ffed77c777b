/*
 * Shows active filters as rows with a name and a delete icon. Delete taps go to the listener
 * passed in the constructor, together with the row position and the filter's id, which may be
 * null. The adapter never removes the entry itself. The list must be non-null whenever it is
 * counted or bound.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDFilterDisplay

class AdapterTransactionEmployeeFilter(
    val context: Context,
    var filterArray: ArrayList<MDFilterDisplay>?,
    var listener: OnClickListener?,
) :
    RecyclerView.Adapter<AdapterTransactionEmployeeFilter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvFilterName: TextView

        var ivDelete: ImageView

        init {
            tvFilterName = view.findViewById(R.id.tvFilterName)
            ivDelete = view.findViewById(R.id.ivDelete)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val lay = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_filter_transaction_employee, parent, false)
        return ViewHolder(lay)
    }

    override fun getItemCount(): Int = filterArray!!.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvFilterName.text =filterArray!![position].filterName
        holder.ivDelete.setOnClickListener {
            // The id is looked up when the icon is tapped, using the position captured when the
            // row was bound.
            listener?.delete(position, filterArray!![position].filterId)
        }
    }

    interface OnClickListener {
        fun delete(position:Int, filterId: Int?)
    }

}
