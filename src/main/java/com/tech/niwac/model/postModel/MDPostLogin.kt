/*
 * Holds a device id, a password and a username, each null until set.
 */
package com.tech.niwac.model.postModel

data class MDPostLogin(
    var device_id: String? = null,
    var password: String? = null,
    var username: String? = null
)
