/*
 * Holds a contract rate as a string together with its nested rate unit, and parcels both. The rate
 * goes through writeString and the unit through writeParcelable, and they are read back in that
 * order.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.EmployeeList.MDRateUnit

data class MDContractSalary(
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
        // rate_unit's class name is written ahead of its contents, which is why the constructor
        // supplies the MDRateUnit class loader.
        parcel.writeParcelable(rate_unit, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDContractSalary> {
        override fun createFromParcel(parcel: Parcel): MDContractSalary {
            return MDContractSalary(parcel)
        }

        override fun newArray(size: Int): Array<MDContractSalary?> {
            return arrayOfNulls(size)
        }
    }
}
