package com.tech.niwac.model.postModel

import android.os.Parcel
import android.os.Parcelable

class MDPostEmpRecord() : Parcelable{
    var record_type: String?=null
    var trans_id: Int? = null
    var bank_id : Int? = null

    /**
     * constructor
     */
    constructor(parcel: Parcel) : this() {
        // record_type comes first, matching writeToParcel; the two ids follow in the same order.
        record_type = parcel.readString()
        trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        bank_id = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    companion object CREATOR : Parcelable.Creator<MDPostEmpRecord> {
        override fun createFromParcel(parcel: Parcel): MDPostEmpRecord {
            return MDPostEmpRecord(parcel)
        }

        override fun newArray(size: Int): Array<MDPostEmpRecord?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * parcelable
     * @param parcel Parcel
     * @param flags Int
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(record_type)
        // writeValue keeps a null id as null, so an unset trans_id or bank_id stays unset after
        // reading.
        parcel.writeValue(trans_id)
        parcel.writeValue(bank_id)
    }

    override fun describeContents(): Int {
        return 0;
    }

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("setTrans_idCall") fun setTrans_id(value: Int?) { trans_id = value }
    @JvmName("setRecord_typeCall") fun setRecord_type(value: String?) { record_type = value }
    @JvmName("setBank_idCall") fun setBank_id(value: Int?) { bank_id = value }
}
