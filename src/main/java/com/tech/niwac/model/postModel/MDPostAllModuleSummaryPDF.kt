package com.tech.niwac.model.postModel

/**
 * Carries a currency id and start and end date strings, all nullable.
 */
data class MDPostAllModuleSummaryPDF(
    var currency_id: Int? = null,
    var end_date: String? = null,
    var start_date: String? = null
)
