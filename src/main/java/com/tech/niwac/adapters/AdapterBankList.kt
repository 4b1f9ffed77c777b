/*
 * Lists bank accounts, one row per BankRoomData, showing the account title, the currency code and
 * the formatted total balance. Taps go to the ClickListener set through setOnClickListener. Both
 * constructor arguments default to null, so list must hold a value before the RecyclerView asks
 * for the item count.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.model.getModel.Bank.BankRoomData
import com.tech.niwac.utils.StaticFunctions

import java.util.ArrayList

class AdapterBankList(
    var context: Context? = null,
    var list: ArrayList<BankRoomData>? = null
) : RecyclerView.Adapter<AdapterBankList.ViewHolder>() {

    var listener: ClickListener? = null

    fun setOnClickListener(listener: ClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_banklist, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // With list still null, this !! throws as soon as the RecyclerView queries the adapter.
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list!![position]

        // total_balance must be non-null. It is passed through orignalValue and then
        // decimalFormatCommafy, the same two steps used for the transaction rows.
        val value: String = StaticFunctions.orignalValue(model.total_balance!!)

        Log.d("value12", model.total_balance.toString())
        Log.d("value12", value.toString())

        holder.tvamount.text = StaticFunctions.decimalFormatCommafy(value)

        holder.tvbankname.text = model.account_title
        // currency is optional, and when it is absent the safe call leaves the text null.
        holder.currency.text=model.currency?.code

        // A listener must already be set when a row is tapped. It receives the bound model and
        // position.
        holder.li_layout.setOnClickListener {
            listener!!.click(model, position)
        }

    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvaccountname: TextView = view.findViewById(R.id.tvaccountname)
        var tvbankname: TextView = view.findViewById(R.id.tvbankname)
        var tvamount: TextView = view.findViewById(R.id.tvamount)
        var currency: TextView = view.findViewById(R.id.currency)
        var li_layout: LinearLayout = view.findViewById(R.id.li_layout)
    }

    interface ClickListener {
        fun click(model: BankRoomData, position: Int)
    }
}
