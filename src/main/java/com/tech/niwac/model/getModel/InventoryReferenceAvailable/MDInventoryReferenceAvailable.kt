/*
 * Wraps one nullable ProductsData so it can travel in an Android Parcel. The write side and the
 * parcel constructor each handle only that single field, and CREATOR rebuilds the wrapper.
 */
package com.tech.niwac.model.getModel.InventoryReferenceAvailable

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.Inventory.ProductsData

data class MDInventoryReferenceAvailable(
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
        // writeParcelable records the product's class name ahead of its contents. That is why
        // readParcelable needs the ProductsData class loader, to locate that class and its
        // CREATOR.
        parcel.writeParcelable(product_data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDInventoryReferenceAvailable> {
        override fun createFromParcel(parcel: Parcel): MDInventoryReferenceAvailable {
            return MDInventoryReferenceAvailable(parcel)
        }

        override fun newArray(size: Int): Array<MDInventoryReferenceAvailable?> {
            return arrayOfNulls(size)
        }
    }
}
