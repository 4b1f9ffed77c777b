/*
 * Carries a date, totals, one Transaction, a list of Transaction and a view type, and parcels
 * them. Every property defaults to null, so an instance can be built naming any subset of
 * properties. The secondary constructor reads the six values in write order, using
 * Transaction.CREATOR for the list and Transaction's class loader for the single nested one.
 */
package com.tech.niwac.model.getModel.Expense

import android.os.Parcel
import android.os.Parcelable

data class ExpenseTransactionData(
    var date: String? = null,
    var total: Int? = null,
    var total_balance: Double? = null,
    var transaction: Transaction? = null,
    var transactions: List<Transaction>? = null,
    var viewtype: Int? = null
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable(Transaction::class.java.classLoader),
        parcel.createTypedArrayList(Transaction.CREATOR),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeValue(total)
        parcel.writeValue(total_balance)
        parcel.writeParcelable(transaction, flags)
        // This write pairs with createTypedArrayList(Transaction.CREATOR). Items are written
        // without their class name, so each element is rebuilt as a Transaction.
        parcel.writeTypedList(transactions)
        parcel.writeValue(viewtype)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpenseTransactionData> {
        override fun createFromParcel(parcel: Parcel): ExpenseTransactionData {
            return ExpenseTransactionData(parcel)
        }

        override fun newArray(size: Int): Array<ExpenseTransactionData?> {
            return arrayOfNulls(size)
        }
    }
}
