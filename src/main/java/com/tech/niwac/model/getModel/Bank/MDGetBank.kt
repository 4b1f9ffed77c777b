/*
 * Carries a list of bank rooms with their currency, total balance and transaction type as a
 * Parcelable, and every field defaults to null. The fields are written and read in one fixed order
 * shared by writeToParcel and the Parcel constructor.
 */
package com.tech.niwac.model.getModel.Bank

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDTransactionType

data class MDGetBank(
    val bank_room_data: ArrayList<BankRoomData>? = null,
    val currency: MDCurrency? = null,
    val total_balance: Double? = null,
    val transaction_type: MDTransactionType? = null

):Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(BankRoomData),
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable(MDTransactionType::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(bank_room_data)
        parcel.writeParcelable(currency, flags)
        // writeValue keeps a missing balance as null instead of turning it into 0.0.
        parcel.writeValue(total_balance)
        parcel.writeParcelable(transaction_type, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives a static CREATOR field, which Android looks up when it
     * rebuilds this class.
     */
    companion object CREATOR : Parcelable.Creator<MDGetBank> {
        override fun createFromParcel(parcel: Parcel): MDGetBank {
            return MDGetBank(parcel)
        }

        override fun newArray(size: Int): Array<MDGetBank?> {
            return arrayOfNulls(size)
        }
    }
}
