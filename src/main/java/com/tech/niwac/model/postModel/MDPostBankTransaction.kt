/*
 * Holds one bank transaction record as nullable fields, all null after the no-argument
 * constructor, and lets Android write it into a Parcel and rebuild it from one. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, since a Parcel
 * stores values by position only. Any field added, removed or reordered has to be changed in both
 * places.
 */
package com.tech.niwac.model.postModel

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class MDPostBankTransaction() : Parcelable {
    var bank_room_id: Int? = null

    var sale_trans_id: Int? = null

    var ledger_trans_id: Int? = null

    var purchase_trans_id: Int? = null

    var expense_trans_id: Int? = null

    var other_bank_trans_id: Int? = null

    var bank_trans_id: Int? = null

    var cash_trans_id: Int? = null

    var bank_transaction_type: Int? = null

    var amount: Double? = null

    var starting_date: String? = null

    var file: ArrayList<Int>? = null

    var information: String? = null
    /**
     * writeValue prefixes each value with a type tag, so a written null reads back as null; `as?
     * Int` also yields null rather than throwing if the stored type differs.
     */
    constructor(parcel: Parcel) : this() {
        bank_room_id = parcel.readValue(Int::class.java.classLoader) as? Int
        sale_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        ledger_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        purchase_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        expense_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        other_bank_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        bank_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        cash_trans_id = parcel.readValue(Int::class.java.classLoader) as? Int
        bank_transaction_type = parcel.readValue(Int::class.java.classLoader) as? Int
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
        // The two strings come after all the numbers, and information before file, unlike the
        // property order, to match the writes.
        starting_date = parcel.readString()
        information = parcel.readString()
        // The cast checks only that an ArrayList came back, not that its elements are Int, so a
        // wrong element type would only fail when read.
        @Suppress("UNCHECKED_CAST")
        file = parcel.readValue(ArrayList::class.java.classLoader) as? ArrayList<Int>
    }

    /**
     * Each write here has a matching read in the Parcel constructor at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(bank_room_id)
        parcel.writeValue(sale_trans_id)
        parcel.writeValue(ledger_trans_id)
        parcel.writeValue(purchase_trans_id)
        parcel.writeValue(expense_trans_id)
        parcel.writeValue(other_bank_trans_id)
        parcel.writeValue(bank_trans_id)
        parcel.writeValue(cash_trans_id)
        parcel.writeValue(bank_transaction_type)
        parcel.writeValue(amount)
        parcel.writeString(starting_date)
        parcel.writeString(information)
        parcel.writeValue(file)
    }

    /**
     * Returns 0 because none of the fields carries a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object by the name CREATOR to rebuild instances and arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<MDPostBankTransaction> {
        override fun createFromParcel(parcel: Parcel): MDPostBankTransaction {
            return MDPostBankTransaction(parcel)
        }

        /**
         * Gives an empty array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<MDPostBankTransaction?> {
            return arrayOfNulls(size)
        }
    }
}
