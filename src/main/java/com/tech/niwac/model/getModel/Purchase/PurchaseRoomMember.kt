/*
 * Links a room id to its members, with every field nullable, and writes them to a Parcel as id,
 * members, room in that order, which the Parcel constructor mirrors.
 */
package com.tech.niwac.model.getModel.Purchase

import android.os.Parcel
import android.os.Parcelable

import com.tech.niwac.model.getModel.MDMember

data class PurchaseRoomMember(
    var id: Int?,
    var members: List<MDMember>?,
    var purchase_room: Int?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.createTypedArrayList(MDMember),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeTypedList(members)
        parcel.writeValue(purchase_room)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PurchaseRoomMember> {
        override fun createFromParcel(parcel: Parcel): PurchaseRoomMember {
            return PurchaseRoomMember(parcel)
        }

        override fun newArray(size: Int): Array<PurchaseRoomMember?> {
            return arrayOfNulls(size)
        }
    }
}
