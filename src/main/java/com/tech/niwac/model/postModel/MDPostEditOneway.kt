/*
 * Holds a ledger room id, a type string and an email or phone value.
 */
package com.tech.niwac.model.postModel

class MDPostEditOneway {


    var ledger_room_id: Int?=null
    var type: String ?=null
    var email_or_phone: String ?=null

}
