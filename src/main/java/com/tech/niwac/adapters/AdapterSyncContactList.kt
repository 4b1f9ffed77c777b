/*
 * Lists synced contacts by email, each with a checkbox whose state is restored from the model's
 * ischecked flag on every bind. Checkbox clicks go to an optional OnItemClick listener along with
 * the position, the model and the checkbox. The adapter never writes ischecked, so the listener
 * must store the new state or a rebind will reset it.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.model.getModel.synccontacts.MDSyncContacts

class AdapterSyncContactList(
    var context: Context,
    var sycontacts: ArrayList<MDSyncContacts>?,
) :
    RecyclerView.Adapter<AdapterSyncContactList.ViewHolder>() {

    interface OnItemClick {
        fun addClick(position: Int, model: MDSyncContacts, checked: CheckBox)
    }

    var listener: OnItemClick? = null
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvBusinessName: TextView

        var checked: CheckBox
        init {
            tvBusinessName = view.findViewById(R.id.tvBusinessName)
            checked = view.findViewById(R.id.checked)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val lay = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_synccontact_item, parent, false)
        return ViewHolder(lay)
    }

    override fun getItemCount(): Int = sycontacts!!.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = sycontacts!![position]
        holder.tvBusinessName?.text = model.email
        // ischecked must be non-null for every contact. Setting it on each bind clears the checked
        // state a recycled row carried over.
        holder.checked.isChecked=model.ischecked!!
        holder.checked.setOnClickListener {
            listener?.addClick(position, model, holder.checked)
        }
    }
}
