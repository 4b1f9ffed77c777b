/*
 * Shows the user's ledgers as a RecyclerView list, with a business-name search. searchCategory
 * fills searchData from ledgerList and refreshes the list, and getItemCount and onBindViewHolder
 * read only searchData. Because searchData starts as an empty list, nothing shows until
 * searchCategory has been called at least once, for example with an empty string. Each row gets a
 * status icon chosen from the connection fields, the latest transaction's date, type and amount,
 * the business image and a red dot. A tap is passed to the optional listener and then clears the
 * model's red_dot flag.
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

import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDLedgerListing
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import de.hdodenhof.circleimageview.CircleImageView

class HomeAccountAdapter(var context : Context, var ledgerList: ArrayList<MDLedgerListing>): RecyclerView.Adapter<HomeAccountAdapter.ViewHolder>() {
    /**
     * Holds the rows being shown: either ledgerList itself or a filtered copy of it.
     */
    private var searchData: java.util.ArrayList<MDLedgerListing>? = ArrayList()

    var listener: OnClickListener? = null
    /**
     * Returns true when at least one row is left to show. Both sides are lowercased before
     * contains, so the match ignores case: "Ab" matches "Cab Store".
     */
    fun searchCategory(search: String): Boolean {
        if (search.isEmpty())
        {
            searchData = ArrayList()
            // An empty search shows every ledger by pointing at the same list object as
            // ledgerList, not a copy. Later changes to ledgerList therefore show after the next
            // notify.
            searchData = ledgerList
        }
        else {
            searchData = java.util.ArrayList()
            for (results in ledgerList) {
                // Throws if with_business or its business_name is null.
                if (results.with_business!!.business_name!!.toLowerCase().contains(search.toLowerCase(),false))
                    searchData!!.add(results)
            }
        }
        notifyDataSetChanged()
        return searchData!!.size > 0
    }

    interface OnClickListener {
        fun itemClick(model : MDLedgerListing, position : Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view  = LayoutInflater.from(parent.context).inflate(R.layout.item_home_account, parent, false)
        val holder = ViewHolder(view)
        return  holder
    }

    override fun getItemCount(): Int {
       return searchData!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model : MDLedgerListing = searchData!![position]
        // One-way ledger: "Accepted" gets the connected icon. "Pending" with an invite sent gets
        // the pending icon, unless the request was cancelled. Every other case gets the one-way
        // icon. A ledger that is not one-way shows only the connected or the pending icon.
        if (model.one_way_ledger!!){
            if (model.verification_status == "Accepted")
            {
                holder.ivLedgerStatus.setImageResource(R.drawable.ic_connected_two_way)
            }else{
                if (model.invite_sent!! && model.verification_status == "Pending")
                {
                    if(model.cancelled_connect_request!!)
                    {
                        holder.ivLedgerStatus.setImageResource(R.drawable.ic_one_way_ledger)
                    }else
                    {
                        holder.ivLedgerStatus.setImageResource(R.drawable.ic_request_pending_ledger)
                    }
                }else
                {
                    holder.ivLedgerStatus.setImageResource(R.drawable.ic_one_way_ledger)
                }
            }
        }else
        {
            if (model.verification_status == "Accepted")
            {
                holder.ivLedgerStatus.setImageResource(R.drawable.ic_connected_two_way)
            }else
            {
                holder.ivLedgerStatus.setImageResource(R.drawable.ic_request_pending_ledger)
            }
        }

        holder.tvLedgerName.text = model.with_business!!.business_name
        holder.tvTime.text = Helper().businessDateFormat(model.latest_transaction!!.starting_date, context)
        holder.tvDebitCredit.text = model.latest_transaction!!.transaction_type!!.display_type
        // The raw balance goes through orignalValue before comma formatting, and the currency code
        // is added after a space.
        val  amount = StaticFunctions.orignalValue(model.latest_transaction!!.amount_balance!!)
        holder.tvAmount.text = "${StaticFunctions.decimalFormatCommafy(amount)} ${model.latest_transaction!!.currency!!.code!!} "

        // Transaction type id 1 gets one text colour for both label and amount, and every other id
        // gets the second colour.
        when (model.latest_transaction!!.transaction_type!!.id) {
            1 -> {
                holder.tvDebitCredit.setTextColor(Color.parseColor("#015C4A"))
                holder.tvAmount.setTextColor(Color.parseColor("#015C4A"))
            }
            else -> {
                holder.tvDebitCredit.setTextColor(Color.parseColor("#930400"))
                holder.tvAmount.setTextColor(Color.parseColor("#930400"))
            }
        }

        StaticFunctions.loadImage(context,model.with_business!!.business_image,holder.imageView,R.drawable.ic_ledger_inactive)

        // red_dot is cleared after the callback, but the row is not rebound here. The dot stays
        // visible until the item is bound again.
        holder.liItem.setOnClickListener {
            listener?.itemClick(model, position)
            model.red_dot = false
        }

        // Rows are recycled, so both branches set visibility. Otherwise a dot from an earlier item
        // could carry over.
        if (model.red_dot!!)
        {
            holder.cvRedDot.show()
        }else
        {
            holder.cvRedDot.hide()
        }

    }

    /**
     * Looks up each child view once per inflated row so that binding does no lookups.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

        var liItem: LinearLayout = view.findViewById(R.id.liItemm)
        var ivLedgerStatus: ImageView = view.findViewById(R.id.ivLedgerStatus)
        var imageView: CircleImageView = view.findViewById(R.id.imageView)
        var tvLedgerName: TextView = view.findViewById(R.id.tvLedgerName)
        var tvAmount: TextView = view.findViewById(R.id.tvAmount)
        var tvTime: TextView = view.findViewById(R.id.tvTime)
        var tvDebitCredit: TextView = view.findViewById(R.id.tvDebitCredit)
        var cvRedDot: TextView = view.findViewById(R.id.cvRedDot)

    }


}
