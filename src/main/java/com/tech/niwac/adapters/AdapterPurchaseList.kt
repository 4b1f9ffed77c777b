/*
 * Renders a purchase history as one scrolling list that mixes date header rows with transaction
 * rows, choosing the row kind from each element's viewtype field. RecyclerView calls
 * getItemViewType, then onCreateViewHolder to build a VHHeader or VHItem, then onBindViewHolder to
 * fill it from the same datalist index. Header rows show a formatted date and closing balance.
 * Transaction rows show information, date, amount, a red dot and the creator's profile image. Taps
 * on transaction rows go to the optional listener, which the caller assigns after construction.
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
import com.tech.niwac.model.getModel.Purchase.PurchaseTransactionData
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import java.util.ArrayList

/**
 * Every callback reads datalist by position, so each element needs a non-null viewtype matching
 * one of the companion constants.
 */
class AdapterPurchaseList(var context: Context, var datalist: ArrayList<PurchaseTransactionData>):RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    companion object {

        /**
         * These values must equal the viewtype numbers carried by the data, because
         * onCreateViewHolder throws for any other value.
         */
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_HEADER = 1
    }
    /**
     * Assigned by the caller after construction; while it is null, taps on transaction rows do
     * nothing.
     */
    var listener: AdapterPurchaseList.ClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            VIEW_TYPE_ITEM -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_purchase, parent, false)
                return VHItem(view)
            }
            VIEW_TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.header_item_purchase, parent, false)
                return VHHeader(view)
            }
        }
        // Reached only when viewtype is neither VIEW_TYPE_ITEM nor VIEW_TYPE_HEADER.
        throw RuntimeException(
            "There is no type that matches the type $viewType. Make sure you are using view types correctly!"
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Captured by the click lambda below together with the bind-time position.
        var propertyListData = datalist[position]


        if (holder is VHHeader) {
            holder.expenseDate.text = Helper().businessDateFormat(datalist[position].date, context)
            // Header rows need a non-null closing_balance; exactly 0.0 is written as the literal
            // "0.00", and other values go through orignalValue and then decimalFormatCommafy.
            if (datalist[position].closing_balance!! == 0.0){
                holder.expenseBalance.text = "0.00"
            }
            else {
                holder.expenseBalance.text = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(datalist[position].closing_balance!!))
            }
        }
        else {

            if (holder is VHItem) {
                holder.mainly.setOnClickListener {

                    listener?.click(propertyListData,position)
                }
                // Transaction rows need non-null transaction and red_dot; true shows tvRedDot,
                // false hides it.
                if (datalist[position].transaction!!.red_dot!!) {
                    holder.tvRedDot.show()
                } else {
                    holder.tvRedDot.hide()
                }
                holder.etInformation.text = datalist[position].transaction!!.information
                holder.tvdate.text = datalist[position].transaction!!.starting_date
                // When the stored language is "ur" or "ar", the amount texts are aligned with
                // cashOut to the right and cashIn to the left.
                if(getStringFromLoginPrefLanguage(context, context, "en")=="ur" || getStringFromLoginPrefLanguage(context, context, "en") == "ar")
                {
                    holder.cashOut.gravity = Gravity.RIGHT
                    holder.cashIn.gravity = Gravity.LEFT
                }




                // A purchase_transaction_type id of 1 writes the formatted amount into cashOut and
                // shows only cashOutly; any other id writes it into cashIn and shows only
                // cashInly. Both layouts are toggled on every bind, so a reused holder never keeps
                // the previous row's visibility.
                if (datalist[position].transaction!!.purchase_transaction_type!!.id == 1) {
                holder.cashOut.text = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(datalist[position].transaction!!.amount_balance!!)).toString()

                    holder.cashInly.hide()
                    holder.cashOutly.show()

                }
                else{ holder.cashIn.text = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(datalist[position].transaction!!.amount_balance!!)).toString()
                    holder.cashOutly.hide()
                    holder.cashInly.show()
                }




                // The creator's image string first passes through nullCheckStringValues and is
                // loaded into userprofile, with ic_member_profile as the drawable argument.
                StaticFunctions.loadImage(context, StaticFunctions.nullCheckStringValues(propertyListData.transaction!!.creator!!.user_profile_image), holder.userprofile, R.drawable.ic_member_profile)
            }
        }
    }

    override fun getItemCount(): Int {
        return datalist.size
    }

    /**
     * The row kind comes straight from the element, and each lookup is logged under the tag
     * "viewtype".
     */
    override fun getItemViewType(position: Int): Int {
        Log.d("viewtype",datalist[position].viewtype!!.toString())
        return datalist[position].viewtype!!
    }

    /**
     * Looks up the date and balance views once, when the holder is created, so binding only sets
     * text.
     */
    inner class VHHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var expenseDate: TextView
        lateinit var expenseBalance: TextView
        init {
            expenseDate = itemView.findViewById(R.id.expenseDate)
            expenseBalance = itemView.findViewById(R.id.expenseBalance)
        }

    }

    /**
     * Caches the nine views a transaction row needs so onBindViewHolder avoids repeated
     * findViewById calls.
     */
    inner class VHItem(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var mainly:LinearLayout
        lateinit var userprofile:ImageView
        lateinit var cashInly:LinearLayout
        lateinit var cashOutly:LinearLayout
        lateinit var tvdate: TextView
        lateinit var cashOut: TextView
        lateinit var cashIn: TextView
        lateinit var etInformation: TextView
        lateinit var tvRedDot: TextView

        init {
            mainly = itemView.findViewById(R.id.mainlay)
            userprofile = itemView.findViewById(R.id.memberImg)
            cashInly = itemView.findViewById(R.id.cashInly)
            cashOutly = itemView.findViewById(R.id.cashOutly)
            tvdate = itemView.findViewById(R.id.tvdate)
            cashOut = itemView.findViewById(R.id.cashOuttxt)
            cashIn = itemView.findViewById(R.id.cashIntxt)
            etInformation = itemView.findViewById(R.id.etInformation)
            tvRedDot = itemView.findViewById(R.id.tvRedDot)
        }
    }


    /**
     * Receives the bound element and the position it had when the row was bound.
     */
    interface ClickListener{
        fun click(model: PurchaseTransactionData,position: Int)
    }


}
