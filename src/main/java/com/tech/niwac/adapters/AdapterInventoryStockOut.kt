/*
 * Renders AvailableStock entries as selectable rows, each with a radio button and a reference
 * number. Row taps are forwarded, with the model and its position, to a ClickListener set through
 * setOnClickListener. The radio state is read from each model on bind, so a changed selection
 * appears only once isSelected is updated and the row is rebound.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.R
import com.tech.niwac.model.getModel.InventoryStockOut.AvailableStock

class AdapterInventoryStockOut(
    var context: Context? = null,
    var list: ArrayList<AvailableStock>? = null
) : RecyclerView.Adapter<AdapterInventoryStockOut.ViewHolder>() {

    var listener: ClickListener? = null

    fun setOnClickListener(listener: ClickListener) {
        this.listener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rButton: RadioButton = view.findViewById(R.id.rButton)
        var tvreference: TextView = view.findViewById(R.id.tvreference)
        var liMain: LinearLayout = view.findViewById(R.id.liMain)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_inventory_stockout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list!![position]

        // Set on every bind, so a recycled holder never keeps the checked state of the entry it
        // showed before.
        holder.rButton.isChecked = model.isSelected
        holder.tvreference.text = model.reference_no

        // Throws on tap if no listener has been set, because it is dereferenced with !!.
        holder.liMain.setOnClickListener {
            listener!!.click(model, position)
        }

    }

    interface ClickListener {
        fun click(model: AvailableStock, position: Int)
    }


}
