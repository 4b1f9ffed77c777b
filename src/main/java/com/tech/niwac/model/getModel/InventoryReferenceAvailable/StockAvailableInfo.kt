/*
 * Carries the availability figures for one stock reference across an Android Parcel: quantities
 * in, out and left, the unit price, the total price of what is left, plus the currency and unit of
 * measure. The class computes nothing from these values; each one is stored and parcelled exactly
 * as given. writeToParcel and the parcel constructor walk the eight fields in the same fixed
 * order.
 */
package com.tech.niwac.model.getModel.InventoryReferenceAvailable

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.Inventory.Uom
import com.tech.niwac.model.getModel.MDCurrency

data class StockAvailableInfo(
    var currency: MDCurrency?,
    var reference_no: String?,
    var stock_in_quantity: Int?,
    var stock_left_quantity: Int?,
    var stock_out_quantity: Int?,
    var total_price_stock_left: Double?,
    var unit_price: Double?,
    var uom: Uom?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable(Uom::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(currency, flags)
        parcel.writeString(reference_no)
        // The three quantities are adjacent Int values with identical type tags. Swapping any two
        // of these writes without swapping the matching reads would exchange their values silently
        // rather than raise an error.
        parcel.writeValue(stock_in_quantity)
        parcel.writeValue(stock_left_quantity)
        parcel.writeValue(stock_out_quantity)
        parcel.writeValue(total_price_stock_left)
        parcel.writeValue(unit_price)
        parcel.writeParcelable(uom, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StockAvailableInfo> {
        override fun createFromParcel(parcel: Parcel): StockAvailableInfo {
            return StockAvailableInfo(parcel)
        }

        override fun newArray(size: Int): Array<StockAvailableInfo?> {
            return arrayOfNulls(size)
        }
    }
}
