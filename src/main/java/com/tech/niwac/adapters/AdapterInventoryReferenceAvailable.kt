/*
 * Shows one row per stock reference record in a RecyclerView, with monetary totals, unit price,
 * currency and stock in, out and left quantities with their unit. The adapter reads from the list,
 * onBindViewHolder fills each row, and a tap on the row's main layout goes to the registered
 * ClickListener. Both list and listener are read with !!, so the list must be set before the
 * RecyclerView asks for rows, and setOnClickListener must be called before any row can be tapped.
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
import com.tech.niwac.model.getModel.InventoryReferenceAvailable.StockAvailableInfo
import com.tech.niwac.utils.StaticFunctions

import java.util.ArrayList

class AdapterInventoryReferenceAvailable(
    var context: Context? = null,
    var list: ArrayList<StockAvailableInfo>? = null
) :
    RecyclerView.Adapter<AdapterInventoryReferenceAvailable.ViewHolder>() {
    /**
     * Stays null until setOnClickListener is called; a tap while it is null throws.
     */
    var listener: ClickListener? = null

    fun setOnClickListener(listener: ClickListener) {
        this.listener = listener
    }

    /**
     * Looks up each row's views once at inflation, so binding only sets their text.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvstockinValue: TextView = itemView.findViewById(R.id.tvstockinValue)
        var tvstockinUnit: TextView = itemView.findViewById(R.id.tvstockinUnit)
        var tvstockoutValue: TextView = itemView.findViewById(R.id.tvstockoutValue)
        var tvstockoutUnit: TextView = itemView.findViewById(R.id.tvstockoutUnit)
        var tvstockleftUnit: TextView = itemView.findViewById(R.id.tvstockleftUnit)
        var tvstockleftValue: TextView = itemView.findViewById(R.id.tvstockleftValue)
        var tvreferencenumber: TextView = itemView.findViewById(R.id.tvreferencenumber)
        var tvAvailableValue: TextView = itemView.findViewById(R.id.tvAvailableValue)
        var tvAvailableUnit: TextView = itemView.findViewById(R.id.tvAvailableUnit)
        var tvUnitPrice: TextView = itemView.findViewById(R.id.tvUnitPrice)
        var tvCurrency: TextView = itemView.findViewById(R.id.tvCurrency)
        var tvperUnit: TextView = itemView.findViewById(R.id.tvperUnit)

        var mainlay: LinearLayout = itemView.findViewById(R.id.mainlay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_inventory_referenceavailable, parent, false)
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        return ViewHolder(view!!)
    }

    override fun getItemCount(): Int {
        // A null list throws here rather than showing an empty list.
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list!![position]
        // An exact zero total is written as the literal "0.00"; any other value goes through
        // orignalValue and then decimalFormatCommafy.
        if (model.total_price_stock_left!! == 0.0){
            holder.tvAvailableValue.text = "0.00"
        }else{
            holder.tvAvailableValue.text = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(model.total_price_stock_left!!))
        }
        holder.tvUnitPrice.text = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(model.unit_price!!))
        // Both the price and the total show the same currency code.
        holder.tvCurrency.text = model.currency!!.code
        holder.tvAvailableUnit.text = model.currency!!.code

        // Quantities go through the Int helpers, unlike the Double prices above.
        val stockIn = StaticFunctions.orignalValueInt(model.stock_in_quantity!!)
        val stockOut = StaticFunctions.orignalValueInt(model.stock_out_quantity!!)
        val stockLeft = StaticFunctions.orignalValueInt(model.stock_left_quantity!!)
        holder.tvstockinValue.text = StaticFunctions.decimalFormatCommafyInt(stockIn)
        holder.tvstockoutValue.text = StaticFunctions.decimalFormatCommafyInt(stockOut)
        holder.tvstockleftValue.text = StaticFunctions.decimalFormatCommafyInt(stockLeft)
        holder.tvreferencenumber.text = model.reference_no

        holder.tvstockinUnit.text = model.uom!!.display_unit_name
        holder.tvstockoutUnit.text = model.uom!!.display_unit_name
        holder.tvstockleftUnit.text = model.uom!!.display_unit_name
        // The unit price suffix carries a slash, so a unit named "kg" shows as "/kg".
        holder.tvperUnit.text = "/" + model.uom!!.display_unit_name

        holder.mainlay.setOnClickListener {
            // Passes the position from when the row was bound, not the holder's current adapter
            // position.
            listener!!.click(model, position)
        }
    }

    /**
     * Callback for a tapped row, given its record and bound position.
     */
    interface ClickListener {
        fun click(model: StockAvailableInfo, position: Int)
    }
}
