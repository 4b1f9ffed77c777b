/*
 * Carries a contact's email, id, type and checked flag, and lets Android pass it between
 * components in a Parcel: writeToParcel flattens the four fields, and CREATOR rebuilds them
 * through the Parcel constructor.
 */
package com.tech.niwac.model.getModel.synccontacts

import android.os.Parcel
import android.os.Parcelable

data class MDSyncContacts(
        var email: String?,
        var id: Int?,
        var type: String?,
        var ischecked: Boolean? = false
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them; a null id or flag written
     * with writeValue comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeValue(id)
        parcel.writeString(type)
        parcel.writeValue(ischecked)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDSyncContacts> {
        override fun createFromParcel(parcel: Parcel): MDSyncContacts {
            return MDSyncContacts(parcel)
        }

        override fun newArray(size: Int): Array<MDSyncContacts?> {
            return arrayOfNulls(size)
        }
    }
}
