/*
 * Carries an optional currency id and date range; every field defaults to null.
 */
package com.tech.niwac.model.postModel

data class MDPostBusinessSummary(
    var currency_id: Int? = null,
    var end_date: String?=null,
    var start_date: String?=null
)
