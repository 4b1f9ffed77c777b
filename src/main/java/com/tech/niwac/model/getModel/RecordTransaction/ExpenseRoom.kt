/*
 * Carries one expense balance and its currency between Android components as a Parcel, rebuilding
 * it field for field on the other side.
 */
package com.tech.niwac.model.getModel.RecordTransaction

import android.os.Parcel
import android.os.Parcelable

import com.tech.niwac.model.getModel.MDCurrency

data class ExpenseRoom(
    var currency: MDCurrency?,
    var id: Int?,
    var latest_amount_balance: Double?,
    var total_balance: Double?
) : Parcelable {
    /**
     * Reads back in exactly the order writeToParcel writes; readValue returns null for a stored
     * null, and the safe casts keep it null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(currency, flags)
        parcel.writeValue(id)
        parcel.writeValue(latest_amount_balance)
        parcel.writeValue(total_balance)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because it is named CREATOR, this companion becomes the static field Android looks up to
     * unmarshal this class.
     */
    companion object CREATOR : Parcelable.Creator<ExpenseRoom> {
        override fun createFromParcel(parcel: Parcel): ExpenseRoom {
            return ExpenseRoom(parcel)
        }

        override fun newArray(size: Int): Array<ExpenseRoom?> {
            return arrayOfNulls(size)
        }
    }
}
