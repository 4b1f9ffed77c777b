/*
 * A parcelable group of sale figures: the Double fields closing_balance, sale_in and sale_out, a
 * date string, an Int total, one Transaction, a list of Transactions and a viewtype Int. Every
 * field defaults to null, so an empty instance can be built first and filled in later. The list is
 * written with writeTypedList and rebuilt with createTypedArrayList using Transaction's CREATOR.
 */
package com.tech.niwac.model.getModel.Sale

import android.os.Parcel
import android.os.Parcelable

data class SaleTransactionData(
    var closing_balance: Double? = null,
    var date: String? = null,
    var sale_in: Double? = null,
    var sale_out: Double? = null,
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

    /**
     * Eight values are written in declaration order. A null transactions list is written as a
     * length of -1 and reads back as null, while an empty list reads back as an empty ArrayList.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(closing_balance)
        parcel.writeString(date)
        parcel.writeValue(sale_in)
        parcel.writeValue(sale_out)
        parcel.writeValue(total)
        parcel.writeParcelable(transaction, flags)
        parcel.writeTypedList(transactions)
        parcel.writeValue(viewtype)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SaleTransactionData> {
        override fun createFromParcel(parcel: Parcel): SaleTransactionData {
            return SaleTransactionData(parcel)
        }

        override fun newArray(size: Int): Array<SaleTransactionData?> {
            return arrayOfNulls(size)
        }
    }
}
