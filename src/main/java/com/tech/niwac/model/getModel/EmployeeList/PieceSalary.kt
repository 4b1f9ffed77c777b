package com.tech.niwac.model.getModel.EmployeeList

import android.os.Parcel
import android.os.Parcelable

data class PieceSalary(
    var base_salary: String?,
    var rate: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(base_salary)
        parcel.writeString(rate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PieceSalary> {
        override fun createFromParcel(parcel: Parcel): PieceSalary {
            return PieceSalary(parcel)
        }

        override fun newArray(size: Int): Array<PieceSalary?> {
            return arrayOfNulls(size)
        }
    }
}
