/*
 * Shows one employee's attendance, one row per day in a RecyclerView, with each row colored by
 * present, absent or unmarked status and filled with pay figures for that day. Every row reads its
 * own attendance record plus the single employee passed in, whose salary type id (1 to 4) picks
 * which panel and which fields are shown. Invoice values on a record take priority, and the
 * employee's salary settings are the fallback. Taps on the present, absent and row views are
 * passed to an OnClickListener that must be registered with setOnClickListener before the user
 * taps. The amount helpers at the end do the multiplication for totals.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.attendence.MDGetEmployeeAttendance
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds the day list and one shared employee. Every row is bound against the same mdDataEmployee,
 * so its salary_info decides the layout for the whole list.
 */
class AdapterEmployeeAttendenceDetail(
    var context: Context,
    var mdGetEmployeeAttendance: List<MDGetEmployeeAttendance>? = null,
    var mdDataEmployee: MDDataEmployee
) : RecyclerView.Adapter<AdapterEmployeeAttendenceDetail.viewHolder>() {

    /**
     * Stays null until setOnClickListener is called. The click handlers use listener!!, so a tap
     * before registration throws.
     */
    var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Each callback receives the tapped day's record, the adapter position it had when bound, and
     * the shared employee, so the receiver needs no lookups of its own.
     */
    interface OnClickListener {
        fun itemClick(
            mdGetAttendenceData: MDGetEmployeeAttendance,
            position: Int,
            mdDataEmployee: MDDataEmployee
        )

        fun absent(
            mdGetAttendenceData: MDGetEmployeeAttendance,
            position: Int,
            mdDataEmployee: MDDataEmployee
        )

        fun present(
            mdGetAttendenceData: MDGetEmployeeAttendance,
            position: Int,
            mdDataEmployee: MDDataEmployee
        )

    }

    /**
     * Looks up every child view once when the row is inflated, so rebinding a recycled row only
     * sets text, colors and visibility.
     */
    class viewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvdate: TextView
        var btnday_: Button
        var btn_present: Button
        var btn_absent: Button
        var li_fix: LinearLayout
        var li_other: LinearLayout
        var tv_h_hour: TextView
        var tv_hour: TextView
        var tv_h_rate: TextView
        var tv_rate: TextView
        var tvhhoursworked: TextView
        var tvhourworked: TextView
        var tv_h_overtime: TextView
        var tvovertime: TextView
        var liItemm: LinearLayout
        var liworkedhours: LinearLayout
        var liovertime: LinearLayout
        var liratehour: LinearLayout
        var liextrahour: LinearLayout
        var tv_h_total: TextView
        var tv_total: TextView
        var tvextrahour: TextView

        init {
            tvdate = view.findViewById(R.id.tvdate)
            btnday_ = view.findViewById(R.id.btnday_)
            btn_present = view.findViewById(R.id.btnpresent)
            btn_absent = view.findViewById(R.id.btnabsent)
            li_fix = view.findViewById(R.id.li_fix)
            li_other = view.findViewById(R.id.li_other)
            tv_h_hour = view.findViewById(R.id.tv_h_hour)
            tv_hour = view.findViewById(R.id.tv_hour)
            tv_h_rate = view.findViewById(R.id.tv_h_rate)
            tv_rate = view.findViewById(R.id.tv_rate)
            tvhhoursworked = view.findViewById(R.id.tvhhoursworked)
            tvhourworked = view.findViewById(R.id.tvhourworked)
            tv_h_overtime = view.findViewById(R.id.tv_h_overtime)
            tvovertime = view.findViewById(R.id.tvovertime)
            liItemm = view.findViewById(R.id.liItemm)
            liworkedhours = view.findViewById(R.id.liworkedhours)
            liovertime = view.findViewById(R.id.liovertime)
            liratehour = view.findViewById(R.id.liratehour)
            liextrahour = view.findViewById(R.id.liextrahour)
            tv_h_total = view.findViewById(R.id.tv_h_total)
            tv_total = view.findViewById(R.id.tv_total)
            tvextrahour = view.findViewById(R.id.tvextrahour)
        }
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself. The
     * parent is still passed so that the layout params of item_attendance_detail are kept.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_attendance_detail,
            parent,
            false
        )
        return viewHolder(view)
    }

    /**
     * Styles the row by attendance status first, then fills either the fixed panel (li_fix) or the
     * shared panel (li_other) according to the employee's salary type id, then wires the three
     * click handlers.
     */
    override fun onBindViewHolder(holder: viewHolder, position: Int) {

        // Assumes the list is non-null and that position is in range, which getItemCount
        // guarantees when both read the same list.
        val attendance = mdGetEmployeeAttendance!![position]

        holder.tvdate.text =
            Helper().businessDateFormat(attendance.date?.attendanec_date, context)

        holder.btnday_.text = attendance.day_name

        // is_present is tested first, so a record with both flags true is styled as present. Both
        // flags must be non-null here or the !! throws.
        if (attendance.is_present!!) {
            holder.liItemm.setBackgroundColor(
                context.resources.getColor(
                    R.color.white
                )
            )
            holder.btnday_.setBackgroundResource(R.drawable.shape_blue_button_filter)
            holder.btn_present.setBackgroundResource(R.drawable.shape_blue_button_filter)
            holder.btn_present.setTextColor(context.resources.getColor(R.color.white))
            holder.btn_present.text = context.getString(R.string.p)

            holder.btn_absent.setBackgroundResource(R.drawable.shape_gray_stroke_main)
            holder.btn_absent.setTextColor(context.resources.getColor(R.color.mainTextColor))
            holder.btn_absent.text = context.getString(R.string.a)
        } else if (attendance.is_absent!!) {

            // Absent styling uses red for both the day button and the A button, and puts the P
            // button back to the grey outline so a recycled present row does not keep its blue.
            holder.liItemm.setBackgroundColor(
                context.resources.getColor(
                    R.color.white
                )
            )
            holder.btnday_.setBackgroundResource(R.drawable.red_btn)

            holder.btn_absent.setBackgroundResource(R.drawable.red_btn)
            holder.btn_absent.setTextColor(context.resources.getColor(R.color.white))
            holder.btn_absent.text = context.getString(R.string.a)

            holder.btn_present.setBackgroundResource(R.drawable.shape_gray_stroke_main)
            holder.btn_present.setTextColor(context.resources.getColor(R.color.mainTextColor))
            holder.btn_present.text = context.getString(R.string.p)
        } else {

            // Neither flag is set: the row gets the not-marked background and grey day button,
            // while P and A keep the outline with blue and notification-colored text.
            holder.btn_present.setBackgroundResource(R.drawable.shape_gray_stroke_main)
            holder.liItemm!!.setBackgroundColor(
                context.resources.getColor(
                    R.color.colorbgnotmarked
                )
            )
            holder.btnday_.setBackgroundResource(R.drawable.grey_btn)

            holder.btn_present.setTextColor(context.resources.getColor(R.color.colorBlue))
            holder.btn_present.text = context.getString(R.string.p)


            holder.btn_absent!!.setBackgroundResource(R.drawable.shape_gray_stroke_main)
            holder.btn_absent!!.setTextColor(context.resources.getColor(R.color.notificationColor))
            holder.btn_absent!!.text = context.getString(R.string.a)
        }
        // This branch uses salary_type!!, so a null salary_info or salary_type throws here, while
        // the later branches use safe calls. A type id outside 1 to 4 sets neither panel, and a
        // recycled row then keeps its old visibility and texts.
        if (mdDataEmployee.salary_info?.salary_type!!.id == 1) {
            holder.li_fix.show()
            holder.li_other.hide()

            // is_absent is read again here regardless of is_present, so the pay figures follow the
            // absent flag alone.
            if (attendance.is_absent!!) {
                holder.liextrahour.hide()

                //for holiday type
                if (attendance.is_sick_holiday == true) {
                    holder.liworkedhours.show()
                    holder.liovertime.hide()
                    holder.tvhourworked.text = context.getString(R.string.sick_leave)
                    holder.tvhhoursworked.hide()
                } else {
                    // A paid leave is shown like a sick leave, with the label in the worked-hours
                    // row and the overtime row hidden, so no deduction is shown for either.
                    if (attendance.is_approved_holiday == true) {
                        holder.liworkedhours.show()
                        holder.liovertime.hide()
                        holder.tvhourworked.text = context.getString(R.string.paid_leave)
                        holder.tvhhoursworked.hide()
                    } else {
                        // For an absence that is neither sick nor approved, the overtime row is
                        // relabelled as the deduction and shows the record's deductions, or "---"
                        // when they equal 0.0.
                        holder.liworkedhours.hide()
                        holder.liovertime.show()
                        holder.tvhhoursworked.show()
                        holder.tv_h_overtime.text = context.getString(R.string.deduction)
                        if (attendance.deductions != 0.0) {
                            holder.tvovertime.text =
                                StaticFunctions.decimalFormatCommafy(attendance.deductions.toString())
                        } else {
                            holder.tvovertime.text = "---"
                        }
                        // Hours for the day come from the record's fix_extra_hours when it is
                        // present, otherwise from the employee's required_hours. A zero fix_hours
                        // in the first case leaves the text as it was.
                        if (attendance.fix_extra_hours != null) {
                            if (attendance.fix_extra_hours?.fix_hours?.toDouble() != 0.0) {
                                holder.tvhourworked.text = attendance.fix_extra_hours?.fix_hours.toString()
                            }
                        } else {
                            if (mdDataEmployee.salary_info?.fixsalary?.required_hours != 0.0) {
                                holder.tvhourworked.text =
                                    mdDataEmployee.salary_info?.fixsalary?.required_hours.toString()
                            } else {
                                holder.tvhourworked.text = "---"
                            }
                        }

                    }
                }

            } else {


                // When the employee is not absent, all three detail rows are shown and the second
                // row's header is switched back to overtime, since an absent row may have set it
                // to deduction before recycling.
                holder.liworkedhours.show()
                holder.liovertime.show()
                holder.tvhhoursworked.show()
                holder.liextrahour.show()
                holder.tv_h_overtime.text = context.getString(R.string.overtime)

                if (attendance.fix_extra_hours != null) {

                    // A missing or unparseable overtime_rate gives null here, and null is not 0.0,
                    // so it goes on to the empty checks. Only a rate that parses to zero goes
                    // straight to "---".
                    if (attendance.fix_extra_hours?.overtime_rate?.toDoubleOrNull() != 0.0) {
                        if (attendance.fix_extra_hours?.overtime_rate.isNullOrEmpty()) {

                            holder.tvovertime.text = "---"
                        } else {
                            if (attendance.fix_extra_hours?.extra_hours.isNullOrEmpty()) {

                                holder.tvovertime.text = "---"
                            } else {
                                if (attendance.fix_extra_hours?.overtime_rate?.toDouble() != 0.0) {
                                    if (attendance.fix_extra_hours?.extra_hours?.toDouble() != 0.0) {
                                        // The overtime amount is rate times extra hours. For
                                        // example, overtime_rate "150" and extra_hours "2" give
                                        // calculateTotalAmount(150.0, 2.0) = 300.0, which is
                                        // passed through orignalValue and then
                                        // decimalFormatCommafy for display.
                                        holder.tvovertime.text =
                                            StaticFunctions.decimalFormatCommafy(
                                                StaticFunctions.orignalValue(
                                                    calculateTotalAmount(
                                                        attendance.fix_extra_hours?.overtime_rate.toString()
                                                            .toDouble(),
                                                        attendance.fix_extra_hours?.extra_hours.toString()
                                                            .toDouble()
                                                    )
                                                )
                                            )
                                    } else {
                                        holder.tvovertime.text = "---"
                                    }
                                } else {
                                    holder.tvovertime.text = "---"
                                }
                            }

                        }
                    } else {
                        holder.tvovertime.text = "---"
                    }
                    if (attendance.fix_extra_hours?.fix_hours?.toDouble() != 0.0) {
                        holder.tvhourworked.text =
                            attendance.fix_extra_hours?.fix_hours.toString()
                    } else {
                        holder.tvhourworked.text = "---"
                    }

                    // A null or unparseable extra_hours counts as 0.0 here, so it shows "---"
                    // instead of throwing.
                    if ((attendance.fix_extra_hours?.extra_hours?.toDoubleOrNull() ?: 0.0) != 0.0) {
                        holder.tvextrahour.text = attendance.fix_extra_hours?.extra_hours.toString()
                    } else {
                        holder.tvextrahour.text = "---"
                    }


                } else {
                    // Without a fix_extra_hours record there is nothing to show for the day, so
                    // all three values are cleared to "---".
                    holder.tvovertime.text = "---"
                    holder.tvhourworked.text = "---"
                    holder.tvextrahour.text = "---"
                }
            }


        } else if (mdDataEmployee.salary_info?.salary_type?.id == 3) {
            // Salary types 3, 2 and 4 share the li_other panel and change only its labels and data
            // source: the contract invoice, the piece invoice or the commission invoice.
            holder.li_fix.hide()
            holder.li_other.show()

            // For an absent day the rate row is hidden and the total row shows the deduction
            // instead, with the same zero-to-"---" rule as the fixed panel.
            if (attendance.is_absent!!) {
                holder.liratehour.hide()
                holder.tv_h_total.text = context.getString(R.string.deduction)
                if (attendance.deductions != 0.0) {
                    holder.tv_total.text =
                        StaticFunctions.decimalFormatCommafy(attendance.deductions.toString())
                } else {
                    holder.tv_total.text = "---"
                }
            } else {
                holder.tv_h_total.text = context.getString(R.string.total)

                holder.liratehour.show()
                // A contract rate_unit id of 1 labels the quantity in hours, and any other id,
                // including a missing unit, labels it as days.
                if (mdDataEmployee.salary_info?.contractsalary?.rate_unit?.id == 1) {
                    holder.tv_h_hour.text = context.getString(R.string.hours)
                } else {
                    holder.tv_h_hour.text = context.getString(R.string.day)
                }

                holder.tv_h_rate.text = context.getString(R.string.rate)
                // The rate recorded on the invoice wins. The contract salary's rate is used only
                // when the invoice rate is zero or missing.
                if (attendance.contracts_salary_invoice != null) {
                    if ((attendance.contracts_salary_invoice?.rate?.toDoubleOrNull() ?: 0.0) != 0.0) {
                        holder.tv_rate.text =
                            StaticFunctions.decimalFormatCommafy(attendance.contracts_salary_invoice?.rate!!)
                    } else {
                        if (mdDataEmployee.salary_info?.contractsalary?.rate?.toDouble() != 0.0) {
                            holder.tv_rate.text =
                                StaticFunctions.decimalFormatCommafy(mdDataEmployee.salary_info?.contractsalary?.rate!!)
                        } else {
                            holder.tv_rate.text = "---"
                        }
                    }
                    // A null or unparseable hours value counts as zero and shows "---".
                    if ((attendance.contracts_salary_invoice?.hours?.toDoubleOrNull() ?: 0.0) != 0.0) {
                        holder.tv_hour.text = attendance.contracts_salary_invoice?.hours.toString()
                    } else {
                        holder.tv_hour.text = "---"
                    }

                    // A total is shown only when the invoice rate is non-empty, hours is non-null,
                    // and both are non-zero. For example, rate "250" and hours "8" give
                    // calculateTotalAmount(250.0, 8.0) = 2000.0. Unlike the displayed rate, it
                    // does not fall back to the contract rate.
                    if (attendance.contracts_salary_invoice?.rate.isNullOrEmpty()) {
                        holder.tv_total.text = "---"
                    } else {
                        if (attendance.contracts_salary_invoice?.hours?.toString().isNullOrEmpty()) {
                            holder.tv_total.text = "---"
                        } else {
                            if (attendance.contracts_salary_invoice?.rate?.toDouble() != 0.0) {

                                if (attendance.contracts_salary_invoice?.hours?.toDouble() != 0.0) {

                                    holder.tv_total.text = StaticFunctions.decimalFormatCommafy(
                                        StaticFunctions.orignalValue(
                                            calculateTotalAmount(
                                                attendance.contracts_salary_invoice?.rate.toString()
                                                    .toDouble(),
                                                attendance.contracts_salary_invoice?.hours.toString()
                                                    .toDouble()
                                            )
                                        )
                                    )

                                } else {
                                    holder.tv_total.text = "---"
                                }
                            } else {
                                holder.tv_total.text = "---"
                            }
                        }
                    }
                } else {
                    // With no contract invoice for the day, only the salary's rate can be shown.
                    // Hours and total fall back to "---".
                    if (mdDataEmployee.salary_info?.contractsalary?.rate?.toDouble() != 0.0) {
                        holder.tv_rate.text =
                            StaticFunctions.decimalFormatCommafy(mdDataEmployee.salary_info?.contractsalary?.rate!!)
                    } else {
                        holder.tv_rate.text = "---"
                    }
                    holder.tv_hour.text = "---"
                    holder.tv_total.text = "---"

                }
            }


        } else if (mdDataEmployee.salary_info?.salary_type?.id == 2) {
            holder.li_fix.hide()
            holder.li_other.show()

            // Same absent handling as the contract type: the rate row is hidden and the deduction
            // is shown in the total row.
            if (attendance.is_absent!!) {
                holder.liratehour.hide()
                holder.tv_h_total.text = context.getString(R.string.deduction)
                if (attendance.deductions != 0.0) {
                    holder.tv_total.text =
                        StaticFunctions.decimalFormatCommafy(attendance.deductions.toString())
                } else {
                    holder.tv_total.text = "---"
                }
            } else {
                holder.tv_h_total.text = context.getString(R.string.total)
                holder.liratehour.show()
                // The quantity row is relabelled as the number of pieces, and the rate row keeps
                // the per-piece rate.
                holder.tv_h_hour.text = context.getString(R.string.noofpieces)
                holder.tv_h_rate.text = context.getString(R.string.rate)


                if (attendance.piece_salary_invoice != null) {
                    if ((attendance.piece_salary_invoice?.rate?.toDoubleOrNull() ?: 0.0) != 0.0) {

                        holder.tv_rate.text =
                            StaticFunctions.decimalFormatCommafy(attendance.piece_salary_invoice?.rate!!)
                    } else {
                        if (mdDataEmployee.salary_info?.piece_salary?.rate?.toDouble() != 0.0) {
                            holder.tv_rate.text =
                                StaticFunctions.decimalFormatCommafy(mdDataEmployee.salary_info?.piece_salary?.rate!!)
                        } else {
                            holder.tv_rate.text = "---"
                        }
                    }
                    // no_of_pieces is an integer here. A null counts as 0 and shows "---", and
                    // other values are formatted with stringParserCommafy.
                    if ((attendance.piece_salary_invoice?.no_of_pieces ?: 0) != 0
                    ) {
                        holder.tv_hour.text =
                            StaticFunctions.stringParserCommafy(attendance.piece_salary_invoice?.no_of_pieces.toString())
                    } else {
                        holder.tv_hour.text = "---"
                    }


                    if (attendance.piece_salary_invoice?.rate.isNullOrEmpty()) {
                        holder.tv_total.text = "---"
                    } else {
                        // After toString, this check is true only when no_of_pieces is null, since
                        // an integer never gives an empty string.
                        if (attendance.piece_salary_invoice?.no_of_pieces?.toString()
                                .isNullOrEmpty()
                        ) {
                            holder.tv_total.text = "---"
                        } else {

                            if (attendance.piece_salary_invoice?.rate?.toDouble() != 0.0) {
                                if (attendance.piece_salary_invoice?.no_of_pieces != 0) {

                                    // The piece total is rate times piece count. For example, rate
                                    // "40" and 25 pieces give calculateTotalAmount(40.0, 25.0) =
                                    // 1000.0 before formatting.
                                    holder.tv_total.text = StaticFunctions.decimalFormatCommafy(
                                        StaticFunctions.orignalValue(
                                            calculateTotalAmount(
                                                attendance.piece_salary_invoice?.rate.toString()
                                                    .toDouble(),
                                                attendance.piece_salary_invoice?.no_of_pieces.toString()
                                                    .toDouble()
                                            )
                                        )
                                    )

                                } else {
                                    holder.tv_total.text = "---"
                                }
                            } else {
                                holder.tv_total.text = "---"
                            }
                        }
                    }
                } else {
                    // With no piece invoice, the salary's piece rate is shown if it is non-zero,
                    // and the count and total show "---".
                    if (mdDataEmployee.salary_info?.piece_salary?.rate?.toDouble() != 0.0) {
                        holder.tv_rate.text =
                            StaticFunctions.decimalFormatCommafy(mdDataEmployee.salary_info?.piece_salary?.rate!!)
                    } else {
                        holder.tv_rate.text = "---"
                    }
                    holder.tv_hour.text = "---"
                    holder.tv_total.text = "---"

                }

            }
        } else if (mdDataEmployee.salary_info?.salary_type?.id == 4) {
            // Commission salaries reuse li_other with the quantity row showing the sale and the
            // rate row showing a percentage.
            holder.li_fix.hide()
            holder.li_other.show()

            //set totals
            if (attendance.is_absent!!) {
                holder.liratehour.hide()
                holder.tv_h_total.text = context.getString(R.string.deduction)
                if (attendance.deductions != 0.0) {
                    holder.tv_total.text =
                        StaticFunctions.decimalFormatCommafy(attendance.deductions.toString())
                } else {
                    holder.tv_total.text = "---"
                }
            } else {

                holder.tv_h_total.text = context.getString(R.string.total)

                holder.liratehour.show()
                // The sale label goes in the quantity header and "commission (%)" goes in the rate
                // header, which matches commissionTotalAmount dividing by 100.
                holder.tv_h_hour.text = context.getString(R.string.sale)
                holder.tv_h_rate.text = context.getString(R.string.commission) + " (%)"
                if (attendance.commission_salary_invoice != null) {

                    // The commission recorded on the invoice wins. The salary's commision value is
                    // used only when the invoice value is zero or missing.
                    if ((attendance.commission_salary_invoice?.commission?.toDoubleOrNull() ?: 0.0) != 0.0) {
                        holder.tv_rate.text =
                            StaticFunctions.decimalFormatCommafy(attendance.commission_salary_invoice?.commission!!)
                    } else {
                        if (mdDataEmployee.salary_info?.commission_salary?.commision?.toDouble() != 0.0) {
                            holder.tv_rate.text =
                                StaticFunctions.decimalFormatCommafy(mdDataEmployee.salary_info?.commission_salary?.commision!!)
                        } else {
                            holder.tv_rate.text = "---"
                        }
                    }
                    // The displayed sale comes only from the invoice and has no salary fallback.
                    // It expects sales to be non-null, because a null is not 0.0 and then reaches
                    // sales!!.
                    if (attendance.commission_salary_invoice?.sales?.toDouble() != 0.0) {

                        holder.tv_hour.text =
                            StaticFunctions.decimalFormatCommafy(attendance.commission_salary_invoice?.sales!!)
                    } else {
                        holder.tv_hour.text = "---"
                    }


                    // A total needs both sales and commission to be non-empty and non-zero. The
                    // commission used is the invoice value only, even when the rate row shows the
                    // salary's fallback.
                    if (attendance.commission_salary_invoice?.sales.isNullOrEmpty()) {
                        holder.tv_total.text = "---"
                    } else {
                        if (attendance.commission_salary_invoice?.commission?.toString()
                                .isNullOrEmpty()
                        ) {
                            holder.tv_total.text = "---"
                        } else {
                            if (attendance.commission_salary_invoice?.sales.toString()
                                    .toDouble() != 0.0
                            ) {
                                if (attendance.commission_salary_invoice?.commission.toString()
                                        .toDouble() != 0.0
                                ) {

                                    // The argument order is sale, then commission. For example,
                                    // sale "5000" and commission "10" give
                                    // commissionTotalAmount(5000.0, 10.0) = 500.0.
                                    holder.tv_total.text = StaticFunctions.decimalFormatCommafy(
                                        StaticFunctions.orignalValue(
                                            commissionTotalAmount(
                                                attendance.commission_salary_invoice?.sales.toString()
                                                    .toDouble(),
                                                attendance.commission_salary_invoice?.commission.toString()
                                                    .toDouble()
                                            )
                                        )
                                    )

                                } else {
                                    holder.tv_total.text = "---"
                                }
                            } else {
                                holder.tv_total.text = "---"
                            }
                        }
                    }
                } else {
                    // With no commission invoice, sale and total show "---", and the rate row
                    // still shows the salary's commision value when it is non-zero.
                    holder.tv_hour.text = "---"
                    holder.tv_total.text = "---"
                    if (mdDataEmployee.salary_info?.commission_salary?.commision?.toDouble() != 0.0) {
                        holder.tv_rate.text =
                            StaticFunctions.decimalFormatCommafy(mdDataEmployee.salary_info?.commission_salary?.commision!!)
                    } else {
                        holder.tv_rate.text = "---"
                    }

                }
            }
        }


        val formatter = SimpleDateFormat("yyyy-mm-dd")

        // Both the attendance date and the employee's joining_date must be present and in the
        // formatter's pattern, because !! throws on null and SimpleDateFormat.parse throws
        // ParseException on text it cannot read, which would stop the bind.
        val date: Date = formatter.parse(attendance.date!!.attendanec_date!!)
        val end_date: Date = formatter.parse(mdDataEmployee.joining_date!!)
        Log.d("Currentdate", Date().toString())
        Log.d("Currentdateend_date", attendance.date!!.attendanec_date!!)

        // The handlers capture the position from this bind. If items are inserted or removed
        // without rebinding, the position passed on a later tap can be out of date.
        holder.btn_present.setOnClickListener {
            listener!!.present(attendance, position, mdDataEmployee)
        }
        holder.btn_absent.setOnClickListener {
            listener!!.absent(attendance, position, mdDataEmployee)
        }

        // Tapping anywhere on the row's main layout reports an item click, which is separate from
        // the present and absent buttons.
        holder.liItemm.setOnClickListener {
            listener!!.itemClick(attendance, position, mdDataEmployee)
        }

    }

    override fun getItemCount(): Int {
        // Throws when the list is still null, so the list must be assigned before the adapter is
        // attached.
        return mdGetEmployeeAttendance!!.size
    }

    /**
     * Plain product used for hourly overtime, contract and piece totals. For example, price 250.0
     * and value 8.0 give 2000.0. No rounding is done here.
     */
    fun calculateTotalAmount(price: Double, value: Double): Double {
        return (price * value)
    }

    /**
     * Returns the commission percentage of the sale. For example, sale 1200.0 at commission 5.0
     * gives (5.0 × 1200.0) / 100 = 60.0.
     */
    fun commissionTotalAmount(sale: Double, commission: Double): Double {
        return (commission * sale) / 100
    }


}
