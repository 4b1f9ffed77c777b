/*
 * Groups a date, purchase in and out amounts, a closing balance, a total, a single Transaction, a
 * Transaction list and a view type. Every parameter defaults to null, so an instance can be built
 * with only the fields it needs, and Kotlin also generates a no-argument constructor. The eight
 * fields travel through a Parcel in declaration order, with the list written as a typed list of
 * Transaction.
 */
package com.tech.niwac.model.getModel.Purchase

import android.os.Parcel
import android.os.Parcelable

data class PurchaseTransactionData(
    var closing_balance: Double? = null,
    var date: String? = null,
    var purchase_in: Double? = null,
    var purchase_out: Double? = null,
    var total: Int? = null,
    var transaction: Transaction? = null,
    var transactions: List<Transaction>? = null,
    var viewtype: Int? = null
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(Transaction::class.java.classLoader),
        parcel.createTypedArrayList(Transaction),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(closing_balance)
        parcel.writeString(date)
        parcel.writeValue(purchase_in)
        parcel.writeValue(purchase_out)
        parcel.writeValue(total)
        // transaction holds one item and transactions holds a list; these are separate fields. The
        // single item is parceled with its class name.
        parcel.writeParcelable(transaction, flags)
        // writeTypedList writes -1 for a null list; otherwise it writes the length and then each
        // Transaction through its own writeToParcel, without class names. createTypedArrayList
        // with Transaction's creator reverses this: null stays null, and an empty list comes back
        // as an empty ArrayList.
        parcel.writeTypedList(transactions)
        // viewtype is written last as a typed Int, matching the final read in the constructor.
        parcel.writeValue(viewtype)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PurchaseTransactionData> {
        override fun createFromParcel(parcel: Parcel): PurchaseTransactionData {
            return PurchaseTransactionData(parcel)
        }

        override fun newArray(size: Int): Array<PurchaseTransactionData?> {
            return arrayOfNulls(size)
        }
    }
}
