/*
 * Carries a sale room's currency, two transaction-type records and two balances, and copies them
 * through a Parcel. Both directions use the same order: currency, current type, latest balance,
 * sale type, total balance.
 */
package com.tech.niwac.model.getModel.Sale

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDCurrency

data class SaleBusinessRoom(
    var currency: MDCurrency?,
    var current_transaction_type: SaleTransactionType?,
    var latest_amount_balance: Double?,
    var sale_transaction_type: SaleTransactionType?,
    var total_balance: Double?
) : Parcelable {
    /**
     * The two SaleTransactionType reads sit in the second and fourth slots. Swapping any pair here
     * or in writeToParcel would shift every read that follows.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readParcelable(SaleTransactionType::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable(SaleTransactionType::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(currency, flags)
        parcel.writeParcelable(current_transaction_type, flags)
        // writeValue stores a type tag with the value, so a null balance is read back as null
        // instead of 0.0.
        parcel.writeValue(latest_amount_balance)
        parcel.writeParcelable(sale_transaction_type, flags)
        parcel.writeValue(total_balance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SaleBusinessRoom> {
        override fun createFromParcel(parcel: Parcel): SaleBusinessRoom {
            return SaleBusinessRoom(parcel)
        }

        override fun newArray(size: Int): Array<SaleBusinessRoom?> {
            return arrayOfNulls(size)
        }
    }
}
