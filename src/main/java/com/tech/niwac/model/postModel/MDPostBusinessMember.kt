package com.tech.niwac.model.postModel

/**
 * business_id stays null until set, and nothing here requires a value.
 */
class MDPostBusinessMember {
    var business_id: Int? = null
}
