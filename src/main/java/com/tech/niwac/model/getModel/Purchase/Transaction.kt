/*
 * Describes one purchase transaction: amount balance, creator, currency, attachments, id,
 * information text, starting-balance flag and date, type, recorded-as data and a red_dot flag.
 * writeToParcel writes the eleven fields in declaration order, and the Parcel constructor reads
 * them back the same way. PurchaseTransactionData parcels lists of these through the CREATOR
 * companion. Nested objects bring their own creators, and the attachments are written as a typed
 * list of MDAttachment.
 */
package com.tech.niwac.model.getModel.Purchase

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.MDCreator
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.RecordTransaction.MDRecordedTransaction

data class Transaction(
    var amount_balance: Double?,
    var creator: MDCreator?,
    var currency: MDCurrency?,
    var file_attach: ArrayList<MDAttachment>?,
    var id: Int?,
    var information: String?,
    var is_starting_balance: Boolean?,
    var purchase_transaction_type: PurchaseTransactionType?,
    var record_as_data: MDRecordedTransaction?,
    var red_dot: Boolean?,
    var starting_date: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable(MDCreator::class.java.classLoader),
        parcel.readParcelable(MDCurrency::class.java.classLoader),
        parcel.createTypedArrayList(MDAttachment),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readParcelable(PurchaseTransactionType::class.java.classLoader),
        parcel.readParcelable(MDRecordedTransaction::class.java.classLoader),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(amount_balance)
        parcel.writeParcelable(creator, flags)
        parcel.writeParcelable(currency, flags)
        // writeTypedList writes -1 for a null file_attach; otherwise it writes the count and then
        // each attachment. createTypedArrayList(MDAttachment) reads these back with MDAttachment's
        // creator, giving null for -1 and an empty ArrayList for zero. Items carry no class names,
        // so every element must be an MDAttachment.
        parcel.writeTypedList(file_attach)
        parcel.writeValue(id)
        parcel.writeString(information)
        // is_starting_balance and red_dot are nullable Booleans written as typed values, so unset
        // stays distinct from false.
        parcel.writeValue(is_starting_balance)
        parcel.writeParcelable(purchase_transaction_type, flags)
        parcel.writeParcelable(record_as_data, flags)
        parcel.writeValue(red_dot)
        parcel.writeString(starting_date)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This companion is the Creator that PurchaseTransactionData passes to createTypedArrayList,
     * and Android also finds it by the name CREATOR. Renaming it therefore breaks both single and
     * list unparceling.
     */
    companion object CREATOR : Parcelable.Creator<Transaction> {
        override fun createFromParcel(parcel: Parcel): Transaction {
            return Transaction(parcel)
        }

        override fun newArray(size: Int): Array<Transaction?> {
            return arrayOfNulls(size)
        }
    }
}
