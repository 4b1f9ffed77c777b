/*
 * Fills a RecyclerView list of business members from MDMember records. For each row,
 * onBindViewHolder takes the name and picture either from the member's own fields or from its
 * inactive_account_data, depending on inactive_account. It then styles the row by employee_role: a
 * matching role gets a label and a green tint with the options icon hidden, and any other role
 * gets the icon and the layout's original background. Tapping the icon passes the member, its
 * position and the icon to the listener set through setOnClickListener.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.model.getModel.MDMember
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import de.hdodenhof.circleimageview.CircleImageView

class AdapterOtherBusinessMemberList(
    var context: Context ,
    var memberlist: List<MDMember>?
) : RecyclerView.Adapter<AdapterOtherBusinessMemberList.ViewHolder>() {

    var listener: OnClickListener? = null


    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var memberprofile: CircleImageView = view.findViewById(R.id.profile_member)
        var membername: TextView = view.findViewById(R.id.membrname)
        var bussinsname: TextView = view.findViewById(R.id.membrcompany)
        var memberoption: ImageView = view.findViewById(R.id.options)
        var admin_text: TextView = view.findViewById(R.id.admin_text)
        var liItem: LinearLayout = view.findViewById(R.id.liItem)
        /**
         * The layout's original background is captured once per holder so that newDrawable() can
         * restore it when a recycled, tinted row is rebound. It is null if the layout sets no
         * background, and then the background is cleared instead.
         */
        val defaultBackground = liItem.background?.constantState


    }

    interface OnClickListener {
        fun itemClick(
            memberlist: MDMember,
            position: Int,
            memberoption: ImageView
        )
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_otherbusiness_member, parent, false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // memberlist must be non-null while the adapter is attached, because a null list throws
        // here.
        return memberlist!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val model = memberlist!![position]
        // When inactive_account is true, inactive_account_data must be non-null, since every read
        // below uses !!.
        if(model.inactive_account==true){
            // Show the full name when either part is present, otherwise fall back to the username
            if(model.inactive_account_data!!.first_name!=null && model.inactive_account_data!!.first_name!="" ||model.inactive_account_data!!.last_name!=null && model.inactive_account_data!!.last_name!="" ){
                // With only one part present, for example first name "Ann" and a null last name,
                // the text becomes "Ann " with a trailing space.
                holder.membername.text = model.inactive_account_data!!.first_name.orEmpty() + " " + model.inactive_account_data!!.last_name.orEmpty()
            }else{
                holder.membername.text = model.inactive_account_data!!.username
            }
            StaticFunctions.loadImage(
                context,
                StaticFunctions.nullCheckStringValues(model.inactive_account_data!!.user_profile_image),
                holder.memberprofile,
                R.drawable.deafult_user
            )
        }
        else{
            if(model.first_name !=null && model.first_name !="" ||model.last_name!=null && model.last_name!="" ){
                holder.membername.text = model.first_name.orEmpty() + " " + model.last_name.orEmpty()
            }else{
                holder.membername.text = model.username
            }
            StaticFunctions.loadImage(
                context,
                StaticFunctions.nullCheckStringValues(model.user_profile_image),
                holder.memberprofile,
                R.drawable.deafult_user
            )
        }



        // Either role string marks the row, but the label always shows the employee_role_c text.
        if (model.employee_role == context.getString(R.string.employee_role) || model.employee_role == context.getString(
                R.string.employee_role_c)
        ) {
            hide(holder.memberoption)
            show(holder.admin_text)
            holder.admin_text.text = context.getString(R.string.employee_role_c)
            holder.liItem.setBackgroundColor(Color.parseColor("#DAFFDA"))
        } else {
            show(holder.memberoption)
            hide(holder.admin_text)
            // Both branches set visibility and background explicitly, because holders are reused
            // and would otherwise keep the previous row's styling.
            holder.liItem.background = holder.defaultBackground?.newDrawable()
        }


        holder.memberoption.setOnClickListener {

            // The position is the one captured at bind time, so it can be stale if items move
            // without a rebind.
            listener?.itemClick(model , position , holder.memberoption)
            Log.d("click_listner", model.emp_id.toString())
        }


    }
}
