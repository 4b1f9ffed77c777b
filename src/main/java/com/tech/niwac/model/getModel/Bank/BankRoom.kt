/*
 * Carries one bank account's title, two transaction types, currency, id and balances, and flattens
 * it into an Android Parcel for passing between components. writeToParcel and the Parcel
 * constructor walk the seven fields in one shared order, and CREATOR rebuilds instances from that
 * stream.
 */
package com.tech.niwac.model.getModel.Bank

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDTransactionType

@Suppress("DEPRECATION")
data class BankRoom(
    var account_title: String?,
    var bank_transaction_type: MDTransactionType?,
    var currency: MDCurrency?,
    var current_transaction_type: MDTransactionType?,
    var id: Int,
    var latest_amount_balance: Double?,
    var total_balance: Double?
) : Parcelable {
    /**
     * Reads in writeToParcel's order; a balance written as null comes back null through readValue
     * and as? Double.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(MDTransactionType::class.java.classLoader),
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readParcelable(MDTransactionType::class.java.classLoader),
        parcel.readInt(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(account_title)
        parcel.writeParcelable(bank_transaction_type, flags)
        parcel.writeParcelable(currency, flags)
        parcel.writeParcelable(current_transaction_type, flags)
        // id is a non-null Int, so writeInt fits; the nullable balances need writeValue to carry
        // null.
        parcel.writeInt(id)
        parcel.writeValue(latest_amount_balance)
        parcel.writeValue(total_balance)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<BankRoom> {
        override fun createFromParcel(parcel: Parcel): BankRoom {
            return BankRoom(parcel)
        }

        override fun newArray(size: Int): Array<BankRoom?> {
            return arrayOfNulls(size)
        }
    }
}
