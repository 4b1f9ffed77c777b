/*
 * Describes the room side of a purchase: its currency, two transaction-type objects and two Double
 * balances, all nullable. The Parcel constructor and writeToParcel must list the five fields in
 * the same sequence, because a Parcel carries no field names.
 */
package com.tech.niwac.model.getModel.Purchase

import android.os.Parcel
import android.os.Parcelable

import com.tech.niwac.model.getModel.MDCurrency

data class PurchaseBusinessRoom(
    var currency: MDCurrency?,
    var current_transaction_type: PurchaseTransactionType?,
    var latest_amount_balance: Double?,
    var purchase_transaction_type: PurchaseTransactionType?,
    var total_balance: Double?
) : Parcelable {
    /**
     * Both transaction-type slots use the same class loader, so only their position (second and
     * fourth) tells them apart.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readParcelable(PurchaseTransactionType::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable(PurchaseTransactionType::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double
    )

    /**
     * writeParcelable records the class name before the object, which the matching readParcelable
     * needs in order to find the creator. A null object reads back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(currency, flags)
        parcel.writeParcelable(current_transaction_type, flags)
        parcel.writeValue(latest_amount_balance)
        parcel.writeParcelable(purchase_transaction_type, flags)
        parcel.writeValue(total_balance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PurchaseBusinessRoom> {
        override fun createFromParcel(parcel: Parcel): PurchaseBusinessRoom {
            return PurchaseBusinessRoom(parcel)
        }

        override fun newArray(size: Int): Array<PurchaseBusinessRoom?> {
            return arrayOfNulls(size)
        }
    }
}
