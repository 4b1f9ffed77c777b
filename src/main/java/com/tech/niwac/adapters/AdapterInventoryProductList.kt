/*
 * RecyclerView adapter that shows an inventory product's stock movements, one row per
 * ProductStockData entry with its date, reference, comma-formatted unit price, creator image and
 * quantity with unit. Each row's data comes from list in onBindViewHolder, and a tap on the row
 * goes to listener. The context, the list and each entry's required fields are read with !!, so
 * they must be set before the RecyclerView counts or binds rows.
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
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.InventoryProduct.ProductStockData
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

class AdapterInventoryProductList (
    var context: Context? = null,
    var list: ArrayList<ProductStockData>? = null
) : RecyclerView.Adapter<AdapterInventoryProductList.ViewHolder>() {

    /**
     * Must be set through setOnClickListener before any row is tapped, since the row click handler
     * dereferences it with !!.
     */
    var listener: ClickListener? = null

    interface ClickListener {
        fun click(model: ProductStockData, position: Int)
    }

    fun setOnClickListener(listener: ClickListener) {
        this.listener = listener
    }

    /**
     * Looks up each row's views once per inflated layout, so rebinding a recycled row does not
     * search the view tree again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var memberImg: ImageView = view.findViewById(R.id.memberImg)
        var tvdate: TextView = view.findViewById(R.id.tvdate)
        var tvreference: TextView = view.findViewById(R.id.tvreference)
        var tvunitPrice: TextView = view.findViewById(R.id.tvunitPrice)
        var stockin: TextView = view.findViewById(R.id.stockin)
        var listockin: LinearLayout = view.findViewById(R.id.listockin)
        var stockout: TextView = view.findViewById(R.id.stockout)
        var listockout: LinearLayout = view.findViewById(R.id.listockout)
        var mainlay: LinearLayout = view.findViewById(R.id.mainlay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false gives the row its layout params, while the
        // RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_inventory_productlist, parent, false)
        return ViewHolder(view!!)
    }

    override fun getItemCount(): Int {
        return list!!.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list!![position]

        // unit_price goes through orignalValue before comma formatting.
        val price = StaticFunctions.orignalValue(model.unit_price!!)
        holder.tvunitPrice.text = StaticFunctions.decimalFormatCommafy(price)
        holder.tvreference.text = model.reference_no

        holder.tvdate.text = Helper().businessDateFormat(model.created_at,context!!)

        // stock type 1 is a stock-in entry, anything else is shown as stock out
        if (model.stock_type!!.id == 1) {
            val qty = StaticFunctions.orignalValueInt(model.quantity!!)
            holder.stockin.text = StaticFunctions.decimalFormatCommafyInt(qty).toString() + " " + model.uom!!.display_unit_name
            // Both sections are set on every bind because recycled holders may still show the
            // previous row's section.
            holder.listockout.hide()
            holder.listockin.show()
        } else {
            val qty = StaticFunctions.orignalValueInt(model.quantity!!)
            holder.stockout.text = StaticFunctions.decimalFormatCommafyInt(qty).toString() + " " + model.uom!!.display_unit_name
            holder.listockin.hide()
            holder.listockout.show()
        }

        // ic_member_profile is the fallback drawable passed to loadImage for this image view.
        StaticFunctions.loadImage(context!!, StaticFunctions.nullCheckStringValues(model.creator!!.user_profile_image), holder.memberImg, R.drawable.ic_member_profile)

        holder.mainlay.setOnClickListener {
            // Sends the model and the position captured when this row was last bound.
            listener!!.click(model, position)
        }
    }
}
