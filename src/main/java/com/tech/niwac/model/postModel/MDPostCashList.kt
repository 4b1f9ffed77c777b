/*
 * Carries optional date range, search text and transaction type, defaulting to null.
 */
package com.tech.niwac.model.postModel

data class MDPostCashList(
    var end_date: String? = null,
    var search_query: String? = null,
    var start_date: String? = null,
    var transaction_type: String? = null
)
