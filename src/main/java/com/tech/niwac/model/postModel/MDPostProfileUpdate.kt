/*
 * Holds email, first_name, last_name and phonenumber, each null by default.
 */
package com.tech.niwac.model.postModel

data class MDPostProfileUpdate(
    var email: String? = null,
    var first_name: String? = null,
    var last_name: String? = null,
    var phonenumber: String? = null
)
