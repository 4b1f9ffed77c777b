/*
 * Shows employee salary ledger transactions in a RecyclerView, one row per transaction with its
 * date, details, an amount in either the debit or the credit column, and a balance. The host sets
 * listener to receive the tapped transaction. dataList must be non-null before the adapter is
 * queried, because both counting and binding force-unwrap it.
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
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.salaryLedger.MDEmpLedgerTransaction
import com.tech.niwac.utils.StaticFunctions

class AdapterLedgerEmployee(
    var context: Context,
    var dataList: List<MDEmpLedgerTransaction>?
) : RecyclerView.Adapter<AdapterLedgerEmployee.ViewHolder>() {
    interface OnClickListener { fun Click(model:MDEmpLedgerTransaction)}
    /**
     * When this is null, row taps are ignored.
     */
    var listener : OnClickListener? = null
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var liItem: LinearLayout = view.findViewById(R.id.liItemm)
        var tvDate: TextView = view.findViewById(R.id.tvDate)
        var tvDetail: TextView = view.findViewById(R.id.tvDetail)
        var tvDebitAmount: TextView = view.findViewById(R.id.tvDebitAmount)
        var tvCreditAmount: TextView = view.findViewById(R.id.tvCreditAmount)
        var tvBalance: TextView = view.findViewById(R.id.tvBalance)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_employee_ledger, parent, false)!!)
    }

    /**
     * Throws if dataList is null rather than reporting zero rows.
     */
    override fun getItemCount()= dataList!!.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        dataList!![position].let { item ->
            holder.tvDate.text= Helper().businessDateFormat(item.starting_date, context)
            holder.tvDetail.text= item.details
            Log.d("jdoe", item.details+"  position"+position)
            // transaction type 1 is shown in the debit column, everything else in credit
            if (item.transaction_type!!.id == 1){
                holder.tvDebitAmount.text= StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(item.amount_balance!!))
                // Recycled holders keep the text of an earlier row, so the unused column must be
                // blanked on every bind.
                holder.tvCreditAmount.text= ""
            }
            else{
                holder.tvDebitAmount.text= ""
                holder.tvCreditAmount.text= StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(item.amount_balance!!))
            }

            // The balance column shows for_calculation_amount, not amount_balance.
            holder.tvBalance.text= StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(item.for_calculation_amount!!))

            // The listener is read at click time, so setting it after binding still takes effect.
            holder.liItem.setOnClickListener { listener?.Click(item) }
        }
    }

}
