/*
 * Wraps a nullable list of offline transaction rows so they can be handled as one object.
 */
package com.tech.niwac.model.postModel

class MDPostOfflineTransactionArr {
    var trans_list:List<MDPostOfflineTransaction>?=null
}
