package com.tech.niwac.model.postModel

/**
 * Every flag defaults to false, so a permission never set counts as not granted; emp_id starts as
 * null.
 */
class MDPostPermission {
    var emp_id: Int? = null
    var add_sale: Boolean = false
    var edit_sale: Boolean = false
    var add_ledger: Boolean = false
    var edit_ledger: Boolean = false
    var add_purchase: Boolean = false
    var edit_purchase: Boolean = false
    var add_expense: Boolean = false
    var edit_expense: Boolean = false
    var add_bank: Boolean = false
    var edit_bank: Boolean = false
    var add_cash: Boolean = false
    var edit_cash: Boolean = false
    var add_inventory: Boolean = false
    var edit_inventory: Boolean = false
    var edit_salary: Boolean = false

}
