/*
 * Pairs a currency with a ledger room id and makes the pair Parcelable. Both values are nullable
 * Ints written with writeValue, so a null survives the round trip.
 */
package com.tech.niwac.model.postModel

import android.os.Parcel
import android.os.Parcelable

data class MDPostCurrency (
    var currency: Int? = null,
    var ledger_room_id: Int? = null

): Parcelable {
    /**
     * Reads currency first and then ledger_room_id, the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(currency)
        parcel.writeValue(ledger_room_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDPostCurrency> {
        override fun createFromParcel(parcel: Parcel): MDPostCurrency {
            return MDPostCurrency(parcel)
        }

        override fun newArray(size: Int): Array<MDPostCurrency?> {
            return arrayOfNulls(size)
        }
    }


}
