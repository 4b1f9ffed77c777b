/*
 * Holds one employee's attendance entry: optional commission, contract and piece salary invoices,
 * deductions with a reason, extra hours, and holiday and presence flags. It can be passed between
 * Android components as a Parcel. writeToParcel and the parcel constructor must handle the fields
 * in the same order, with payment_type last. CREATOR builds instances from a parcel through that
 * constructor. Extra call-style functions at the end read and replace selected properties.
 */
package com.tech.niwac.model.getModel.attendence

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDCommissionSalaryInvoice
import com.tech.niwac.model.getModel.MDContractSalaryInvoice
import com.tech.niwac.model.getModel.MDFixExtraHours
import com.tech.niwac.model.getModel.MDGetAttendenceDate
import com.tech.niwac.model.getModel.MDPieceSalaryInvoice

/**
 * Only these constructor properties take part in the generated equals, hashCode, toString and
 * copy, so payment_type is ignored there and copy leaves it null.
 */
data class MDGetEmployeeAttendance(
    var commission_salary_invoice: MDCommissionSalaryInvoice?,
    var contracts_salary_invoice: MDContractSalaryInvoice?,
    var piece_salary_invoice: MDPieceSalaryInvoice?,
    var date: MDGetAttendenceDate?,
    var deductions: Double?,
    var deductions_reason: String?,
    var day_name: String?,
    var fix_extra_hours: MDFixExtraHours?,
    var id: Int,
    var is_approved_holiday: Boolean?,
    var is_public_holiday: Boolean?,
    var is_sick_holiday: Boolean?,
    var is_present: Boolean?,
    var is_absent: Boolean?
) : Parcelable {
    /**
     * Lives outside the constructor, so it is set afterwards, and the parcel constructor reads it
     * only after every constructor argument.
     */
    var payment_type: String? = null

    /**
     * Each read mirrors a write in writeToParcel in the same position, and reordering either side
     * shifts every later field. Nullable Double and Boolean values use readValue with as?, so a
     * written null comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDCommissionSalaryInvoice::class.java.classLoader),
        parcel.readParcelable(MDContractSalaryInvoice::class.java.classLoader),
        parcel.readParcelable(MDPieceSalaryInvoice::class.java.classLoader),
        parcel.readParcelable(MDGetAttendenceDate::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(MDFixExtraHours::class.java.classLoader),
        parcel.readInt(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    ) {
        // Last read, matching the final writeString in writeToParcel.
        payment_type = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(commission_salary_invoice, flags)
        parcel.writeParcelable(contracts_salary_invoice, flags)
        parcel.writeParcelable(piece_salary_invoice, flags)
        parcel.writeParcelable(date, flags)
        // writeValue stores a type tag with the value, which lets a null deduction survive the
        // round trip where writeDouble could not take null.
        parcel.writeValue(deductions)
        parcel.writeString(deductions_reason)
        parcel.writeString(day_name)
        parcel.writeParcelable(fix_extra_hours, flags)
        // id is a non-null Int and is written raw, so the reader uses readInt at the same
        // position.
        parcel.writeInt(id)
        parcel.writeValue(is_approved_holiday)
        parcel.writeValue(is_public_holiday)
        parcel.writeValue(is_sick_holiday)
        parcel.writeValue(is_present)
        parcel.writeValue(is_absent)
        parcel.writeString(payment_type)
    }

    /**
     * Returns 0, so no special contents such as file descriptors are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion object is named CREATOR, Android's Parcelable lookup finds it under
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<MDGetEmployeeAttendance> {
        override fun createFromParcel(parcel: Parcel): MDGetEmployeeAttendance {
            return MDGetEmployeeAttendance(parcel)
        }

        /**
         * Returns an array whose slots all start as null; for example, a size of 3 gives three
         * nulls.
         */
        override fun newArray(size: Int): Array<MDGetEmployeeAttendance?> {
            return arrayOfNulls(size)
        }
    }

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("is_presentCall") fun is_present() = is_present
    @JvmName("is_absentCall") fun is_absent() = is_absent
    @JvmName("is_sick_holidayCall") fun is_sick_holiday() = is_sick_holiday
    @JvmName("is_approved_holidayCall") fun is_approved_holiday() = is_approved_holiday
    @JvmName("getDateCall") fun getDate() = date
    @JvmName("getCommission_salary_invoiceCall") fun getCommission_salary_invoice() = commission_salary_invoice
    @JvmName("getContracts_salary_invoiceCall") fun getContracts_salary_invoice() = contracts_salary_invoice
    @JvmName("getPiece_salary_invoiceCall") fun getPiece_salary_invoice() = piece_salary_invoice
    @JvmName("getDeductionsCall") fun getDeductions() = deductions
    /**
     * These setters replace the flag unchecked, including with null, and the presence and holiday
     * flags are stored independently, so more than one can be true at once.
     */
    @JvmName("set_presentCall") fun set_present(value: Boolean?) { is_present = value }
    @JvmName("set_absentCall") fun set_absent(value: Boolean?) { is_absent = value }
    @JvmName("set_sick_holidayCall") fun set_sick_holiday(value: Boolean?) { is_sick_holiday = value }
    @JvmName("set_approved_holidayCall") fun set_approved_holiday(value: Boolean?) { is_approved_holiday = value }
    @JvmName("setCommission_salary_invoiceCall") fun setCommission_salary_invoice(value: MDCommissionSalaryInvoice?) { commission_salary_invoice = value }
    @JvmName("setContracts_salary_invoiceCall") fun setContracts_salary_invoice(value: MDContractSalaryInvoice?) { contracts_salary_invoice = value }
    @JvmName("setPiece_salary_invoiceCall") fun setPiece_salary_invoice(value: MDPieceSalaryInvoice?) { piece_salary_invoice = value }
    @JvmName("setDeductionsCall") fun setDeductions(value: Double?) { deductions = value }
}
