/*
 * Holds a business's nullable, mutable details, with data-class equality, copying and toString.
 */
package com.tech.niwac.model.getModel

data class MDJoinBusinessInfo(
    var business_image: String?,
    var business_name: String?,
    var email: String?,
    var full_phone_number: Long?,
    var id: Int?,
    var street_address: String?
)
