/*
 * Holds thirteen nullable integer ids and one nullable date string, and can be written to and
 * rebuilt from a Parcel so it can be put in an Intent or Bundle.
 */
package com.tech.niwac.model.fcmModel

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class, equals and hashCode cover all fourteen properties. Because they are var,
 * changing one alters the hash of an instance already used as a set element or map key.
 */
data class AndroidNaviqation(
    var ledger_id: Int?,
    var trans_id: Int?,
    var bank_id: Int?,
    var bank_trans_id: Int?,
    var cash_trans_id: Int?,
    var sale_trans_id: Int?,
    var purchase_trans_id: Int?,
    var expense_trans_id: Int?,
    var product_id: Int?,
    var product_trans_id: Int?,
    var trans_type_id: Int?,
    var salaryid: Int?,
    var emp_id: Int?,
    var payment_date: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    ) {
    }

    /**
     * writeValue tags each Int with its type, or marks it as null. A null id therefore reads back
     * as null rather than 0, which the constructor's readValue with as? Int depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(ledger_id)
        parcel.writeValue(trans_id)
        parcel.writeValue(bank_id)
        parcel.writeValue(bank_trans_id)
        parcel.writeValue(cash_trans_id)
        parcel.writeValue(sale_trans_id)
        parcel.writeValue(purchase_trans_id)
        parcel.writeValue(expense_trans_id)
        parcel.writeValue(product_id)
        parcel.writeValue(product_trans_id)
        parcel.writeValue(trans_type_id)
        parcel.writeValue(salaryid)
        parcel.writeValue(emp_id)
        // The date goes last as a plain string; writeString accepts null, and readString returns
        // it as null.
        parcel.writeString(payment_date)
    }

    /**
     * 0 means the parcelled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds a Parcelable's creator through a static field named CREATOR, and naming the
     * companion CREATOR gives the class that field.
     */
    companion object CREATOR : Parcelable.Creator<AndroidNaviqation> {
        override fun createFromParcel(parcel: Parcel): AndroidNaviqation {
            return AndroidNaviqation(parcel)
        }

        /**
         * Returns a null-filled array of the requested size, for unparceling arrays of this type.
         */
        override fun newArray(size: Int): Array<AndroidNaviqation?> {
            return arrayOfNulls(size)
        }
    }
}
