package com.tech.niwac.model.postModel

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "OfflineTransaction")
class MDPostOfflineTransaction {
    var amount: Double=0.0
    var information:String=""
    var file:ArrayList<Int>?=null
    /**
     * Leaving id at 0 lets Room assign a fresh key when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    var id:Int=0
    var ledger_room_id:Int=0
    var remarks: String=""
    var starting_date: String=""
    var transaction_sub_type: String=""
    var transaction_type: String=""

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("setStarting_dateCall") fun setStarting_date(value: String) { starting_date = value }
    @JvmName("setInformationCall") fun setInformation(value: String) { information = value }
    @JvmName("setAmountCall") fun setAmount(value: Double) { amount = value }
    @JvmName("setRemarksCall") fun setRemarks(value: String) { remarks = value }
    @JvmName("setTransaction_sub_typeCall") fun setTransaction_sub_type(value: String) { transaction_sub_type = value }
    @JvmName("setFileCall") fun setFile(value: ArrayList<Int>?) { file = value }
    @JvmName("setLedger_room_idCall") fun setLedger_room_id(value: Int) { ledger_room_id = value }
    @JvmName("setTransaction_typeCall") fun setTransaction_type(value: String) { transaction_type = value }
}
