/*
 * Bundles one page of a ledger room into a Parcelable: paging counters, both sides' member data,
 * room data, transactions and verification status. writeToParcel and the Parcel constructor handle
 * all seven fields in the same order, and CREATOR passes each Parcel to that constructor.
 */
package com.tech.niwac.model.getModel

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class MDLedgerRoom(
    var totalPages: Int?,

    var page: Int?,
    var ledger_member_data: MDLedgerMemberData?,
    var ledger_room_data: MDLedgerRoomData?,
    var other_business_member_data: MDLedgerMemberData?,
    var transactions_data: ArrayList<MDLatestTransaction>?,
    var verification_status: String?
) : Parcelable {
    /**
     * Each read takes what the matching write produced, so a new field must be added at the same
     * position in both.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(MDLedgerMemberData::class.java.classLoader),
        parcel.readParcelable(MDLedgerRoomData::class.java.classLoader),
        parcel.readParcelable(MDLedgerMemberData::class.java.classLoader),
        parcel.createTypedArrayList(MDLatestTransaction),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(totalPages)
        parcel.writeValue(page)
        parcel.writeParcelable(ledger_member_data, flags)
        parcel.writeParcelable(ledger_room_data, flags)
        parcel.writeParcelable(other_business_member_data, flags)
        // A null list is written as length -1, and createTypedArrayList reads it back as null, not
        // as an empty list.
        parcel.writeTypedList(transactions_data)
        parcel.writeString(verification_status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDLedgerRoom> {
        override fun createFromParcel(parcel: Parcel): MDLedgerRoom {
            return MDLedgerRoom(parcel)
        }

        override fun newArray(size: Int): Array<MDLedgerRoom?> {
            return arrayOfNulls(size)
        }
    }
}
