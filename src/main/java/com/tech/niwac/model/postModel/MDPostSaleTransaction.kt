/*
 * Holds the fields of one sale transaction as nullable values and moves them through an Android
 * Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * and CREATOR hands that constructor to the platform. The setter functions at the end give callers
 * an explicit way to assign six of the fields.
 */
package com.tech.niwac.model.postModel

import android.os.Parcel
import android.os.Parcelable

class MDPostSaleTransaction() : Parcelable {
    var id:Int? = null
    var sale_trans_id:Int? = null
    var ledger_trans_id:Int? = null
    var purchase_trans_id:Int? = null
    var expense_trans_id:Int? = null
    var other_bank_trans_id:Int? = null
    var bank_trans_id:Int? = null
    var cash_trans_id:Int? = null
    var sale_transaction_type:Int? = null
    var amount_balance:Double? = null
    var starting_date:String? = null
    var information:String? = null
    var file: java.util.ArrayList<Int>? = null

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. Each read must line up with the
     * matching write, because a Parcel carries no field names. The as? casts turn a null or
     * mismatched value into null rather than throwing.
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
        sale_transaction_type = parcel.readValue(Int::class.java.classLoader) as? Int
        amount_balance = parcel.readValue(Double::class.java.classLoader) as? Double
        starting_date = parcel.readString()
        information = parcel.readString()
        // readValue returns the list without its element type, so the cast cannot check that the
        // elements are Int. A value that is not an ArrayList becomes null.
        @Suppress("UNCHECKED_CAST")
        file = parcel.readValue(Int::class.java.classLoader) as? java.util.ArrayList<Int>
    }

    /**
     * Writes the fields in the fixed order the Parcel constructor reads them, so adding, removing
     * or moving a field needs the same change in both places. writeValue records a type tag with
     * each value, which lets null Int and Double values survive the round trip.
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
        parcel.writeValue(sale_transaction_type)
        parcel.writeValue(amount_balance)
        parcel.writeString(starting_date)
        parcel.writeString(information)
        parcel.writeValue(file)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lets the platform rebuild single instances through the Parcel constructor. It also lets the
     * platform allocate arrays whose slots start as null.
     */
    companion object CREATOR : Parcelable.Creator<MDPostSaleTransaction> {
        override fun createFromParcel(parcel: Parcel): MDPostSaleTransaction {
            return MDPostSaleTransaction(parcel)
        }

        override fun newArray(size: Int): Array<MDPostSaleTransaction?> {
            return arrayOfNulls(size)
        }
    }

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("setSale_transaction_typeCall") fun setSale_transaction_type(value: Int?) { sale_transaction_type = value }
    @JvmName("setLedger_trans_idCall") fun setLedger_trans_id(value: Int?) { ledger_trans_id = value }
    @JvmName("setStarting_dateCall") fun setStarting_date(value: String?) { starting_date = value }
    @JvmName("setInformationCall") fun setInformation(value: String?) { information = value }
    @JvmName("setAmount_balanceCall") fun setAmount_balance(value: Double?) { amount_balance = value }
    @JvmName("setFileCall") fun setFile(value: java.util.ArrayList<Int>?) { file = value }
}
