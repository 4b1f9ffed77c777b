/*
 * Holds one contact entry (business and display names, number, registration status and picture
 * string) and parcels its five fields. The parcel constructor mirrors the fixed order used by
 * writeToParcel.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDContactsSave(
    var business_name: String?,
    var display_name: String?,
    var number: String?,
    var registered_status: Boolean?,
    var user_dp: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(business_name)
        parcel.writeString(display_name)
        parcel.writeString(number)
        // registered_status is a Boolean?, and writeValue tags it, so a null value stays null
        // after reading rather than becoming false.
        parcel.writeValue(registered_status)
        parcel.writeString(user_dp)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static field that Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<MDContactsSave> {
        override fun createFromParcel(parcel: Parcel): MDContactsSave {
            return MDContactsSave(parcel)
        }

        override fun newArray(size: Int): Array<MDContactsSave?> {
            return arrayOfNulls(size)
        }
    }
}
