package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDContractSalaryInvoice(
    var hours: String?,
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
        parcel.writeString(hours)
        parcel.writeString(rate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDContractSalaryInvoice> {
        override fun createFromParcel(parcel: Parcel): MDContractSalaryInvoice {
            return MDContractSalaryInvoice(parcel)
        }

        override fun newArray(size: Int): Array<MDContractSalaryInvoice?> {
            return arrayOfNulls(size)
        }
    }
}
