/*
 * A parcelable pair of display_sub_type and id, written in the same order as TransactionType: the
 * string first, then the id.
 */
package com.tech.niwac.model.getModel.salaryLedger

import android.os.Parcel
import android.os.Parcelable

data class TransactionSubType(
    var display_sub_type: String?,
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
     * The string goes first and the id second, through writeValue. The constructor reads them in
     * this order, and a null in either field comes back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(display_sub_type)
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TransactionSubType> {
        override fun createFromParcel(parcel: Parcel): TransactionSubType {
            return TransactionSubType(parcel)
        }

        override fun newArray(size: Int): Array<TransactionSubType?> {
            return arrayOfNulls(size)
        }
    }
}
