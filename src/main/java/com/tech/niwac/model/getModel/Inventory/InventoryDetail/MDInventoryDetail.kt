/*
 * Pairs a product's ProductsData with its StockData and parcels both as nested Parcelables,
 * product first. The secondary constructor, reached through CREATOR, reads them back in that order
 * with each class's loader; either one may be null and comes back as null.
 */
package com.tech.niwac.model.getModel.Inventory.InventoryDetail

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.Inventory.ProductsData

data class MDInventoryDetail(
    var product_data: ProductsData?,
    var stock_data: StockData?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ProductsData::class.java.classLoader),
        parcel.readParcelable(StockData::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nested object writes its own fields inside this parcel, so a change to the
        // ProductsData or StockData layout stays local to that class.
        parcel.writeParcelable(product_data, flags)
        parcel.writeParcelable(stock_data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDInventoryDetail> {
        override fun createFromParcel(parcel: Parcel): MDInventoryDetail {
            return MDInventoryDetail(parcel)
        }

        override fun newArray(size: Int): Array<MDInventoryDetail?> {
            return arrayOfNulls(size)
        }
    }
}
