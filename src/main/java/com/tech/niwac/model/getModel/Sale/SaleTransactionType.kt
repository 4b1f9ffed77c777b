/*
 * It has the same shape as PurchaseTransactionType but is a separate class. SaleRoom and
 * Transaction hold it as a nested parcelable.
 */
package com.tech.niwac.model.getModel.Sale

import android.os.Parcel
import android.os.Parcelable

data class SaleTransactionType(
    var display_type: String?,
    var id: Int?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    /**
     * display_type goes first, then id. The constructor's readString and readValue calls must stay
     * in this order, and null values survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(display_type)
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SaleTransactionType> {
        override fun createFromParcel(parcel: Parcel): SaleTransactionType {
            return SaleTransactionType(parcel)
        }

        override fun newArray(size: Int): Array<SaleTransactionType?> {
            return arrayOfNulls(size)
        }
    }
}
