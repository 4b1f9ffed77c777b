/*
 * Carries the fields of one stock entry (creator, quantity, reference, type, unit price and unit
 * of measure) across an Android Parcel. Nested objects go through writeParcelable, the nullable
 * numbers through writeValue, and the strings through writeString. The parcel constructor reads
 * all eight fields in the same order.
 */
package com.tech.niwac.model.getModel.InventoryProduct

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.Cash.CashTransactionType
import com.tech.niwac.model.getModel.Inventory.Uom
import com.tech.niwac.model.getModel.MDCreator

data class ProductStockData(
    var created_at: String?,
    var creator: MDCreator?,
    var id: Int?,
    var quantity: Int?,
    var reference_no: String?,
    var stock_type: CashTransactionType?,
    var unit_price: Double?,
    var uom: Uom?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(MDCreator::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readParcelable(CashTransactionType::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable(Uom::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(created_at)
        parcel.writeParcelable(creator, flags)
        // writeValue writes a type tag before the value. A null id is written as a null tag, so
        // the constructor's readValue returns null and the as? Int cast keeps it null instead of
        // failing.
        parcel.writeValue(id)
        parcel.writeValue(quantity)
        parcel.writeString(reference_no)
        parcel.writeParcelable(stock_type, flags)
        // unit_price is boxed and tagged as a Double and read back with as? Double. If a value of
        // another boxed type were written here, that safe cast would yield null rather than throw.
        parcel.writeValue(unit_price)
        parcel.writeParcelable(uom, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductStockData> {
        override fun createFromParcel(parcel: Parcel): ProductStockData {
            return ProductStockData(parcel)
        }

        override fun newArray(size: Int): Array<ProductStockData?> {
            return arrayOfNulls(size)
        }
    }
}
