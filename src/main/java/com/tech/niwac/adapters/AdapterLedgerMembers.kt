/*
 * Shows business members as display-only rows in the item_add_ledger_search layout. Each bind
 * fills in the name, the role and the profile image. The adapter exposes no click handling.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDBusinessMember
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.StaticFunctions

class AdapterLedgerMembers(var context: Context, var membersList: ArrayList<MDBusinessMember>?) :
    RecyclerView.Adapter<AdapterLedgerMembers.ViewHolder>() {


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var cvItem: CardView = view.findViewById(R.id.cvItem)
        var ivAdd: ImageView = view.findViewById(R.id.ivAdd)
        var ivBusiness: ImageView = view.findViewById(R.id.ivBusiness)
        var tvBusinessName: TextView = view.findViewById(R.id.tvBusinessName)
        var tvBusinessAddress: TextView = view.findViewById(R.id.tvBusinessAddress)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_add_ledger_search, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // membersList must be non-null, or the count throws.
        return membersList!!.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = membersList!![position]

        // The layout's add icon is hidden on every bind, so it never appears in this list.
        holder.ivAdd.hide()

        // The name joins first and last names with one space, e.g. "Ann" and "Lee" give "Ann Lee".
        // The address line shows employee_role instead.
        holder.tvBusinessName.text =
            model.first_name +" "+ model.last_name
        holder.tvBusinessAddress.text = model.employee_role

        // ic_member_profile is passed as the fallback image for loadImage.
        StaticFunctions.loadImage(
            context,
            model.user_profile_image,
            holder.ivBusiness,
            R.drawable.ic_member_profile
        )

    }

}
