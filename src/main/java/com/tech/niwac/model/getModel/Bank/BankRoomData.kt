/*
 * Parcels a bank account snapshot like BankRoom but without a current transaction type, with every
 * field nullable and defaulting to null so an empty instance can be built. writeToParcel and the
 * Parcel constructor must keep the same six-field order.
 */
package com.tech.niwac.model.getModel.Bank

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDTransactionType

@Suppress("DEPRECATION")
data class BankRoomData(
    val account_title: String? = null,
    val bank_transaction_type: MDTransactionType? = null,
    val currency: MDCurrency? = null,
    val id: Int? = null,
    val latest_amount_balance: Double? = null,
    val total_balance: Double? = null
) : Parcelable {
    /**
     * Since id can be null here, it travels via writeValue and readValue rather than writeInt, and
     * a null id reads back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(MDTransactionType::class.java.classLoader),
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double
    ) {
    }

    /**
     * Reordering or inserting a field here shifts every later read in the constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(account_title)
        parcel.writeParcelable(bank_transaction_type, flags)
        parcel.writeParcelable(currency, flags)
        parcel.writeValue(id)
        parcel.writeValue(latest_amount_balance)
        parcel.writeValue(total_balance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BankRoomData> {
        override fun createFromParcel(parcel: Parcel): BankRoomData {
            return BankRoomData(parcel)
        }

        override fun newArray(size: Int): Array<BankRoomData?> {
            return arrayOfNulls(size)
        }
    }
}
