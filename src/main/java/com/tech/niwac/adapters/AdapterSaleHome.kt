/*
 * Shows a list of sale transactions that mixes date header rows with transaction rows in a
 * RecyclerView. Each entry's viewtype field picks its row layout. Header rows show a formatted
 * date and a closing balance. Item rows show the information text, start date, amount on the
 * cash-in or cash-out side, a red-dot marker and the creator's image. Taps on item rows go to an
 * optional listener, and every bind reads datalist by position, so callers must notify the adapter
 * after changing the list.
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
import com.tech.niwac.model.getModel.Sale.SaleTransactionData
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions.decimalFormatCommafy
import com.tech.niwac.utils.StaticFunctions.loadImage
import com.tech.niwac.utils.StaticFunctions.nullCheckStringValues
import com.tech.niwac.utils.StaticFunctions.orignalValue

class AdapterSaleHome(
    var context: Context, var datalist: ArrayList<SaleTransactionData>,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callback for taps on item rows; it receives the bound model and the adapter position at bind
     * time.
     */
    interface ClickListener {
        fun click(model: SaleTransactionData, position: Int)
    }

    /**
     * Stays null until a caller assigns it; the safe call on tap then makes clicks do nothing.
     */
    var listener: ClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType, which returns the model's viewtype, so any model
        // with a value other than 0 or 1 makes this throw.
        return when (viewType) {
            VIEW_TYPE_ITEM -> VHItem(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_sale,
                    parent,
                    false
                )
            )
            VIEW_TYPE_HEADER -> VHHeader(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.header_item_sale,
                    parent,
                    false
                )
            )
            else -> throw RuntimeException(
                "There is no type that matches the type $viewType" + ". Make sure you are using view types correctly!"
            )
        }


    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = datalist[position]
        when (holder) {
            is VHHeader -> {
                holder.expenseDate.text = Helper().businessDateFormat(datalist[position].date, context)
                 // Header entries must carry a non-null closing_balance or the non-null assertion
                 // throws. An exact zero is shown as the literal "0.00" instead of going through
                 // the formatter.
                 if (datalist[position].closing_balance!! == 0.0) {
                    holder.expenseBalance.text = "0.00"
                } else {
                    holder.expenseBalance.text =
                        decimalFormatCommafy(orignalValue(datalist[position].closing_balance!!))
                }


            }
            is VHItem -> {
                // The listener is set again on every bind, so a recycled holder reports the model
                // and position it currently shows.
                holder.mainly.setOnClickListener {
                    listener?.click(model, position)
                }


                // Right-to-left languages put cash out on the right and cash in on the left
                if (getStringFromLoginPrefLanguage(
                        context,
                        context!!,
                        "en"
                    ) == "ur" || getStringFromLoginPrefLanguage(
                        context,
                        context!!,
                        "en"
                    ) == "ar"
                ) {

                    holder.cashOut.gravity = Gravity.RIGHT
                    holder.cashIn.gravity = Gravity.LEFT

                }

                // transaction and red_dot must both be non-null on item entries, or binding
                // throws.
                if (datalist[position].transaction!!.red_dot!!) {
                    holder.tvRedDot.show()
                } else {
                    holder.tvRedDot.hide()
                }

                holder.etInformation.text = datalist[position].transaction!!.information
                holder.tvdate.text = datalist[position].transaction!!.starting_date

                // Only sale type id 2 counts as cash out; every other id is shown as cash in. For
                // example, id 2 with amount_balance 1500 puts the formatted value in cashOut,
                // hides the cash-in layout and shows the cash-out one.
                if (datalist[position].transaction!!.sale_transaction_type!!.id == 2) {
                    holder.cashOut.text = decimalFormatCommafy(
                        orignalValue(
                            datalist[position].transaction!!.amount_balance!!
                        )
                    )
                    holder.cashInly.hide()
                    holder.cashOutly.show()

                } else {
                    holder.cashIn.text = decimalFormatCommafy(
                        orignalValue(
                            datalist[position].transaction!!.amount_balance!!
                        )
                    )
                    holder.cashOutly.hide()
                    holder.cashInly.show()
                }

                // The creator's image string passes through nullCheckStringValues before loading,
                // with ic_member_profile passed alongside it; transaction and creator must be
                // non-null.
                loadImage(context,nullCheckStringValues(model.transaction!!.creator!!.user_profile_image),
                    holder.userprofile,R.drawable.ic_member_profile)



            }
        }
    }

    /**
     * Child views are looked up once when the holder is created, so binds reuse these references
     * instead of searching the layout again.
     */
    inner class VHItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cashOut: TextView = itemView.findViewById(R.id.cashOuttxt)
        var cashIn: TextView = itemView.findViewById(R.id.cashIntxt)
        var etInformation: TextView = itemView.findViewById(R.id.etInformation)
        var mainly: LinearLayout = itemView.findViewById(R.id.mainlay)
        var cashInly: LinearLayout = itemView.findViewById(R.id.cashInly)
        var cashOutly: LinearLayout = itemView.findViewById(R.id.cashOutly)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvRedDot:TextView = itemView.findViewById(R.id.tvRedDot)
        var userprofile: ImageView =  itemView.findViewById(R.id.memberImg)


    }

    inner class VHHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var expenseDate: TextView = itemView.findViewById(R.id.expenseDate)
        var expenseBalance: TextView = itemView.findViewById(R.id.expenseBalance)

    }
    /**
     * These values must match the viewtype stored on each SaleTransactionData, since
     * getItemViewType returns that field unchanged.
     */
    companion object{
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_HEADER = 1
    }

    override fun getItemCount(): Int {
        return datalist.size
    }

    /**
     * A null viewtype throws here; the value is also written to the debug log on every lookup.
     */
    override fun getItemViewType(position: Int): Int {
        Log.d("viewtype", datalist.get(position).viewtype!!.toString())
        return datalist.get(position).viewtype!!
    }



}
