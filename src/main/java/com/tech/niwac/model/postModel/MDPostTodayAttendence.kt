package com.tech.niwac.model.postModel

/**
 * Every field defaults to null, so callers set only the values that apply.
 */
data class MDPostTodayAttendence(
    var is_absent: Boolean? = null,

    var is_approved_holiday: Boolean? = null,
    var is_present: Boolean? = null,
    var is_public_holiday: Boolean? = null,
    var deductions: Double? = null,
    var hours: Double? = null,
    var rate: Double? = null,
    var sales: Double? = null,
    var commission: Double? = null,
    var no_of_pieces: Int? = null,
    var is_sick_holiday: Boolean? = null

)
