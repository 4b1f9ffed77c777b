/*
 * Carries an expense transaction as a Parcelable, with optional ids for linked sale, ledger,
 * purchase, expense, other-bank, bank and cash transactions, plus a balance amount, a date, a text
 * and a list of Int ids. Each field is written with writeValue or writeString, and the Parcel
 * constructor reads it back in the same order. A new field must therefore go at the same position
 * in both methods.
 */
package com.tech.niwac.model.postModel

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class MDPostExpenseTransaction() : Parcelable{
    var id: Int? = null
    var sale_trans_id: Int? = null
    var ledger_trans_id: Int? = null
    var purchase_trans_id: Int? = null
    var expense_trans_id: Int? = null
    var other_bank_trans_id: Int? = null
    var bank_trans_id: Int? = null
    var cash_trans_id: Int? = null
    var amount_balance: Double? = null
    var starting_date: String? = null
    var information: String? = null
    var file: ArrayList<Int> ?= null

    /**
     * constructor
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
        // The balance is written as a boxed Double with a type tag, so a null balance stays null
        // after the round trip.
        amount_balance = parcel.readValue(Double::class.java.classLoader) as? Double
        starting_date = parcel.readString()
        information = parcel.readString()
        // writeValue sends an ArrayList as a tagged list of tagged elements, and readValue
        // rebuilds it as an ArrayList. The cast to ArrayList<Int> is unchecked, so the element
        // types are not verified here.
        @Suppress("UNCHECKED_CAST")
        file = parcel.readValue(ArrayList::class.java.classLoader) as? ArrayList<Int>
    }

    companion object CREATOR : Parcelable.Creator<MDPostExpenseTransaction> {
        override fun createFromParcel(parcel: Parcel): MDPostExpenseTransaction {
            return MDPostExpenseTransaction(parcel)
        }

        override fun newArray(size: Int): Array<MDPostExpenseTransaction?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * parcelable
     * @param parcel Parcel
     * @param flags Int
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
        parcel.writeValue(amount_balance)
        parcel.writeString(starting_date)
        parcel.writeString(information)
        parcel.writeValue(file)
    }

    override fun describeContents(): Int {
        return 0;
    }

}
