/*
 * Renders a nullable member list as rows showing the capitalised full name, a second line with a
 * role or contact detail, a profile image and an options icon. Members whose role matches an admin
 * label get the admin label and no options icon. Other members show their email, or a phone number
 * when the email is null or empty. `isAdmin` shows the icon for every non-admin member, while a
 * non-admin viewer sees it only on the row whose `user_id` equals `typeID`. Icon taps go to
 * `listener`, which the caller assigns after construction.
 */
package com.tech.niwac.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDMember
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

class AdapterActiveMemberList(
    var context: Context,
    var activeMembers: List<MDMember>?,
    var typeID: Int,
    var isAdmin: Boolean
) : RecyclerView.Adapter<AdapterActiveMemberList.ViewHolder>() {
    /**
     * Stays null until the owner assigns it, and while it is null, taps on the options icon are
     * ignored.
     */
    var listener: OnclickListener? = null

    interface OnclickListener {
        fun optionClick(model: MDMember, position: Int, ivOptions: ImageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_active_member, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The list must be non-null before the RecyclerView asks for a count, or the `!!` throws.
        return activeMembers!!.size
    }
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = activeMembers!![position]
        // Both name fields must be non-null, or binding the row throws.
        holder.tvName.text = Helper().capitalizeString(model.first_name!!) +" "+ Helper().capitalizeString(model.last_name!!)

        if (isAdmin) {
            // A role counts as admin when it equals either of two string resources or the literal
            // "Admin" or "admin".
            if (model.employee_role == context.getString(R.string.employee_role) || model.employee_role == context.getString(R.string.employee_role_c) || model.employee_role == "Admin" || model.employee_role == "admin") {
                holder.tvRole.text = context.getString(R.string.employee_role_c)
                holder.ivOptions.hide()
            } else {
                holder.ivOptions.show()
                if (model.email != null && model.email != "") {
                    holder.tvRole.text = model.email
                } else {
                    // A stored value of "0" or "0.0" is shown as is instead of being combined with
                    // the network code.
                    if (model.full_phone_number!!.toString() == "0.0" || model.full_phone_number!!.toString() == "0") {
                        holder.tvRole.text = model.full_phone_number.toString()
                    } else {
                        // The network code goes through `toInt()` and is joined to the phone
                        // number with no separator, so both must be non-null here.
                        holder.tvRole.text = model.network_code!!.toInt().toString() + (model.phone_number!!).toString()
                    }
                }
            }


        } else {
            // This uses the same admin-role test as the `isAdmin` branch, so admin rows look
            // identical for both kinds of viewer.
            if (model.employee_role == context.getString(R.string.employee_role) || model.employee_role == context.getString(R.string.employee_role_c) || model.employee_role == "Admin" || model.employee_role == "admin" ) {
                holder.tvRole.text = context.getString(R.string.employee_role_c)
                holder.ivOptions.hide()
            } else {
                // A null `user_id` hides the icon even when `typeID` would otherwise match.
                if (model.user_id!=null && model.user_id == typeID) {
                    holder.ivOptions.show()
                } else {
                    holder.ivOptions.hide()
                }
                if (model.email != null && model.email != "") {
                    holder.tvRole.text = model.email
                } else {
                    if (model.full_phone_number!!.toString() == "0.0" || model.full_phone_number!!.toString() == "0") {
                        holder.tvRole.text = model.full_phone_number.toString()
                    }else {
                        holder.tvRole.text = model.network_code!!.toInt().toString() + (model.phone_number!!).toString()
                    }
                }
            }

        }


        StaticFunctions.loadImage(context, model.user_profile_image, holder.ivUser, R.drawable.ic_profile_settings)

        // The click handler is replaced on each bind, so it reports the model and position
        // captured at bind time.
        holder.ivOptions.setOnClickListener {
            listener?.let {
                it.optionClick(model, position, holder.ivOptions)
            }
        }


    }

    /**
     * Looks up the four child views once per inflated row, so that rebinding does not repeat the
     * lookups.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvName: TextView
        var tvRole: TextView
        var ivUser: ImageView
        var ivOptions: ImageView

        init {
            tvName = view.findViewById(R.id.tvName)
            tvRole = view.findViewById(R.id.tvRole)
            ivUser = view.findViewById(R.id.ivUser)
            ivOptions = view.findViewById(R.id.ivOptions)
        }
    }
}
