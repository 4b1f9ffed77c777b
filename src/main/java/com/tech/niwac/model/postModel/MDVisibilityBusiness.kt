/*
 * Holds one nullable visibility flag, where null is distinct from false.
 */
package com.tech.niwac.model.postModel

class MDVisibilityBusiness {
    var visibility : Boolean? = null
}
