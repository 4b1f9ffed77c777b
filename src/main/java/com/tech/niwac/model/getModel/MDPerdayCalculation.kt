/*
 * Holds one day's pay data for an employee: optional commission, contract and piece invoices, the
 * attendance date, fixed extra hours, a nullable deduction with its reason, the day name and three
 * holiday flags. Parcelable lets it move between Android components. writeToParcel flattens the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR.createFromParcel,
 * reads them back in that same order. Extra Java-style functions expose some fields under getter
 * and setter names.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDPerdayCalculation(
    var commission_salary_invoice: MDCommissionSalaryInvoice?,
    var contracts_salary_invoice: MDContractSalaryInvoice?,
    var date: MDGetAttendenceDate?,
    var id: Int,
    var fix_extra_hours: MDFixExtraHours?,
    var deductions: Double?,
    var deductions_reason: String?,
    var day_name: String?,
    var is_approved_holiday: Boolean,
    var is_public_holiday: Boolean,
    var is_sick_holiday: Boolean,
    var piece_salary_invoice: MDPieceSalaryInvoice?
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any mismatch shifts
     * every later read. Each nested model is read with its own class's loader so that it can be
     * found and rebuilt.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDCommissionSalaryInvoice::class.java.classLoader),
        parcel.readParcelable(MDContractSalaryInvoice::class.java.classLoader),
        parcel.readParcelable(MDGetAttendenceDate::class.java.classLoader),
        parcel.readInt(),
        parcel.readParcelable(MDFixExtraHours::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(MDPieceSalaryInvoice::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(commission_salary_invoice, flags)
        parcel.writeParcelable(contracts_salary_invoice, flags)
        parcel.writeParcelable(date, flags)
        parcel.writeInt(id)
        parcel.writeParcelable(fix_extra_hours, flags)
        // writeValue is used instead of writeDouble so that a null deduction survives the round
        // trip. The constructor reads it back with readValue and a safe cast, which gives null
        // rather than a crash when no Double is found.
        parcel.writeValue(deductions)
        parcel.writeString(deductions_reason)
        parcel.writeString(day_name)
        // Each Boolean is written as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        parcel.writeByte(if (is_approved_holiday) 1 else 0)
        parcel.writeByte(if (is_public_holiday) 1 else 0)
        parcel.writeByte(if (is_sick_holiday) 1 else 0)
        parcel.writeParcelable(piece_salary_invoice, flags)
    }

    /**
     * Returning 0 means no special contents, such as file descriptors, are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up a static field of that name to
     * rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MDPerdayCalculation> {
        override fun createFromParcel(parcel: Parcel): MDPerdayCalculation {
            return MDPerdayCalculation(parcel)
        }

        /**
         * Returns a null-filled array of the requested size, for example three nulls for size 3.
         */
        override fun newArray(size: Int): Array<MDPerdayCalculation?> {
            return arrayOfNulls(size)
        }
    }

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("getCommission_salary_invoiceCall") fun getCommission_salary_invoice() = commission_salary_invoice
    /**
     * Each setter assigns the property directly, so it behaves the same as setting the property
     * itself.
     */
    @JvmName("setCommission_salary_invoiceCall") fun setCommission_salary_invoice(value: MDCommissionSalaryInvoice?) { commission_salary_invoice = value }
    @JvmName("getContracts_salary_invoiceCall") fun getContracts_salary_invoice() = contracts_salary_invoice
    @JvmName("setContracts_salary_invoiceCall") fun setContracts_salary_invoice(value: MDContractSalaryInvoice?) { contracts_salary_invoice = value }
    @JvmName("getPiece_salary_invoiceCall") fun getPiece_salary_invoice() = piece_salary_invoice
    @JvmName("setPiece_salary_invoiceCall") fun setPiece_salary_invoice(value: MDPieceSalaryInvoice?) { piece_salary_invoice = value }
    @JvmName("getFix_extra_hoursCall") fun getFix_extra_hours() = fix_extra_hours
    @JvmName("setFix_extra_hoursCall") fun setFix_extra_hours(value: MDFixExtraHours?) { fix_extra_hours = value }
    @JvmName("getDeductionsCall") fun getDeductions() = deductions
    @JvmName("setDeductionsCall") fun setDeductions(value: Double?) { deductions = value }
    /**
     * For the holiday flags, only the setter names drop the leading "is_", so the pair is
     * is_sick_holiday() and set_sick_holiday().
     */
    @JvmName("is_sick_holidayCall") fun is_sick_holiday() = is_sick_holiday
    @JvmName("set_sick_holidayCall") fun set_sick_holiday(value: Boolean) { is_sick_holiday = value }
    @JvmName("is_approved_holidayCall") fun is_approved_holiday() = is_approved_holiday
    @JvmName("set_approved_holidayCall") fun set_approved_holiday(value: Boolean) { is_approved_holiday = value }
}
