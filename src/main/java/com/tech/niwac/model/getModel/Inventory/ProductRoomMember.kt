/*
 * Wraps a nullable list of MDMember and parcels it as one typed list. It is read back by handing
 * MDMember's companion object to createTypedArrayList as the Creator. MDInventory nests this class
 * through writeParcelable.
 */
package com.tech.niwac.model.getModel.Inventory

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDMember

data class ProductRoomMember(
    var members: List<MDMember>?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(MDMember)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The length precedes the items, so null reads back as null and an empty list as empty.
        parcel.writeTypedList(members)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductRoomMember> {
        override fun createFromParcel(parcel: Parcel): ProductRoomMember {
            return ProductRoomMember(parcel)
        }

        override fun newArray(size: Int): Array<ProductRoomMember?> {
            return arrayOfNulls(size)
        }
    }
}
