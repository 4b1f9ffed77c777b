/*
 * Holds a business's image, name, email, phone fields, id and street address. It parcels seven
 * strings with the typed id in fifth place. readString cannot tell the strings apart, so the write
 * and read sequences must change together, or values land in the wrong fields without any error.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDWithBusiness(
    var business_image: String?,
    var business_name: String?,
    var email: String?,
    var full_phone_number: String?,
    var id: Int?,
    var network_code: String?,
    var phone_number: String?,
    var street_address: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(business_image)
        parcel.writeString(business_name)
        parcel.writeString(email)
        // full_phone_number and phone_number are both kept as given; no field here is derived from
        // another.
        parcel.writeString(full_phone_number)
        // id sits between strings. writeValue writes a type tag, so the reader's as? Int yields
        // null for a null id.
        parcel.writeValue(id)
        parcel.writeString(network_code)
        parcel.writeString(phone_number)
        parcel.writeString(street_address)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDWithBusiness> {
        override fun createFromParcel(parcel: Parcel): MDWithBusiness {
            return MDWithBusiness(parcel)
        }

        override fun newArray(size: Int): Array<MDWithBusiness?> {
            return arrayOfNulls(size)
        }
    }
}
