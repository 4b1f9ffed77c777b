/*
 * Shows business members found by a search, each card with a full name, a contact line, a profile
 * picture and an add icon. The type string given at construction picks which permission decides
 * whether the add icon appears. Only a tap on that icon reaches the optional listener, which
 * receives the member model and the row position. The list is read directly on each count and
 * bind, so it must not be null by then.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.util.Log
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
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

class AddMemberSearchAdapter(
    var context: Context,
    var searchmemberlist: ArrayList<MDBusinessMember>?,
    var type: String,
) : RecyclerView.Adapter<AddMemberSearchAdapter.ViewHolder>() {
    /**
     * Stays null until the host sets it. While it is null, a tap on the add icon only writes the
     * log line.
     */
    var listener: OnClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_add_search_member, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return searchmemberlist!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = searchmemberlist!![position]
        holder.tvmembername.text = model.first_name + " " + model.last_name
        // The contact line falls back to the phone number only when the email is exactly the empty
        // string.
        if (model.email != "") {
            holder.tvmemberInfo.text = model.email
        } else {
            holder.tvmemberInfo.text = model.full_phone_number.toString()
        }
        // For "ledger" the icon always shows. For bank, cash, sale, purchase, expense, inventory
        // and salary, it shows only when the matching edit permission is explicitly false; a true
        // value or missing permissions hide it. For example, type "cash" with edit_cash false
        // shows the icon. Any other type calls neither show nor hide, so the icon keeps the
        // visibility it had from inflation or its last bind.
        if(type=="ledger"){
            holder.ivaddMember.show()
        }else if(type=="bank"){
            if(model.employee_permissions?.edit_bank==false){
                holder.ivaddMember.show()
            }else{
                holder.ivaddMember.hide()
            }
        }else if(type=="cash"){
            if(model?.employee_permissions?.edit_cash==false){
                holder.ivaddMember.show()
            }else{
                holder.ivaddMember.hide()
            }
        }else if(type=="sale"){
            if(model?.employee_permissions?.edit_sale==false){
                holder.ivaddMember.show()
            }else{
                holder.ivaddMember.hide()
            }
        }else if(type=="purchase"){
            if(model?.employee_permissions?.edit_purchase==false){
                holder.ivaddMember.show()
            }else{
                holder.ivaddMember.hide()
            }
        }else if(type=="expense"){
            if(model?.employee_permissions?.edit_expense==false){
                holder.ivaddMember.show()
            }else{
                holder.ivaddMember.hide()
            }
        }else if(type=="inventory"){
            if(model?.employee_permissions?.edit_inventory==false){
                holder.ivaddMember.show()
            }else{
                holder.ivaddMember.hide()
            }
        }else if(type=="salary"){
            if(model?.employee_permissions?.edit_salary==false){
                holder.ivaddMember.show()
            }else{
                holder.ivaddMember.hide()
            }
        }




        StaticFunctions.loadImage(
            context,
            model.user_profile_image,
            holder.ivmemberprofile,
            R.drawable.deafult_user
        )



        // Only the add icon is wired, so taps elsewhere on the card, including cvItem, are not
        // forwarded. The position passed is the one captured at bind time.
        holder.ivaddMember.setOnClickListener {
            listener?.itemClick(model,position)
            Log.d("Clickresponse","Onclickadapter")
        }

    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var cvItem: CardView = view.findViewById(R.id.cvItem)
        var ivaddMember: ImageView = view.findViewById(R.id.ivaddMember)
        var ivmemberprofile: ImageView = view.findViewById(R.id.ivmemberprofile)
        var tvmembername: TextView = view.findViewById(R.id.tvmemberName)
        var tvmemberInfo: TextView = view.findViewById(R.id.tvmemberInfo)

    }

    interface OnClickListener{
         fun itemClick(searchmemberlist: MDBusinessMember,position: Int)
    }
}
