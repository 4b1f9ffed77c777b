package com.tech.niwac.model.postModel

/**
 * query defaults to null, which is distinct from an empty search string.
 */
class MDPostBusinessSearch {
    var query: String? = null

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("setQueryCall") fun setQuery(value: String?) { query = value }
}
