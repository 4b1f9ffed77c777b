/*
 * Holds a purchase balance with its currency and transaction type in Parcelable form, like the
 * expense record but with one extra nested field.
 */
package com.tech.niwac.model.getModel.RecordTransaction

import android.os.Parcel
import android.os.Parcelable

import com.tech.niwac.model.getModel.MDCurrency

data class PurchaseRoom(
    var currency: MDCurrency?,
    var id: Int?,
    var latest_amount_balance: Double?,
    var purchase_transaction_type: PurchaseTransactionType?,
    var total_balance: Double?
) : Parcelable {
    /**
     * The transaction type is read fourth, between the two Double values, because writeToParcel
     * writes it there. writeValue stores a type tag with each boxed value, so a null id or balance
     * reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable(PurchaseTransactionType::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(currency, flags)
        parcel.writeValue(id)
        parcel.writeValue(latest_amount_balance)
        parcel.writeParcelable(purchase_transaction_type, flags)
        parcel.writeValue(total_balance)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PurchaseRoom> {
        override fun createFromParcel(parcel: Parcel): PurchaseRoom {
            return PurchaseRoom(parcel)
        }

        override fun newArray(size: Int): Array<PurchaseRoom?> {
            return arrayOfNulls(size)
        }
    }
}
