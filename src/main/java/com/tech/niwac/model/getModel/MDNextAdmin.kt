/*
 * Holds one admin or employee record: identity, contact details, role, language, profile image and
 * ledger add/edit permissions.
 */
package com.tech.niwac.model.getModel

/**
 * Every property is a nullable var, so any field may be absent and can be reassigned; equality and
 * copy come from the data class.
 */
data class MDNextAdmin(
    var add_ledger: Boolean?,
    var country_code: Int?,
    var edit_ledger: Boolean?,
    var email: String?,
    var emp_id: Int?,
    var employee_role: String?,
    var first_name: String?,
    var full_phone_number: Long?,
    var last_name: String?,
    var network_code: Int?,
    var phone_number: Int?,
    var user_id: Int?,
    var user_language: String?,
    var user_profile_image: String?,
    var username: String?
)
