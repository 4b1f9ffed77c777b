/*
 * Carries only a nullable ledger room id.
 */
package com.tech.niwac.model.postModel

class MDPostOneWayCancelRequest {
    var ledger_room_id:Int?=null
}
