/*
 * Mutable attendance record for one day, built by setting properties rather than by the
 * constructor. Constructor properties hold nullable flags and numeric pay figures, and body
 * properties hold text values. Callers can write it either through the properties or through the
 * accessor functions below.
 */
package com.tech.niwac.model.postModel

/**
 * As a data class, equals, hashCode, copy and toString use only the constructor properties, so two
 * records that differ only in the body texts compare equal and copy drops those texts.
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

) {
    // The attendance detail dialog sends its day as these texts.
    var status: String? = null
    var daystatus: String? = null
    var payment_type: String? = null
    var overtimesalary: String? = null
    var extra_hours: String? = null
    var employee_deduction: String? = null
    var ot_payment: String? = null

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("set_presentCall") fun set_present(value: Boolean?) { is_present = value }
    @JvmName("set_absentCall") fun set_absent(value: Boolean?) { is_absent = value }
    @JvmName("set_sick_holidayCall") fun set_sick_holiday(value: Boolean?) { is_sick_holiday = value }
    @JvmName("set_public_holidayCall") fun set_public_holiday(value: Boolean?) { is_public_holiday = value }
    @JvmName("set_approved_holidayCall") fun set_approved_holiday(value: Boolean?) { is_approved_holiday = value }
    @JvmName("setDeductionsCall") fun setDeductions(value: Double?) { deductions = value }
    @JvmName("setRateCall") fun setRate(value: Double?) { rate = value }
    @JvmName("setHoursCall") fun setHours(value: Double?) { hours = value }
    @JvmName("setNo_of_piecesCall") fun setNo_of_pieces(value: Int?) { no_of_pieces = value }
    @JvmName("setSalesCall") fun setSales(value: Double?) { sales = value }
    @JvmName("setCommissionCall") fun setCommission(value: Double?) { commission = value }
    /**
     * Returns the raw nullable flag, so null means unset and not false.
     */
    @JvmName("is_presentCall") fun is_present() = is_present
    @JvmName("is_absentCall") fun is_absent() = is_absent
}
