/*
 * Groups bank room, date range, search text and transaction type; all optional.
 */
package com.tech.niwac.model.postModel

data class MDPostBankTransactionData(
    var bank_room_id: Int? = null,
    var end_date: String? = null,
    var search_query: String? = null,
    var start_date: String? = null,
    var transaction_type: String? = null
)
