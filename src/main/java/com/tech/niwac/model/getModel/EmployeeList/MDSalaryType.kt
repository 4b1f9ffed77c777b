package com.tech.niwac.model.getModel.EmployeeList

import android.os.Parcel
import android.os.Parcelable

data class MDSalaryType(
    var amount: Double?,
    var display_type: String?,
    var id: Int?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(amount)
        parcel.writeString(display_type)
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDSalaryType> {
        override fun createFromParcel(parcel: Parcel): MDSalaryType {
            return MDSalaryType(parcel)
        }

        override fun newArray(size: Int): Array<MDSalaryType?> {
            return arrayOfNulls(size)
        }
    }
}
