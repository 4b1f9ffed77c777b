package com.tech.niwac.model.postModel

/**
 * Nullable, so an unset flag stays null instead of false.
 */
data class MDPostPublicHoliday(
    var public_holiday: Boolean? = null
) {
    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("setPublic_holidayCall") fun setPublic_holiday(value: Boolean?) { public_holiday = value }
    @JvmName("getPublic_holidayCall") fun getPublic_holiday() = public_holiday
}
