/*
 * Turns a list of employee records into RecyclerView rows showing name, job title, joining date,
 * active state and a salary category, and passes row taps to a registered listener. Both the list
 * and the context are read with !!, so they must be set before the RecyclerView asks for a count
 * or binds a row. Each ViewHolder looks up its row's views once, and onBindViewHolder only writes
 * values into them. A ClickListener must be registered through setOnClickListener before any row
 * is tapped.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import de.hdodenhof.circleimageview.CircleImageView

class AdapterEmployeeList(
        var context: Context? = null,
        var list: ArrayList<MDDataEmployee>? = null) : RecyclerView.Adapter<AdapterEmployeeList.ViewHolder>() {

    /**
     * Held until replaced, and called with !! from every row's tap handler, so a tap with no
     * listener set throws.
     */
    var listener: ClickListener? = null

    fun setOnClickListener(listener: ClickListener) {
        this.listener = listener
    }

    interface ClickListener {
        fun click(model: MDDataEmployee, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_employee, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count comes straight from the list, so an empty list shows no rows and a null
        // list throws here.
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val model = list!![position]

        holder.tvjobTitle.text = model.job_title
        holder.tvName.text = model.first_name + " " + model.last_name
        // Dates are formatted through Helper with the adapter's context, not the parent view's
        // context.
        holder.tvjoiningDate.text = Helper().businessDateFormat(model.joining_date, context!!)

        // is_active must be non-null. Rows are recycled, so each branch sets the label text, the
        // icon background and the termination block's visibility, and a reused row never keeps the
        // previous employee's state.
        if (model.is_active!!) {
            holder.lytermination.hide()
            holder.tvActive.text = context!!.resources.getString(R.string.active)
            holder.tvicon.setBackgroundResource(R.drawable.shape_solid_green_circle)
        } else {
            holder.lytermination.show()
            holder.tvActive.text = context!!.resources.getString(R.string.in_active)
            holder.tvicon.setBackgroundResource(R.drawable.red_circule)

            // The deactivate date is written only for inactive employees; for active ones the
            // block is hidden, so any old text in it stays out of sight.
            holder.tvdeactivate_date.text = Helper().businessDateFormat(model.deactivate_date, context!!)

        }

        // These four checks are independent, so when several salary kinds are set, the last match
        // wins in the order commission, contract, fixed, piece. When none is set, both salary
        // views are left empty.
        holder.tvsalaryType.text = ""
        holder.tvsubType.text = ""
        // salary_info must be non-null for every employee, or the first check throws.
        if (model.salary_info!!.commission_salary != null) {
            holder.tvsalaryType.text = context!!.resources.getString(R.string.commission)
            holder.tvsubType.text = context!!.resources.getString(R.string.sales_staff)
        }

        if (model.salary_info!!.contractsalary != null) {
            holder.tvsalaryType.text = context!!.resources.getString(R.string.contract_work)
            holder.tvsubType.text = context!!.resources.getString(R.string.part_time)
        }
        if (model.salary_info!!.fixsalary != null) {
            holder.tvsalaryType.text = context!!.resources.getString(R.string.fixed_salary)
            holder.tvsubType.text = context!!.resources.getString(R.string.full_time)
        }
        if (model.salary_info!!.piece_salary != null) {
            holder.tvsalaryType.text = context!!.resources.getString(R.string.piece_rate)
            holder.tvsubType.text = context!!.resources.getString(R.string.factory_employees)
        }

        // Both branches use ic_profile as the placeholder. A missing path goes through
        // nullCheckStringValues as an empty string instead of being skipped.
        if (model.image_path != null) {
            StaticFunctions.loadImage(
                context!!,
                StaticFunctions.nullCheckStringValues(model.image_path!!),
                holder.img,
                R.drawable.ic_profile
            )
        } else {
            StaticFunctions.loadImage(
                context!!,
                StaticFunctions.nullCheckStringValues(""),
                holder.img,
                R.drawable.ic_profile
            )
        }

        // The handler captures the model and the bind-time position. Rebinding the holder replaces
        // it, so a tap always reports the row's latest binding.
        holder.liBackground.setOnClickListener {
            listener!!.click(model, position)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var img: CircleImageView = view.findViewById(R.id.img)
        var tvjobTitle: TextView = view.findViewById(R.id.tvjobTitle)
        var tvicon: TextView = view.findViewById(R.id.tvicon)
        var tvActive: TextView = view.findViewById(R.id.tvActive)
        var tvsalaryType: TextView = view.findViewById(R.id.tvsalaryType)
        var tvsubType: TextView = view.findViewById(R.id.tvsubType)
        var tvjoiningDate: TextView = view.findViewById(R.id.tvjoiningDate)
        var tvdeactivate_date: TextView = view.findViewById(R.id.tvdeactivate_date)
        var tvName: TextView = view.findViewById(R.id.tvName)
        var lytermination: LinearLayout = view.findViewById(R.id.lytermination)
        var liBackground: LinearLayout = view.findViewById(R.id.liBackground)
    }

}
