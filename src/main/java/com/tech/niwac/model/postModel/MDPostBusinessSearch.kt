package com.tech.niwac.model.postModel

/**
 * query defaults to null, which is distinct from an empty search string.
 */
class MDPostBusinessSearch {
    var query: String? = null
}
