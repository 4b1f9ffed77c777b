/*
 * Describes one attached file by name, path, type and id, and parcels those four fields. The
 * strings go through writeString and the optional id through writeValue, so any of them may be
 * null on both sides.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDAttachment(
    var file_name: String?,
    var file_path: String?,
    var file_type: String?,
    var id: Int?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(file_name)
        parcel.writeString(file_path)
        parcel.writeString(file_type)
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel only delegates to the parcel constructor, so all field decoding lives in
     * one place.
     */
    companion object CREATOR : Parcelable.Creator<MDAttachment> {
        override fun createFromParcel(parcel: Parcel): MDAttachment {
            return MDAttachment(parcel)
        }

        override fun newArray(size: Int): Array<MDAttachment?> {
            return arrayOfNulls(size)
        }
    }
}
