/*
 * Shows each MDPostAddiction as a row with its details, a formatted amount and an add or remove
 * icon. Taps on a row's edit and delete icons go to the listener with the row's adapter position,
 * so the caller acts on its own list by index. When moved_to_ledger is true, the edit and delete
 * icons are hidden.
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
import com.tech.niwac.model.postModel.MDPostAddiction
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.StaticFunctions

class EmpTransactionDetailAdapter(
    var dataList: List<MDPostAddiction>?,
    var context: Context,
    var moved_to_ledger: Boolean?
) :
    RecyclerView.Adapter<EmpTransactionDetailAdapter.ViewHolder>() {
    /**
     * While this is null, edit and delete taps do nothing.
     */
    var listener: OnClickListener? = null

    interface OnClickListener {
        fun deleteClick(position: Int)
        fun editClick(position: Int)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_payslip_min_transaction, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = dataList!![position]
        holder.tvDetail?.text = model!!.details
        // amount must be non-null. It goes through orignalValue before decimalFormatCommafy turns
        // it into the shown text.
        val filter = StaticFunctions.orignalValue(model.amount!!)
        holder.tvAmount?.text = StaticFunctions.decimalFormatCommafy(filter)
        // Only the exact string "add" picks the add icon. Any other type, "Add" included, shows
        // the remove icon.
        if (model.type!! == "add") {
            holder.isAddition?.setImageResource(R.drawable.ic_faint_add)
        } else {
            holder.isAddition?.setImageResource(R.drawable.ic_faint_remove)
        }
        // moved_to_ledger must be non-null here. A null value fails on every bind.
        if (moved_to_ledger!!) {
            holder.ivDelete?.hide()
            holder.ivEdit?.hide()
        }

        // The position is fixed when the row is bound and is handed to the listener as it is.
        holder.ivDelete?.setOnClickListener {
            listener?.deleteClick(position)
        }
        holder.ivEdit.setOnClickListener {
            listener?.editClick(position)
        }
    }

    /**
     * Looks up all five child views once, when the holder is created, so binding does not search
     * the layout again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tvAmount: TextView = view.findViewById(R.id.tvAmount)
        var ivDelete: ImageView = view.findViewById(R.id.ivDelete)
        var ivEdit: ImageView = view.findViewById(R.id.ivEdit)
        var tvDetail: TextView = view.findViewById(R.id.tvDetail)
        var isAddition: ImageView = view.findViewById(R.id.isAddition)

    }
}
