/*
 * A parcelable list of BackupData entries held in one data field. writeTypedList writes the list
 * size and then each item, and createTypedArrayList reads them back using BackupData's CREATOR. A
 * null list stays null and an empty list stays empty.
 */
package com.tech.niwac.model.getModel.backup

import android.os.Parcel
import android.os.Parcelable

data class Mdbackupdata(
    var data: List<BackupData>?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(BackupData)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Mdbackupdata> {
        override fun createFromParcel(parcel: Parcel): Mdbackupdata {
            return Mdbackupdata(parcel)
        }

        override fun newArray(size: Int): Array<Mdbackupdata?> {
            return arrayOfNulls(size)
        }
    }
}
