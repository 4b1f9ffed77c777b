/*
 * Holds a ledger id, an edit_ledger flag and an emp_id, all nullable, with value equality.
 */
package com.tech.niwac.model.postModel

data class MDPostSingleLedgerMemberPermission(var ledger_id:Int? = null,var edit_ledger:Boolean? = null,var emp_id:Int? = null)
