/*
 * Holds extra hours, fixed hours and overtime rate as strings, as received, and parcels them as
 * three strings in declaration order. The Parcel constructor depends on that order, because
 * readString has no field names to match by.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDFixExtraHours(
    var extra_hours: String?,
    var fix_hours: String?,
    var overtime_rate: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, so a missing value is read back as null. Swapping any two of
        // these lines would silently exchange the values on reading.
        parcel.writeString(extra_hours)
        parcel.writeString(fix_hours)
        parcel.writeString(overtime_rate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDFixExtraHours> {
        override fun createFromParcel(parcel: Parcel): MDFixExtraHours {
            return MDFixExtraHours(parcel)
        }

        override fun newArray(size: Int): Array<MDFixExtraHours?> {
            return arrayOfNulls(size)
        }
    }
}
