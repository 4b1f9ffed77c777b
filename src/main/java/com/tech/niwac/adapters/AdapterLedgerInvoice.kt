/*
 * Turns a list of ledger transactions into RecyclerView rows. Each row is either a short banner
 * for a deleted entry or a full card with amount, date, status and attachment markers.
 * onCreateViewHolder inflates item_ledger_invoice, and ViewHolder looks up the child views once.
 * onBindViewHolder then fills them from the MDLatestTransaction at that position. Holders are
 * reused, so each branch sets both sides of every visibility and colour. Taps on a card reach the
 * caller through the public listener field, which is set after construction.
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
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.R
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDLatestTransaction
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.invisible
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

class AdapterLedgerInvoice(var context: Context, var transactionsList: List<MDLatestTransaction>?,val one_way_ledger: Boolean) :
    RecyclerView.Adapter<AdapterLedgerInvoice.ViewHolder>() {
    /**
     * Optional; when it is null, tapping a card still clears the model's red_dot flag, but nothing
     * else happens.
     */
    var listener: ClickListener? = null

    interface ClickListener {
        fun click(model:MDLatestTransaction,position:Int)
    }


    /**
     * Views are looked up once per holder. defaultBackground captures the layout's own background
     * before any bind changes it, so the offline tint can be undone later.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivArrow: ImageView = view.findViewById(R.id.ivArrow)
        var isAttachment: ImageView = view.findViewById(R.id.isAttachment)
        var ivBusiness: ImageView = view.findViewById(R.id.ivBusiness)
        var ivStatus: ImageView = view.findViewById(R.id.ivStatus)
        var tvDebitCredit: TextView = view.findViewById(R.id.tvDebitCredit)
        var tvAmount: TextView = view.findViewById(R.id.tvAmount)
        var tvTime: TextView = view.findViewById(R.id.tvTime)
        var tvRedDot: TextView = view.findViewById(R.id.tvRedDot)
        var tvInfo: TextView = view.findViewById(R.id.tvInfo)
        var tvName: TextView = view.findViewById(R.id.tvName)
        var liView: CardView = view.findViewById(R.id.liView)
        var liDeleted: LinearLayout = view.findViewById(R.id.liDeleted)
        var liBackground: LinearLayout = view.findViewById(R.id.liBackground)
        val defaultBackground = liBackground.background?.constantState

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ledger_invoice, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // transactionsList must be non-null by the time the RecyclerView asks for the count; a
        // null list throws here.
        return transactionsList!!.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = transactionsList!![position]
        // For a deleted entry, deleted_by must be non-null. With first_name "Ann" and last_name
        // "Lee", the banner reads "Ann Lee", then the on string, then the formatted deleted_at in
        // parentheses.
        if (model.is_deleted!!){
            holder.liDeleted.show()
            holder.liView.hide()
            holder.tvName.text = model.deleted_by!!.first_name.toString()+
                    " "+model.deleted_by!!.last_name+" "+context.getString(R.string.on)+" ("+ Helper()
                .businessDateFormat(model.deleted_at,context)+")"

        }else{
            // Both visibilities are set again because a recycled holder may still show the
            // previous row's layout.
            holder.liView.show()
            holder.liDeleted.hide()
            // Opening-balance rows show a fixed label in place of the transaction's information
            // text.
            if (model.is_starting_balance!!){
                holder.tvInfo.text = context.getString(R.string.opening_banalce)

            }else{
                holder.tvInfo.text = model.information
            }


            // Each branch sets the arrow background and the dot visibility, so no tint or dot
            // carries over from an earlier row.
            if (model.red_dot!!){
                holder.tvRedDot?.show()
                holder.ivArrow?.setBackgroundColor(Color.parseColor("#FCF4C4"))
            }else{
                holder.ivArrow?.setBackgroundColor(Color.parseColor("#F8F8F8"))
                holder.tvRedDot?.hide()
            }

            holder.tvTime.text = Helper().businessDateFormat(model.starting_date,context)
            holder.tvDebitCredit.text = model.transaction_type!!.display_type
            // The amount passes through orignalValue, and the result is formatted with
            // decimalFormatCommafy; the two log lines record the raw and intermediate values.
            val value_str = StaticFunctions.orignalValue(model.amount_balance!!)
            Log.d("value12",model.amount_balance.toString())
            Log.d("value12",value_str.toString())
            holder.tvAmount.text = StaticFunctions.decimalFormatCommafy(value_str)

            // The click clears red_dot on the shared model object before passing the model and the
            // bind-time position to the listener. The dot stays visible until the row is bound
            // again.
            holder.liView.setOnClickListener{
                model.red_dot = false
                listener?.click(model,position)
            }

            StaticFunctions.loadImage(context,model.creator!!.business!!.business_image,holder.ivBusiness,R.drawable.ic_business)

            // Status icons appear only when the screen-wide static status is "Accepted". A row
            // status other than the three handled keeps whatever image the holder last had.
            if (LedgerRoomActivity.verification_status == "Accepted"){
                holder.ivStatus?.show()
                when(model.verification_status){
                    "Accepted"->{
                        holder.ivStatus?.setImageResource(R.drawable.ic_verified)
                    }
                    "Pending"->{
                        holder.ivStatus?.setImageResource(R.drawable.ic_pending)
                    }
                    "Rejected"->{
                        holder.ivStatus?.setImageResource(R.drawable.ic_cross)
                    }
                }
            }else{
                holder.ivStatus?.invisible()
            }


            if (model.file_attach.isNullOrEmpty()){
                holder.isAttachment?.invisible()
            }else{
                holder.isAttachment?.show()
            }

            // A null ofline counts as online. The default background is rebuilt with newDrawable,
            // so each row gets its own drawable instance.
            if (model.ofline != null  && model.ofline!!){
                holder.liBackground.setBackgroundColor(Color.parseColor("#F5F5F5"))
            }else{
                holder.liBackground.background = holder.defaultBackground?.newDrawable()
            }
            // Type id 1 gets one colour for amount and label together; every other id gets the
            // other colour.
            if (model.transaction_type!!.id == 1){
                holder.tvAmount?.setTextColor(Color.parseColor("#015C4A"))
                holder.tvDebitCredit?.setTextColor(Color.parseColor("#015C4A"))
            }else{
                holder.tvAmount?.setTextColor(Color.parseColor("#930400"))
                holder.tvDebitCredit?.setTextColor(Color.parseColor("#930400"))
            }

        }
    }

}
