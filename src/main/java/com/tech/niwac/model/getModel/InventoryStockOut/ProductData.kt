/*
 * Holds a single nullable MDCurrency and parcels it as a nested Parcelable. A null currency is
 * written and read back as null, and CREATOR rebuilds the object through the parcel constructor.
 */
package com.tech.niwac.model.getModel.InventoryStockOut

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDCurrency

data class ProductData(
    var currency: MDCurrency?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDCurrency::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(currency, flags)
    }

    /**
     * Zero declares that the parcelled contents include no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductData> {
        override fun createFromParcel(parcel: Parcel): ProductData {
            return ProductData(parcel)
        }

        override fun newArray(size: Int): Array<ProductData?> {
            return arrayOfNulls(size)
        }
    }
}
