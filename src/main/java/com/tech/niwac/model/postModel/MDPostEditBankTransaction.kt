/*
 * Data class holding the editable fields of a bank transaction, all nullable and null by default.
 */
package com.tech.niwac.model.postModel

import java.util.ArrayList

data class MDPostEditBankTransaction (

    var amount: Double? = null,
    var bank_transaction_type: Int? = null,
    var file: ArrayList<Int>? = null,
    var id: Int? = null,
    var information: String? = null,
    var starting_date: String? = null
)
