/*
 * Wraps one nullable ProductData, the same-package type that holds a currency, so it can cross an
 * Android Parcel. The write side and the read side each handle only that field.
 */
package com.tech.niwac.model.getModel.InventoryStockOut

import android.os.Parcel
import android.os.Parcelable

data class MDInventoryStockOut(
    var product_data: ProductData?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ProductData::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(product_data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDInventoryStockOut> {
        override fun createFromParcel(parcel: Parcel): MDInventoryStockOut {
            return MDInventoryStockOut(parcel)
        }

        /**
         * arrayOfNulls returns an array of the requested size filled with nulls. The Parcel code
         * fills it when it rebuilds typed arrays of this class.
         */
        override fun newArray(size: Int): Array<MDInventoryStockOut?> {
            return arrayOfNulls(size)
        }
    }
}
