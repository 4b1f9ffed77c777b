/*
 * Holds an employee's profile and makes it Parcelable: names, contact details, job title, id
 * number, image path, creator ids, an active flag, and date fields kept as strings. The Parcel
 * constructor and writeToParcel walk the sixteen fields in the same order, and CREATOR routes
 * platform unparceling into that constructor.
 */
package com.tech.niwac.model.getModel.EmployeeList

import android.os.Parcel
import android.os.Parcelable

data class WithEmployeeProfile(
    var address: String?,
    var created_at: String?,
    var creator: Int?,
    var creator_Business: Int?,
    var deactivate_date: String?,
    var email: String?,
    var first_name: String?,
    var id: Int?,
    var id_number: String?,
    var image_path: String?,
    var is_active: Boolean?,
    var job_title: String?,
    var joining_date: String?,
    var last_name: String?,
    var modified_at: String?,
    var phone: String?
) : Parcelable {
    /**
     * Reads follow writeToParcel order, so a new field has to go in at the same position in both
     * methods. readString gives null where null was written, and the as? casts give null for
     * absent numbers or the flag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(created_at)
        parcel.writeValue(creator)
        parcel.writeValue(creator_Business)
        parcel.writeString(deactivate_date)
        parcel.writeString(email)
        parcel.writeString(first_name)
        parcel.writeValue(id)
        parcel.writeString(id_number)
        parcel.writeString(image_path)
        // writeValue tags the value's type, so this nullable Boolean comes back from readValue as
        // true, false or null.
        parcel.writeValue(is_active)
        parcel.writeString(job_title)
        parcel.writeString(joining_date)
        parcel.writeString(last_name)
        parcel.writeString(modified_at)
        parcel.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * newArray only allocates an array of the requested size filled with nulls, and the platform
     * fills it.
     */
    companion object CREATOR : Parcelable.Creator<WithEmployeeProfile> {
        override fun createFromParcel(parcel: Parcel): WithEmployeeProfile {
            return WithEmployeeProfile(parcel)
        }

        override fun newArray(size: Int): Array<WithEmployeeProfile?> {
            return arrayOfNulls(size)
        }
    }

}
