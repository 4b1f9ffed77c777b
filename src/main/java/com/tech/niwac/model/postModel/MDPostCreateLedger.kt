/*
 * Holds the values for a new ledger with another business, including an optional list of file ids.
 */
package com.tech.niwac.model.postModel

import java.util.ArrayList

class MDPostCreateLedger {




    var with_business_id: Int?=null
    var currency: Int?=null
    var starting_date: String ?= null
    var transaction_type: Int?=null
    var amount: Double?=null
    var file: ArrayList<Int>? = null


}
