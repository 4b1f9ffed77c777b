/*
 * Fills rows of a RecyclerView employee list from MDDataEmployee records, showing each one's
 * photo, full name, salary kind and type labels, and a pay date. onCreateViewHolder inflates
 * item_ledger_employee, and ViewHolder looks up its views once per row. onBindViewHolder then
 * writes one record into those views. The date row depends on the salary unit id, and tapping a
 * row passes its record to the listener, which the caller sets.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.utils.StaticFunctions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AdapterLedgerEmployeeFrag(
    var context: Context,
    var dataArray: ArrayList<MDDataEmployee>
) :
    RecyclerView.Adapter<AdapterLedgerEmployeeFrag.ViewHolder>() {

    /**
     * While this stays null, taps on rows do nothing, because Click is reached only through a safe
     * call.
     */
    var listener: AdapterLedgerEmployeeFrag.OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ledger_employee, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataArray.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var model = dataArray[position]
        StaticFunctions.loadImage(context, model.image_path, holder.imageView, R.drawable.ic_profile)
        holder.tvLedgerName.text = model.first_name + " " + model.last_name
        // The four salary checks run one after another and each overwrites both labels, so the
        // last non-null kind wins. For example, a record with both fixsalary and piece_salary set
        // shows piece rate and factory employees. If none is set, the two views keep the text from
        // the row's previous binding or from the layout.
        if (model.salary_info!!.commission_salary != null){
            holder.tvSalary.text = context.resources.getString(R.string.commission)
            holder.tvType.text = context.resources.getString(R.string.sales_staff)
        }
        if (model.salary_info!!.contractsalary != null){
            holder.tvSalary.text = context.resources.getString(R.string.contract_work)
            holder.tvType.text = context.resources.getString(R.string.part_time)
        }
        if (model.salary_info!!.fixsalary != null){
            holder.tvSalary.text = context.resources.getString(R.string.fixed_salary)
            holder.tvType.text = context.resources.getString(R.string.full_time)
        }
        if (model.salary_info!!.piece_salary != null){
            holder.tvSalary.text = context.resources.getString(R.string.piece_rate)
            holder.tvType.text = context.resources.getString(R.string.factory_employees)
        }
        // The joining date is written first and stays only when no branch below replaces it. That
        // happens in the weekday branches when salary_date is null or outside 0 to 6.
        holder.tvDate.text = Helper().businessDateFormat(model.joining_date, context)
        // Salary unit 4 shows the day of month, unit 2 and the rest show a weekday
        if (model.salary_info?.salary_unit!!.id!! == 4){
            holder.tvDate.text = model.salary_info?.salary_date.toString()
            holder.tvDateTitle?.text = context.getString(R.string.payment_date)

        }else if (model.salary_info?.salary_unit!!.id == 2){
            val calendar = Calendar.getInstance()
            val dayFormat = SimpleDateFormat("EEEE", Locale.ENGLISH)
            val dayOfTheWeek = dayFormat.format(calendar.time)
            holder.tvDateTitle?.text = context.getString(R.string.payment)
            // salary_date counts days from 0 for Monday to 6 for Sunday, so a value of 4 shows
            // Friday. This branch differs from the else branch only in the title string it sets.
            when(model.salary_info?.salary_date){
                0 -> holder.tvDate.text = context.getString(R.string.monday)
                1 -> holder.tvDate.text = context.getString(R.string.tuesday)
                2 -> holder.tvDate.text = context.getString(R.string.wednesday)
                3 -> holder.tvDate.text = context.getString(R.string.thursday)
                4 -> holder.tvDate.text = context.getString(R.string.friday)
                5 -> holder.tvDate.text = context.getString(R.string.saturday)
                6 -> holder.tvDate.text = context.getString(R.string.sunday)
            }
        }else{
            holder.tvDateTitle?.text = context.getString(R.string.payment_day)
            when(model.salary_info?.salary_date){
                0 -> holder.tvDate.text = context.getString(R.string.monday)
                1 -> holder.tvDate.text = context.getString(R.string.tuesday)
                2 -> holder.tvDate.text = context.getString(R.string.wednesday)
                3 -> holder.tvDate.text = context.getString(R.string.thursday)
                4 -> holder.tvDate.text = context.getString(R.string.friday)
                5 -> holder.tvDate.text = context.getString(R.string.saturday)
                6 -> holder.tvDate.text = context.getString(R.string.sunday)
            }
        }
        // The click handler is set again on every bind, so the lambda captures the current record.
        // A recycled row therefore never reports the record it showed before.
        holder.liItem?.setOnClickListener {
            listener?.Click(model)
        }
    }

    /**
     * Finds each child view once, when the row is inflated, so rebinding a recycled row does not
     * search the view tree again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var liItem: LinearLayout = view.findViewById(R.id.liItemm)
        var imageView: ImageView = view.findViewById(R.id.imageView)
        var tvLedgerName: TextView = view.findViewById(R.id.tvLedgerName)
        var tvSalary: TextView = view.findViewById(R.id.tvSalary)
        var tvType: TextView = view.findViewById(R.id.tvType)
        var tvDate: TextView = view.findViewById(R.id.tvDate)
        var tvDateTitle: TextView = view.findViewById(R.id.tvDateTitle)
    }

    /**
     * Callback through which the adapter hands the tapped employee record back to its owner.
     */
    interface OnClickListener {
        fun Click(model: MDDataEmployee)
    }
}
