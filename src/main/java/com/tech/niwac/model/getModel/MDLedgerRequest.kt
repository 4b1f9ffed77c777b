/*
 * Holds a ledger request's ids, its verification status and its linked business as a Parcelable.
 * writeToParcel writes the fields, the Parcel constructor reads them back in the same order, and
 * CREATOR calls that constructor.
 */
package com.tech.niwac.model.getModel

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * Suppresses lint's CREATOR check; the companion object named CREATOR below supplies the creator.
 */
@SuppressLint("ParcelCreator")
data class MDLedgerRequest(
    var creator_Business_id: Int?,
    var id: Int?,
    var verification_status: String?,
    var with_business: MDWithBusiness?

) : Parcelable {
    /**
     * Both ints are read with readValue in sequence, so swapping their writes would silently swap
     * creator_Business_id and id.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readParcelable(MDWithBusiness::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(creator_Business_id)
        parcel.writeValue(id)
        parcel.writeString(verification_status)
        parcel.writeParcelable(with_business, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDLedgerRequest> {
        override fun createFromParcel(parcel: Parcel): MDLedgerRequest {
            return MDLedgerRequest(parcel)
        }

        override fun newArray(size: Int): Array<MDLedgerRequest?> {
            return arrayOfNulls(size)
        }
    }
}
