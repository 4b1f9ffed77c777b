/*
 * Renders ledger summaries as rows showing the ledger name, balance, currency code and
 * transaction-type label, colours the amount texts by transaction type, and loads a profile image
 * or a default icon. Every count and bind call reads the list, so it must be non-null by then.
 * Each row's balance, currency and transaction type must also be non-null. Row taps go to a
 * listener registered through setOnClickListener, which receives the bound item and its adapter
 * position.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDSummaryLedgerRoom
import com.tech.niwac.utils.StaticFunctions

class AdapterSummaryLedger(

    var context: Context,
    var MDSummaryLedger_rooms:List<MDSummaryLedgerRoom>? = null,
) : RecyclerView.Adapter<AdapterSummaryLedger.ViewHolder>() {
    /**
     * Stays null until setOnClickListener is called or the property is assigned directly; while it
     * is null, row taps do nothing.
     */
    var listener: OnClickListener? = null

    /**
     * Looks up the row's child views once per inflated row, so rebinding a recycled row does not
     * repeat the lookups.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iv_profile: ImageView = view.findViewById(R.id.iv_profile)
        var ledgername: TextView = view.findViewById(R.id.ledgername)
        var tvamount: TextView = view.findViewById(R.id.tvamount)
        var tvdebitcredit: TextView = view.findViewById(R.id.tvdebitcredit)
        var tvamountcurrency: TextView = view.findViewById(R.id.tvamountcurrency)
        var li_layout: LinearLayout = view.findViewById(R.id.li_layout)

    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val lay = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_summary_ledger, parent, false)
        return ViewHolder(lay)
    }

    override fun getItemCount(): Int {

        return MDSummaryLedger_rooms!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var listsale=MDSummaryLedger_rooms!![position]
        holder.ledgername.text=listsale.ledger_name
        holder.tvamount.text=listsale.balance!!
        holder.tvamountcurrency.text=listsale.currency!!.code
        holder.tvdebitcredit.text=listsale.transaction_type!!.display_type

        // Debit entries (type 2) are shown in red, everything else in green
        if(listsale.transaction_type!!.id==2){
            // Both branches set all three texts, so a recycled row never keeps the colour left by
            // the row it showed before.
            holder.tvamount.setTextColor(Color.parseColor("#930400"))
            holder.tvdebitcredit.setTextColor(Color.parseColor("#930400"))
            holder.tvamountcurrency.setTextColor(Color.parseColor("#930400"))
        }else{
            holder.tvamount.setTextColor(Color.parseColor("#015C4A"))
            holder.tvdebitcredit.setTextColor(Color.parseColor("#015C4A"))
            holder.tvamountcurrency.setTextColor(Color.parseColor("#015C4A"))
        }
        holder.li_layout.setOnClickListener {
            listener!!.itemClick(listsale,position)
        }

        if(listsale.image!=null) {
            StaticFunctions.loadImage(
                context,
                listsale.image!!,
                holder.iv_profile,
                R.drawable.ic_member_profile
            )
        } else {
            // Cancelling any Glide request still pending on this recycled view stops an earlier
            // row's image from arriving after the default icon is set.
            Glide.with(context).clear(holder.iv_profile)
            holder.iv_profile.setImageResource(R.drawable.ic_member_profile)
        }

        // This listener replaces the one set just above, so a tap reports the bound item and its
        // position and is ignored while no listener is registered.
        holder.li_layout.setOnClickListener {
            listener?.itemClick(listsale,position)
        }
    }

    /**
     * The callback receives the row's model and the position it had when it was last bound.
     */
    interface OnClickListener {
        fun itemClick(
            mdSummaryLedgerRoom: MDSummaryLedgerRoom,
            position: Int,

            )
    }
}
