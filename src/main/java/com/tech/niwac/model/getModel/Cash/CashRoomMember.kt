/*
 * Wraps a nullable list of MDMember so the whole list can be parcelled as one object.
 */
package com.tech.niwac.model.getModel.Cash

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDMember

data class CashRoomMember(
    var members: List<MDMember>?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(MDMember)
    ) {
    }

    /**
     * writeTypedList writes each member without its class name, which is why the constructor
     * rebuilds them through the creator MDMember supplies. A null list reads back as null, not as
     * an empty list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(members)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CashRoomMember> {
        override fun createFromParcel(parcel: Parcel): CashRoomMember {
            return CashRoomMember(parcel)
        }

        override fun newArray(size: Int): Array<CashRoomMember?> {
            return arrayOfNulls(size)
        }
    }
}
