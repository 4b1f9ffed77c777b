/*
 * A parcelable record of amount, details, id and type. Every field defaults to null, so
 * MDPostAddiction() gives an empty instance to fill in.
 */
package com.tech.niwac.model.postModel

import android.os.Parcel
import android.os.Parcelable

data class MDPostAddiction(
    var amount: Double? = null,
    var details: String? = null,
    var id: Int? = null,
    var type: String? = null
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    ) {
    }

    /**
     * The order is amount, details, id, type: a Double, a String, an Int and a String, which the
     * constructor reads back in turn. For example, MDPostAddiction(12.5, null, 3, null) comes back
     * with the same four values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(amount)
        parcel.writeString(details)
        parcel.writeValue(id)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDPostAddiction> {
        override fun createFromParcel(parcel: Parcel): MDPostAddiction {
            return MDPostAddiction(parcel)
        }

        override fun newArray(size: Int): Array<MDPostAddiction?> {
            return arrayOfNulls(size)
        }
    }
}
