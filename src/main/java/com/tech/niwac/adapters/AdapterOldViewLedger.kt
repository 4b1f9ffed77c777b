/*
 * Shows a list of ledger transactions as RecyclerView rows. Each row is either a notice saying who
 * deleted the entry and when, or a transaction line with its date, description, debit or credit
 * amount, balance, attachment marker and verification icon. onCreateViewHolder inflates the row
 * and ViewHolder caches its views once. onBindViewHolder then switches between the two layouts and
 * fills them in. Taps on live rows are passed to the ClickListener the owner sets, and the icon
 * logic reads a status shared through LedgerRoomActivity at bind time.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDLatestTransaction
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.invisible
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

class AdapterOldViewLedger(
    var context: Context,
    var transactionsList: MutableList<MDLatestTransaction>?,
    var one_way_ledger: Boolean
) : RecyclerView.Adapter<AdapterOldViewLedger.ViewHolder>() {

    /**
     * Assigned by the owner after construction; while it is null, tapping a row only clears its
     * red_dot flag.
     */
    var listener: ClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_old_ledger_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The list must be set before the RecyclerView asks for a count, because a null list
        // throws here.
        return transactionsList!!.size
    }

    override fun onBindViewHolder(holderNew: ViewHolder, position: Int) {
        val list = transactionsList!![position]

        val isDeleted = list.is_deleted!!
        // Both layouts are toggled in each branch because a recycled holder keeps the visibility
        // left by its previous row.
        if (isDeleted) {
            holderNew.liDeleted.show()
            holderNew.liView.hide()
            holderNew.tvName.text =
                "${list.deleted_by!!.first_name} ${list.deleted_by!!.last_name} ${context.getString(R.string.on)} ${
                    Helper().businessDateFormat(list.deleted_at, context)
                }"
        } else {
            holderNew.liView.show()
            holderNew.liDeleted.hide()
            holderNew.liView.setOnClickListener {
                // Changes the model held in the list itself, so the cleared flag persists if this
                // row is bound again.
                list.red_dot = false
                listener?.click(list, position)
            }

            // A null attachment and an empty one both count as having no attachment.
            if (list.file_attach == null || list.file_attach!!.isEmpty()){
                holderNew.ivAttachment?.invisible()
            }else{
                holderNew.ivAttachment?.show()
            }

            // Starting-balance rows show a fixed label in place of the entry's own information
            // text.
            if (list.is_starting_balance!!) {
                holderNew.tvInfo.text = context.getString(R.string.opening_banalce)
            } else {
                holderNew.tvInfo.text = list.information
            }

            holderNew.tvTime.text = Helper().businessDateFormat(list.starting_date, context)

            // Only type id 1 puts the amount in the debit column. Any other id, or a null id, puts
            // it in credit. For example, id 2 fills tvCreditAmount and blanks tvDebitAmount. The
            // unused column is cleared so a recycled row does not show a stale amount.
            if (list.transaction_type!!.id != null && list.transaction_type!!.id == 1) {
                holderNew.tvDebitAmount.text =
                    StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(list.amount_balance!!))
                holderNew.tvCreditAmount.text = ""
            } else {
                holderNew.tvDebitAmount.text = ""
                holderNew.tvCreditAmount.text =
                    StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(list.amount_balance!!))
            }

            // The balance column uses for_calculation_amount rather than amount_balance, formatted
            // the same way.
            holderNew.tvBalance?.text =
                StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(list.for_calculation_amount!!))
            // Status icons appear only when the ledger-wide status held by LedgerRoomActivity is
            // "Accepted"; "Rejected" rows show the cross and "Pending" rows the pending icon.
            if (LedgerRoomActivity.verification_status == "Accepted") {
                holderNew.ivStatus?.show()
                // For a status other than these three, the icon stays visible with whatever image
                // the holder last had.
                when (list.verification_status) {
                    "Rejected" -> {
                        holderNew.ivStatus?.setImageResource(R.drawable.ic_cross)
                    }
                    "Accepted" -> {
                        holderNew.ivStatus?.setImageResource(R.drawable.ic_verified)
                    }
                    "Pending" -> {
                        holderNew.ivStatus?.setImageResource(R.drawable.ic_pending)
                    }
                }
            } else {
                holderNew.ivStatus?.invisible()
            }
        }

    }

    interface ClickListener {
        fun click(model: MDLatestTransaction, position: Int)
    }

    /**
     * Looks each view up once per holder, so binding does not search the layout again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivAttachment: ImageView = view.findViewById(R.id.ivAttachment)
        var ivStatus: ImageView = view.findViewById(R.id.ivStatus)
        var tvTime: TextView = view.findViewById(R.id.tvTime)
        var tvInfo: TextView = view.findViewById(R.id.tvInfo)
        var tvDebitAmount: TextView = view.findViewById(R.id.tvDebitAmount)
        var tvCreditAmount: TextView = view.findViewById(R.id.tvCreditAmount)
        var tvBalance: TextView = view.findViewById(R.id.tvBalance)
        var tvName: TextView = view.findViewById(R.id.tvName)
        var liDeleted: LinearLayout = view.findViewById(R.id.liDeleted)
        var liView: LinearLayout = view.findViewById(R.id.liView)
    }

}
