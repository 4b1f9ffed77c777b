/*
 * A parcelable salary entry with an end date, an id, a moved_to_ledger flag, a net salary and a
 * pay slip number. end_date, net_salary and pay_slip_number are all carried as strings, so no
 * number or date parsing happens here.
 */
package com.tech.niwac.model.getModel.salaryLedger

import android.os.Parcel
import android.os.Parcelable

data class MDSalaryTransaction(
    var end_date: String?,
    var id: Int?,
    var moved_to_ledger: Boolean?,
    var net_salary: String?,
    var pay_slip_number: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * The order is end_date, id, moved_to_ledger, net_salary, pay_slip_number. The three strings
     * are not next to each other, so the constructor's readString calls must stay split around its
     * two readValue calls.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(end_date)
        parcel.writeValue(id)
        parcel.writeValue(moved_to_ledger)
        parcel.writeString(net_salary)
        parcel.writeString(pay_slip_number)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDSalaryTransaction> {
        override fun createFromParcel(parcel: Parcel): MDSalaryTransaction {
            return MDSalaryTransaction(parcel)
        }

        override fun newArray(size: Int): Array<MDSalaryTransaction?> {
            return arrayOfNulls(size)
        }
    }
}
