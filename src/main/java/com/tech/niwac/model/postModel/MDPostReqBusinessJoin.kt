package com.tech.niwac.model.postModel

class MDPostReqBusinessJoin {
    /**
     * Starts as null, so an unset business id stays distinct from zero.
     */
    var business_id : Int ?= null

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("setBusiness_idCall") fun setBusiness_id(value: Int?) { business_id = value }
}
