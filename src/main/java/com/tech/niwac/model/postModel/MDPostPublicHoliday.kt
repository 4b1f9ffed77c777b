package com.tech.niwac.model.postModel

/**
 * Nullable, so an unset flag stays null instead of false.
 */
data class MDPostPublicHoliday(
    var public_holiday: Boolean? = null
)
