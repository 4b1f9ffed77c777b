/*
 * Holds one member's identity, contact details, ledger permissions, role and inactive-account
 * data, and parcels its seventeen fields in declaration order. The nested MDEmployeePermissions
 * and MDInactiveMemberData objects are written with writeParcelable and read back through their
 * own creators, so a member parcel carries the full permission set. Nullable Booleans keep an
 * unset permission distinct from false.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDMember(
    var add_ledger: Boolean?,
    var edit_ledger: Boolean?,
    var email: String?,
    var emp_id: Int?,
    var employee_permissions: MDEmployeePermissions?,
    var employee_role: String?,
    var first_name: String?,
    var full_phone_number: String?,
    var inactive_account: Boolean?,
    var last_name: String?,
    var network_code: String?,
    var phone_number: String?,
    var single_ledger_permission: Boolean?,
    var user_id: Int?,
    var user_profile_image: String?,
    var username: String?,
    var inactive_account_data: MDInactiveMemberData?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(MDEmployeePermissions::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(MDInactiveMemberData::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // add_ledger and edit_ledger are held here directly. They are not part of the nested
        // employee_permissions object, which carries the other add and edit flags.
        parcel.writeValue(add_ledger)
        parcel.writeValue(edit_ledger)
        parcel.writeString(email)
        parcel.writeValue(emp_id)
        // A null employee_permissions is written as a null entry and read back as null, so it must
        // be checked before any flag inside it is read.
        parcel.writeParcelable(employee_permissions, flags)
        parcel.writeString(employee_role)
        parcel.writeString(first_name)
        // full_phone_number, network_code and phone_number are three separate strings; nothing
        // here builds one from the others.
        parcel.writeString(full_phone_number)
        parcel.writeValue(inactive_account)
        parcel.writeString(last_name)
        parcel.writeString(network_code)
        parcel.writeString(phone_number)
        parcel.writeValue(single_ledger_permission)
        parcel.writeValue(user_id)
        parcel.writeString(user_profile_image)
        parcel.writeString(username)
        // The nested inactive-account data is written last, matching the last read in the
        // constructor.
        parcel.writeParcelable(inactive_account_data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDMember> {
        override fun createFromParcel(parcel: Parcel): MDMember {
            return MDMember(parcel)
        }

        override fun newArray(size: Int): Array<MDMember?> {
            return arrayOfNulls(size)
        }
    }
}
