/*
 * Holds one page of sale results (paging counters, a business room, a room member and a
 * transaction list) and copies it through an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the seven fields in the same order, because a Parcel stores no field
 * names. The CREATOR companion hands framework reads to that constructor.
 */
package com.tech.niwac.model.getModel.Sale

import android.os.Parcel
import android.os.Parcelable

data class MDSale(
    var page: Int?,
    var recordsPerPage: Int?,
    var sale_business_room: SaleBusinessRoom?,
    var sale_room_member: SaleRoomMember?,
    var sale_transaction_data: List<SaleTransactionData?>?,
    var totalPages: Int?,
    var totalRecords: Int?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. Boxed Ints come back through
     * readValue, so a null that was written is read back as null, not zero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(SaleBusinessRoom::class.java.classLoader),
        parcel.readParcelable(SaleRoomMember::class.java.classLoader),
        parcel.createTypedArrayList(SaleTransactionData),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(page)
        parcel.writeValue(recordsPerPage)
        parcel.writeParcelable(sale_business_room, flags)
        parcel.writeParcelable(sale_room_member, flags)
        parcel.writeTypedList(sale_transaction_data)
        parcel.writeValue(totalPages)
        parcel.writeValue(totalRecords)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDSale> {
        override fun createFromParcel(parcel: Parcel): MDSale {
            return MDSale(parcel)
        }

        override fun newArray(size: Int): Array<MDSale?> {
            return arrayOfNulls(size)
        }
    }
}
