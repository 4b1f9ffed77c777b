/*
 * Pairs a display label with a type id, and parcels them as a string followed by a typed Int.
 * PurchaseTransactionType has the same layout, but writeParcelable records the class name, so
 * readParcelable tells the two apart.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDTransactionType(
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

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(display_type)
        // writeValue keeps a null id as null. The reader's as? Int also gives null for an entry of
        // any other type.
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDTransactionType> {
        override fun createFromParcel(parcel: Parcel): MDTransactionType {
            return MDTransactionType(parcel)
        }

        override fun newArray(size: Int): Array<MDTransactionType?> {
            return arrayOfNulls(size)
        }
    }
}
