/*
 * Carries a list of attendance entries plus a message, and can be flattened into an Android Parcel
 * and rebuilt from it. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDGetEmployeeAttendenceData(
    var data: List<MDGetAttendenceData>?,
    var msg: String?
): Parcelable {
    /**
     * createTypedArrayList returns null when a null list was written, so a null data field
     * survives the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(MDGetAttendenceData.CREATOR),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(data)
        parcel.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDGetEmployeeAttendenceData> {
        override fun createFromParcel(parcel: Parcel): MDGetEmployeeAttendenceData {
            return MDGetEmployeeAttendenceData(parcel)
        }

        override fun newArray(size: Int): Array<MDGetEmployeeAttendenceData?> {
            return arrayOfNulls(size)
        }
    }
}
