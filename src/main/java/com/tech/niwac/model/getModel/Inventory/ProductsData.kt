/*
 * Describes one product with its currency, id, reference count, product file, name, available
 * quantity and available stock amount, and parcels them. Boxed numbers go through writeValue so
 * null survives, the currency and file through writeParcelable, and the two strings through
 * writeString. The secondary constructor, reached through CREATOR, reads the seven values back in
 * this exact order.
 */
package com.tech.niwac.model.getModel.Inventory

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.MDCurrency

data class ProductsData(
    var currency: MDCurrency?,
    var id: Int?,
    var no_of_available_references: Int?,
    var product_file: MDAttachment?,
    var product_name: String?,
    var total_available_quantity: String?,
    var total_available_stock_amount: Double?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(MDAttachment::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(currency, flags)
        parcel.writeValue(id)
        parcel.writeValue(no_of_available_references)
        parcel.writeParcelable(product_file, flags)
        parcel.writeString(product_name)
        // The available quantity travels as text while the stock amount is a Double. Swapping
        // these writes without swapping the reads would misalign the constructor.
        parcel.writeString(total_available_quantity)
        parcel.writeValue(total_available_stock_amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductsData> {
        override fun createFromParcel(parcel: Parcel): ProductsData {
            return ProductsData(parcel)
        }

        override fun newArray(size: Int): Array<ProductsData?> {
            return arrayOfNulls(size)
        }
    }
}
