/*
 * Carries transaction search criteria (query text, date range, type, credit and debit amounts)
 * plus apply and reset flags between Android components as a Parcelable. writeToParcel flattens
 * the object, and CREATOR rebuilds it through the parcel constructor.
 */
package com.tech.niwac.model.postModel

import android.os.Parcel
import android.os.Parcelable

class MDPostTransactionFilter() :Parcelable {
    /**
     * The fields are nullable although they start empty, because a null written to a parcel reads
     * back as null.
     */
    var search_query:String? =""
    var start_date :String? = ""
    var end_date :String? = ""
    var transaction_type :String? = ""
    var credit_amount :String? = ""
    var debit_amount :String? = ""
    var isApplay : Boolean = false
    var reset : Boolean = false

    /**
     * Reads must follow the exact order of writeToParcel: two flag bytes, then six strings. Any
     * mismatch shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        isApplay = parcel.readByte() != 0.toByte()
        reset = parcel.readByte() != 0.toByte()
        search_query = parcel.readString()
        start_date = parcel.readString()
        end_date = parcel.readString()
        transaction_type = parcel.readString()
        credit_amount = parcel.readString()
        debit_amount = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isApplay) 1 else 0)
        parcel.writeByte(if (reset) 1 else 0)
        parcel.writeString(search_query)
        parcel.writeString(start_date)
        parcel.writeString(end_date)
        parcel.writeString(transaction_type)
        parcel.writeString(credit_amount)
        parcel.writeString(debit_amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * unpacking looks up.
     */
    companion object CREATOR : Parcelable.Creator<MDPostTransactionFilter> {
        override fun createFromParcel(parcel: Parcel): MDPostTransactionFilter {
            return MDPostTransactionFilter(parcel)
        }

        override fun newArray(size: Int): Array<MDPostTransactionFilter?> {
            return arrayOfNulls(size)
        }
    }


}
