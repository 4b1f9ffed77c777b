/*
 * Holds one bank transaction record, with every field nullable, and makes it Parcelable so Android
 * can flatten it into a Parcel and rebuild it. writeToParcel and the Parcel constructor walk the
 * same twenty fields in the same order. The CREATOR companion calls that constructor to rebuild an
 * instance.
 */
package com.tech.niwac.model.getModel.Bank

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.MDCreator
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDTransactionType
import com.tech.niwac.model.getModel.RecordTransaction.MDRecordedTransaction

data class BankTransactionData(
    var amount_balance: Double?,
    var bank_room: Int?,
    var bank_transaction_type: MDTransactionType?,
    var created_at: String?,
    var creator: MDCreator?,
    var current_balance: Double?,
    var deleted_at: String?,
    var deleted_by: MDEmployee?,
    var file_attach: List<MDAttachment>?,
    var for_calculation_amount: Double?,
    var id: Int?,
    var information: String?,
    var is_deleted: Boolean?,
    var is_starting_balance: Boolean?,
    var modified_at: String?,
    var starting_date: String?,
    var uniq_trans_id: Int?,
    var record_as_data: MDRecordedTransaction?,
    var currency: MDCurrency?,
    var red_dot: Boolean?
):Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later value. readValue with as? yields null when null
     * was written, so nullable numbers and booleans survive the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(MDTransactionType::class.java.classLoader),
        parcel.readString(),
        parcel.readParcelable(MDCreator::class.java.classLoader),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readParcelable(MDEmployee::class.java.classLoader),
        parcel.createTypedArrayList(MDAttachment),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(MDRecordedTransaction::class.java.classLoader),
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean

    ) {
    }

    /**
     * Boxed nullable numbers and booleans go through writeValue, because writeDouble and writeInt
     * cannot store null. Nested models go through writeParcelable, which also records the class so
     * it can be read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(amount_balance)
        parcel.writeValue(bank_room)
        parcel.writeParcelable(bank_transaction_type, flags)
        parcel.writeString(created_at)
        parcel.writeParcelable(creator, flags)
        parcel.writeValue(current_balance)
        parcel.writeString(deleted_at)
        parcel.writeParcelable(deleted_by, flags)
        parcel.writeTypedList(file_attach)
        parcel.writeValue(for_calculation_amount)
        parcel.writeValue(id)
        parcel.writeString(information)
        parcel.writeValue(is_deleted)
        parcel.writeValue(is_starting_balance)
        parcel.writeString(modified_at)
        parcel.writeString(starting_date)
        parcel.writeValue(uniq_trans_id)
        parcel.writeParcelable(record_as_data, flags)
        parcel.writeParcelable(currency, flags)
        parcel.writeValue(red_dot)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR, so renaming it breaks unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<BankTransactionData> {
        override fun createFromParcel(parcel: Parcel): BankTransactionData {
            return BankTransactionData(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null; the caller fills it.
         */
        override fun newArray(size: Int): Array<BankTransactionData?> {
            return arrayOfNulls(size)
        }
    }

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("is_starting_balanceCall") fun is_starting_balance() = is_starting_balance
}
