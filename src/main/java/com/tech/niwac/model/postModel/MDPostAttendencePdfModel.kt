package com.tech.niwac.model.postModel

/**
 * Holds nullable employee detail id, month and year integers.
 */
data  class MDPostAttendencePdfModel(
    var emp_detail_id: Int? = null,
    var month: Int? = null,
    var year: Int? = null
)
