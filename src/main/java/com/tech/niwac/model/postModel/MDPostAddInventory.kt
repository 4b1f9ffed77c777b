/*
 * Wraps one nullable search query string, null unless a caller sets it.
 */
package com.tech.niwac.model.postModel

data class MDPostAddInventory(
    var search_query: String?=null
)
