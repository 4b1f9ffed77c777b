/*
 * Bundles one bank room, its member, a list of transaction rows and paging counts into a
 * Parcelable so it can pass between Android components. The Parcel constructor reads the fields in
 * the same order writeToParcel writes them, and CREATOR calls that constructor to rebuild an
 * instance.
 */
package com.tech.niwac.model.getModel.Bank

import android.os.Parcel
import android.os.Parcelable

data class MDBankTransactionDetail(
    var bank_room: BankRoom?,
    var bank_room_member: BankRoomMember?,
    var bank_transaction_data: ArrayList<BankTransactionData>?,
    var page: Int?,
    var recordsPerPage: Int?,
    var totalPages: Int?,
    var totalRecords: Int?
) : Parcelable {
    /**
     * Any change to this read order must be mirrored in writeToParcel, or later fields would be
     * read from the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(BankRoom::class.java.classLoader),
        parcel.readParcelable(BankRoomMember::class.java.classLoader),
        parcel.createTypedArrayList(BankTransactionData),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(bank_room, flags)
        parcel.writeParcelable(bank_room_member, flags)
        // A null list is written as a -1 length, and createTypedArrayList turns that back into
        // null.
        parcel.writeTypedList(bank_transaction_data)
        parcel.writeValue(page)
        parcel.writeValue(recordsPerPage)
        parcel.writeValue(totalPages)
        parcel.writeValue(totalRecords)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDBankTransactionDetail> {
        override fun createFromParcel(parcel: Parcel): MDBankTransactionDetail {
            return MDBankTransactionDetail(parcel)
        }

        override fun newArray(size: Int): Array<MDBankTransactionDetail?> {
            return arrayOfNulls(size)
        }
    }
}
