/*
 * Holds an inventory summary and parcels it: a currency, the product room members, a record count
 * and the total products balance. The two nested objects go first through writeParcelable, then
 * the count and balance as boxed values through writeValue. The secondary constructor, reached
 * through CREATOR, reads the four values back in the same order.
 */
package com.tech.niwac.model.getModel.Inventory

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDCurrency

data class MDInventory(
    var currency: MDCurrency?,
    var product_room_member: ProductRoomMember?,
    var totalRecords: Int?,
    var total_products_balance: Double?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readParcelable(ProductRoomMember::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Double::class.java.classLoader) as? Double
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(currency, flags)
        parcel.writeParcelable(product_room_member, flags)
        // Boxed values, so a null count or balance stays distinct from zero.
        parcel.writeValue(totalRecords)
        parcel.writeValue(total_products_balance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDInventory> {
        override fun createFromParcel(parcel: Parcel): MDInventory {
            return MDInventory(parcel)
        }

        override fun newArray(size: Int): Array<MDInventory?> {
            return arrayOfNulls(size)
        }
    }
}
