/*
 * Holds a member's contact and profile details and round-trips them through a Parcel.
 * writeToParcel writes all ten fields in declaration order, and the Parcel constructor reads them
 * back in that same order, so adding or moving a field means changing both in step.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDInactiveMemberData(
    var country_code: Int?,
    var email: String?,
    var first_name: String?,
    var full_phone_number: String?,
    var last_name: String?,
    var network_code: Int?,
    var phone_number: Int?,
    var user_id: Int?,
    var user_profile_image: String?,
    var username: String?
): Parcelable {
    /**
     * Int fields go through readValue so that a written null comes back as null. Strings use
     * readString, which also returns null for a written null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * writeValue stores a type tag ahead of each Int, which is what lets the reader tell a null
     * apart from a number.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(country_code)
        parcel.writeString(email)
        parcel.writeString(first_name)
        parcel.writeString(full_phone_number)
        parcel.writeString(last_name)
        parcel.writeValue(network_code)
        parcel.writeValue(phone_number)
        parcel.writeValue(user_id)
        parcel.writeString(user_profile_image)
        parcel.writeString(username)
    }

    /**
     * Zero tells Android that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDInactiveMemberData> {
        override fun createFromParcel(parcel: Parcel): MDInactiveMemberData {
            return MDInactiveMemberData(parcel)
        }

        override fun newArray(size: Int): Array<MDInactiveMemberData?> {
            return arrayOfNulls(size)
        }
    }
}
