package com.tech.niwac.model.postModel

/**
 * business_id stays null until set, and nothing here requires a value.
 */
class MDPostBusinessMember {
    var business_id: Int? = null

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("setBusiness_idCall") fun setBusiness_id(value: Int?) { business_id = value }
}
