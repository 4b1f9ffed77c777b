/*
 * Binds a list of inactive members into rows built from the item_active_member layout. Each row
 * shows the member's email in the role text, the full name, and the profile image, with
 * ic_profile_settings passed as the fallback drawable. The options icon is shown only when isAdmin
 * is true. Tapping it forwards the row position, the member data and the icon view to the
 * listener.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDInactiveMember
import com.tech.niwac.model.getModel.MDInactiveMemberData
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

class AdapterInactiveMemberList(
    var context: Context,
    var inactiveMembersList: List<MDInactiveMember>?,
    var isAdmin:Boolean,
) :
    RecyclerView.Adapter<AdapterInactiveMemberList.ViewHolder>() {
    /**
     * Optional callback for the options icon; while it is null, taps on the icon do nothing.
     */
    var listener: OnclickListener? = null
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_active_member, viewGroup, false)
        return ViewHolder(view!!)
    }

    override fun getItemCount(): Int {
        // The list must be assigned before the RecyclerView asks for a count, because a null list
        // throws here.
        return inactiveMembersList!!.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        // Each member must carry inactive_account_data; the md!! on the next line throws for a
        // member without it.
        val md = inactiveMembersList!![i].inactive_account_data
        viewHolder.tvRole.setText(md!!.email)
        if(isAdmin)
            viewHolder.ivOptions.show()
        else
            viewHolder.ivOptions.hide()
        viewHolder.tvName.setText(md.first_name + " " + md.last_name)
        StaticFunctions.loadImage(
            context,
            md.user_profile_image,
            viewHolder.ivUser,
            R.drawable.ic_profile_settings
        )
        // The lambda keeps the position from bind time, so the reported position is the one this
        // row was last bound at.
        viewHolder.ivOptions.setOnClickListener {
            listener?.optionClick(i, md, viewHolder.ivOptions)
        }
    }

    /**
     * The icon view is passed along, so the receiver can anchor something to it.
     */
    interface OnclickListener {
        fun optionClick(position: Int, model: MDInactiveMemberData?, ivOptions: ImageView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivOptions: ImageView = view.findViewById<ImageView>(R.id.ivOptions)
        var ivUser: ImageView = view.findViewById<ImageView>(R.id.ivUser)
        var tvName: TextView = view.findViewById<TextView>(R.id.tvName)
        var tvRole: TextView = view.findViewById<TextView>(R.id.tvRole)


    }

}
