/*
 * Holds a date format's display text and id, and parcels the two in order. It overrides toString
 * to return the display text.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDDateFormate(
    var display_date_format: String?,
    var id: Int?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(display_date_format)
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    // the pickers show the date format
    override fun toString(): String {
        // A null display_date_format becomes an empty string. equals and hashCode are still
        // generated from both fields, so two formats with the same text but different ids are not
        // equal.
        return display_date_format ?: ""
    }

    companion object CREATOR : Parcelable.Creator<MDDateFormate> {
        override fun createFromParcel(parcel: Parcel): MDDateFormate {
            return MDDateFormate(parcel)
        }

        override fun newArray(size: Int): Array<MDDateFormate?> {
            return arrayOfNulls(size)
        }
    }
}
