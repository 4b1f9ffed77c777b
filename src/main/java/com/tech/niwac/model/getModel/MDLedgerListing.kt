package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * autoGenerate is set on a nullable Int key. Inserting an object whose pId is null lets SQLite
 * assign the next row id, while a non-null pId is stored as given, so inserting the same pId twice
 * conflicts. Room stores the object-typed fields only through type converters, so adding a field
 * of a custom type needs a converter for it.
 */
@Entity(tableName = "LedgerList")
data class MDLedgerListing(
    @PrimaryKey(autoGenerate = true)
    var pId: Int?,
    var id: Int?,
    var latest_transaction: MDLatestTransaction?,
    var user_demo_transaction: MDLatestTransaction?,
    var current_transaction_type: MDTransactionType?,
    var transactions: MDLedgerRoom?,
    var with_business: MDWithBusiness?,
    var total_credit: Double?,
    var offlineTotalCredit: Double?,
    var offlineTotalDebit: Double?,
    var total_debit: Double?,
    var total_balance: Double?,
    var offlineTotalBalance: Double?,
    var currency: MDCurrency?,
    var red_dot: Boolean?,
    var invite_sent: Boolean?,
    var one_way_ledger: Boolean?,
    var business_on_ciwac: Boolean?,
    var cancelled_connect_request: Boolean?,
    var verification_status: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(MDLatestTransaction::class.java.classLoader),
        parcel.readParcelable(MDLatestTransaction::class.java.classLoader),
        parcel.readParcelable(MDTransactionType::class.java.classLoader),
        parcel.readParcelable(MDLedgerRoom::class.java.classLoader),
        parcel.readParcelable(MDWithBusiness::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // pId is parceled too, so a copy rebuilt from a parcel still carries the same row key as
        // the original.
        parcel.writeValue(pId)
        parcel.writeValue(id)
        // latest_transaction and user_demo_transaction have the same type and sit next to each
        // other. Swapping these two lines would not fail; each value would silently come back in
        // the other's field.
        parcel.writeParcelable(latest_transaction, flags)
        parcel.writeParcelable(user_demo_transaction, flags)
        parcel.writeParcelable(current_transaction_type, flags)
        parcel.writeParcelable(transactions, flags)
        parcel.writeParcelable(with_business, flags)
        // The six totals are written as typed values so nulls survive. Because they are all
        // Doubles in a row, the reader relies purely on position to tell online totals from
        // offline ones.
        parcel.writeValue(total_credit)
        parcel.writeValue(offlineTotalCredit)
        parcel.writeValue(offlineTotalDebit)
        parcel.writeValue(total_debit)
        parcel.writeValue(total_balance)
        parcel.writeValue(offlineTotalBalance)
        parcel.writeParcelable(currency, flags)
        parcel.writeValue(red_dot)
        parcel.writeValue(invite_sent)
        parcel.writeValue(one_way_ledger)
        parcel.writeValue(business_on_ciwac)
        parcel.writeValue(cancelled_connect_request)
        // verification_status is written last as a string, so a new field must be appended after
        // it here and in the constructor alike.
        parcel.writeString(verification_status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR becomes the static field that Android reads to rebuild this
     * entity from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<MDLedgerListing> {
        override fun createFromParcel(parcel: Parcel): MDLedgerListing {
            return MDLedgerListing(parcel)
        }

        override fun newArray(size: Int): Array<MDLedgerListing?> {
            return arrayOfNulls(size)
        }
    }
}
