/*
 * Shows an array of strings as spinner rows, inflating one row per entry and putting the string in
 * its text view. getView inflates a new row on every call and does not reuse convertView. getItem
 * returns the raw string at the index.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.tech.niwac.R

class AdapterEmployeeSpinner(private var contentList: Array<String>, private var context: Context) : BaseAdapter() {

    private var inflater: LayoutInflater? = null

    var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Despite its name, this is an ordinary method and not a constructor. Calling it swaps the
     * context used by getView, and the array argument does not change contentList.
     */
    fun CustomAdapter(applicationContext: Context?, currencyname: Array<String>) {
        this.context = applicationContext!!
        inflater = LayoutInflater.from(applicationContext)
    }

    override fun getCount(): Int {
        return contentList.size
    }

    override fun getItem(i: Int): Any {
        return contentList[i];
    }

    /**
     * Every entry reports id 0, so ids cannot tell entries apart.
     */
    override fun getItemId(i: Int): Long {
        return 0
    }

    override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup?): View {

        var vieww = View.inflate(context, R.layout.layout_custom_spinner_employee, null);
        var names = vieww.findViewById<TextView>(R.id.textcurrency)

        names.text = contentList[i]

        return vieww

    }

    interface OnClickListener {
        fun itemClick(mdCurrency: String, position: Int)
    }
}
