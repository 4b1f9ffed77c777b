/*
 * Binds inventory products into rows from the item_inventory_home layout. Each row shows the
 * available stock amount, formatted with comma grouping, next to its currency code. It also shows
 * the product name, the available quantity and the product image. A tap anywhere on the row layout
 * passes the product and its position to the listener. The listener has to be set, directly or
 * through setOnClickListener, before any row is tapped.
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
import com.tech.niwac.model.getModel.Inventory.ProductsData
import com.tech.niwac.utils.StaticFunctions

/**
 * Both constructor values default to null, but binding and counting dereference them with !!. Both
 * must be supplied before the adapter is attached.
 */
class AdapterInventoryHome(
        var context: Context?=null,
        var list:ArrayList<ProductsData>?=null
) : RecyclerView.Adapter<AdapterInventoryHome.ViewHolder>() {
    var listener : ClickListener?=null

    fun setOnClickListener(listener : ClickListener){
        this.listener = listener
    }
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_inventory_home, viewGroup, false)
        return ViewHolder(view!!)
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        val model = list!![i]
        var totalStock=model.total_available_stock_amount
        // The stock amount must be non-null. It goes through orignalValue first, and that result
        // is what decimalFormatCommafy formats.
        var value=StaticFunctions.orignalValue(totalStock!!)
        viewHolder.tvamount.text=StaticFunctions.decimalFormatCommafy(value)
        viewHolder.productName.text = model.product_name
        viewHolder.productpiece.text = model.total_available_quantity
        // A product without a currency throws here.
        viewHolder.currency.text=model.currency!!.code

        // Both branches pass the same ic_inventory_top drawable. With a product_file, its
        // file_path must be non-null; without one, an empty path is passed instead.
        if (model.product_file!=null){
            StaticFunctions.loadImage(context!!, StaticFunctions.nullCheckStringValues(model.product_file!!.file_path!!), viewHolder.productImg, R.drawable.ic_inventory_top)
        }else{
            StaticFunctions.loadImage(context!!, StaticFunctions.nullCheckStringValues(""), viewHolder.productImg, R.drawable.ic_inventory_top)
        }
        viewHolder.li_layout.setOnClickListener {
            // Uses listener!!, so a tap before a listener is assigned throws instead of being
            // ignored.
            listener!!.click(model,i)
        }



    }


    interface ClickListener{
        fun click(model: ProductsData, pos:Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var productImg: ImageView = view.findViewById(R.id.productImg)
        var productName: TextView = view.findViewById(R.id.productName)
        var productpiece: TextView = view.findViewById(R.id.productpiece)
        var tvamount: TextView = view.findViewById(R.id.tvamount)
        var currency: TextView = view.findViewById(R.id.currency)
        var li_layout: LinearLayout = view.findViewById(R.id.li_layout)
    }
}
