/*
 * Describes one stock entry and parcels it: creation time, id, text, quantity, reference, a stock
 * type held as a CashTransactionType, unit price, a Uom and stock value. Strings go through
 * writeString; the id, quantity and unit price go through writeValue as boxed values. The stock
 * type and Uom go through writeParcelable. The secondary constructor reads the nine properties
 * back in write order.
 */
package com.tech.niwac.model.getModel.Inventory.InventoryDetail

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.Cash.CashTransactionType
import com.tech.niwac.model.getModel.Inventory.Uom

data class StockData(
    var created_at: String?,
    var id: Int?,
    var information: String?,
    var quantity: Int?,
    var reference_no: String?,
    var stock_type: CashTransactionType?,
    var unit_price: Double?,
    var uom: Uom?,
    var value_of_stock_amount: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readParcelable(CashTransactionType::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable(Uom::class.java.classLoader),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(created_at)
        parcel.writeValue(id)
        parcel.writeString(information)
        // Worked trace: quantity 5 and unit_price 2.5 are written as a tagged Int and a tagged
        // Double. The as? Int and as? Double casts in the constructor return them, or null when
        // null was written.
        parcel.writeValue(quantity)
        parcel.writeString(reference_no)
        parcel.writeParcelable(stock_type, flags)
        parcel.writeValue(unit_price)
        parcel.writeParcelable(uom, flags)
        parcel.writeString(value_of_stock_amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StockData> {
        override fun createFromParcel(parcel: Parcel): StockData {
            return StockData(parcel)
        }

        override fun newArray(size: Int): Array<StockData?> {
            return arrayOfNulls(size)
        }
    }
}
