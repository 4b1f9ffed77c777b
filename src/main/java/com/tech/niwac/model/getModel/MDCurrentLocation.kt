/*
 * Carries country, currency, date-format and network-code settings for the current location, and
 * is Parcelable so it can be written to a Parcel and rebuilt from it.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDCurrentLocation(
    var data: Boolean?,
    var country_code: String?,
    var country_name: String?,
    var currency: MDCurrency?,
    var display_date_format: MDDateFormate?,
    var display_country_name: String?,
    var network_code: String?
): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * only misreads every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readParcelable(MDDateFormate::class.java.classLoader),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags the type, so a null Boolean survives and matches the readValue cast.
        parcel.writeValue(data)
        parcel.writeString(country_code)
        parcel.writeString(country_name)
        parcel.writeParcelable(currency, flags)
        parcel.writeParcelable(display_date_format, flags)
        parcel.writeString(display_country_name)
        parcel.writeString(network_code)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the name CREATOR when unparceling.
     */
    companion object CREATOR :
        Parcelable.Creator<MDCurrentLocation> {
        override fun createFromParcel(parcel: Parcel): MDCurrentLocation {
            return MDCurrentLocation(parcel)
        }

        override fun newArray(size: Int): Array<MDCurrentLocation?> {
            return arrayOfNulls(size)
        }
    }
}
