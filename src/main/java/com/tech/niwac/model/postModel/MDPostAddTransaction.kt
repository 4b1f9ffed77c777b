/*
 * Holds the fields of one transaction as nullable mutable properties and makes them Parcelable so
 * an instance can be flattened into a Parcel and rebuilt. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor reads them back in that same order. The CREATOR
 * companion is the entry point Android uses to call that constructor. The JvmName setters at the
 * end give Java callers extra setter forms that assign the same properties.
 */
package com.tech.niwac.model.postModel

import android.os.Parcel
import android.os.Parcelable

class MDPostAddTransaction() : Parcelable {
    var amount: Double? = null
    var amount_balance: Double? = null
    var bank_trans_id: Int? = null
    var cash_trans_id: Int? = null
    var expense_trans_id: Int? = null
    var file: ArrayList<Int>? = null
    var id: Int? = null
    var information: String? = null
    var ledger_room_id: String? = null
    var ledger_trans_id: Int? = null
    var other_bank_trans_id: Int? = null
    var purchase_trans_id: Int? = null
    var remarks: String? = null
    var sale_trans_id: Int? = null
    var starting_date: String? = null
    var transaction_sub_type: Int? = null
    var transaction_type : String? = null



    /**
     * A Parcel stores no field names, so this read order must match writeToParcel line for line.
     * Swapping two reads, or adding a field on only one side, shifts every later value into the
     * wrong property. The `as?` casts turn a value of an unexpected type into null instead of
     * throwing.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        sale_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        ledger_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        purchase_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        expense_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        other_bank_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        bank_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        cash_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        transaction_sub_type = parcel.readValue(Int::class.java.classLoader) as? Int
        // String fields pair readString with writeString, so a null string comes back as null.
        transaction_type = parcel.readString()
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
        amount_balance = parcel.readValue(Double::class.java.classLoader) as? Double
        starting_date = parcel.readString()
        ledger_room_id = parcel.readString()
        remarks = parcel.readString()
        information = parcel.readString()
        // readValue hands back a plain ArrayList, so the element type is not checked and the cast
        // is unchecked.
        @Suppress("UNCHECKED_CAST")
        file = parcel.readValue(ArrayList::class.java.classLoader) as? ArrayList<Int>
    }

    /**
     * writeValue is used for Int and Double because it tags each value with its type and can carry
     * null, which writeInt and writeDouble cannot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(sale_trans_id)
        parcel.writeValue(ledger_trans_id)
        parcel.writeValue(purchase_trans_id)
        parcel.writeValue(expense_trans_id)
        parcel.writeValue(other_bank_trans_id)
        parcel.writeValue(bank_trans_id)
        parcel.writeValue(cash_trans_id)
        parcel.writeValue(transaction_sub_type)
        parcel.writeString(transaction_type)
        parcel.writeValue(amount)
        parcel.writeValue(amount_balance)
        parcel.writeString(starting_date)
        parcel.writeString(ledger_room_id)
        parcel.writeString(remarks)
        parcel.writeString(information)
        parcel.writeValue(file)
    }

    /**
     * Zero marks that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the Android framework finds it as the class's static
     * CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<MDPostAddTransaction> {
        override fun createFromParcel(parcel: Parcel): MDPostAddTransaction {
            return MDPostAddTransaction(parcel)
        }

        /**
         * For size 3 this returns [null, null, null]; the framework fills the slots itself.
         */
        override fun newArray(size: Int): Array<MDPostAddTransaction?> {
            return arrayOfNulls(size)
        }
    }

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("setStarting_dateCall") fun setStarting_date(value: String?) { starting_date = value }
    @JvmName("setInformationCall") fun setInformation(value: String?) { information = value }
    @JvmName("setAmountCall") fun setAmount(value: Double?) { amount = value }
    @JvmName("setRemarksCall") fun setRemarks(value: String?) { remarks = value }
    @JvmName("setTransaction_sub_typeCall") fun setTransaction_sub_type(value: Int?) { transaction_sub_type = value }
    @JvmName("setFileCall") fun setFile(value: ArrayList<Int>?) { file = value }
    @JvmName("setLedger_room_idCall") fun setLedger_room_id(value: String?) { ledger_room_id = value }
    @JvmName("setTransaction_typeCall") fun setTransaction_type(value: String?) { transaction_type = value }
}
