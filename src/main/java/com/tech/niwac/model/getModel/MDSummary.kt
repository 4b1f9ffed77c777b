/*
 * Stores an account summary as a row in a Room table and also passes it between components as a
 * Parcelable. The id, the ledger list and the three totals are written and read back in one fixed
 * order, with the transaction type last.
 */
package com.tech.niwac.model.getModel

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "SummaryData")
data class MDSummary(

	@PrimaryKey(autoGenerate = true) var id: Int? = null,

	var ledger_rooms: List<MDSummaryLedgerRoom>?,

	var total_balance: String?,

	var total_credit: String?,

	var total_debit: String?,

	var transaction_type: MDTransactionType?
) : Parcelable {
	constructor(parcel: Parcel) : this(
		parcel.readValue(Int::class.java.classLoader) as? Int,
		parcel.createTypedArrayList(MDSummaryLedgerRoom),
		parcel.readValue(String::class.java.classLoader) as? String,
		parcel.readValue(String::class.java.classLoader) as? String,
		parcel.readValue(String::class.java.classLoader) as? String,
		parcel.readParcelable(MDTransactionType::class.java.classLoader)) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeValue(id)
		// A null list is written as a marker, so createTypedArrayList returns null rather than an
		// empty list.
		parcel.writeTypedList(ledger_rooms)
		parcel.writeValue(total_balance)
		parcel.writeValue(total_credit)
		parcel.writeValue(total_debit)
		parcel.writeParcelable(transaction_type, flags)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<MDSummary> {
		override fun createFromParcel(parcel: Parcel): MDSummary {
			return MDSummary(parcel)
		}

		override fun newArray(size: Int): Array<MDSummary?> {
			return arrayOfNulls(size)
		}
	}
}
