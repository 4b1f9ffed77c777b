/*
 * A parcelable wrapper for a single backup_date, kept as text and never parsed. Mdbackupdata holds
 * a list of these and rebuilds each one through this class's CREATOR.
 */
package com.tech.niwac.model.getModel.backup

import android.os.Parcel
import android.os.Parcelable

data class BackupData(
    var backup_date: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    ) {
    }

    /**
     * writeString keeps a null date as null on the receiving side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(backup_date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BackupData> {
        override fun createFromParcel(parcel: Parcel): BackupData {
            return BackupData(parcel)
        }

        override fun newArray(size: Int): Array<BackupData?> {
            return arrayOfNulls(size)
        }
    }
}
