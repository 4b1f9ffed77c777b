/*
 * Holds one nullable ProductsData and flattens it into an Android Parcel. writeToParcel nests the
 * product as a Parcelable, and CREATOR rebuilds the object through the parcel constructor. A null
 * product is written as null and comes back as null.
 */
package com.tech.niwac.model.getModel.InventoryProduct

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.Inventory.ProductsData

data class MDInventoryProduct(
    var product_data: ProductsData?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ProductsData::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(product_data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel lookups
     * require.
     */
    companion object CREATOR : Parcelable.Creator<MDInventoryProduct> {
        override fun createFromParcel(parcel: Parcel): MDInventoryProduct {
            return MDInventoryProduct(parcel)
        }

        override fun newArray(size: Int): Array<MDInventoryProduct?> {
            return arrayOfNulls(size)
        }
    }
}
