/*
 * Groups the fields for adding a bank entry; every field is nullable and defaults to null.
 */
package com.tech.niwac.model.postModel

data class MDPostAddBank (
    var account_title: String? = null,
    var amount: Double? = null,
    var bank_transaction_type: Int? = null,
    var currency: Int? = null,
    var starting_date: String? = null,
    var bank_room_id: Int? = null
)
