/*
 * Wraps one nullable FinalData so it can be passed as a Parcelable, moving it as a single nested
 * parcelable in both directions.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDFinalData(
    var final_data: FinalData?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(FinalData::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable records the class name before the contents, so readParcelable with
        // FinalData's class loader finds the matching creator. A null final_data is written as a
        // null entry and is read back as null.
        parcel.writeParcelable(final_data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDFinalData> {
        override fun createFromParcel(parcel: Parcel): MDFinalData {
            return MDFinalData(parcel)
        }

        override fun newArray(size: Int): Array<MDFinalData?> {
            return arrayOfNulls(size)
        }
    }
}
