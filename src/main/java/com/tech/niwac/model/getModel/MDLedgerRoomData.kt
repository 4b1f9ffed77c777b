/*
 * Holds a ledger's business, currency, latest transaction, totals, limits and status flags, and
 * parcels its fifteen fields in declaration order. It shares many fields with MDLedgerListing but
 * writes them in a different sequence, so neither can be read from the other's parcel.
 * writeParcelable also records the class name, which keeps the two apart. The limits are strings
 * and the exceeded flags are separate Booleans; nothing here derives a flag from its limit.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDLedgerRoomData(
    var business_on_ciwac: Boolean?,
    var cancelled_connect_request: Boolean?,
    var currency: MDCurrency?,
    var id: Int?,
    var invite_sent: Boolean?,
    var is_date_limit_exceeded: Boolean?,
    var is_max_limit_exceeded: Boolean?,
    var latest_transaction: MDLatestTransaction?,
    var max_balance_limit: String?,
    var max_date_limit: String?,
    var one_way_ledger: Boolean?,
    var total_credit: Double?,
    var total_debit: Double?,
    var verification_status: String?,
    var with_business: MDWithBusiness?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readParcelable(MDLatestTransaction::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readParcelable(MDWithBusiness::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(business_on_ciwac)
        parcel.writeValue(cancelled_connect_request)
        parcel.writeParcelable(currency, flags)
        parcel.writeValue(id)
        parcel.writeValue(invite_sent)
        // The two exceeded flags are adjacent Booleans. Swapping these lines would swap their
        // values without any error on reading.
        parcel.writeValue(is_date_limit_exceeded)
        parcel.writeValue(is_max_limit_exceeded)
        parcel.writeParcelable(latest_transaction, flags)
        // max_balance_limit and max_date_limit are written as plain strings, not as numbers or
        // dates, and a null limit is read back as null.
        parcel.writeString(max_balance_limit)
        parcel.writeString(max_date_limit)
        parcel.writeValue(one_way_ledger)
        parcel.writeValue(total_credit)
        parcel.writeValue(total_debit)
        parcel.writeString(verification_status)
        // with_business is written last, so a field added after it must be appended at the end of
        // both this method and the constructor.
        parcel.writeParcelable(with_business, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDLedgerRoomData> {
        override fun createFromParcel(parcel: Parcel): MDLedgerRoomData {
            return MDLedgerRoomData(parcel)
        }

        override fun newArray(size: Int): Array<MDLedgerRoomData?> {
            return arrayOfNulls(size)
        }
    }
}
