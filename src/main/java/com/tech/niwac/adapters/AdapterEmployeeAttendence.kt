/*
 * Binds a list of attendance records into RecyclerView rows. Each row shows the employee's name,
 * role and photo, present and absent buttons styled by the record's flags, and a pay summary whose
 * layout and columns depend on the salary type id (1, 2, 3 or 4). The row's views are looked up
 * once in ViewHolder. onBindViewHolder then fills them from the record, and also reads the static
 * AttendanceFragment.date. All four row actions go to one OnClickListener, which the host must set
 * before the user taps, because every handler dereferences it with !!.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.R
import com.tech.niwac.fragment.salaryBook.AttendanceFragment
import com.tech.niwac.model.getModel.MDGetAttendenceData
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions.decimalFormatCommafy
import com.tech.niwac.utils.StaticFunctions.loadImage
import com.tech.niwac.utils.StaticFunctions.orignalValue
import com.tech.niwac.utils.StaticFunctions.stringParserCommafy
import java.text.SimpleDateFormat

/**
 * The list may be null at construction, but getItemCount and onBindViewHolder both dereference it
 * with !!. It has to be assigned before the RecyclerView asks for the item count.
 */
class AdapterEmployeeAttendence(
    var context: Context,
    var mdGetAttendenceData: List<MDGetAttendenceData>? = null

) : RecyclerView.Adapter<AdapterEmployeeAttendence.ViewHolder>() {
    /**
     * This single listener receives every row event. The click handlers use listener!!, so tapping
     * a row before a listener is set throws a NullPointerException.
     */
    var listener: OnClickListener? = null

    /**
     * Each callback receives the record bound to the row and the adapter position that was
     * captured when the row was last bound.
     */
    interface OnClickListener {
        fun present(mdGetAttendenceData: MDGetAttendenceData, position: Int)
        fun absent(mdGetAttendenceData: MDGetAttendenceData, position: Int)
        fun detail(mdGetAttendenceData: MDGetAttendenceData, position: Int)
        fun itemClick(mdGetAttendenceData: MDGetAttendenceData, position: Int)
    }

    /**
     * Does the same as assigning the public listener field directly.
     */
    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * The view is inflated with attachToRoot false because the RecyclerView attaches it itself.
     * Every view reference is then resolved once in ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_attendance, parent, false)
        return ViewHolder(view)
    }

    /**
     * Rows are recycled, so each branch below sets the style, text and visibility of every view it
     * relies on. Otherwise a row could keep the previous record's buttons, columns or amounts.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val source = mdGetAttendenceData!![position]

        // Kotlin string templates print a null name part as the text "null".
        holder.tvempName.text = "${source.first_name} ${source.last_name}"
        holder.tvrole.text = source.job_title
        // Setting the placeholder explicitly in the else branch replaces any photo left in a
        // recycled row.
        if (source.image_path != null) {
            loadImage(context, source.image_path!!, holder.iv_profile, R.drawable.ic_member_profile)
        } else {
            holder.iv_profile.setImageResource(R.drawable.ic_member_profile)
        }
        // is_present is checked first, so if both flags are true the present styling wins. Both
        // flags must be non-null, because each is dereferenced with !!.
        if (source.is_present!!) {

            holder.btn_present.setBackgroundResource(R.drawable.shape_blue_button_filter)
            holder.btn_present.setTextColor(context.resources.getColor(R.color.white))
            holder.btn_present.setText(R.string.p)

            holder.btn_absent.setBackgroundResource(R.drawable.shape_gray_stroke_main)
            holder.btn_absent.setTextColor(context.resources.getColor(R.color.mainTextColor))
            holder.btn_absent.setText(R.string.a)
        }
        else if (source.is_absent!!) {
            holder.btn_absent.setBackgroundResource(R.drawable.red_btn)
            holder.btn_absent.setTextColor(context.resources.getColor(R.color.white))
            holder.btn_absent.setText(R.string.a)
            holder.btn_present.setBackgroundResource(R.drawable.shape_gray_stroke_main)
            holder.btn_present.setTextColor(context.resources.getColor(R.color.mainTextColor))
            holder.btn_present.setText(R.string.p)
        } else {
            holder.btn_present.setBackgroundResource(R.drawable.shape_gray_stroke_main)
            holder.btn_present.setTextColor(context.resources.getColor(R.color.colorBlue))
            holder.btn_present.setText(R.string.p)
            holder.btn_absent.setBackgroundResource(R.drawable.shape_gray_stroke_main)
            holder.btn_absent.setTextColor(context.resources.getColor(R.color.notificationColor))
            holder.btn_absent.setText(R.string.a)
        }


        // Both salary blocks are hidden first, so a record with no salary_info shows neither. Each
        // salary type branch then shows only the block it fills.
        holder.li_hoursworked.hide()
        holder.li_hourrate.hide()
        if (source.salary_info != null) {
            // Type id 1 uses the li_hoursworked block, with hours worked, extra hours and overtime
            // columns. salary_type must be non-null here.
            if (source.salary_info!!.salary_type!!.id == 1) {
                holder.li_hoursworked.show()
                holder.li_hourrate.hide()
                // For an absent employee only the overtime column stays visible. It is reused to
                // show a leave label or the day's deduction.
                if (source.is_absent!!) {

                    holder.li_hourwork.hide()
                    holder.li_extrahourwork.hide()
                    holder.li_overtime.show()

                    // An approved holiday is checked before a sick holiday. The header is hidden
                    // so the leave label stands alone.
                    if (source.perday_calculation?.is_approved_holiday == true) {
                        holder.tv_h_overtime.hide()
                        holder.tv_overtime.text = context.getString(R.string.paid_leave)

                    } else if (source.perday_calculation?.is_sick_holiday == true) {
                        holder.tv_h_overtime.hide()
                        holder.tv_overtime.text = context.getString(R.string.sick_leave)

                    } else {
                        // The header is relabeled to deduction, because this column shows overtime
                        // for present employees.
                        holder.tv_h_overtime.show()

                        holder.tv_h_overtime.text = context.getString(R.string.deduction)

                        // A missing perday_calculation or a deduction of exactly 0.0 shows "---".
                        // Otherwise the deduction is formatted, for example 250.0 is shown via
                        // decimalFormatCommafy("250.0").
                        if (source.perday_calculation != null && source.perday_calculation?.deductions != 0.0) {
                            holder.tv_overtime.text =
                                decimalFormatCommafy(source.perday_calculation!!.deductions.toString())

                        } else {
                            holder.tv_overtime.text = "---"
                        }
                    }
                } else {
                    // A present employee gets all three columns, and the header is set back to
                    // overtime in case this row last showed a deduction.
                    holder.li_hourwork.show()

                    holder.li_overtime.show()
                    holder.li_extrahourwork.show()
                    holder.tv_h_overtime.show()
                    holder.tv_h_overtime.text = context.getString(R.string.overtime)
                    if (source.perday_calculation?.fix_extra_hours != null) {
                        // The overtime amount appears only when overtime_rate and extra_hours are
                        // both non-empty and non-zero. For example, rate "150" and extra_hours "2"
                        // give calculateTotalAmount(150.0, 2.0) = 300.0, which is then passed
                        // through orignalValue and decimalFormatCommafy.
                        if (!source.perday_calculation!!.fix_extra_hours?.overtime_rate.isNullOrEmpty() && !source.perday_calculation!!.fix_extra_hours?.extra_hours.isNullOrEmpty() && source.perday_calculation!!.fix_extra_hours?.overtime_rate?.toDouble() != 0.0 && source.perday_calculation?.fix_extra_hours!!.overtime_rate?.toDouble() != 0.0 && source.perday_calculation?.fix_extra_hours?.extra_hours?.toDouble() != 0.0
                        ) {
                            holder.tv_overtime.text =
                                decimalFormatCommafy(
                                    orignalValue(
                                        calculateTotalAmount(
                                            source.perday_calculation!!.fix_extra_hours?.overtime_rate.toString()
                                                .toDouble(),
                                            source.perday_calculation!!.fix_extra_hours?.extra_hours.toString()
                                                .toDouble()
                                        )
                                    )
                                )
                        } else {
                            holder.tv_overtime.text = "---"

                        }
                        // A missing fix_hours counts as 0 and shows "---". A non-zero value is
                        // shown as it is, without comma formatting.
                        if ((source.perday_calculation!!.fix_extra_hours?.fix_hours?.toDouble() ?: 0.0) != 0.0) {
                            holder.tv_hourworked.text =
                                source.perday_calculation!!.fix_extra_hours?.fix_hours!!.toString()
                        } else {
                            holder.tv_hourworked.text = "---"

                        }
                        if ((source.perday_calculation!!.fix_extra_hours?.extra_hours?.toDoubleOrNull() ?: 0.0) != 0.0) {
                            holder.tv_extrahour.text =
                                source.perday_calculation!!.fix_extra_hours?.extra_hours!!.toString()
                        } else {
                            holder.tv_extrahour.text = "---"

                        }
                    } else {
                        // With no per-day figures, every column of this block is cleared to "---",
                        // so a recycled row does not keep old numbers.
                        holder.tv_total.text = "---"
                        holder.tv_overtime.text = "---"
                        holder.tv_hourworked.text = "---"
                        holder.tv_extrahour.text = "---"

                    }

                }

            } else if (source.salary_info!!.salary_type!!.id == 3) {
                // Type id 3 uses the li_hourrate block, relabeling its quantity column as number
                // of pieces and its rate column as rate.
                holder.li_hoursworked.hide()
                holder.li_hourrate.show()
                holder.tv_h_hour.text = context.getString(R.string.noofpieces)
                holder.tv_h_rate.text = context.getString(R.string.rate)
                // Absent employees see only the deductions row. The rate, quantity and total rows
                // are hidden.
                if (source.is_absent!!) {
                    holder.lideductions_.show()
                    holder.lirate.hide()
                    holder.lihour.hide()
                    holder.litotal_.hide()

                    // Deductions equal to exactly 0.0 show "---".
                    if (source.perday_calculation?.deductions != 0.0) {
                        holder.tvdedudtionother.text =
                            decimalFormatCommafy(
                                source.perday_calculation?.deductions.toString()
                            )

                    } else {
                        holder.tvdedudtionother.text = "---"
                    }
                } else {
                    // Present employees see rate, quantity and total, and the deductions row is
                    // hidden again in case a recycled row had shown it.
                    holder.lideductions_.hide()
                    holder.lirate.show()
                    holder.lihour.show()
                    holder.litotal_.show()
                    // The rate falls back in order: the day's invoice rate if it is non-zero, then
                    // the rate stored in salary_info's piece_salary, and otherwise "---".
                    if (source.perday_calculation?.piece_salary_invoice != null) {
                        if ((source.perday_calculation!!.piece_salary_invoice?.rate?.toDouble() ?: 0.0) != 0.0) {
                            holder.tv_rate.text =
                                decimalFormatCommafy(
                                    source.perday_calculation!!.piece_salary_invoice?.rate!!
                                )

                        } else {
                            if (source.salary_info?.piece_salary?.rate?.toDouble() != 0.0) {
                                holder.tv_rate.text =
                                    decimalFormatCommafy(
                                        source.salary_info?.piece_salary?.rate!!
                                    )

                            } else {
                                holder.tv_rate.text = "---"
                            }
                        }

                        // A missing no_of_pieces counts as 0 and shows "---". A non-zero count is
                        // formatted with stringParserCommafy.
                        if ((source.perday_calculation!!.piece_salary_invoice?.no_of_pieces ?: 0) != 0) {
                            holder.tv_hour.text =
                                stringParserCommafy(
                                    source.perday_calculation?.piece_salary_invoice?.no_of_pieces.toString()
                                )


                        } else {
                            holder.tv_hour.text = "---"
                        }

                        // The total is "---" when the rate is empty or zero or the piece count is
                        // missing or zero. Otherwise it is rate × pieces, for example 12.5 × 40 =
                        // 500.0.
                        if ((source.perday_calculation?.piece_salary_invoice?.rate.isNullOrEmpty() || source.perday_calculation?.piece_salary_invoice?.no_of_pieces?.toString()
                                .isNullOrEmpty()) || (source.perday_calculation!!.piece_salary_invoice?.no_of_pieces == 0 || source.perday_calculation?.piece_salary_invoice!!.rate?.toDouble() == 0.0) || (source.perday_calculation!!.piece_salary_invoice?.no_of_pieces == 0)
                        ) {

                            holder.tv_total.text = "---"
                        } else {

                            holder.tv_total.text =
                                decimalFormatCommafy(
                                    orignalValue(
                                        calculateTotalAmount(
                                            source.perday_calculation!!.piece_salary_invoice?.rate.toString()
                                                .toDouble(),
                                            source.perday_calculation!!.piece_salary_invoice?.no_of_pieces.toString()
                                                .toDouble()
                                        )
                                    )
                                )

                        }
                    } else {
                        // With no piece invoice for the day, only the configured piece rate can be
                        // shown. Quantity and total are cleared to "---".
                        if (source.salary_info?.piece_salary?.rate?.toDouble() != 0.0) {
                            holder.tv_rate.text =
                                decimalFormatCommafy(
                                    source.salary_info?.piece_salary?.rate!!
                                )

                        } else {
                            holder.tv_rate.text = "---"
                        }
                        holder.tv_hour.text = "---"
                        holder.tv_total.text = "---"
                    }


                }
            } else if (source.salary_info!!.salary_type!!.id == 2) {
                // Type id 2 also uses the li_hourrate block. The quantity header starts as hours,
                // and for present employees it is replaced depending on rate_unit.
                holder.li_hoursworked.hide()
                holder.li_hourrate.show()
                holder.tv_h_hour.text = context.getString(R.string.hours)
                holder.tv_h_rate.text = context.getString(R.string.rate)
                // The absent handling is the same as for type id 3: only the deductions row is
                // shown.
                if (source.is_absent!!) {
                    holder.lideductions_.show()
                    holder.lirate.hide()
                    holder.lihour.hide()
                    holder.litotal_.hide()

                    if (source.perday_calculation?.deductions != 0.0) {
                        holder.tvdedudtionother.text =
                            decimalFormatCommafy(
                                source.perday_calculation?.deductions.toString()
                            )

                    } else {
                        holder.tvdedudtionother.text = "---"
                    }
                } else {
                    holder.lideductions_.hide()
                    holder.lirate.show()
                    holder.lihour.show()
                    holder.litotal_.show()

                    // rate_unit id 1 labels the quantity column hours. Any other value, including
                    // a missing one, labels it day.
                    if (source.salary_info?.contractsalary?.rate_unit?.id == 1) {
                        holder.tv_h_hour.text = context.getString(R.string.hours)
                    } else {
                        holder.tv_h_hour.text = context.getString(R.string.day)
                    }

                    if (source.perday_calculation?.contracts_salary_invoice != null) {
                        if ((source.perday_calculation!!.contracts_salary_invoice?.rate?.toDoubleOrNull() ?: 0.0) != 0.0) {
                            holder.tv_rate.text =
                                decimalFormatCommafy(
                                    source.perday_calculation!!.contracts_salary_invoice?.rate!!
                                )

                        } else {
                            if (source.salary_info?.contractsalary?.rate?.toDouble() != 0.0) {
                                holder.tv_rate.text =
                                    decimalFormatCommafy(
                                        source.salary_info?.contractsalary?.rate!!
                                    )

                            } else {
                                holder.tv_rate.text = "---"
                            }
                        }

                        // A missing hours value counts as 0 and shows "---". Otherwise hours are
                        // shown unformatted.
                        if ((source.perday_calculation!!.contracts_salary_invoice?.hours?.toDouble() ?: 0.0) != 0.0) {
                            holder.tv_hour.text =
                                source.perday_calculation!!.contracts_salary_invoice?.hours!!.toString()


                        } else {
                            holder.tv_hour.text = "---"
                        }

                        // The total is "---" when the rate or hours are empty or zero. Otherwise
                        // it is rate × hours, for example 200 × 8 = 1600.0, then formatted.
                        if ((source.perday_calculation?.contracts_salary_invoice?.rate.isNullOrEmpty() || source.perday_calculation?.contracts_salary_invoice?.hours?.toString()
                                .isNullOrEmpty()) || (source.perday_calculation!!.contracts_salary_invoice?.hours?.toDouble() == 0.0 || source.perday_calculation?.contracts_salary_invoice!!.rate?.toDouble() == 0.0)
                        ) {

                            holder.tv_total.text = "---"
                        } else {

                            holder.tv_total.text =
                                decimalFormatCommafy(
                                    orignalValue(
                                        calculateTotalAmount(
                                            source.perday_calculation!!.contracts_salary_invoice?.rate.toString()
                                                .toDouble(),
                                            source.perday_calculation!!.contracts_salary_invoice?.hours.toString()
                                                .toDouble()
                                        )
                                    )
                                )

                        }
                    } else {

                        // With no contract invoice for the day, the rate comes from salary_info
                        // alone, and hours and total show "---".
                        if (source.salary_info?.contractsalary?.rate?.toDouble() != 0.0) {

                            holder.tv_rate.text =
                                decimalFormatCommafy(
                                    source.salary_info?.contractsalary?.rate!!
                                )

                        } else {
                            holder.tv_rate.text = "---"
                        }
                        holder.tv_hour.text = "---"
                        holder.tv_total.text = "---"

                    }
                }
            } else if (source.salary_info!!.salary_type!!.id == 4) {
                // Type id 4 reuses the same columns differently: tv_hour shows the sale amount and
                // tv_rate shows the commission percentage.
                holder.li_hoursworked.hide()
                holder.li_hourrate.show()
                holder.tv_h_hour.text = context.getString(R.string.sale)
                holder.tv_h_rate.text = context.getString(R.string.commission) + " (%)"

                // The absent handling is the same as for types 2 and 3: only the deductions row is
                // shown.
                if (source.is_absent!!) {
                    holder.lideductions_.show()
                    holder.lirate.hide()
                    holder.lihour.hide()
                    holder.litotal_.hide()

                    if (source.perday_calculation?.deductions != 0.0) {
                        holder.tvdedudtionother.text =
                            decimalFormatCommafy(
                                source.perday_calculation?.deductions.toString()
                            )

                    } else {
                        holder.tvdedudtionother.text = "---"
                    }
                } else {
                    holder.lideductions_.hide()
                    holder.lirate.show()
                    holder.lihour.show()
                    holder.litotal_.show()

                    if (source.perday_calculation?.commission_salary_invoice != null) {

                        if ((source.perday_calculation?.commission_salary_invoice?.commission?.toDoubleOrNull() ?: 0.0) != 0.0) {
                            holder.tv_rate.text =
                                decimalFormatCommafy(
                                    source.perday_calculation?.commission_salary_invoice?.commission!!
                                )

                        } else {
                            if (source.salary_info?.commission_salary?.commision?.toDouble() != 0.0) {
                                holder.tv_rate.text =
                                    decimalFormatCommafy(
                                        source.salary_info?.commission_salary?.commision!!
                                    )

                            } else {
                                holder.tv_rate.text = "---"
                            }
                        }


                        // commission_salary_invoice is known to be non-null here because of the
                        // enclosing check. A sale of 0.0 shows "---".
                        if (source.perday_calculation?.commission_salary_invoice!!.sales?.toDouble() != 0.0) {
                            holder.tv_hour.text =
                                decimalFormatCommafy(
                                    source.perday_calculation?.commission_salary_invoice?.sales!!
                                )

                        } else {
                            holder.tv_hour.text = "---"
                        }

                        // The total is "---" when sales or commission are empty or zero. Otherwise
                        // it is commissionTotalAmount, for example sales 5000 at 10 % gives 500.0.
                        if ((source.perday_calculation?.commission_salary_invoice?.commission.isNullOrEmpty() || source.perday_calculation?.commission_salary_invoice?.sales.isNullOrEmpty()) || (source.perday_calculation!!.commission_salary_invoice?.sales?.toDouble() == 0.0 || source.perday_calculation!!.commission_salary_invoice?.commission?.toDouble() == 0.0)
                        ) {

                            holder.tv_total.text = "---"
                        } else {

                            holder.tv_total.text =
                                decimalFormatCommafy(
                                    orignalValue(
                                        commissionTotalAmount(
                                            source.perday_calculation?.commission_salary_invoice?.sales.toString()
                                                .toDouble(),
                                            source.perday_calculation?.commission_salary_invoice?.commission.toString()
                                                .toDouble()
                                        )
                                    )
                                )
                        }

                    } else {
                        // With no commission invoice for the day, only the configured commission
                        // is shown, and sales and total are cleared.
                        if (source.salary_info?.commission_salary?.commision?.toDouble() != 0.0) {
                            holder.tv_rate.text =
                                decimalFormatCommafy(
                                    source.salary_info?.commission_salary?.commision!!
                                )

                        } else {
                            holder.tv_rate.text = "---"
                        }
                        holder.tv_hour.text = "---"
                        holder.tv_total.text = "---"
                    }


                }
            }
        }


        // Both dates are parsed with this pattern. SimpleDateFormat.parse throws ParseException on
        // text it cannot read, and joining_date must be non-null because of !!.
        val inputFormat = SimpleDateFormat("yyyy-mm-dd")
        val currentdate = inputFormat.parse(AttendanceFragment.date)
        val enddate = inputFormat.parse(source.joining_date!!)
        Log.d("Currentdate", AttendanceFragment.date.toString())

        Log.d("Currentdateend_date", source.joining_date!!)
        // Listeners are set again on every bind, replacing those from the row's previous record.
        // Each one captures this bind's source and position.
        holder.btn_present.setOnClickListener {
            listener!!.present(source, position)

        }
        // li_detail sends the row to detail, separately from the whole-row itemClick below.
        holder.li_detail.setOnClickListener {
            listener!!.detail(source, position)

        }
        holder.btn_absent.setOnClickListener {
            listener!!.absent(source, position)

        }
        // liItemm covers the row itself and forwards to itemClick.
        holder.liItemm.setOnClickListener {
            listener!!.itemClick(source, position)

        }
    }


    /**
     * The list must already be set, because this throws if mdGetAttendenceData is still null.
     */
    override fun getItemCount(): Int {
        return mdGetAttendenceData!!.size
    }

    /**
     * A plain product used for overtime (rate × extra hours), piece totals (rate × pieces) and
     * contract totals (rate × hours).
     */
    fun calculateTotalAmount(price: Double, value: Double): Double {
        return price * value
    }

    /**
     * The commission is a percentage of sales, for example sale 2000 and commission 5 give (5 ×
     * 2000) / 100 = 100.0.
     */
    fun commissionTotalAmount(sale: Double, commission: Double): Double {
        return (commission * sale) / 100
    }

    /**
     * Resolves every child view once per inflated row, so onBindViewHolder only updates text,
     * style and visibility.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var liItemm: LinearLayout = view.findViewById(R.id.liItemm)


        var iv_profile: ImageView = view.findViewById(R.id.imageView)
        var tvempName: TextView = view.findViewById(R.id.tvempName)
        var tvrole: TextView = view.findViewById(R.id.tvrole)


        /**
         * tv_hour, tv_rate and tv_total are shared by salary types 2, 3 and 4. Their headers
         * tv_h_hour and tv_h_rate are relabeled on each bind.
         */
        var tv_hourworked: TextView = view.findViewById(R.id.tv_hourworked)
        var tv_overtime: TextView = view.findViewById(R.id.tv_overtime)
        var tv_h_overtime: TextView = view.findViewById(R.id.tv_h_overtime)
        var tv_hour: TextView = view.findViewById(R.id.tv_hour)
        var tv_rate: TextView = view.findViewById(R.id.tv_rate)
        var tv_total: TextView = view.findViewById(R.id.tv_total)


        var btn_present: Button = view.findViewById(R.id.btn_present)
        var btn_absent: Button = view.findViewById(R.id.btn_absent)
        /**
         * li_hoursworked holds the type id 1 columns, and li_hourrate holds the quantity, rate and
         * total columns for the other types.
         */
        var li_hoursworked: LinearLayout = view.findViewById(R.id.li_hoursworked)
        var li_detail: LinearLayout = view.findViewById(R.id.li_detail)
        var li_hourrate: LinearLayout = view.findViewById(R.id.li_hourrate)
        var tv_h_hour: TextView = view.findViewById(R.id.tv_h_hour)
        var tv_h_rate: TextView = view.findViewById(R.id.tv_h_rate)

        /**
         * The deductions row and tvdedudtionother are shown only for absent employees of types 2,
         * 3 and 4.
         */
        var lideductions_: LinearLayout = view.findViewById(R.id.lideductions_)
        var tvdedudtionother: TextView = view.findViewById(R.id.tvdedudtionother)
        var litotal_: LinearLayout = view.findViewById(R.id.litotal_)
        var lirate: LinearLayout = view.findViewById(R.id.lirate)
        var lihour: LinearLayout = view.findViewById(R.id.lihour)

        /**
         * These three containers belong to type id 1. An absent employee keeps only li_overtime
         * visible.
         */
        var li_hourwork: LinearLayout = view.findViewById(R.id.li_hourwork)
        var li_overtime: LinearLayout = view.findViewById(R.id.li_overtime)
        var li_extrahourwork: LinearLayout = view.findViewById(R.id.li_extrahourwork)
        var tv_extrahour: TextView = view.findViewById(R.id.tv_extrahour)

    }
}
