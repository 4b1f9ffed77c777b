/*
 * Shows business search results as cards in a RecyclerView, each with a name, street address,
 * image and add icon. The list passed to the constructor is read directly on every count and bind.
 * Taps on a card or on its add icon go to the optional listener, together with the row position
 * and that row's model.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDBusinessSearch
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

class AddBusinessSearchAdapter(var context: Context, var searchBusinessList: ArrayList<MDBusinessSearch>?) :
    RecyclerView.Adapter<AddBusinessSearchAdapter.ViewHolder>() {

    /**
     * Set by the host after construction. While it is null, taps on cards and add icons do
     * nothing.
     */
    var listener: OnItemClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_add_ledger_search, parent, false)
        return ViewHolder(v)
    }

    /**
     * The list may be declared null, but it must be set before the RecyclerView asks for a count,
     * or the !! throws.
     */
    override fun getItemCount(): Int {
        return searchBusinessList!!.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = searchBusinessList!![position]
        holder.tvBusinessName.text = model.business_name
        holder.tvBusinessAddress.text = model.street_address
        // Only an explicit true hides the add icon. A false or null value shows it, so a result
        // with unknown ledger state can still be added.
        if (model.ledger_room_exist == true) {
            holder.ivAdd.hide()
        } else {
            holder.ivAdd.show()
        }
        StaticFunctions.loadImage(
            context,
            model.business_image,
            holder.ivBusiness,
            R.drawable.ic_my_business_if_no_dp
        )
        holder.cvItem.setOnClickListener {
            listener?.itemClick(position, model)
        }

        holder.ivAdd.setOnClickListener {
            listener?.addClick(position, model)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var cvItem: CardView = view.findViewById(R.id.cvItem)
        var ivAdd: ImageView = view.findViewById(R.id.ivAdd)
        var ivBusiness: ImageView = view.findViewById(R.id.ivBusiness)
        var tvBusinessName: TextView = view.findViewById(R.id.tvBusinessName)
        var tvBusinessAddress: TextView = view.findViewById(R.id.tvBusinessAddress)
    }

    interface OnItemClick {
        fun addClick(position: Int, model: MDBusinessSearch)
        fun itemClick(position: Int, model: MDBusinessSearch)
    }

}
