/*
 * Lists selectable records, each showing a name, an optional bank name in parentheses, a radio
 * button and an icon. The radio button mirrors each item's isSelected flag, and the icon depends
 * on the item's id. A tap anywhere on a row sends only its position to the listener. The adapter
 * never changes isSelected itself, so the caller updates the list and notifies the adapter.
 */
package com.tech.niwac.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDRecordTransaction

import java.util.ArrayList

/**
 * recordList may be declared null but must be set before RecyclerView asks for the count or binds
 * a row, since both dereference it with !!.
 */
class AdapterRecordTransaction(
    var recordList: ArrayList<MDRecordTransaction>?, var context: Context,
) : RecyclerView.Adapter<AdapterRecordTransaction.ViewHolder>() {
    /**
     * While it is null, row taps are ignored.
     */
    var listener: AdapterRecordTransaction.OnClickListener? = null
    /**
     * Finds the five row views once per holder.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var tvBankName: TextView
        lateinit var tvName: TextView
        lateinit var tvIcon: ImageView
        lateinit var rButton: RadioButton
        lateinit var liItem: LinearLayout

        init {
            tvBankName = view.findViewById(R.id.tvBankName)
            tvName = view.findViewById(R.id.tvName)
            tvIcon = view.findViewById(R.id.tvIcon)
            rButton = view.findViewById(R.id.rButton)
            liItem = view.findViewById(R.id.liItem)

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_record_transaction, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        var item = recordList!![position]
        holder.tvName.text = item.name
        // An empty bankName produces empty text, so no bare "()" appears; any other value,
        // including a blank one, is wrapped in parentheses.
        if (item.bankName != "") {
            holder.tvBankName.text = "(" + item.bankName + ")"
        } else {
            holder.tvBankName.text = ""
        }

        // Set on every bind because holders are reused and would otherwise keep the previous row's
        // check state.
        holder.rButton.isChecked = item.isSelected
        holder.liItem.setOnClickListener {
            // The position is fixed when the row is bound and passed to the listener unchanged.
            listener?.cardClick(position)
        }
        // Icon depends on the record's account type id
        when (item.id) {
            // An id outside 20 to 25 matches no branch and leaves tvIcon as it was.
            20 -> {
                holder.tvIcon?.setImageResource(R.drawable.ic_bank_top)
            }
            21 -> {
                holder.tvIcon?.setImageResource(R.drawable.ic_cash_top)
            }
            22 -> {
                holder.tvIcon?.setImageResource(R.drawable.ledger_active)
            }
            23 -> {
                holder.tvIcon?.setImageResource(R.drawable.ic_sale_top)
            }
            24 -> {
                holder.tvIcon?.setImageResource(R.drawable.ic_expense_top)
            }
            25 -> {
                holder.tvIcon?.setImageResource(R.drawable.ic_purchase_tp)
            }
        }


    }


    override fun getItemCount(): Int {
        return recordList!!.size
    }

    /**
     * Only the position is passed, so the caller looks the record up in its own copy of the list.
     */
    interface OnClickListener {
        fun cardClick(
            position: Int, )
    }
}
