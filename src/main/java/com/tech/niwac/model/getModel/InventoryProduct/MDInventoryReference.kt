/*
 * Bundles a product, a list of stock entries and a room reference into one Parcelable.
 * writeToParcel writes the three fields in turn, and CREATOR rebuilds the object through the
 * parcel constructor.
 */
package com.tech.niwac.model.getModel.InventoryProduct

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.Inventory.ProductsData

data class MDInventoryReference(
    var product_data: ProductsData?,
    var product_stock_data: List<ProductStockDataReference>?,
    var reference_room_data: ReferenceRoomData?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ProductsData::class.java.classLoader),
        parcel.createTypedArrayList(ProductStockDataReference),
        parcel.readParcelable(ReferenceRoomData::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(product_data, flags)
        // writeTypedList stores the element count, or -1 for a null list, and then each element
        // through its own writeToParcel. createTypedArrayList turns -1 back into null, so a null
        // list and an empty list stay distinct after the round trip.
        parcel.writeTypedList(product_stock_data)
        parcel.writeParcelable(reference_room_data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDInventoryReference> {
        override fun createFromParcel(parcel: Parcel): MDInventoryReference {
            return MDInventoryReference(parcel)
        }

        override fun newArray(size: Int): Array<MDInventoryReference?> {
            return arrayOfNulls(size)
        }
    }
}
