/*
 * Pairs an employee id with a deactivate_date string, both null by default.
 */
package com.tech.niwac.model.postModel

data class MDPostTerminationEmployee(
    var deactivate_date: String? = null,
    var id: Int? = null
)
