/*
 * Holds one stock entry (creator, quantity, unit price, unit of measure, stock type and amounts
 * left) and makes it Parcelable so it can be passed between Android components. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, and CREATOR connects them for
 * the framework.
 */
package com.tech.niwac.model.getModel.InventoryProduct

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.Cash.CashTransactionType
import com.tech.niwac.model.getModel.Inventory.Uom
import com.tech.niwac.model.getModel.MDCreator

data class ProductStockDataReference(
    var created_at: String?,
    var creator: MDCreator?,
    var id: Int?,
    var information: String?,
    var quantity: Int?,
    var reference_no: String?,
    var unit_price: Double?,
    var uom: Uom?,
    var stock_type: CashTransactionType?,
    var stock_left_amount: String?,
    var quantity_left: Int?,

    ) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Nullable numbers go through
     * readValue, so a null that was written comes back as null, and the as? cast yields null
     * instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(MDCreator::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable(Uom::class.java.classLoader),
        parcel.readParcelable(CashTransactionType::class.java.classLoader),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    /**
     * Nested objects are written through their own Parcelable code. A new field must be added here
     * and in the Parcel constructor at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(created_at)
        parcel.writeParcelable(creator, flags)
        parcel.writeValue(id)
        parcel.writeString(information)
        parcel.writeValue(quantity)
        parcel.writeString(reference_no)
        parcel.writeValue(unit_price)
        parcel.writeParcelable(uom, flags)
        parcel.writeParcelable(stock_type, flags)
        parcel.writeString(stock_left_amount)
        parcel.writeValue(quantity_left)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework rebuilds instances through createFromParcel. newArray returns an array whose
     * slots all start as null.
     */
    companion object CREATOR : Parcelable.Creator<ProductStockDataReference> {
        override fun createFromParcel(parcel: Parcel): ProductStockDataReference {
            return ProductStockDataReference(parcel)
        }

        override fun newArray(size: Int): Array<ProductStockDataReference?> {
            return arrayOfNulls(size)
        }
    }
}
