/*
 * Carries a piece-rate pay setup: the base salary and rate as strings, an id and a nested rate
 * unit. As a Parcelable, it writes the four fields in order and rebuilds them through CREATOR in
 * the same order.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

import com.tech.niwac.model.getModel.EmployeeList.MDRateUnit

data class MDPieceSalary(
    var base_salary: String?,
    var id: Int,
    var rate: String?,
    var rate_unit: MDRateUnit?
) : Parcelable {
    /**
     * The read order must match writeToParcel: string, int, string, then the nested rate unit read
     * with its own class loader.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readParcelable(MDRateUnit::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(base_salary)
        parcel.writeInt(id)
        parcel.writeString(rate)
        parcel.writeParcelable(rate_unit, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDPieceSalary> {
        override fun createFromParcel(parcel: Parcel): MDPieceSalary {
            return MDPieceSalary(parcel)
        }

        override fun newArray(size: Int): Array<MDPieceSalary?> {
            return arrayOfNulls(size)
        }
    }
}
