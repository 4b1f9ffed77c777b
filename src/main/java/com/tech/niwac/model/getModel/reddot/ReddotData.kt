/*
 * Eight nullable Boolean flags, named alert, bank, cash, cplus, expense, ledger, purchase and
 * sale, written to the parcel one after another.
 */
package com.tech.niwac.model.getModel.reddot

import android.os.Parcel
import android.os.Parcelable

/**
 * Each flag has three states: true, false or null. All three survive parcelling because the fields
 * go through writeValue rather than a plain boolean write.
 */
data class ReddotData(
    var alert: Boolean?,
    var bank: Boolean?,
    var cash: Boolean?,
    var cplus: Boolean?,
    var expense: Boolean?,
    var ledger: Boolean?,
    var purchase: Boolean?,
    var sale: Boolean?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    ) {
    }

    /**
     * The constructor reads the eight values in this same order. Every value has the same type, so
     * swapping two lines would not fail; it would quietly move one flag's value into another, for
     * example bank = true arriving as cash = true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(alert)
        parcel.writeValue(bank)
        parcel.writeValue(cash)
        parcel.writeValue(cplus)
        parcel.writeValue(expense)
        parcel.writeValue(ledger)
        parcel.writeValue(purchase)
        parcel.writeValue(sale)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReddotData> {
        override fun createFromParcel(parcel: Parcel): ReddotData {
            return ReddotData(parcel)
        }

        override fun newArray(size: Int): Array<ReddotData?> {
            return arrayOfNulls(size)
        }
    }
}
