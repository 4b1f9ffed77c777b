/*
 * Holds a unit of measure's display name and nullable id and parcels them, the name first and then
 * the id as a boxed value. CREATOR rebuilds an instance through the secondary constructor, and
 * StockData nests this class through writeParcelable.
 */
package com.tech.niwac.model.getModel.Inventory

import android.os.Parcel
import android.os.Parcelable

data class Uom(
    var display_unit_name: String?,
    var id: Int?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(display_unit_name)
        // readValue followed by as? Int returns null when null was written here.
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Uom> {
        override fun createFromParcel(parcel: Parcel): Uom {
            return Uom(parcel)
        }

        override fun newArray(size: Int): Array<Uom?> {
            return arrayOfNulls(size)
        }
    }
}
