/*
 * Shows a list of filters in a RecyclerView, each row with the filter name and a delete icon.
 * Tapping delete hands the row position and the filter's id to the listener, which is left to
 * update filterArray and the adapter. colorBlue picks one of two background drawables for every
 * row alike. filterArray must be non-null whenever the list is counted or bound.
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
import com.tech.niwac.model.getModel.MDFilterDisplay

class AdapterTransactionFilter(
    val context: Context,
    var filterArray: ArrayList<MDFilterDisplay>?,
    var listener: OnClickListener?,
    var colorBlue: Boolean
) :
    RecyclerView.Adapter<AdapterTransactionFilter.ViewHolder>() {


    interface OnClickListener {
        fun delete(position: Int, filterId: Int?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_filter_transaction, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // A null filterArray makes the !! throw, so callers pass at least an empty list, which
        // shows no rows.
        return filterArray!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvFilterName.text = filterArray!![position].filterName
        // The position is captured when the row is bound, so the listener gets the index the row
        // had at that time.
        holder.ivDelete.setOnClickListener {
            listener?.delete(position, filterArray!![position].filterId)
        }
        // Both branches set the background, so a reused holder never keeps the other style.
        if (colorBlue) {
            holder.liBackground?.background =
                context.getDrawable(R.drawable.shape_filter_side_round_blue)
        } else {
            holder.liBackground?.background =
                context.getDrawable(R.drawable.shape_filter_side_round_solid)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvFilterName: TextView = view.findViewById(R.id.tvFilterName)
        var ivDelete: ImageView = view.findViewById(R.id.ivDelete)
        /**
         * Declared non-null, so the safe calls above always reach the view once findViewById has
         * found it.
         */
        var liBackground: LinearLayout = view.findViewById(R.id.liBackground)
    }


}
