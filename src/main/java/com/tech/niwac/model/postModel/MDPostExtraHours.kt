/*
 * Three nullable hour and rate values, each defaulting to null, with data-class equality.
 */
package com.tech.niwac.model.postModel

data class MDPostExtraHours (
    var extra_hours:Double? = null,
    var fix_hours: Double? = null,
    var overtime_rate: Double? = null
)
