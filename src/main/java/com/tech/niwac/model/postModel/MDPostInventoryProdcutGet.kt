/*
 * Holds optional filters for a query: a date range, a product id, search text, a stock type and a
 * stock-in id, each null unless set.
 */
package com.tech.niwac.model.postModel

data class MDPostInventoryProdcutGet(
    var end_date: String?=null,
    var product_id: Int?=null,
    var search_query: String?=null,
    var start_date: String?=null,
    var stock_type: String?=null,
    var stock_in_id: Int?=null
)
