/*
 * Renders one list of expense entries in which each entry's viewtype decides how it is drawn: as a
 * date header with a total balance, or as a transaction row. getItemViewType reads that field, and
 * onCreateViewHolder inflates the matching layout for it. onBindViewHolder then fills the holder
 * from the same list index. Taps on transaction rows go to the optional listener along with the
 * model and its position.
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
import com.tech.niwac.model.getModel.Expense.ExpenseTransactionData
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import java.util.ArrayList

class AdapterExpenseList(
    var context: Context,

    var expenselist: ArrayList<ExpenseTransactionData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    /**
     * Receives the tapped row's model and the position it had when it was bound.
     */
    interface ClickListener { fun click(model : ExpenseTransactionData, position : Int) }

    /**
     * These are the only values an entry's viewtype may hold; any other value makes
     * onCreateViewHolder throw.
     */
    companion object {
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_HEADER = 1
    }



    /**
     * Optional; while it is null, tapping a row does nothing.
     */
    var listener : ClickListener? = null

    /**
     * viewType is whatever getItemViewType returned, which is the entry's viewtype field.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> VHHeader(LayoutInflater.from(parent.context).inflate(R.layout.header_item_expense,parent , false))
            VIEW_TYPE_ITEM -> VHItem(LayoutInflater.from(parent.context).inflate(R.layout.item_expense, parent, false))
            else -> throw RuntimeException("There is no type that matches the type $viewType. Make sure you are using view types correctly!")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the item branch uses model; the header branch reads the same entry again by index.
        val model = expenselist[position]
        when (holder) {
            is VHHeader -> {
                holder.expenseDate.text = Helper().businessDateFormat(
                    expenselist[position].date,
                    context
                )
                // A header entry must have a non-null total_balance or this throws; a zero balance
                // is shown as the fixed text "0.00" and bypasses the formatter.
                if (expenselist[position].total_balance!! == 0.0) {
                    holder.expenseBalance.text = "0.00"
                } else {
                    holder.expenseBalance.text =

                        StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(expenselist[position].total_balance!!))
                }
            }

            is VHItem -> {
                // position is captured at bind time, so the callback reports the index the row had
                // when it was last bound.
                holder.mainly.setOnClickListener { listener?.click(model, position) }

                // Item entries must have a non-null transaction and red_dot; true shows the marker
                // and false hides it.
                if (model.transaction!!.red_dot!!){
                    show(holder.tvRedDot)
                }else{
                    hide(holder.tvRedDot)
                }
                /**Set alignment of each item according to languag check*/
                if (context.getStringFromLoginPrefLanguage(context, "en") == "ur" || context.getStringFromLoginPrefLanguage(
                        context, "en"
                    ) == "ar"
                )
                    // Right alignment is applied only when the stored language is ur or ar; "en"
                    // is the default passed to the lookup.
                    holder.expensetxt.gravity = Gravity.RIGHT
                holder.etInformation.text = model.transaction!!.information
                holder.tvdate.text = model.transaction!!.starting_date
                holder.expensetxt.text = StaticFunctions.decimalFormatCommafy(
                    StaticFunctions.orignalValue(model.transaction!!.amount_balance!!)
                )
                // creator must be non-null; its profile image path goes through
                // nullCheckStringValues, and ic_member_profile is used as the placeholder.
                StaticFunctions.loadImage(
                    context,
                    StaticFunctions.nullCheckStringValues(model.transaction!!.creator!!.user_profile_image),
                    holder.userprofile,
                    R.drawable.ic_member_profile
                )
            }
        }


    }
    override fun getItemCount(): Int {
        return expenselist.size
    }

    /**
     * Logs every lookup under the tag "viewtype"; a null viewtype throws.
     */
    override fun getItemViewType(position: Int): Int {
        Log.d("viewtype" , expenselist[position].viewtype!!.toString())
        return expenselist[position].viewtype!!
    }

    /**
     * Holds the date and total balance views of the header layout.
     */
    inner class VHHeader(itemView : View) : RecyclerView.ViewHolder(itemView) {
        var expenseDate : TextView = itemView.findViewById(R.id.expenseDate)
        var expenseBalance : TextView = itemView.findViewById(R.id.expenseBalance)

    }

    /**
     * Holds the row views; mainly is the click target for the whole row.
     */
    inner class VHItem(itemView : View) : RecyclerView.ViewHolder(itemView) {
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var mainly : LinearLayout = itemView.findViewById(R.id.mainlay)
        var userprofile : ImageView = itemView.findViewById(R.id.memberImg)
        var expensetxt : TextView = itemView.findViewById(R.id.expensetxt)
        var etInformation : TextView = itemView.findViewById(R.id.etInformation)
        var tvRedDot : TextView = itemView.findViewById(R.id.tvRedDot)

    }

}
