package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDGetAttendenceDate(
    var attendanec_date: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(attendanec_date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDGetAttendenceDate> {
        override fun createFromParcel(parcel: Parcel): MDGetAttendenceDate {
            return MDGetAttendenceDate(parcel)
        }

        override fun newArray(size: Int): Array<MDGetAttendenceDate?> {
            return arrayOfNulls(size)
        }
    }
}
