/*
 * Links a business room id and a record id to a member list, and parcels all three in one fixed
 * order for passing between components.
 */
package com.tech.niwac.model.getModel.Bank

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDMember

@Suppress("DEPRECATION")
data class BankRoomMember(
    var business_room: Int?,
    var id: Int?,
    var members: List<MDMember>?
) : Parcelable {
    /**
     * MDMember's companion serves as the creator; a null list written by writeTypedList reads back
     * null, and an empty one reads back empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.createTypedArrayList(MDMember)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(business_room)
        parcel.writeValue(id)
        // Each member is written with its own writeToParcel, so list order survives the round
        // trip.
        parcel.writeTypedList(members)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BankRoomMember> {
        override fun createFromParcel(parcel: Parcel): BankRoomMember {
            return BankRoomMember(parcel)
        }

        override fun newArray(size: Int): Array<BankRoomMember?> {
            return arrayOfNulls(size)
        }
    }
}
