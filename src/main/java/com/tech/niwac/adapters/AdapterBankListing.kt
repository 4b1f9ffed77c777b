/*
 * Shows account titles as tappable rows and reports only the tapped position to OnClickListener.
 * The host assigns listener directly, and bankList must be non-null before the adapter is
 * attached.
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
import com.tech.niwac.model.getModel.Bank.BankRoomData

import java.util.ArrayList

class AdapterBankListing(var context: Context, var bankList: ArrayList<BankRoomData>?) :
    RecyclerView.Adapter<AdapterBankListing.ViewHolder>() {

    var listener: OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bank_listing, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The !! means a null bankList throws here rather than producing an empty list.
        return bankList!!.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = bankList!![position]
        holder.tvAccountTitle.text = data.account_title
        // Only the position is passed, so the receiver has to look the account up in its own copy
        // of the list.
        holder.liItem.setOnClickListener { listener!!.cardClick(position) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var liItem: LinearLayout = view.findViewById(R.id.liItem)
        var tvAccountTitle: TextView = view.findViewById(R.id.tvAccountTitle)
        var rbCheck : RadioButton = view.findViewById(R.id.rbCheck)
    }


    interface OnClickListener {
        fun cardClick(position: Int)
    }
}
