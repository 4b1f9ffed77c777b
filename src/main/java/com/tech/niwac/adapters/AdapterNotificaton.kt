package com.tech.niwac.adapters

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDAlerts
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class AdapterNotificaton(var context: Context, var mdAlerts: ArrayList<MDAlerts>?) :
        RecyclerView.Adapter<AdapterNotificaton.ViewHolder>() {

    fun getMyPrettyDate(neededTimeMilis: Long): String {
        // This is the pattern used when no stored user, business or date format is found.
        var pattern = "MM-dd-yyyy"

        val fromCalendar = Calendar.getInstance()
        val toCalendar = Calendar.getInstance()
        toCalendar.timeInMillis = neededTimeMilis
        var df: String
        // use the business' configured display date format when available
        context?.let {
                    getStringFromLoginPref(
                            it,
                            context!!,
                            "user"
                    )
                } ?.let {
            Gson().fromJson(
                            it,
                            MDEmployee::class.java
                    )
        }?.let {
            // A null business throws on !! and is swallowed here, which leaves the MM-dd-yyyy
            // default in place.
            try {
                if (it.business!!.default_date_format != null) {
                    // Matching is exact and case-sensitive. Any value other than "YYYY-MM-DD"
                    // falls back to MM-dd-yyyy, and the checks below may then switch it to
                    // dd-MM-yyyy.
                    pattern = if (it.business!!.default_date_format!!.display_date_format == "YYYY-MM-DD") {
                        "yyyy-MM-dd"
                    } else {
                        "MM-dd-yyyy"
                    }
                    try {
                        if (it.business!!.default_date_format!!.display_date_format == "MM-DD-YYYY") {
                            pattern = "MM-dd-yyyy"
                        }
                    } catch (e: Exception) {
                    }
                    try {
                        if (it.business!!.default_date_format!!.display_date_format == "DD-MM-YYYY") {
                            pattern = "dd-MM-yyyy"
                        }
                    } catch (e: Exception) {
                    }
                }
            } catch (e: java.lang.Exception) {
            }

        }


        if (toCalendar.get(Calendar.YEAR) == fromCalendar.get(Calendar.YEAR)) {
            if (toCalendar.get(Calendar.MONTH) == fromCalendar.get(Calendar.MONTH)) {
                // Compares days of the month only, and only inside the same year and month. If
                // today is the 14th and the target is the 15th, this gives 1. A target in another
                // month always gets the formatted date.
                val days = toCalendar[Calendar.DAY_OF_MONTH] - fromCalendar[Calendar.DAY_OF_MONTH]
                if (days == 1) {
                    df = context.getString(R.string.tommorrow)
                } else {
                    if (fromCalendar[Calendar.DAY_OF_MONTH] == toCalendar[Calendar.DAY_OF_MONTH]) {
                        //then it is today
                        df = context.getString(R.string.today)
                    } else if (fromCalendar[Calendar.DAY_OF_MONTH] - toCalendar[Calendar.DAY_OF_MONTH] == 1) {
                        //if it is yesterday
                        df = context.getString(R.string.yesterday)
                    } else {
                        df = DateFormat.format(pattern, toCalendar).toString()
                    }
                }
            } else {
                df = DateFormat.format(pattern, toCalendar).toString()
            }
        } else {
            df = DateFormat.format(pattern, toCalendar).toString()
        }
        return df
    }

    var listener: OnClickListener? = null

    interface OnClickListener {
        fun click(type: Int?, model: MDAlerts, position: Int)
        fun optionclick(id: Int?, position: Int, mute: Boolean?, seen: Boolean?, model: MDAlerts)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var img: CircleImageView = view.findViewById(R.id.img)
        var tvheading: TextView = view.findViewById(R.id.tvheading)
        var tvdate: TextView = view.findViewById(R.id.tvdate)
        var alertoption: LinearLayout = view.findViewById(R.id.alertoption)
        var tvdesc: TextView = view.findViewById(R.id.tvdesc)
        var liview: LinearLayout = view.findViewById(R.id.liview)
        var red_dot: TextView = view.findViewById(R.id.red_dot)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_notification, parent, false)
            )

    override fun getItemCount(): Int {
        // mdAlerts must be non-null before the list is shown.
        return mdAlerts!!.size

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model: MDAlerts = mdAlerts!!.get(position)
        holder.tvheading.text = model.title
        holder.tvdesc.text = model.desc
        var stringdate = model.created_at

        // The 'Z' is matched as a literal, and the time is read in UTC. A
        // created_at value in any other shape makes parse throw.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val dt = sdf.parse(stringdate)
        holder.tvdate.text = getMyPrettyDate(dt.time)
        StaticFunctions.loadImage(context, model.icon_path!!, holder.img, R.drawable.ic_member_profile)
        holder.liview.setOnClickListener {
            // Row taps require listener to be set, and the alert's parent_type is passed as the
            // type.
            listener!!.click(model.parent_type, mdAlerts!![position], position)
        }
        // The options tap is skipped when listener is null.
        holder?.alertoption?.setOnClickListener {
            listener?.optionclick(model.id, position, model.muted, model.seen, model)
        }

        // A seen value of null counts as unseen and shows the dot.
        if (model.seen == true) {
            holder.red_dot.hide()
        } else {
            holder.red_dot.show()
        }

    }

}
