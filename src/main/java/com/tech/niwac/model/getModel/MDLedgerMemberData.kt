/*
 * Carries a business, an id and a member list across Android Parcels; the Parcel constructor reads
 * the fields back in the exact order that writeToParcel writes them, and CREATOR builds instances
 * through that constructor.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDLedgerMemberData(
    var business: MDBusiness?,
    var id: Int?,
    var members: List<MDMember>?
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order, or every later field is misread.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDBusiness::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.createTypedArrayList(MDMember)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(business, flags)
        // writeValue tags the type, so a null id comes back as null.
        parcel.writeValue(id)
        parcel.writeTypedList(members)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDLedgerMemberData> {
        override fun createFromParcel(parcel: Parcel): MDLedgerMemberData {
            return MDLedgerMemberData(parcel)
        }

        override fun newArray(size: Int): Array<MDLedgerMemberData?> {
            return arrayOfNulls(size)
        }
    }
}
