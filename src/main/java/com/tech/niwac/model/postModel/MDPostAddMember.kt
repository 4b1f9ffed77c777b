/*
 * Pairs a nullable employee id with a nullable ledger room id.
 */
package com.tech.niwac.model.postModel

data class MDPostAddMember(
    var emp_id: Int? = null,
    var ledger_room_id: Int? = null
)
