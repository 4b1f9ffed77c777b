/*
 * Shows pay slips from MDSalaryTransaction records in a RecyclerView and gives each row one of
 * three ledger states. A slip already moved to the ledger shows the tick and the layout's own
 * message on a blue tint. A slip past its end date that has not been moved shows the add-to-ledger
 * control on a yellow tint. A slip not yet at its end date shows the due message instead. Row taps
 * go to the listener's Click and add-to-ledger taps go to AddToLedger.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.salaryLedger.MDSalaryTransaction
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import java.text.SimpleDateFormat
import java.util.Date

class AdapterPaySlip(var requireContext: Context,var dataList: List<MDSalaryTransaction>?):
RecyclerView.Adapter<AdapterPaySlip.ViewHolder>() {


    /**
     * The listener is assigned directly, and while it is null, taps do nothing.
     */
    var listener: OnClickListener? = null


    interface OnClickListener {
        fun Click(model: MDSalaryTransaction)
        fun AddToLedger(model: MDSalaryTransaction)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var liItem: LinearLayout = view.findViewById(R.id.liItemm)
        var liAddToLedger: LinearLayout = view.findViewById(R.id.liAddToLedger)
        var liATL: LinearLayout = view.findViewById(R.id.liATL)
        var tvPaySlip: TextView = view.findViewById(R.id.tvPaySlip)
        var tvDate: TextView = view.findViewById(R.id.tvDate)
        var tvTotal: TextView = view.findViewById(R.id.tvTotal)
        var tvMsgMoveToLedger: TextView = view.findViewById(R.id.tvMsgMoveToLedger)
        /**
         * The message text from the inflated layout is saved when the holder is created. A
         * recycled row whose text was replaced by the due message can then get the original back
         * in the moved-to-ledger branch.
         */
        var msgMoveToLedger: CharSequence = tvMsgMoveToLedger.text
        var ivTick : ImageView = view.findViewById(R.id.ivTick)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_payslip, parent, false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        var model = dataList!![position]
        holder.tvPaySlip.text=model.pay_slip_number
        holder.tvDate.text=Helper().businessDateFormat(model.end_date,requireContext)
        if (holder.tvTotal != null) {
            // This throws if net_salary is null.
            holder.tvTotal.text=StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(model.net_salary!!.toDouble()))
        }
        // The pattern has no time part, so a parsed end_date is midnight at the start of that day
        // in the device's default time zone.
        val format = SimpleDateFormat("yyyy-MM-dd")
        // moved_to_ledger must be non-null, or this throws.
        if(model.moved_to_ledger!!){
            if (holder.liATL != null) {
                show(holder.liATL)
            }
            if (holder.tvMsgMoveToLedger != null) {
                holder.tvMsgMoveToLedger.text = holder.msgMoveToLedger
            }
            if (holder.ivTick != null) {
                show(holder.ivTick)
            }
            if (holder.liAddToLedger != null) {
                hide(holder.liAddToLedger)
            }
            if (holder.liItem != null) {
                holder.liItem.setBackgroundColor (Color.parseColor("#E8F6FB"));
            }
        }else {
            // end_date must be in yyyy-MM-dd form here, or parse throws.
            val end_date: Date = format.parse(model.end_date)
            Log.d("Currentdate", Date().toString())
            Log.d("Currentdateend_date", end_date.toString())
            // Past the end date the slip can be added to the ledger; before it, show the due message
            if (Date().after(end_date)) {
                // Because the parsed end date is midnight at the start of that day, a slip ending
                // today already counts as past once the day has begun.
                if (holder.liATL != null) {
                    hide(holder.liATL)
                }
                if (holder.ivTick != null) {
                    hide(holder.ivTick)
                }
                if (holder.liAddToLedger != null) {
                    show(holder.liAddToLedger)
                }
                if (holder.liItem != null) {
                    holder.liItem.setBackgroundColor (Color.parseColor("#FFFAE8"));
                }

            } else {
                if (holder.liATL != null) {
                    show(holder.liATL)
                }
                if (holder.liAddToLedger != null) {
                    hide(holder.liAddToLedger)
                }
                if (holder.ivTick != null) {
                    hide(holder.ivTick)
                }
                if (holder.liItem != null) {
                    holder.liItem.setBackgroundColor (Color.parseColor("#FFFAE8"));
                }
                if (holder.tvMsgMoveToLedger != null) {
                    // This overwrites the shared message view, which is why the moved branch
                    // resets the text from msgMoveToLedger.
                    holder.tvMsgMoveToLedger.text = requireContext.getString(R.string.salary_date_is_due)
                }
            }
        }
        holder.liItem.setOnClickListener {
            listener?.Click(model )
        }
        // The handler is attached in every state, but the control is visible only for slips past
        // their end date that have not been moved.
        holder.liAddToLedger.setOnClickListener {
            listener?.AddToLedger(model)
        }
    }
}
