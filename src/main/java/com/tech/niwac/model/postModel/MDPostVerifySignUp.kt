/*
 * Holds an otp, a password and a username as strings, each null by default.
 */
package com.tech.niwac.model.postModel

data class MDPostVerifySignUp(
    var otp: String? = null,
    var password: String? = null,
    var username: String? = null
)
