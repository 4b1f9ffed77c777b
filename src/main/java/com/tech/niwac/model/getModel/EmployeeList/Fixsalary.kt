/*
 * Keeps a fixed base salary as a string and the required hours as a nullable Double, and parcels
 * them. Worked trace: Fixsalary("1200", 8.0) writes the string and then a tagged Double, and the
 * secondary constructor reads back an instance equal to it.
 */
package com.tech.niwac.model.getModel.EmployeeList

import android.os.Parcel
import android.os.Parcelable

data class Fixsalary(
    var base_salary: String?,
    var required_hours: Double?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(base_salary)
        // The boxed Double goes through writeValue so a null hour count is kept as null.
        parcel.writeValue(required_hours)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Fixsalary> {
        override fun createFromParcel(parcel: Parcel): Fixsalary {
            return Fixsalary(parcel)
        }

        override fun newArray(size: Int): Array<Fixsalary?> {
            return arrayOfNulls(size)
        }
    }
}
