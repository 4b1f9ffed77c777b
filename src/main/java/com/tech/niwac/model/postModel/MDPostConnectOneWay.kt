package com.tech.niwac.model.postModel

class MDPostConnectOneWay {



    /**
     * Both ids start null, and nothing here checks that they are set.
     */
    var business_id: Int? = null
    var ledger_room_id: Int?=null


}
