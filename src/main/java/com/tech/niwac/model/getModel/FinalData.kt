/*
 * Gathers summary totals for bank, cash, expense, inventory, purchase and sale as strings, along
 * with a nested MDSummary and an active employee count, and parcels them. The six totals go
 * through writeString, the count through writeValue as a boxed Int, and the summary through
 * writeParcelable. The secondary constructor, reached through CREATOR, reads the eight properties
 * back in exactly this order.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable

data class FinalData(
    var bank_total_balance: String?,
    var cash_total_balance: String?,
    var expense_total_balance: String?,
    var inventory_total_balance: String?,
    var ledger_data: MDSummary?,
    var no_of_active_employees: Int?,
    var purchase_total_balance: String?,
    var sale_total_balance: String?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(MDSummary::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bank_total_balance)
        parcel.writeString(cash_total_balance)
        parcel.writeString(expense_total_balance)
        parcel.writeString(inventory_total_balance)
        // The nested MDSummary is written fifth, between the inventory total and the employee
        // count, and is rebuilt with its own class loader.
        parcel.writeParcelable(ledger_data, flags)
        parcel.writeValue(no_of_active_employees)
        parcel.writeString(purchase_total_balance)
        parcel.writeString(sale_total_balance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FinalData> {
        override fun createFromParcel(parcel: Parcel): FinalData {
            return FinalData(parcel)
        }

        override fun newArray(size: Int): Array<FinalData?> {
            return arrayOfNulls(size)
        }
    }
}
