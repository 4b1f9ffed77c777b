/*
 * Carries a stock summary and makes it Parcelable so it can move between Android components. The
 * summary holds the stock in, out and left counts, the stock-in id, the unit price, the currency,
 * the unit of measure and the value of stock left as text. writeToParcel and the Parcel
 * constructor share one fixed field order.
 */
package com.tech.niwac.model.getModel.InventoryProduct

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.Inventory.Uom
import com.tech.niwac.model.getModel.MDCurrency

data class ReferenceRoomData(
    var currency: MDCurrency?,
    var stock_in: Int?,
    var stock_left: Int?,
    var stock_in_id: Int?,
    var stock_out: Int?,
    var total_value_of_stock_left: String?,
    var unit_price: Double?,
    var uom: Uom?,

    ) : Parcelable {
    /**
     * The four Int reads fill stock_in, stock_left, stock_in_id and stock_out in that order.
     * Because they share one type, reading them out of order would not fail; it would silently
     * produce wrong values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable(Uom::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(currency, flags)
        parcel.writeValue(stock_in)
        parcel.writeValue(stock_left)
        parcel.writeValue(stock_in_id)
        parcel.writeValue(stock_out)
        parcel.writeString(total_value_of_stock_left)
        parcel.writeValue(unit_price)
        parcel.writeParcelable(uom, flags)
    }

    /**
     * Zero reports that no file descriptors are among the written contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReferenceRoomData> {
        override fun createFromParcel(parcel: Parcel): ReferenceRoomData {
            return ReferenceRoomData(parcel)
        }

        override fun newArray(size: Int): Array<ReferenceRoomData?> {
            return arrayOfNulls(size)
        }
    }


}
