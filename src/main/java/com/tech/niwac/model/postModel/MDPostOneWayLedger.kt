/*
 * Holds a business name, a full phone number and an email, each nullable.
 */
package com.tech.niwac.model.postModel

class MDPostOneWayLedger {
    var business_name:String?=null
    var full_phone_number:String?=null
    var email:String?=null
}
