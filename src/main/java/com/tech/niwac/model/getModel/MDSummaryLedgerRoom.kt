/*
 * Holds a ledger summary of balance, currency, id, image, name and transaction type as a
 * Parcelable. writeToParcel writes the six fields in declaration order, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDSummaryLedgerRoom(
    var balance: String?,
    var currency: MDCurrency?,
    var id: Int?,
    var image: String?,
    var ledger_name: String?,
    var transaction_type: MDTransactionType?
) : Parcelable {
    /**
     * Each read must line up with writeToParcel; swapping two reads shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(MDTransactionType::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(balance)
        parcel.writeParcelable(currency, flags)
        parcel.writeValue(id)
        parcel.writeString(image)
        parcel.writeString(ledger_name)
        parcel.writeParcelable(transaction_type, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDSummaryLedgerRoom> {
        override fun createFromParcel(parcel: Parcel): MDSummaryLedgerRoom {
            return MDSummaryLedgerRoom(parcel)
        }

        override fun newArray(size: Int): Array<MDSummaryLedgerRoom?> {
            return arrayOfNulls(size)
        }
    }
}
