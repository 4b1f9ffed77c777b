/*
 * Holds the same nullable filter fields, but narrowed by a reference number string instead of a
 * stock-in id.
 */
package com.tech.niwac.model.postModel

data class MDPostInventoryReferenceDetails(
    var end_date: String?=null,
    var product_id: Int?=null,
    var search_query: String?=null,
    var start_date: String?=null,
    var stock_type: String?=null,
    var reference_no: String?=null
)
