/*
 * Shows a bank account's transactions in a RecyclerView, one row per BankTransactionData, and
 * passes row taps to a ClickListener that the host sets. Each bind reads the model at its position
 * and formats the date and two money values through Helper and StaticFunctions. It places the
 * amount in the in or out column according to the transaction type id and loads the creator's
 * profile image. The host must call setOnClickListener before any row is tapped.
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
import com.tech.niwac.model.getModel.Bank.BankTransactionData
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class AdapterBankDetailList(
    var context: Context,
    var list: ArrayList<BankTransactionData>
) : RecyclerView.Adapter<AdapterBankDetailList.ViewHolder>() {

    var listener: ClickListener? = null

    fun setOnClickListener(listener: ClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_bank_detail_list, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list[position]
        // Every model needs non-null red_dot, for_calculation_amount, amount_balance,
        // bank_transaction_type and creator, because each is read with !!.
        if (model.red_dot!!) holder.tvRedDot.show() else holder.tvRedDot.hide()
        holder.tvTime.text = Helper().businessDateFormat(model.starting_date, context)
        holder.tvInfo.text = model.information
        // The balance column comes from for_calculation_amount, while the in or out column below
        // uses amount_balance; both go through orignalValue and then decimalFormatCommafy.
        val value1: String = StaticFunctions.orignalValue(model.for_calculation_amount!!)
        Log.d("value12", model.amount_balance.toString())
        Log.d("value12", value1.toString())
        holder.tvbalance.text= StaticFunctions.decimalFormatCommafy(value1)
        // The lambda captures this bind's model and position, so a tap reports the row as it was
        // when it was last bound.
        holder.li_layout.setOnClickListener {
            listener!!.click(model, position)
        }
        val value: String = StaticFunctions.orignalValue(model.amount_balance!!)
        // Rows are recycled, so the unused column is cleared explicitly. A type id other than 1 or
        // 2 sets neither column, and both keep the text of the row's previous binding.
        if (model.bank_transaction_type!!.id == 1) {
            holder.tv_in.text= StaticFunctions.decimalFormatCommafy(value)
            holder.tv_out.text = ""
        } else if (model.bank_transaction_type!!.id == 2) {
            holder.tv_out.text = StaticFunctions.decimalFormatCommafy(value)
            holder.tv_in.text = ""
        }
        StaticFunctions.loadImage(context,model.creator!!.user_profile_image,holder.ivprofile,R.drawable.ic_member_profile)
        // This runs after the information text was set, so opening-balance rows replace that text
        // with the opening balance string.
        if (model.is_starting_balance()!!){
            holder.tvInfo.text=context.getString(R.string.opening_banalce)
        }
    }


    /**
     * Looks up each child view once when a row is inflated, so binding only assigns values.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTime: TextView = view.findViewById(R.id.tvTime)
        var tvInfo: TextView = view.findViewById(R.id.tvInfo)
        var tv_in: TextView = view.findViewById(R.id.tv_in)
        var tv_out: TextView = view.findViewById(R.id.tv_out)
        var tvbalance: TextView = view.findViewById(R.id.tvbalance)
        var ivprofile: CircleImageView = view.findViewById(R.id.ivprofile)
        /**
         * The field named li_layout is bound to the view with id view, and it receives the row's
         * click handler.
         */
        var li_layout: LinearLayout = view.findViewById(R.id.view)
        var tvName: TextView = view.findViewById(R.id.tvname_)
        var liDeleted: LinearLayout = view.findViewById(R.id.lideleted)
        var tvRedDot : TextView = itemView.findViewById(R.id.tvRedDot)

    }

    interface ClickListener {
        fun click(model: BankTransactionData, position: Int)
    }
}
