/*
 * Groups payment fields, the amount among them, all as strings that start empty rather than null.
 */
package com.tech.niwac.model.postModel

class MDPostPayment {
    var subscription:String=""
    var amount: String=""
    var method:String=""
    var currency: String=""
    var description: String=""
    var token_id: String=""
    var token_client_ip: String=""
    var recurring: String=""
}
