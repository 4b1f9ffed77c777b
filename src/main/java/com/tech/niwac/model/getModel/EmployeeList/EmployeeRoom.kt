/*
 * Pairs a nullable integer id with a nested WithEmployeeProfile and parcels both. The id goes
 * through writeValue so null survives, and the profile is written as a nested Parcelable that the
 * secondary constructor reads with that class's loader.
 */
package com.tech.niwac.model.getModel.EmployeeList

import android.os.Parcel
import android.os.Parcelable

data class EmployeeRoom(
    var id: Int?,
    var with_employee_profile: WithEmployeeProfile?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(WithEmployeeProfile::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags the boxed Int with its type, so readValue followed by the as? Int cast
        // yields either the number or null.
        parcel.writeValue(id)
        parcel.writeParcelable(with_employee_profile, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EmployeeRoom> {
        override fun createFromParcel(parcel: Parcel): EmployeeRoom {
            return EmployeeRoom(parcel)
        }

        override fun newArray(size: Int): Array<EmployeeRoom?> {
            return arrayOfNulls(size)
        }
    }
}
