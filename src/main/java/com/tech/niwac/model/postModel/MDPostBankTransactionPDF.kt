/*
 * Same five nullable query fields as MDPostBankTransactionData, kept as another type.
 */
package com.tech.niwac.model.postModel

data class MDPostBankTransactionPDF(
    var bank_room_id: Int? = null,
    var end_date: String? = null,
    var search_query: String? = null,
    var start_date: String? = null,
    var transaction_type: String? = null
)
