/*
 * Carries a language entry's nullable fields and implements Parcelable so it can be passed between
 * Android components.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDLanguage(
    var id: Int?,
    var language_value: String?,
    var layout_direction: String?,
    var name: String?,
    var short_name: String?,
) : Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them; id uses readValue, so a null id
     * written by writeValue comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(language_value)
        parcel.writeString(layout_direction)
        parcel.writeString(name)
        parcel.writeString(short_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the field named CREATOR to rebuild instances; newArray returns an array of
     * the given size, filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<MDLanguage> {
        override fun createFromParcel(parcel: Parcel): MDLanguage {
            return MDLanguage(parcel)
        }

        override fun newArray(size: Int): Array<MDLanguage?> {
            return arrayOfNulls(size)
        }
    }
}
