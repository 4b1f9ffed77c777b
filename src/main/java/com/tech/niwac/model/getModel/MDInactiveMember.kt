/*
 * Wraps an employee id, an inactive flag and the nested member details, and moves them through a
 * Parcel. The nested object is written by its own writeToParcel and rebuilt through the class
 * loader passed to readParcelable.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDInactiveMember(
    var emp_id: Int?,
    var inactive_account: Boolean?,
    var inactive_account_data: MDInactiveMemberData?
): Parcelable {
    /**
     * readValue returns the boxed value or null, and the as? cast yields null instead of throwing
     * if the slot holds another type.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readParcelable(MDInactiveMemberData::class.java.classLoader)
    ) {
    }

    /**
     * The write order here must match the read order in the Parcel constructor: id, then flag,
     * then nested data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(emp_id)
        parcel.writeValue(inactive_account)
        parcel.writeParcelable(inactive_account_data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDInactiveMember> {
        override fun createFromParcel(parcel: Parcel): MDInactiveMember {
            return MDInactiveMember(parcel)
        }

        override fun newArray(size: Int): Array<MDInactiveMember?> {
            return arrayOfNulls(size)
        }
    }
}
