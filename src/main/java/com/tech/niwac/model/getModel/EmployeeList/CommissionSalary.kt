package com.tech.niwac.model.getModel.EmployeeList

import android.os.Parcel
import android.os.Parcelable

data class CommissionSalary(
    var base_salary: String?,
    var commision: String?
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
        parcel.writeString(commision)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommissionSalary> {
        override fun createFromParcel(parcel: Parcel): CommissionSalary {
            return CommissionSalary(parcel)
        }

        override fun newArray(size: Int): Array<CommissionSalary?> {
            return arrayOfNulls(size)
        }
    }
}
