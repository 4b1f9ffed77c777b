/*
 * Pairs a notification id with a type string; both are nullable.
 */
package com.tech.niwac.model.postModel

data class MDPostMute(
    var notification_id: Int?=null,
    var type: String?=null
)
