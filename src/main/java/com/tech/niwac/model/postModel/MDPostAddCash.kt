/*
 * Carries the fields for a cash entry: amount, type code, file ids, information, remarks and
 * starting date, all nullable.
 */
package com.tech.niwac.model.postModel

data class MDPostAddCash(
    var amount: Double? = null,
    var cash_transaction_type: Int? = null,
    var file:ArrayList<Int>? = null,
    var information: String? = null,
    var remarks: String? = null,
    var starting_date: String? = null
)
