package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDCommissionSalaryInvoice(
    var commission: String?,
    var sales: String?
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
        parcel.writeString(commission)
        parcel.writeString(sales)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDCommissionSalaryInvoice> {
        override fun createFromParcel(parcel: Parcel): MDCommissionSalaryInvoice {
            return MDCommissionSalaryInvoice(parcel)
        }

        override fun newArray(size: Int): Array<MDCommissionSalaryInvoice?> {
            return arrayOfNulls(size)
        }
    }
}
