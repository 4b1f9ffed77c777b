/*
 * Supplies Uom entries to a spinner, each row a fresh layout_custom_spinner showing
 * display_unit_name. getView ignores convertView and inflates a new view on every call, using the
 * context passed to the constructor. A listener can be set through the property or
 * setOnClickListener.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.tech.niwac.R
import com.tech.niwac.model.getModel.Inventory.Uom

class AdapterUomSpinner(
    private var contentList: ArrayList<Uom>,
    private var context: Context
) : BaseAdapter(){
    private var inflater: LayoutInflater? = null
     var listener: OnClickListener? = null

    interface OnClickListener {
        fun itemClick(mdCurrency: Uom, position: Int)
    }


    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * This is an ordinary method, not a constructor. It replaces context and sets inflater, and a
     * null applicationContext makes the !! throw.
     */
    fun CustomAdapter(applicationContext: Context?, currencyname: Array<Uom>) {
        context = applicationContext!!
        inflater = LayoutInflater.from(applicationContext)
    }

    override fun getCount(): Int {
        return contentList.size
    }

    override fun getItem(position: Int): Any {
        // The entry is returned as Any, so callers cast it back to Uom.
        return contentList[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val mView: View = View.inflate(context, R.layout.layout_custom_spinner, null)
        val names = mView.findViewById<View>(R.id.textcurrency) as TextView
        names.text = contentList[position].display_unit_name
        return mView
    }
}
