/*
 * Holds one product line. Every field is nullable and defaults to null, so callers can fill any
 * subset by name.
 */
package com.tech.niwac.model.postModel

data class MDPostProducts(
    var currency: Int? = null,
    var information: String? = null,
    var product_file: Int? = null,
    var product_id: Int? = null,
    var product_name: String? = null,
    var quantity: Int? = null,
    var reference_no: String? = null,
    var unit_price: Double? = null,
    var uom: Int? = null,
    var stock_id: Int? = null,
    var stock_out_id: Int? = null,
    var created_at: String? = null
)
