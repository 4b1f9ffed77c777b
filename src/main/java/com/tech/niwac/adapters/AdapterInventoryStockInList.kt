/*
 * Shows AvailableStock entries as rows that hold only their reference number. A tap anywhere on a
 * row is reported to a ClickListener registered through setOnClickListener, which receives the
 * bound model and its position.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.R
import com.tech.niwac.model.getModel.InventoryStockOut.AvailableStock

class AdapterInventoryStockInList(
    var context: Context? = null,
    var list: ArrayList<AvailableStock>? = null
) : RecyclerView.Adapter<AdapterInventoryStockInList.ViewHolder>() {

    var listener: ClickListener? = null

    fun setOnClickListener(listener: ClickListener) {
        this.listener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvreference: TextView = view.findViewById(R.id.tvreference)
        var liMain: LinearLayout = view.findViewById(R.id.liMain)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_inventory_stockin_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Throws if list is null; an empty list shows no rows.
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list!![position]

        holder.tvreference.text = model.reference_no

        // The whole liMain row is the tap target. The listener must be set before any tap, because
        // it is dereferenced with !!.
        holder.liMain.setOnClickListener {
            listener!!.click(model, position)
        }

    }

    interface ClickListener {
        fun click(model: AvailableStock, position: Int)
    }
}
