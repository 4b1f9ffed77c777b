/*
 * Holds one employee's permission flags: an id plus an add and an edit flag for each of sale,
 * ledger, purchase, expense, bank, cash and inventory, and an edit flag for salary. Every flag
 * starts false, so callers set only the ones they grant.
 */
package com.tech.niwac.model.postModel

class MDPostPermission {
    /**
     * Stays null until a caller assigns the employee.
     */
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
    /**
     * Salary is the one area with an edit flag but no add flag.
     */
    var edit_salary: Boolean = false

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("setEmp_idCall") fun setEmp_id(value: Int?) { emp_id = value }
    /**
     * These setters only assign the property; the add flags have no such forms and are set through
     * the properties.
     */
    @JvmName("setEdit_ledgerCall") fun setEdit_ledger(value: Boolean) { edit_ledger = value }
    @JvmName("setEdit_bankCall") fun setEdit_bank(value: Boolean) { edit_bank = value }
    @JvmName("setEdit_cashCall") fun setEdit_cash(value: Boolean) { edit_cash = value }
    @JvmName("setEdit_saleCall") fun setEdit_sale(value: Boolean) { edit_sale = value }
    @JvmName("setEdit_purchaseCall") fun setEdit_purchase(value: Boolean) { edit_purchase = value }
    @JvmName("setEdit_inventoryCall") fun setEdit_inventory(value: Boolean) { edit_inventory = value }
    @JvmName("setEdit_expenseCall") fun setEdit_expense(value: Boolean) { edit_expense = value }
    @JvmName("setEdit_salaryCall") fun setEdit_salary(value: Boolean) { edit_salary = value }
}
