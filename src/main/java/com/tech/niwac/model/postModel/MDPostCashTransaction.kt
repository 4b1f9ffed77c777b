/*
 * Carries a cash transaction as nullable fields and makes it Parcelable so it can pass between
 * Android components. writeToParcel writes each field in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two lists must
 * stay in step. Null numbers and a null file list survive the round trip because they go through
 * writeValue and readValue, which store each value's type along with it.
 */
package com.tech.niwac.model.postModel

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class MDPostCashTransaction() : Parcelable {
    var id: Int? = null
    var sale_trans_id: Int? = null
    var ledger_trans_id: Int? = null
    var purchase_trans_id: Int? = null
    var expense_trans_id: Int? = null
    var other_bank_trans_id: Int? = null
    var bank_trans_id: Int? = null
    var cash_trans_id: Int? = null
    var cash_transaction_type: Int? = null
    var amount: Double? = null
    var amount_balance: Double? = null
    var starting_date: String? = null
    var information: String? = null
    var file: ArrayList<Int>? = null

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; as? turns a value of an
     * unexpected type into null instead of throwing.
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
        cash_transaction_type = parcel.readValue(Int::class.java.classLoader) as? Int
        amount = parcel.readValue(Double::class.java.classLoader) as? Double
        amount_balance = parcel.readValue(Double::class.java.classLoader) as? Double
        starting_date = parcel.readString()
        information = parcel.readString()
        // readValue gives back a raw list, so the Int element type is assumed here, not checked.
        @Suppress("UNCHECKED_CAST")
        file = parcel.readValue(ArrayList::class.java.classLoader) as? ArrayList<Int>
    }

    /**
     * Adding or moving a field here needs the same change in the Parcel constructor, or every
     * later field is read into the wrong property.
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
        parcel.writeValue(cash_transaction_type)
        parcel.writeValue(amount)
        parcel.writeValue(amount_balance)
        parcel.writeString(starting_date)
        parcel.writeString(information)
        parcel.writeValue(file)
    }

    /**
     * Zero, since none of the written values is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDPostCashTransaction> {
        override fun createFromParcel(parcel: Parcel): MDPostCashTransaction {
            return MDPostCashTransaction(parcel)
        }

        override fun newArray(size: Int): Array<MDPostCashTransaction?> {
            return arrayOfNulls(size)
        }
    }


}
