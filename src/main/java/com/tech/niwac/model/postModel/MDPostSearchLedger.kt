/*
 * Holds a search query and a filter type, both starting as empty strings.
 */
package com.tech.niwac.model.postModel

class MDPostSearchLedger {
    var search_query:String = ""
    var filter_type:String = ""
}
