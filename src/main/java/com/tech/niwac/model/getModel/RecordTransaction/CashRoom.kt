/*
 * A parcelable pair of a currency and an id. CREATOR rebuilds it through the Parcel constructor,
 * which must read the currency before the id to match writeToParcel.
 */
package com.tech.niwac.model.getModel.RecordTransaction

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDCurrency

data class CashRoom(
    var currency: MDCurrency?,
    var id: Int?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    /**
     * writeParcelable stores the currency's class name before its fields, so a null currency is
     * written as a marker and read back as null. For example, CashRoom(null, 3) comes back
     * unchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(currency, flags)
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CashRoom> {
        override fun createFromParcel(parcel: Parcel): CashRoom {
            return CashRoom(parcel)
        }

        override fun newArray(size: Int): Array<CashRoom?> {
            return arrayOfNulls(size)
        }
    }
}
