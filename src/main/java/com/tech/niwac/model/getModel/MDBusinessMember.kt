/*
 * Carries one member of a business (identity, role, contact strings, profile image and a nested
 * permissions object) through an Android Parcel. writeToParcel and the parcel constructor handle
 * the eight fields in the same order. Only emp_id goes through writeValue; every other scalar
 * field is a string.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDBusinessMember(
    var email: String?,
    var emp_id: Int?,
    var employee_permissions: MDEmployeePermissions?,
    var employee_role: String?,
    var first_name: String?,
    var full_phone_number: String?,
    var last_name: String?,
    var user_profile_image: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(MDEmployeePermissions::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeValue(emp_id)
        // The permissions object is nested with writeParcelable, which writes its class name and
        // then calls its own writeToParcel. A null value is written as null and read back as null.
        parcel.writeParcelable(employee_permissions, flags)
        parcel.writeString(employee_role)
        parcel.writeString(first_name)
        parcel.writeString(full_phone_number)
        parcel.writeString(last_name)
        parcel.writeString(user_profile_image)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDBusinessMember> {
        override fun createFromParcel(parcel: Parcel): MDBusinessMember {
            return MDBusinessMember(parcel)
        }

        override fun newArray(size: Int): Array<MDBusinessMember?> {
            return arrayOfNulls(size)
        }
    }
}
