/*
 * A parcelable envelope whose only field holds a ReddotData. writeParcelable records ReddotData's
 * class name, and the constructor passes ReddotData's class loader to readParcelable so it can
 * find that class's CREATOR. A null data field comes back as null.
 */
package com.tech.niwac.model.getModel.reddot

import android.os.Parcel
import android.os.Parcelable

data class MDReddot(
    var data: ReddotData?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ReddotData::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDReddot> {
        override fun createFromParcel(parcel: Parcel): MDReddot {
            return MDReddot(parcel)
        }

        override fun newArray(size: Int): Array<MDReddot?> {
            return arrayOfNulls(size)
        }
    }
}
