package com.tech.niwac.model.postModel

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field except file starts non-null, as zero or an empty string.
 */
@Entity(tableName = "OfflineTransaction")
class MDPostOfflineTransaction {
    var amount: Double=0.0
    var information:String=""
    var file:ArrayList<Int>?=null
    @PrimaryKey(autoGenerate = true)
    var id:Int=0
    var ledger_room_id:Int=0
    var remarks: String=""
    var starting_date: String=""
    var transaction_sub_type: String=""
    var transaction_type: String=""
}
