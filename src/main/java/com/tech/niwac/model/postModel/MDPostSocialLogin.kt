/*
 * Sixteen nullable strings for a social login. access_token and accessToken are separate
 * properties, so setting one leaves the other null.
 */
package com.tech.niwac.model.postModel

data class MDPostSocialLogin(
    var access_token: String? = null,
    var appid: String? = null,
    var device_id: String? = null,
    var email: String? = null,
    var first_name: String? = null,
    var last_name: String? = null,
    var open_id: String? = null,
    var platform: String? = null,
    var provider: String? = null,
    var unionid: String? = null,
    var accessToken: String? = null,
    var code: String? = null,
    var id: String? = null,
    var name: String? = null,
    var photoUrl: String? = null,
    var seceret: String? = null
)
