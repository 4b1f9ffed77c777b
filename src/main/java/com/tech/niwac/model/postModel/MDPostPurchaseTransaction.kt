/*
 * Holds a purchase transaction record whose optional ids link it to other transactions, and can be
 * written to and read back from an Android Parcel. Every field is nullable and starts null. The
 * no-argument constructor builds an empty record. The Parcel constructor, reached through
 * CREATOR.createFromParcel, rebuilds one that writeToParcel wrote, and both handle the fields in
 * the same fixed sequence.
 */
package com.tech.niwac.model.postModel

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class MDPostPurchaseTransaction() : Parcelable {
    var id: Int? = null
    var sale_trans_id: Int? = null
    var ledger_trans_id: Int? = null
    var purchase_trans_id: Int? = null
    var expense_trans_id: Int? = null
    var other_bank_trans_id: Int? = null
    var bank_trans_id: Int? = null
    var cash_trans_id: Int? = null
    var purchase_transaction_type: Int? = null
    var amount_balance: Double? = null
    var starting_date: String? = null
    var information: String? = null
    var file: ArrayList<Int>? = null

    /**
     * Fields are read in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so reordering either side shifts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        // readValue returns the boxed value, or null where writeValue wrote null; as? turns an
        // unexpected type into null instead of throwing.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        sale_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        ledger_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        purchase_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        expense_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        other_bank_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        bank_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        cash_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        purchase_transaction_type = parcel.readValue(Int::class.java.classLoader) as? Int
        amount_balance = parcel.readValue(Double::class.java.classLoader) as? Double
        // readString pairs with writeString, so a null string comes back as null.
        starting_date = parcel.readString()
        information = parcel.readString()
        // readValue returns an untyped list whose elements are not checked, hence the unchecked
        // cast.
        @Suppress("UNCHECKED_CAST")
        file = parcel.readValue(ArrayList::class.java.classLoader) as? ArrayList<Int>
    }

    /**
     * writeValue is used for the numbers because writeInt and writeDouble cannot carry null; it
     * tags each value with its type so readValue can restore it.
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
        parcel.writeValue(purchase_transaction_type)
        parcel.writeValue(amount_balance)
        parcel.writeString(starting_date)
        parcel.writeString(information)
        parcel.writeValue(file)
    }

    /**
     * Zero marks that the contents hold no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the companion by the name CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MDPostPurchaseTransaction> {
        override fun createFromParcel(parcel: Parcel): MDPostPurchaseTransaction {
            return MDPostPurchaseTransaction(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<MDPostPurchaseTransaction?> {
            return arrayOfNulls(size)
        }
    }

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("setLedger_trans_idCall") fun setLedger_trans_id(value: Int?) { ledger_trans_id = value }
    @JvmName("setPurchase_transaction_typeCall") fun setPurchase_transaction_type(value: Int?) { purchase_transaction_type = value }
    @JvmName("setStarting_dateCall") fun setStarting_date(value: String?) { starting_date = value }
    @JvmName("setInformationCall") fun setInformation(value: String?) { information = value }
    @JvmName("setAmount_balanceCall") fun setAmount_balance(value: Double?) { amount_balance = value }
    @JvmName("setFileCall") fun setFile(value: ArrayList<Int>?) { file = value }
}
