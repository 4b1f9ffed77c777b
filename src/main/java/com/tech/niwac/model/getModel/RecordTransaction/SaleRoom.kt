/*
 * A parcelable holding a currency, an id and a SaleTransactionType. Each nested object is written
 * with writeParcelable, so it carries its own class name. The Parcel constructor reads them back
 * in write order and passes each nested class's class loader, so that class's CREATOR can be
 * found.
 */
package com.tech.niwac.model.getModel.RecordTransaction

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.Sale.SaleTransactionType

data class SaleRoom(
    var currency: MDCurrency?,
    var id: Int?,
    var sale_transaction_type: SaleTransactionType?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(SaleTransactionType::class.java.classLoader)
    ) {
    }

    /**
     * The order is currency, id, sale_transaction_type. Swapping two of these here without
     * changing the constructor would make it read the wrong bytes for each field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(currency, flags)
        parcel.writeValue(id)
        parcel.writeParcelable(sale_transaction_type, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SaleRoom> {
        override fun createFromParcel(parcel: Parcel): SaleRoom {
            return SaleRoom(parcel)
        }

        override fun newArray(size: Int): Array<SaleRoom?> {
            return arrayOfNulls(size)
        }
    }
}
