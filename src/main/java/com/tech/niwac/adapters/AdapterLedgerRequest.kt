/*
 * Shows pending ledger requests from other businesses as a list, one row per request. Each row
 * shows the business image and name, with accept and reject buttons. Clicks go to the
 * OnClickListener passed in by the owner, with the request id and the row position. The adapter
 * never changes the list itself, so after an accept or reject the caller must update
 * ledgerRequestList and notify the adapter.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDLedgerRequest
import com.tech.niwac.utils.StaticFunctions

class AdapterLedgerRequest(
    var context: Context,
    var ledgerRequestList: MutableList<MDLedgerRequest>?,
    var listener: OnClickListener
) :

    RecyclerView.Adapter<AdapterLedgerRequest.ViewHolder>() {

    /**
     * Inflates the single [View] in list.
     * Creates a new [AdapterLedgerRequest.ViewHolder] for it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ledger_request, parent, false)
        )
    }

    /**
     * Uses !!, so a null list throws when RecyclerView asks for the count.
     */
    override fun getItemCount() = ledgerRequestList!!.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val ledgerRequest = ledgerRequestList!![position]

        // Throws if with_business is null; R.drawable.ic_business is passed as the fallback image.
        StaticFunctions.loadImage(
            context,
            ledgerRequest.with_business!!.business_image,
            holder.ivBusiness,
            R.drawable.ic_business
        )
        holder.tvName.text = ledgerRequest.with_business!!.business_name


        // The lambda captures the position at bind time, so it is only correct while rows keep
        // their positions.
        holder.btnAccept?.setOnClickListener {
            listener.acceptRequest(ledgerRequest.id, position)
        }

        holder.btnReject?.setOnClickListener {
            listener.rejectRequest(ledgerRequest.id, position)
        }


    }


    /**
     * Contains the list item view.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var btnReject: ImageButton = view.findViewById(R.id.btnReject)
        var btnAccept: ImageButton = view.findViewById(R.id.btnAccept)
        var ivBusiness: ImageView = view.findViewById(R.id.ivBusiness)
        var tvName: TextView = view.findViewById(R.id.tvName)


    }

    /**
     * Used to notify the listener when a request gets accepted or rejected.
     */
    interface OnClickListener {
        /**
         * id may be null; position is the adapter position at bind time.
         */
        fun acceptRequest(id: Int?, position: Int)
        fun rejectRequest(id: Int?, position: Int)

    }
}
