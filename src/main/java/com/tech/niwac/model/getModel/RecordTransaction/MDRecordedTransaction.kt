/*
 * Groups the optional room records tied to one recorded transaction into one Parcelable: bank,
 * cash, expense, purchase, sale, ledger, a second bank and an employee ledger. writeToParcel nests
 * each room with writeParcelable, and the Parcel constructor reads them back in the same sequence.
 * Any room may be null and still round-trip.
 */
package com.tech.niwac.model.getModel.RecordTransaction

import android.os.Parcel
import android.os.Parcelable

import com.tech.niwac.model.getModel.EmployeeList.EmployeeRoom
import com.tech.niwac.model.getModel.MDLedgerRoomData

data class MDRecordedTransaction(
    var bank_room: BankRoom?,
    var cash_room: CashRoom?,
    var expense_room: ExpenseRoom?,
    var purchase_room: PurchaseRoom?,
    var sale_room: SaleRoom?,
    var ledger_room: MDLedgerRoomData?,
    var other_bank_room: BankRoom?,
    var employee_ledger_room: EmployeeRoom?

) : Parcelable {
    /**
     * Both bank fields have the BankRoom type, so only their position tells bank_room from
     * other_bank_room. Reordering one list without the other swaps or corrupts them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(BankRoom::class.java.classLoader),
        parcel.readParcelable(CashRoom::class.java.classLoader),
        parcel.readParcelable(ExpenseRoom::class.java.classLoader),
        parcel.readParcelable(PurchaseRoom::class.java.classLoader),
        parcel.readParcelable(SaleRoom::class.java.classLoader),
        parcel.readParcelable(MDLedgerRoomData::class.java.classLoader),
        parcel.readParcelable(BankRoom::class.java.classLoader),
        parcel.readParcelable(EmployeeRoom::class.java.classLoader)
    ) {
    }

    /**
     * The caller's flags are passed unchanged to every nested room.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(bank_room, flags)
        parcel.writeParcelable(cash_room, flags)
        parcel.writeParcelable(expense_room, flags)
        parcel.writeParcelable(purchase_room, flags)
        parcel.writeParcelable(sale_room, flags)
        parcel.writeParcelable(ledger_room, flags)
        parcel.writeParcelable(other_bank_room, flags)
        parcel.writeParcelable(employee_ledger_room, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MDRecordedTransaction> {
        override fun createFromParcel(parcel: Parcel): MDRecordedTransaction {
            return MDRecordedTransaction(parcel)
        }

        /**
         * Gives a null-filled array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<MDRecordedTransaction?> {
            return arrayOfNulls(size)
        }
    }
}
