/*
 * Holds one edit flag per area for the employee given by emp_id; any flag left unset stays null.
 */
package com.tech.niwac.model.postModel

data class MDMemberEditPermission(
    var edit_ledger: Boolean? = null,
    var edit_bank: Boolean? = null,
    var edit_expense: Boolean? = null,
    var edit_inventory: Boolean? = null,
    var edit_purchase: Boolean? = null,
    var edit_salary: Boolean? = null,
    var edit_sale: Boolean? = null,
    var edit_cash: Boolean? = null,
    var emp_id: Int? = null
)
