package com.tech.niwac.model.postModel

class MDPostReqBusinessJoin {
    /**
     * Starts as null, so an unset business id stays distinct from zero.
     */
    var Business_id : Int ?= null
}
