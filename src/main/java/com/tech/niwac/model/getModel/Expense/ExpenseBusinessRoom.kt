/*
 * Pairs a nested MDCurrency with a nullable total balance and parcels both: the currency first
 * through writeParcelable, then the balance as a tagged boxed Double. CREATOR hands the parcel to
 * the secondary constructor, which reads them in that order.
 */
package com.tech.niwac.model.getModel.Expense

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDCurrency

data class ExpenseBusinessRoom(
    var currency: MDCurrency?,
    var total_balance: Double?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(currency, flags)
        // writeValue keeps a null balance distinct from 0.0 after the round trip.
        parcel.writeValue(total_balance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpenseBusinessRoom> {
        override fun createFromParcel(parcel: Parcel): ExpenseBusinessRoom {
            return ExpenseBusinessRoom(parcel)
        }

        override fun newArray(size: Int): Array<ExpenseBusinessRoom?> {
            return arrayOfNulls(size)
        }
    }
}
