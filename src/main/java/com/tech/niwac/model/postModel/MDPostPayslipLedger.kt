/*
 * Carries a single nullable invoice id.
 */
package com.tech.niwac.model.postModel

class MDPostPayslipLedger{
    var invoice_id:Int?=null
}
