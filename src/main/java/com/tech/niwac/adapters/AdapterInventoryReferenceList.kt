/*
 * Binds ProductStockDataReference entries into inventory reference rows. Each row shows the
 * remaining quantity, the reference number, the formatted creation date and the creator's image,
 * plus either a stock-in or a stock-out quantity. The caller supplies context and list at
 * construction and registers a ClickListener through setOnClickListener. Tapping a row hands the
 * bound model and its position back to that listener.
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
import com.tech.niwac.model.getModel.InventoryProduct.ProductStockDataReference
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

class AdapterInventoryReferenceList(
    var context: Context? = null,
    var list: ArrayList<ProductStockDataReference>? = null
) : RecyclerView.Adapter<AdapterInventoryReferenceList.ViewHolder>() {

    var listener: ClickListener? = null

    fun setOnClickListener(listener: ClickListener) {
        this.listener = listener
    }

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
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_inventory_referencelist, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Throws if list was left null; an empty list simply yields no rows.
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each entry must have non-null unit_price, quantity_left, quantity, uom, stock_type and
        // creator, since all are read with !! and binding throws otherwise.
        val model = list!![position]

        StaticFunctions.orignalValue(model.unit_price!!)
        // Shows the remaining quantity together with its display unit
        holder.tvunitPrice.text = StaticFunctions.decimalFormatCommafyInt(
                StaticFunctions.orignalValueInt(model.quantity_left!!)
            )
                .toString() + " "+model.uom!!.display_unit_name
        holder.tvreference.text = model.reference_no
        // Needs a non-null context, which loadImage below also requires.
        holder.tvdate.text = Helper().businessDateFormat(model.created_at,context!!)


        // A stock_type id of 1 fills and shows the stockin row, and any other id fills the
        // stockout row. Each branch hides the opposite row because holders are recycled, so a
        // reused row would otherwise keep both visible.
        if (model.stock_type!!.id == 1 ){

            holder.stockin.text = StaticFunctions.decimalFormatCommafyInt(
                StaticFunctions.orignalValueInt(model.quantity!!)
            )
                .toString() + " "+model.uom!!.display_unit_name
            holder.listockout.hide()
            holder.listockin.show()
        }else{
            holder.stockout.text = StaticFunctions.decimalFormatCommafyInt(
                StaticFunctions.orignalValueInt(model.quantity!!)
            )
                .toString() + " "+model.uom!!.display_unit_name
            holder.listockin.hide()
            holder.listockout.show()
        }
        // The creator's image string goes through nullCheckStringValues before being loaded into
        // memberImg, with ic_member_profile also passed in.
        StaticFunctions.loadImage(
            context!!,
            StaticFunctions.nullCheckStringValues(
                model.creator!!.user_profile_image
            ), holder.memberImg, R.drawable.ic_member_profile
        )

        // setOnClickListener must be called before any tap, since the listener is dereferenced
        // with !!.
        holder.mainlay.setOnClickListener {
            listener!!.click(model, position)
        }

    }

    interface ClickListener {
        fun click(model: ProductStockDataReference, position: Int)
    }


}
