/*
 * Shows pending membership requests as a list, one row per requesting user. Each row shows the
 * user's profile image and full name, with accept and reject buttons. Clicks go to the
 * OnClickListener passed in by the owner, with the request id and the row position. This adapter
 * shares the ledger-request row layout and its view ids. It never changes the list itself, so the
 * caller must update membersRequestList and notify the adapter after acting.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDMemberRequest
import com.tech.niwac.utils.StaticFunctions

class AdapterMembersRequest(
    var context: Context,
    var membersRequestList: MutableList<MDMemberRequest>?,
    var listener: OnClickListener
) :

    RecyclerView.Adapter<AdapterMembersRequest.ViewHolder>() {

    /**
     * Inflates the single [View] in list.
     * Creates a new [AdapterMembersRequest.ViewHolder] for it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Uses item_ledger_request, so it depends on that layout keeping its btnReject, btnAccept,
        // ivBusiness and tvName ids.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ledger_request, parent, false)
        )
    }

    override fun getItemCount() = membersRequestList!!.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val memberRequest = membersRequestList!![position]

        // The profile image goes into the view named ivBusiness, with
        // R.drawable.ic_profile_settings as the fallback; throws if user is null.
        StaticFunctions.loadImage(
            context,
            memberRequest.user!!.user_profile_image,
            holder.ivBusiness,
            R.drawable.ic_profile_settings
        )
        // Joins the first and last name with one space, so first "A" and last "B" show as "A B".
        holder.tvName.text = memberRequest.user!!.first_name.toString()+" "+memberRequest.user!!.last_name

        // As in the ledger adapter, the captured position is only correct while rows keep their
        // positions.
        holder.btnAccept?.setOnClickListener {
            listener.acceptRequest(memberRequest.id, position)
        }

        holder.btnReject?.setOnClickListener {
            listener.rejectRequest(memberRequest.id, position)
        }


    }


    /**
     * Contains the list item view.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var btnReject: ImageButton = view.findViewById(R.id.btnReject)
        var btnAccept: ImageButton = view.findViewById(R.id.btnAccept)
        var ivBusiness: ImageView = view.findViewById(R.id.ivBusiness)
        var tvName: TextView = view.findViewById(R.id.tvName)


    }

    /**
     * Used to notify the listener when a request gets accepted or rejected.
     */
    interface OnClickListener {
        fun acceptRequest(id: Int?, position: Int)
        fun rejectRequest(id: Int?, position: Int)

    }
}
