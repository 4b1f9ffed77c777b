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
     * Reads fields in exactly the order writeToParcel writes them. Reordering or adding a field on
     * one side only shifts every later read.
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
        // writeValue tags the value with its type so a null deduction survives the round trip. The
        // reader casts back with as? Double, giving null.
        parcel.writeValue(deductions)
        parcel.writeString(deductions_reason)
        parcel.writeString(day_name)
        // Each Boolean travels as one byte: 1 for true, 0 for false. The reader treats any
        // non-zero byte as true.
        parcel.writeByte(if (is_approved_holiday) 1 else 0)
        parcel.writeByte(if (is_public_holiday) 1 else 0)
        parcel.writeByte(if (is_sick_holiday) 1 else 0)
        parcel.writeParcelable(piece_salary_invoice, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDPerdayCalculation> {
        override fun createFromParcel(parcel: Parcel): MDPerdayCalculation {
            return MDPerdayCalculation(parcel)
        }

        override fun newArray(size: Int): Array<MDPerdayCalculation?> {
            return arrayOfNulls(size)
        }
    }
}
