/*
 * Carries one page of cash data (a business room, a room member, a transaction list and paging
 * counts) between Android components as a Parcelable. The secondary constructor reads fields in
 * the same order writeToParcel writes them, and CREATOR is what the framework calls to rebuild an
 * instance.
 */
package com.tech.niwac.model.getModel.Cash

import android.os.Parcel
import android.os.Parcelable

data class MDCash(

    var cash_business_room: CashBusinessRoom?,
    var cash_room_member: CashRoomMember?,
    var cash_transaction_data:List<CashTransactionData>?,
    var page: Int?,
    var recordsPerPage: Int?,
    var totalPages: Int?,
    var totalRecords: Int?

) : Parcelable {
    /**
     * The read order must match writeToParcel exactly, because swapping two lines shifts every
     * later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(CashBusinessRoom::class.java.classLoader),
        parcel.readParcelable(CashRoomMember::class.java.classLoader),
        parcel.createTypedArrayList(CashTransactionData),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(cash_business_room, flags)
        parcel.writeParcelable(cash_room_member, flags)
        parcel.writeTypedList(cash_transaction_data)
        // writeValue tags each boxed Int, so a null paging count survives the trip: readValue
        // gives back null and the as? cast keeps it null.
        parcel.writeValue(page)
        parcel.writeValue(recordsPerPage)
        parcel.writeValue(totalPages)
        parcel.writeValue(totalRecords)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDCash> {
        override fun createFromParcel(parcel: Parcel): MDCash {
            return MDCash(parcel)
        }

        override fun newArray(size: Int): Array<MDCash?> {
            return arrayOfNulls(size)
        }
    }


}
