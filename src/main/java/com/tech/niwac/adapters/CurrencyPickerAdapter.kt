/*
 * Shows a list of MDCurrency entries in a picker, narrows it by search text and reports a tapped
 * entry to a listener. currencyArray holds the full set and searchData holds the rows on screen.
 * searchCategory rebuilds searchData from currencyArray and redraws the list. A tap first hides
 * the keyboard for editText and then calls listener, so context, editText and listener must be set
 * before any row is tapped.
 */
package com.tech.niwac.adapters

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.utils.hideKeyBoard
import java.util.Locale

class CurrencyPickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    var editText: TextView? = null
    var context: Context? = null
    var currencyPickerDialog: Dialog? = null

    override fun getItemCount(): Int {
        // Counts the shown rows in searchData, not the full list, so it must be set before the
        // RecyclerView first asks.
        return searchData!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as MultiCurrencyHolder
        val currency = searchData!![position]
        viewHolder.tvCurrencyTitle!!.text = currency.display_currency!!
        // The handler holds this row's currency object, not its position, and passes that object
        // to the listener.
        viewHolder.itemView.setOnClickListener {
            hideKeyBoard(
                editText!!, context!!
            )
            listener!!.selectedCurrency(currency)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_currency_picker, parent, false)
        return MultiCurrencyHolder(v)
    }

    class MultiCurrencyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCurrencyTitle: TextView? = null

        init {
            tvCurrencyTitle = itemView.findViewById(R.id.currency_title)
        }
    }

    var currencyArray: ArrayList<MDCurrency>? = null
    var searchData: ArrayList<MDCurrency>? = null

    constructor() {}
    constructor(
        context: Context, currencyArray: ArrayList<MDCurrency>,
        currencyPickerDialog: Dialog, editText: TextView,
    ) : this() {
        this.currencyArray = currencyArray
        // Both fields point at the same list until the first search, which puts a new list in
        // searchData and leaves currencyArray unchanged.
        searchData = currencyArray
        this.context = context
        this.currencyPickerDialog = currencyPickerDialog
        this.editText = editText
    }

    interface OnClickListener {
        fun selectedCurrency(model: MDCurrency)
    }

    var listener: OnClickListener? = null
    /**
     * Empty text copies every currency back. Other text keeps entries whose display_currency
     * joined to code contains it, ignoring case. For example, display "Euro" with code "EUR" gives
     * "euroeur", which "oe" matches across the join. Returns true when at least one row is left.
     */
    fun searchCategory(charText: String): Boolean {
        searchData = if (charText.isEmpty()) {
            ArrayList()
        } else {
            ArrayList()
        }
        if (charText.isEmpty()) {
            searchData!!.addAll(currencyArray!!)
        } else {
            for (currency in currencyArray!!) {
                if ((currency.display_currency!! + currency.code!!).lowercase(Locale.getDefault())
                        .contains(charText.lowercase(Locale.getDefault()))
                ) {
                    searchData!!.add(currency)
                }
            }
        }
        // Redraws every row, because any number of rows may have been added or removed.
        notifyDataSetChanged()
        return searchData!!.size > 0
    }
}
