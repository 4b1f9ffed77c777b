/*
 * A parcelable holder for a bank account title, a currency and an id, so it can be passed between
 * Android components inside a Bundle or Intent. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.tech.niwac.model.getModel.RecordTransaction

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDCurrency

data class BankRoom(
    var account_title: String?,
    var currency: MDCurrency?,
    var id: Int?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    /**
     * The order is title, then currency, then id. The nullable id goes through writeValue, which
     * writes a type tag, so a null id comes back as null rather than 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(account_title)
        parcel.writeParcelable(currency, flags)
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BankRoom> {
        override fun createFromParcel(parcel: Parcel): BankRoom {
            return BankRoom(parcel)
        }

        override fun newArray(size: Int): Array<BankRoom?> {
            return arrayOfNulls(size)
        }
    }
}
