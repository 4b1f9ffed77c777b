/*
 * Pairs a new password with a username, both null by default.
 */
package com.tech.niwac.model.postModel

data class MDPostNewPasswordForgot(
    var password: String? = null,
    var username: String? = null
)
