/*
 * Carries an emergency contact's number and person name as two nullable strings and parcels them.
 * CREATOR rebuilds an instance through the secondary constructor, which reads both strings back in
 * the order writeToParcel wrote them.
 */
package com.tech.niwac.model.getModel.EmployeeList

import android.os.Parcel
import android.os.Parcelable

data class EmergencyContact(
    var contact_number: String?,
    var contact_person_name: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null strings are allowed here, and readString returns null for them on the other side.
        parcel.writeString(contact_number)
        parcel.writeString(contact_person_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EmergencyContact> {
        override fun createFromParcel(parcel: Parcel): EmergencyContact {
            return EmergencyContact(parcel)
        }

        override fun newArray(size: Int): Array<EmergencyContact?> {
            return arrayOfNulls(size)
        }
    }
}
