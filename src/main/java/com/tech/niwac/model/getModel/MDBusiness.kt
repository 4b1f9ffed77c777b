/*
 * Holds a business profile (name, image, contact numbers, address, visibility, and nested currency
 * and date-format objects) and flattens it into an Android Parcel. writeToParcel writes the twelve
 * fields in declaration order, and the parcel constructor reads them back in that order. The two
 * nested objects are written with writeParcelable and so are rebuilt through their own CREATORs.
 * MDCreator and MDEmployee nest this whole object inside their own parcels.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDBusiness(
    var business_image: String?,
    var business_name: String?,
    var business_visibility: Boolean?,
    var country_code: Int?,
    var currency: MDCurrency?,
    var default_date_format: MDDateFormate?,
    var email: String?,
    var full_phone_number: Long?,
    var id: Int?,
    var network_code: Int?,
    var phone_number: Int?,
    var street_address: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readParcelable(MDDateFormate::class.java.classLoader),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(business_image)
        parcel.writeString(business_name)
        parcel.writeValue(business_visibility)
        parcel.writeValue(country_code)
        parcel.writeParcelable(currency, flags)
        parcel.writeParcelable(default_date_format, flags)
        parcel.writeString(email)
        // full_phone_number is a Long, so writeValue tags it as a long. Reading it back with as?
        // Int would give null, because the boxed value is a Long, which is why the constructor
        // uses as? Long. phone_number and the code fields are Ints and use as? Int.
        parcel.writeValue(full_phone_number)
        parcel.writeValue(id)
        parcel.writeValue(network_code)
        parcel.writeValue(phone_number)
        parcel.writeString(street_address)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDBusiness> {
        override fun createFromParcel(parcel: Parcel): MDBusiness {
            return MDBusiness(parcel)
        }

        override fun newArray(size: Int): Array<MDBusiness?> {
            return arrayOfNulls(size)
        }
    }
}
