/*
 * Holds the piece count and rate of a piece-pay invoice entry, and all of its fields are nullable.
 * As a Parcelable, its constructor reads back exactly what writeToParcel wrote. Two Java-style
 * getters expose the count and the rate.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDPieceSalaryInvoice(
    var id: Int?,
    var no_of_pieces: Int?,
    var rate: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue keeps a null Int as null. readValue followed by "as? Int" restores it, giving
        // null for anything that is not an Int.
        parcel.writeValue(id)
        parcel.writeValue(no_of_pieces)
        parcel.writeString(rate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDPieceSalaryInvoice> {
        override fun createFromParcel(parcel: Parcel): MDPieceSalaryInvoice {
            return MDPieceSalaryInvoice(parcel)
        }

        override fun newArray(size: Int): Array<MDPieceSalaryInvoice?> {
            return arrayOfNulls(size)
        }
    }

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("getNo_of_piecesCall") fun getNo_of_pieces() = no_of_pieces
    /**
     * Returns the rate string unchanged, with no parsing to a number.
     */
    @JvmName("getRateCall") fun getRate() = rate
}
