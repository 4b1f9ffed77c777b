/*
 * A plain holder of an employee id, a date range, a type string and a link flag, with no
 * Parcelable support.
 */
package com.tech.niwac.model.postModel

class MDPostEmpLedgerPdf {
    var emp_detail_id: Int? = null
    var start_date: String? = ""
    var end_date: String? = ""
    var transaction_type: String? = ""
    var pdf_link: Boolean? = false
}
