/*
 * Binds a list of business members to RecyclerView rows, showing each member's display name,
 * profile image and whether they are an admin. Admin rows show a label and a tinted background in
 * place of the options icon. Taps on the options icon go to the listener registered with
 * setOnClickListener, with the member, its position and the icon view. The list must be non-null
 * before the RecyclerView asks for the count or binds a row, because both force-unwrap it.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDMember
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import de.hdodenhof.circleimageview.CircleImageView

class AdapterBusinessMemberList(
    var context: Context,
    var memberlist: List<MDMember>?
) : RecyclerView.Adapter<AdapterBusinessMemberList.ViewHolder>() {
    /**
     * Stays null until setOnClickListener is called, and taps on the options icon do nothing until
     * then.
     */
    var listener: OnClickListener? = null
    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    interface OnClickListener {
        fun itemClick(
            memberlist: MDMember,
            position: Int,
            memberoption: ImageView
        )
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    ) {
        var memberprofile: CircleImageView = itemView.findViewById(R.id.memberprofile)
        var membername: TextView = itemView.findViewById(R.id.membername)
        var bussinsname: TextView
        var memberoption: ImageView = itemView.findViewById(R.id.memberoption)
        var li_item: LinearLayout
        var admintext: TextView

        init {
            bussinsname = itemView.findViewById(R.id.bussinsname)
            li_item = itemView.findViewById<View>(R.id.li_item) as LinearLayout
            admintext = itemView.findViewById(R.id.admintext)
        }
        /**
         * Property initializers and init blocks run in declaration order, so li_item is already
         * assigned here. The layout's own background is saved once per holder so that a recycled
         * admin row, tinted by setBackgroundColor, can get it back.
         */
        val defaultBackground = li_item.background?.constantState
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_business_member, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // A null list throws here rather than reporting zero rows.
        return memberlist!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model: MDMember = memberlist!!.get(position)
        // An inactive account's name and image come from inactive_account_data, so a recycled row
        // never keeps the previous member's.
        if (model.inactive_account==true) {
            val data = model.inactive_account_data
            // Takes the full-name branch if either name part is non-empty, e.g. first "Ana" and
            // last null gives "Ana " with a trailing space. If both are empty it falls back to
            // username, which may itself be null.
            holder.membername.text = if (!data?.first_name.isNullOrEmpty() || !data?.last_name.isNullOrEmpty())
                data?.first_name.orEmpty() + " " + data?.last_name.orEmpty() else data?.username
            StaticFunctions.loadImage(context, StaticFunctions.nullCheckStringValues(data?.user_profile_image), holder.memberprofile, R.drawable.ic_member_profile)
        } else { if ((model.first_name!=null && model.first_name != "")||(model.last_name!=null && model.last_name != "")) {
            holder.membername.text = (model.first_name ?: "") + " " + model.last_name
        } else {
            holder.membername.text = model.username
        }
            StaticFunctions.loadImage(context, StaticFunctions.nullCheckStringValues(model.user_profile_image!!),holder.memberprofile,R.drawable.ic_member_profile)}

        // Admins get no options menu and a highlighted row
        if (model.employee_role == context.getString(R.string.employee_role) || model.employee_role == context.getString(
                R.string.employee_role_c) || model.employee_role == "Admin" || model.employee_role == "admin") {
            hide(holder.memberoption)
            show(holder.admintext)
            holder.admintext.text=context.getString(R.string.employee_role_c)

            holder.li_item.setBackgroundColor(Color.parseColor("#DAFFDA"))
        } else {
            show(holder.memberoption)
            hide(holder.admintext)
            // newDrawable gives each row its own instance instead of sharing one drawable between
            // rows.
            holder.li_item.background = holder.defaultBackground?.newDrawable()
        }

        // Replaced on every bind, so the captured model and position belong to the member bound
        // most recently.
        holder.memberoption.setOnClickListener {
            listener?.itemClick(model, position, holder.memberoption)
        }
    }
}
