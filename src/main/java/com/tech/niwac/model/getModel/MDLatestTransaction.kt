/*
 * Carries one ledger transaction between Android components as a Parcelable: balances, flags,
 * parties, type data, attachments and an optional recorded-transaction payload. The secondary
 * constructor rebuilds an instance from a Parcel, and writeToParcel flattens one back. Both walk
 * the fields in exactly the same order, because a Parcel has no field names and is read back
 * purely by position. Every field is nullable, and each write call is chosen so that a null value
 * comes back as null.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.RecordTransaction.MDRecordedTransaction

data class MDLatestTransaction(
    var amount_balance: Double?,
    var for_calculation_amount: Double?,
    var creator: MDCreator?,
    var currency: MDCurrency?,
    var deleted_by: MDEmployee?,
    var ofline: Boolean?,
    var current_balance: Double?,
    var id: Int?,
    var information: String?,
    var is_starting_balance: Boolean?,
    var is_edited: Boolean?,
    var red_dot: Boolean?,
    var is_deleted: Boolean?,
    var ledger_room: Int?,
    var receiver_business: Int?,
    var remarks: String?,
    var sender_business: Int?,
    var starting_date: String?,
    var transaction_sub_type: MDSubTypeTransactionMenu?,
    var transaction_type: MDTransactionType?,
    var current_transaction_type: MDTransactionType?,
    var deleted_at: String?,
    var verification_status: String?,
    var file_attach: List<MDAttachment>?,

    var record_as_data: MDRecordedTransaction?


):Parcelable{
    /**
     * Reads fields in the same order as writeToParcel. Inserting, removing or swapping one read
     * without the matching write shifts every later value into the wrong field. readValue with a
     * cast handles boxed numbers and booleans that may be null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable(MDCreator::class.java.classLoader),
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readParcelable(MDEmployee::class.java.classLoader),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readParcelable(MDSubTypeTransactionMenu::class.java.classLoader),
        parcel.readParcelable(MDTransactionType::class.java.classLoader),
        parcel.readParcelable(MDTransactionType::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(MDAttachment),
        parcel.readParcelable(MDRecordedTransaction::class.java.classLoader)


    ) {
    }

    /**
     * Any new property must be written here and read in the constructor at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // writeValue stores a type tag before the value, so a null Double is read back as null.
        // writeDouble would have no way to encode the absence.
        parcel.writeValue(amount_balance)
        parcel.writeValue(for_calculation_amount)
        parcel.writeParcelable(creator, flags)
        parcel.writeParcelable(currency, flags)
        parcel.writeParcelable(deleted_by, flags)
        parcel.writeValue(ofline)
        parcel.writeValue(current_balance)
        parcel.writeValue(id)
        // writeString accepts null, and readString returns it as null, which keeps optional text
        // fields intact.
        parcel.writeString(information)
        parcel.writeValue(is_starting_balance)
        parcel.writeValue(is_edited)
        parcel.writeValue(red_dot)
        parcel.writeValue(is_deleted)
        parcel.writeValue(ledger_room)
        parcel.writeValue(receiver_business)
        parcel.writeString(remarks)
        parcel.writeValue(sender_business)
        parcel.writeString(starting_date)
        parcel.writeParcelable(transaction_sub_type, flags)
        parcel.writeParcelable(transaction_type, flags)
        parcel.writeParcelable(current_transaction_type, flags)
        parcel.writeString(deleted_at)
        parcel.writeString(verification_status)
        // A null list is written as length -1, and createTypedArrayList then returns null. An
        // empty list comes back empty, not null.
        parcel.writeTypedList(file_attach)
        parcel.writeParcelable(record_as_data, flags)

    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<MDLatestTransaction> {
        override fun createFromParcel(parcel: Parcel): MDLatestTransaction {
            return MDLatestTransaction(parcel)
        }

        /**
         * Returns an all-null array of the requested size; the framework fills the entries.
         */
        override fun newArray(size: Int): Array<MDLatestTransaction?> {
            return arrayOfNulls(size)
        }
    }
}
