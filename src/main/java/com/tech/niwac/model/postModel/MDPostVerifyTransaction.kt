/*
 * Holds one nullable status flag, where null is distinct from false.
 */
package com.tech.niwac.model.postModel

class MDPostVerifyTransaction {
    var status : Boolean? = null
}
