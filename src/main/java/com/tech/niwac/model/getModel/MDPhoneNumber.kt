/*
 * Holds one optional phone number string, which is null by default.
 */
package com.tech.niwac.model.getModel

data class MDPhoneNumber(
    var number: String? = null
)
