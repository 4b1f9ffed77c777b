package com.tech.niwac.model.getModel.EmployeeList

import android.os.Parcel
import android.os.Parcelable

data class Contractsalary(
    var rate: String?,
    var rate_unit: MDRateUnit?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(MDRateUnit::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rate)
        parcel.writeParcelable(rate_unit, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Contractsalary> {
        override fun createFromParcel(parcel: Parcel): Contractsalary {
            return Contractsalary(parcel)
        }

        override fun newArray(size: Int): Array<Contractsalary?> {
            return arrayOfNulls(size)
        }
    }
}
