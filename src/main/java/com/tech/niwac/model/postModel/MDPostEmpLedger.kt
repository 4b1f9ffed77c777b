/*
 * Carries a set of ledger query values as a Parcelable so they can pass between Android
 * components: a search string, a type string, start and end date strings, two flags and an
 * optional employee detail id. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, because a Parcel is read back by position.
 */
package com.tech.niwac.model.postModel

import android.os.Parcel
import android.os.Parcelable

class MDPostEmpLedger() : Parcelable{
    var search_query: String? = ""
    var transaction_type: String? = ""
    var start_date: String? = ""
    var end_date: String? = ""
    var isApplay: Boolean = false
    var reset: Boolean = false
    var emp_detail_id: Int? = null

    /**
     * constructor
     */
    constructor(parcel: Parcel) : this() {
        // Each Boolean travels as one byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        isApplay = parcel.readByte() != 0.toByte()
        reset = parcel.readByte() != 0.toByte()
        // writeValue stores a type tag before the number, so a null id comes back as null rather
        // than 0.
        emp_detail_id = parcel.readValue(Int::class.java.classLoader) as? Int
        search_query = parcel.readString()
        transaction_type = parcel.readString()
        start_date = parcel.readString()
        end_date = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<MDPostEmpLedger> {
        override fun createFromParcel(parcel: Parcel): MDPostEmpLedger {
            return MDPostEmpLedger(parcel)
        }

        override fun newArray(size: Int): Array<MDPostEmpLedger?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * parcelable
     * @param parcel Parcel
     * @param flags Int
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isApplay) 1 else 0)
        parcel.writeByte(if (reset) 1 else 0)
        parcel.writeValue(emp_detail_id)
        parcel.writeString(search_query)
        parcel.writeString(transaction_type)
        parcel.writeString(start_date)
        parcel.writeString(end_date)
    }

    override fun describeContents(): Int {
        return 0;
    }

}
