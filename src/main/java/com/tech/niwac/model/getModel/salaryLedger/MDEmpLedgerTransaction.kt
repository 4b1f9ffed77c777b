/*
 * Holds one salary-ledger transaction, with every field nullable, so that it can be passed between
 * Android components as a Parcelable. writeToParcel flattens the fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. CREATOR is the entry point Android uses
 * to rebuild instances and arrays.
 */
package com.tech.niwac.model.getModel.salaryLedger

import android.os.Parcel
import android.os.Parcelable
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.RecordTransaction.MDRecordedTransaction

data class MDEmpLedgerTransaction(
    var details: String?,
    var for_calculation_amount: Double?,
    var amount_balance: Double?,
    var id: Int?,
    var is_advanced_balance: Boolean?,
    var starting_date: String?,
    var status_record_as_data: Boolean?,
    var record_as_data: MDRecordedTransaction?,
    var file_attach: MutableList<MDAttachment>?,
    var transaction_type: TransactionType?,
    var transaction_sub_type: TransactionSubType?
) : Parcelable {

     /**
      * Reads fields in exactly the order writeToParcel writes them, so any added or reordered
      * field must change both. readValue with as? keeps nulls for the boxed numbers and booleans.
      */
     constructor(parcel: Parcel) : this(
          parcel.readString(),
          parcel.readValue(Double::class.java.classLoader) as? Double,
          parcel.readValue(Double::class.java.classLoader) as? Double,
          parcel.readValue(Int::class.java.classLoader) as? Int,
          parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
          parcel.readString(),
          parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
          parcel.readParcelable(MDRecordedTransaction::class.java.classLoader),
          parcel.createTypedArrayList(MDAttachment),
          parcel.readParcelable(TransactionType::class.java.classLoader),
          parcel.readParcelable(TransactionSubType::class.java.classLoader)
     )

     override fun writeToParcel(parcel: Parcel, flags: Int) {
          parcel.writeString(details)
          parcel.writeValue(for_calculation_amount)
          parcel.writeValue(amount_balance)
          parcel.writeValue(id)
          parcel.writeValue(is_advanced_balance)
          parcel.writeString(starting_date)
          parcel.writeValue(status_record_as_data)
          parcel.writeParcelable(record_as_data, flags)
          // writeTypedList writes -1 for a null list, so createTypedArrayList returns null and the
          // empty-versus-null distinction survives.
          parcel.writeTypedList(file_attach)
          parcel.writeParcelable(transaction_type, flags)
          parcel.writeParcelable(transaction_sub_type, flags)
     }

     /**
      * Returning 0 declares that no file descriptors are carried.
      */
     override fun describeContents(): Int {
          return 0
     }

     /**
      * Naming the companion CREATOR exposes it as the static field Android looks up to unparcel
      * this class.
      */
     companion object CREATOR : Parcelable.Creator<MDEmpLedgerTransaction> {
          override fun createFromParcel(parcel: Parcel): MDEmpLedgerTransaction {
               return MDEmpLedgerTransaction(parcel)
          }

          override fun newArray(size: Int): Array<MDEmpLedgerTransaction?> {
               return arrayOfNulls(size)
          }
     }

}
