/*
 * Shows phone contacts as RecyclerView rows filtered by a search string. searchCategory rebuilds
 * searchData from contactslist and refreshes the list. getItemCount and onBindViewHolder read only
 * searchData, so rows appear only after searchCategory has been called at least once. Each row
 * shows a name, a badge and either a business name or a number, and passes taps on its add view to
 * the listener.
 */
package com.tech.niwac.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDContactsSave
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

class AdapterPhonebook(
    var context: Context,
    var contactslist: ArrayList<MDContactsSave>
) : RecyclerView.Adapter<AdapterPhonebook.ViewHolder>() {

    /**
     * Starts empty, so the item count is zero until the first search.
     */
    private var searchData = ArrayList<MDContactsSave>()

    // An empty search shows the whole contact list; returns whether anything matched.
    @SuppressLint("NotifyDataSetChanged")
    fun searchCategory(search: String): Boolean {
        if (search.isEmpty()) {
                searchData = ArrayList()
            // Points at the caller's list rather than a copy, so later edits to contactslist show
            // after the next refresh.
            searchData = contactslist
        } else {
            searchData = ArrayList()
            for (save in contactslist) {
                // Case-insensitive substring match: searching "an" keeps "Anna" because both sides
                // are lowercased.
                if (save.display_name!!.lowercase().contains(search.lowercase())) {
                    searchData.add(save)
                }
            }
        }
        notifyDataSetChanged()

        return searchData.size>0
    }
    @NonNull
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        var view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_contacts, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return searchData!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val model = searchData[position]
        holder.userName.text = model.display_name
        // The lambda captures this row's model and its position at bind time; a tap does nothing
        // while listener is null.
        holder.addimageView.setOnClickListener {
            listener?.click(model,position)
        }
        // Registered contacts show the badge and their business name in the phone field, while
        // other contacts show their number.
        if (model.registered_status!!)
        {
            holder.ciwacimageView.show()
            holder.Phone.text = model.business_name
        }
        else
        {
            holder.ciwacimageView.hide()
           holder.Phone.text = model.number
        }
        StaticFunctions.loadImage(
            context, StaticFunctions.nullCheckStringValues(model.user_dp!!),
            holder.userprofile, R.drawable.ic_member_profile
        )
    }

    interface ClickListener {
        fun click(model: MDContactsSave, position:Int);
    }
    /**
     * Stays null until the host screen assigns it.
     */
    var listener: ClickListener? = null

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        var userprofile: ImageView
        var userName: TextView
        var Phone: TextView
        var addimageView: LinearLayout
        var ciwacimageView: CardView


        init {
            userprofile = view.findViewById(R.id.userprofile)
            userName = view.findViewById(R.id.tvuserName)
            Phone = view.findViewById(R.id.tvPhone)
            addimageView = view.findViewById(R.id.addimageView)
            ciwacimageView = view.findViewById(R.id.ciwacimageView)
        }
    }
}
