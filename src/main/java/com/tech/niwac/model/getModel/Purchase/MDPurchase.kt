/*
 * Holds one page of purchase results (the business room, its members and the transaction records,
 * plus paging counts) and implements Parcelable, so the nested models travel with it in one
 * Parcel.
 */
package com.tech.niwac.model.getModel.Purchase

import android.os.Parcel
import android.os.Parcelable

data class MDPurchase(
    var page: Int?,
    var purchase_business_room: PurchaseBusinessRoom?,
    var purchase_room_member: PurchaseRoomMember?,
    var purchase_transaction_data: List<PurchaseTransactionData>?,
    var recordsPerPage: Int?,
    var totalPages: Int?,
    var totalRecords: Int?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or swapping a
     * field on only one side shifts every later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(PurchaseBusinessRoom::class.java.classLoader),
        parcel.readParcelable(PurchaseRoomMember::class.java.classLoader),
        parcel.createTypedArrayList(PurchaseTransactionData),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(page)
        parcel.writeParcelable(purchase_business_room, flags)
        parcel.writeParcelable(purchase_room_member, flags)
        // A null list is written as a length of -1, and createTypedArrayList turns that back into
        // null rather than an empty list.
        parcel.writeTypedList(purchase_transaction_data)
        parcel.writeValue(recordsPerPage)
        parcel.writeValue(totalPages)
        parcel.writeValue(totalRecords)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDPurchase> {
        override fun createFromParcel(parcel: Parcel): MDPurchase {
            return MDPurchase(parcel)
        }

        override fun newArray(size: Int): Array<MDPurchase?> {
            return arrayOfNulls(size)
        }
    }
}
