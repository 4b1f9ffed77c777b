/*
 * Holds one page of expense data, with the room, the member, the transaction list and paging
 * counts, and carries it between Android components as a Parcelable. The parcel constructor must
 * read fields in exactly the order writeToParcel writes them.
 */
package com.tech.niwac.model.getModel.Expense

import android.os.Parcel
import android.os.Parcelable

data class MDExpense(
    var expense_business_room: ExpenseBusinessRoom?,
    var expense_room_member: ExpenseRoomMember?,
    var expense_transaction_data: List<ExpenseTransactionData?>?,
    var page: Int?,
    var recordsPerPage: Int?,
    var totalPages: Int?,
    var totalRecords: Int?
) : Parcelable {
    /**
     * Reads values back in write order: room, member, list, then the four counts. Each nullable
     * Int goes through readValue, so a null that was written comes back as null rather than 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ExpenseBusinessRoom::class.java.classLoader),
        parcel.readParcelable(ExpenseRoomMember::class.java.classLoader),
        parcel.createTypedArrayList(ExpenseTransactionData),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(expense_business_room, flags)
        parcel.writeParcelable(expense_room_member, flags)
        // A null list is written as a length of -1, which createTypedArrayList turns back into
        // null.
        parcel.writeTypedList(expense_transaction_data)
        parcel.writeValue(page)
        parcel.writeValue(recordsPerPage)
        parcel.writeValue(totalPages)
        parcel.writeValue(totalRecords)
    }

    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator by the static field name CREATOR, so the companion keeps that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<MDExpense> {
        override fun createFromParcel(parcel: Parcel): MDExpense {
            return MDExpense(parcel)
        }

        override fun newArray(size: Int): Array<MDExpense?> {
            return arrayOfNulls(size)
        }
    }
}
