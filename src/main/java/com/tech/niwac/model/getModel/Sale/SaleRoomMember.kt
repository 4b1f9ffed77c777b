/*
 * Bundles an id, a list of members and a sale room id, and reads and writes these three fields in
 * the same order when passing through a Parcel.
 */
package com.tech.niwac.model.getModel.Sale

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDMember

data class SaleRoomMember(
    var id: Int?,
    var members: List<MDMember?>?,
    var sale_room: Int?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.createTypedArrayList(MDMember),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        // For a null list, writeTypedList writes a marker that createTypedArrayList turns back
        // into null, so a missing list stays distinct from an empty one.
        parcel.writeTypedList(members)
        parcel.writeValue(sale_room)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SaleRoomMember> {
        override fun createFromParcel(parcel: Parcel): SaleRoomMember {
            return SaleRoomMember(parcel)
        }

        override fun newArray(size: Int): Array<SaleRoomMember?> {
            return arrayOfNulls(size)
        }
    }
}
