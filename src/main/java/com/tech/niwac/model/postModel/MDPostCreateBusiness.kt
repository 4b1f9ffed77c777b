/*
 * Holds business details; text fields start as empty strings, while currency, date format and
 * business_id stay null until set.
 */
package com.tech.niwac.model.postModel

class MDPostCreateBusiness {



    var business_name: String=""
    var email: String=""
    var street_address: String=""
    var full_phone_number: String=""
    var currency: Int?=null
    var default_date_format: Int?=null
    var business_image: String = ""

    var business_id: Int? = null


}
