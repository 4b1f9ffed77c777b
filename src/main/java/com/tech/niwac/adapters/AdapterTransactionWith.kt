/*
 * Lists ledgers whose business name matches a search, showing the name, the current balance with
 * its currency code, and the business image. searchData holds the visible subset and starts empty,
 * so no rows appear until searchCategory is called, even if ledgerList is already filled. Tapping
 * the add icon passes the model and its position in the filtered list to listener, which the
 * caller assigns after construction.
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
import com.tech.niwac.model.getModel.MDLedgerListing
import com.tech.niwac.utils.StaticFunctions

class AdapterTransactionWith(
    var context: Context,
    var ledgerList: ArrayList<MDLedgerListing>
) :
    RecyclerView.Adapter<AdapterTransactionWith.ViewHolder>() {


    interface OnClickListener {
        fun itemClick(model: MDLedgerListing, position: Int)
    }

    private var searchData: ArrayList<MDLedgerListing>? = ArrayList()
    /**
     * An empty search shows every ledger by pointing searchData at ledgerList itself. Any other
     * search builds a new list by case-insensitive substring match, so "ab" matches "Abc Traders"
     * but not "Xyz", giving one row and true.
     */
    fun searchCategory(search: String): Boolean {
        if (search.isEmpty()) {
            searchData = ArrayList()
            searchData = ledgerList
        } else {
            searchData = ArrayList()
            for (item in ledgerList) {
                // Every ledger needs with_business and business_name, or the !! throws.
                if (item.with_business!!.business_name!!.toLowerCase()
                        .contains(search.toLowerCase())
                ) {
                    searchData!!.add(item)
                }
            }
        }
        notifyDataSetChanged()
        return searchData!!.size > 0
    }

    /**
     * While this is null, taps on the icon do nothing.
     */
    var listener: OnClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_add_ledger_search, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return searchData!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes the filtered list, not ledgerList.
        val model = searchData!![position]
        holder.tvName.text = model.with_business!!.business_name
        // The text is the result of StaticFunctions.orignalValue on current_balance, then a space
        // and the currency code. latest_transaction, its balance and its currency must all be
        // non-null.
        holder.tvRole.text = StaticFunctions.orignalValue(
            model.latest_transaction!!.current_balance!!
        ) + " " + model.latest_transaction!!.currency!!.code
        StaticFunctions.loadImage(
            context, model.with_business!!.business_image,
            holder.ivUser, R.drawable.ic_ledger_inactive
        )
        holder.ivOptions.setOnClickListener {
            listener?.itemClick(model, position)
        }
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivOptions: ImageView = view.findViewById(R.id.ivAdd)
        var ivUser: ImageView = view.findViewById(R.id.ivBusiness)
        var tvName: TextView = view.findViewById(R.id.tvBusinessName)
        var tvRole: TextView = view.findViewById(R.id.tvBusinessAddress)
    }


}
