/*
 * Carries a member's add_ and edit_ flags for bank, cash, expense, inventory, purchase, sale and
 * salary records, and lets them travel inside an Android Parcel. writeToParcel writes the thirteen
 * flags one after another, and the Parcel constructor reads them back in that same sequence, so
 * both lists must change together. Each flag is a nullable Boolean, so three states survive the
 * trip: true, false and unset.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class MDEmployeePermissions(
    var add_bank: Boolean?,
    var add_cash: Boolean?,
    var add_expense: Boolean?,
    var add_inventory: Boolean?,
    var add_purchase: Boolean?,
    var add_sale: Boolean?,
    var edit_bank: Boolean?,
    var edit_cash: Boolean?,
    var edit_expense: Boolean?,
    var edit_inventory: Boolean?,
    var edit_purchase: Boolean?,
    var edit_salary: Boolean?,
    var edit_sale: Boolean?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags each entry with its type, so a null flag is written as a null entry and
        // comes back as null, not false. On reading, as? Boolean turns an entry of any other type
        // into null instead of throwing. Two adjacent Booleans written in swapped order would
        // therefore land in each other's fields without any error.
        parcel.writeValue(add_bank)
        parcel.writeValue(add_cash)
        parcel.writeValue(add_expense)
        parcel.writeValue(add_inventory)
        parcel.writeValue(add_purchase)
        parcel.writeValue(add_sale)
        parcel.writeValue(edit_bank)
        parcel.writeValue(edit_cash)
        parcel.writeValue(edit_expense)
        parcel.writeValue(edit_inventory)
        parcel.writeValue(edit_purchase)
        parcel.writeValue(edit_salary)
        parcel.writeValue(edit_sale)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * by name when it rebuilds the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<MDEmployeePermissions> {
        override fun createFromParcel(parcel: Parcel): MDEmployeePermissions {
            return MDEmployeePermissions(parcel)
        }

        /**
         * Returns an array of the requested size, filled with nulls, for the framework to populate
         * when it unparcels arrays.
         */
        override fun newArray(size: Int): Array<MDEmployeePermissions?> {
            return arrayOfNulls(size)
        }
    }
}
