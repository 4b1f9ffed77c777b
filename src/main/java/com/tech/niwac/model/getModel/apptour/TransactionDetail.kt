/*
 * Describes one tour entry with nullable heading, description, image, type and id fields. It is
 * Parcelable so that MDAppTour can write its lists item by item. The Parcel constructor reads the
 * fields in the exact order that writeToParcel writes them.
 */
package com.tech.niwac.model.getModel.apptour

import android.os.Parcel
import android.os.Parcelable

data class TransactionDetail(
    var app_image: String?,
    var display_description: String?,
    var display_heading: String?,
    var id: Int?,
    var type: String?,
    var web_image: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(app_image)
        parcel.writeString(display_description)
        parcel.writeString(display_heading)
        // writeValue tags the type before the number, so a null id survives the round trip, and
        // the constructor's readValue gives it back as null.
        parcel.writeValue(id)
        parcel.writeString(type)
        parcel.writeString(web_image)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TransactionDetail> {
        override fun createFromParcel(parcel: Parcel): TransactionDetail {
            return TransactionDetail(parcel)
        }

        override fun newArray(size: Int): Array<TransactionDetail?> {
            return arrayOfNulls(size)
        }
    }


}
