/*
 * Carries one ledger transaction's ids, type codes, amount, date, details text and advance flag as
 * a Parcelable so it can be passed between Android components. The nullable numbers and the flag
 * go through writeValue and readValue, which write a type tag first, so null survives the round
 * trip. The Parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.tech.niwac.model.postModel

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class MDPostEmpLedgerTransaction() : Parcelable{
    var id: Int? = null
    var emp_detail_id: Int? = null
    var transaction_type: Int? = null
    var transaction_sub_type: Int? = null
    var amount: Double? = null
    var starting_date: String? = null
    var details: String? = null
    var files: ArrayList<Int>? = null
    var is_advanced_balance: Boolean? = null

    /**
     * constructor
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        emp_detail_id = parcel.readValue(Int::class.java.classLoader) as? Int
        transaction_type = parcel.readValue(Int::class.java.classLoader) as? Int
        transaction_sub_type = parcel.readValue(Int::class.java.classLoader) as? Int
        // readValue returns a boxed Double for a value that was written from a Double, and the
        // safe cast yields null if the tag holds any other type.
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
        starting_date = parcel.readString()
        details = parcel.readString()
        is_advanced_balance = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    companion object CREATOR : Parcelable.Creator<MDPostEmpLedgerTransaction> {
        override fun createFromParcel(parcel: Parcel): MDPostEmpLedgerTransaction {
            return MDPostEmpLedgerTransaction(parcel)
        }

        override fun newArray(size: Int): Array<MDPostEmpLedgerTransaction?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * parcelable
     * @param parcel Parcel
     * @param flags Int
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(emp_detail_id)
        parcel.writeValue(transaction_type)
        parcel.writeValue(transaction_sub_type)
        parcel.writeValue(amount)
        parcel.writeString(starting_date)
        parcel.writeString(details)
        parcel.writeValue(is_advanced_balance)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0;
    }

}
