/*
 * Identifies who made a record (first and last name, profile image and the nested business) and
 * parcels those four fields in order. Because business is an MDBusiness, parcelling a creator also
 * writes the whole business along with its currency and date-format objects.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDCreator(
    var business: MDBusiness?,
    var first_name: String?,
    var last_name: String?,
    var user_profile_image: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDBusiness::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null business writes a null marker. The constructor's readParcelable then returns
        // null, and the strings that follow still line up.
        parcel.writeParcelable(business, flags)
        parcel.writeString(first_name)
        parcel.writeString(last_name)
        parcel.writeString(user_profile_image)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDCreator> {
        override fun createFromParcel(parcel: Parcel): MDCreator {
            return MDCreator(parcel)
        }

        override fun newArray(size: Int): Array<MDCreator?> {
            return arrayOfNulls(size)
        }
    }
}
