/*
 * Supplies currency rows to a spinner through BaseAdapter, showing each MDCurrency's code in a
 * layout_custom_spinner row built in getView. It also stores an OnClickListener that callers set
 * with setOnClickListener.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDCurrency

class AdapterCurrencySpinner(private var contentList: ArrayList<MDCurrency>, private var context: Context) : BaseAdapter() {
    var listener : OnClickListener? = null

    fun setOnClickListener(listener : OnClickListener){
        this.listener = listener
    }

    private lateinit var inflater: LayoutInflater

    /**
     * Despite its name, this is an ordinary method and not a constructor. It replaces context,
     * throwing if given null, and sets the lateinit inflater.
     */
    fun CustomAdapter(applicationContext: Context?, currencyname: Array<MDCurrency>) {

        this.context = applicationContext!!
        this.inflater = LayoutInflater.from(applicationContext)

    }

    override fun getCount(): Int {
        return contentList.size
    }

    /**
     * Returns the MDCurrency typed as Any, so callers must cast it.
     */
    override fun getItem(position: Int): Any {
        return contentList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View = View.inflate(context, R.layout.layout_custom_spinner, null)
        val tvcurrency: TextView = view.findViewById(R.id.textcurrency)
        tvcurrency.text = contentList[position].code
        return view
    }

    interface OnClickListener {
        fun itemClick(mdCurrency : MDCurrency , position : Int)
    }




}
