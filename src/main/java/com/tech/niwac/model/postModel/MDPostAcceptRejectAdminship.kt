/*
 * Pairs a request id with a yes-or-no response to that request.
 */
package com.tech.niwac.model.postModel

data class MDPostAcceptRejectAdminship (
    var request_id: Int? = null,
    var response: Boolean? = null
)
