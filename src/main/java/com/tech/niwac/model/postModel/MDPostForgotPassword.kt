/*
 * Holds one username, null by default, and is not parcelable.
 */
package com.tech.niwac.model.postModel

data class MDPostForgotPassword(
    var username: String? = null
)
