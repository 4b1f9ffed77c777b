/*
 * Adapts a list of cash entries for a RecyclerView, mixing day-summary header rows with individual
 * transaction rows in one list. Each element's own viewtype field decides its row type:
 * getItemViewType reads it, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills that holder from the same list index. Headers show the day's date, entry
 * count, cash in, cash out and closing balance. Transaction rows show a single amount in either
 * the in or the out column. Taps on a transaction row are passed to an optional ClickListener.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.Cash.CashTransactionData
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

/**
 * The adapter reads cashlist directly by adapter position, so the caller must call the usual
 * notify methods after changing it.
 */
class AdapterCashList(var context: Context, var cashlist: ArrayList<CashTransactionData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Invoked with a safe call, so while it is null, taps on transaction rows do nothing.
     */
    var listener: ClickListener? = null


    /**
     * viewType is whatever getItemViewType returned, so any element whose viewtype is neither 0
     * nor 1 makes this throw.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            VIEW_TYPE_ITEM -> {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_cash, parent, false)
                return VHItem(view)
            }
            VIEW_TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.header_item_cash, parent, false)
                return VHHeader(view)
            }
            else -> throw RuntimeException(
                "There is no type that matches the type $viewType. Make sure you are using view types correctly!"
            )

        }

    }

    /**
     * The branch is chosen by the holder's class; onCreateViewHolder builds that holder from the
     * same element's viewtype, so both stay in step.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model: CashTransactionData = cashlist[position]
        if (holder is VHHeader) {
            val VHheader = holder
            VHheader.cashDate.text =
                Helper().businessDateFormat(cashlist[position].date, context)
            VHheader.cashEntry.text = cashlist[position].total.toString()

            // A zero value skips formatting and shows a fixed "0.00"; a null closing_balance,
            // cash_out or cash_in throws at the !! check.
            if (cashlist[position].closing_balance!! == 0.0) {
                VHheader.closingBal.text = "0.00"
            } else
                VHheader.closingBal.text =
                    StaticFunctions.decimalFormatCommafy(
                        StaticFunctions.orignalValue(
                            cashlist[position].closing_balance!!
                        )
                    )

            if (cashlist[position].cash_out!! == 0.0) {
                VHheader.cashOut.text = "0.00"
            } else
                VHheader.cashOut.text = StaticFunctions.decimalFormatCommafy(
                    StaticFunctions.orignalValue(
                        cashlist[position].cash_out!!
                    )
                )

            if (cashlist[position].cash_in!! == 0.0) {
                VHheader.cashIn.text = "0.00"
            } else
                VHheader.cashIn.text = StaticFunctions.decimalFormatCommafy(
                    StaticFunctions.orignalValue(
                        cashlist[position].cash_in!!
                    )
                )
        } else if (holder is VHItem) {
            val VHitem = holder

            // The click lambda captures the model and position from this bind but reads listener
            // only when tapped, so a listener set later still receives clicks.
            VHitem.mainly.setOnClickListener {
                listener?.click(model, position)
            }
            // Right-to-left languages swap the alignment of the cash columns
            if (getStringFromLoginPrefLanguage(context, context, "en") == "ur" ||
                getStringFromLoginPrefLanguage(context, context, "en") == "ar"
            ) {
                VHitem.cashOut.gravity = (Gravity.LEFT)
                VHitem.cashIn.gravity = (Gravity.RIGHT)
            }


            // A null transaction or red_dot throws here, so every item row needs both.
            if (cashlist[position].transaction!!.red_dot!!){
                VHitem.tvRedDot.show()
            }else{
                VHitem.tvRedDot.hide()
            }
            VHitem.etInformation.text = cashlist[position].transaction!!.information
            // Type id 1 fills the cash-in column and any other id fills cash-out. Only the shown
            // column's text is written, and the other layout is hidden, so old text left in a
            // recycled view stays out of sight.
            if (cashlist[position].transaction!!.cash_transaction_type!!.id==1){
                VHitem.cashIn.text = StaticFunctions.decimalFormatCommafy(
                    StaticFunctions.orignalValue(
                        cashlist[position].transaction!!.amount_balance!!
                    )
                )
                VHitem.cashOutly.hide()
                VHitem.cashInly.show()
            }else{
                VHitem.cashOut.text = StaticFunctions.decimalFormatCommafy(
                    StaticFunctions.orignalValue(
                        cashlist[position].transaction!!.amount_balance!!
                    )
                )
                VHitem.cashInly.hide()
                VHitem.cashOutly.show()
            }

            // The creator's profile image is loaded into the avatar, with ic_member_profile passed
            // as the drawable argument.
            StaticFunctions.loadImage(
                context,
                StaticFunctions.nullCheckStringValues(model.transaction!!.creator!!.user_profile_image),
                VHitem.userprofile,
                R.drawable.ic_member_profile
            )
        }

    }

    override fun getItemCount(): Int = cashlist.size

    /**
     * Logs each lookup; a null viewtype throws.
     */
    override fun getItemViewType(position: Int): Int {
        Log.d("viewtype", cashlist[position].viewtype!!.toString())
        return cashlist[position].viewtype!!
    }

    /**
     * These values must match the viewtype numbers stored in each CashTransactionData.
     */
    companion object {
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_HEADER = 1

    }

    /**
     * Views of one transaction row; cashInly and cashOutly are shown or hidden on every bind.
     */
    inner class VHItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mainly: LinearLayout = itemView.findViewById(R.id.mainlay)
        var userprofile: ImageView = itemView.findViewById(R.id.memberImg)
        var cashInly: LinearLayout = itemView.findViewById(R.id.cashInly)
        var cashOutly: LinearLayout = itemView.findViewById(R.id.cashOutly)
        var cashOut: TextView = itemView.findViewById(R.id.cashOuttxt)
        var cashIn: TextView = itemView.findViewById(R.id.cashIntxt)
        var etInformation: TextView = itemView.findViewById(R.id.etInformation)
        var tvRedDot: TextView = itemView.findViewById(R.id.tvRedDot)

    }

    /**
     * Views of one day-summary header row.
     */
    inner class VHHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cashDate: TextView = itemView.findViewById(R.id.cashDate)
        var cashEntry: TextView = itemView.findViewById(R.id.cashEntrytxt)
        var closingBal: TextView = itemView.findViewById(R.id.closingBaltxt)
        var cashIn: TextView = itemView.findViewById(R.id.cashIntxt)
        var cashOut: TextView = itemView.findViewById(R.id.cashOuttxt)
    }

    /**
     * Receives the tapped element and its adapter position.
     */
    interface ClickListener {
        fun click(model: CashTransactionData, position: Int)
    }
}
