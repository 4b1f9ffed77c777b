/*
 * Holds a currency's code, display name and id, and parcels them in that order. It overrides
 * toString to return only the code.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDCurrency(
    var code: String?,
    var display_currency: String?,
    var id: Int?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(display_currency)
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    // the pickers show the currency code
    override fun toString(): String {
        // A null code gives an empty string rather than the text "null", so MDCurrency(null,
        // "Name", 3) prints as empty. Only toString is replaced; equals and hashCode still compare
        // all three fields.
        return code ?: ""
    }

    companion object CREATOR : Parcelable.Creator<MDCurrency> {
        override fun createFromParcel(parcel: Parcel): MDCurrency {
            return MDCurrency(parcel)
        }

        override fun newArray(size: Int): Array<MDCurrency?> {
            return arrayOfNulls(size)
        }
    }
}
