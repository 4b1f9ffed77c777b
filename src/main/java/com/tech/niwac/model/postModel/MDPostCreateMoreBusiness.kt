/*
 * Holds the same business details as MDPostCreateBusiness, but every field is nullable; text
 * fields still start as empty strings.
 */
package com.tech.niwac.model.postModel

class MDPostCreateMoreBusiness {


    var business_id: Int? = null
    var business_name: String?=""
    var email: String?=""
    var street_address: String?=""
    var full_phone_number: String?=""
    var currency: Int?=null
    var default_date_format: Int?=null
    var business_image: String? = ""


}
