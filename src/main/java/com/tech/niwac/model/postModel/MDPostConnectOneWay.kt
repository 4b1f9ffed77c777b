package com.tech.niwac.model.postModel

class MDPostConnectOneWay {



    /**
     * Both ids start null, and nothing here checks that they are set.
     */
    var business_id: Int? = null
    var ledger_room_id: Int?=null

    // Java-style accessor forms that some callers use. Each JvmName keeps the function apart
    // from the property's own JVM accessor of the same name.
    @JvmName("setBusiness_idCall") fun setBusiness_id(value: Int?) { business_id = value }
    @JvmName("setLedger_room_idCall") fun setLedger_room_id(value: Int?) { ledger_room_id = value }
}
