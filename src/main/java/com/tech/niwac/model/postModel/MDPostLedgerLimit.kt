/*
 * Packs a ledger room id, a maximum amount and a maximum date string into a Parcelable so the
 * limit can cross Android component boundaries.
 */
package com.tech.niwac.model.postModel

import android.os.Parcel
import android.os.Parcelable

class MDPostLedgerLimit() : Parcelable {
    var ledger_room_id: Int?=null
    var max_amount: Double?=null
    var max_date: String?=null


    /**
     * The read order of id, amount, date must mirror writeToParcel. writeValue records each boxed
     * number with its type, so a null id or amount is read back as null.
     */
    constructor(parcel: Parcel) : this() {
        ledger_room_id = parcel.readValue(Int::class.java.classLoader) as? Int
        max_amount = parcel.readValue(Double::class.java.classLoader) as? Double
        max_date = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(ledger_room_id)
        parcel.writeValue(max_amount)
        parcel.writeString(max_date)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to recreate the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MDPostLedgerLimit> {
        override fun createFromParcel(parcel: Parcel): MDPostLedgerLimit {
            return MDPostLedgerLimit(parcel)
        }

        override fun newArray(size: Int): Array<MDPostLedgerLimit?> {
            return arrayOfNulls(size)
        }
    }


}
