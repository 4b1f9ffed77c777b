/*
 * Pairs a request id with the nested MDEmployee it carries, and parcels them as a typed Int
 * followed by a parcelable.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDMemberRequest(
    var id: Int?,
    var user: MDEmployee?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(MDEmployee::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        // writeParcelable writes the MDEmployee class name along with its contents. A null user
        // becomes a null entry that reads back as null.
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDMemberRequest> {
        override fun createFromParcel(parcel: Parcel): MDMemberRequest {
            return MDMemberRequest(parcel)
        }

        override fun newArray(size: Int): Array<MDMemberRequest?> {
            return arrayOfNulls(size)
        }
    }
}
