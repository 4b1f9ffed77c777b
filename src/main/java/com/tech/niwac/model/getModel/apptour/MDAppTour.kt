/*
 * Holds eight nullable lists of TransactionDetail and makes the whole set Parcelable, so it can be
 * passed between Android components. writeToParcel writes the lists in a fixed order, and
 * CREATOR's Parcel constructor reads them back in that same order.
 */
package com.tech.niwac.model.getModel.apptour

import android.os.Parcel
import android.os.Parcelable

data class MDAppTour(
    var Also_Record_In: MutableList<TransactionDetail>?,
    var Backup_Data: MutableList<TransactionDetail>?,
    var Business_Summary: MutableList<TransactionDetail>?,
    var Cplus: MutableList<TransactionDetail>?,
    var Ledger_Detail_Page: MutableList<TransactionDetail>?,
    var Ledger_Screen: MutableList<TransactionDetail>?,
    var Salary: MutableList<TransactionDetail>?,
    var Transaction_Detail: MutableList<TransactionDetail>?
) : Parcelable {
    /**
     * Each read must match the write at the same position in writeToParcel, or values land in the
     * wrong property. A list written as null comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(TransactionDetail.CREATOR),
        parcel.createTypedArrayList(TransactionDetail.CREATOR),
        parcel.createTypedArrayList(TransactionDetail.CREATOR),
        parcel.createTypedArrayList(TransactionDetail.CREATOR),
        parcel.createTypedArrayList(TransactionDetail.CREATOR),
        parcel.createTypedArrayList(TransactionDetail.CREATOR),
        parcel.createTypedArrayList(TransactionDetail.CREATOR),
        parcel.createTypedArrayList(TransactionDetail.CREATOR)
    ) {
    }

    /**
     * Each list goes out through writeTypedList, which calls TransactionDetail.writeToParcel for
     * every item.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(Also_Record_In)
        parcel.writeTypedList(Backup_Data)
        parcel.writeTypedList(Business_Summary)
        parcel.writeTypedList(Cplus)
        parcel.writeTypedList(Ledger_Detail_Page)
        parcel.writeTypedList(Ledger_Screen)
        parcel.writeTypedList(Salary)
        parcel.writeTypedList(Transaction_Detail)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It must be named CREATOR because the framework looks it up by that name when unparceling.
     * newArray returns an all-null array of the given size.
     */
    companion object CREATOR : Parcelable.Creator<MDAppTour> {
        override fun createFromParcel(parcel: Parcel): MDAppTour {
            return MDAppTour(parcel)
        }

        override fun newArray(size: Int): Array<MDAppTour?> {
            return arrayOfNulls(size)
        }
    }

}
