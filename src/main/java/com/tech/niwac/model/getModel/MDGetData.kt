/*
 * A plain data holder whose every field is nullable, with no Parcel support.
 */
package com.tech.niwac.model.getModel

data class MDGetData(
    var business: MDBusiness?,
    var created_at: String?,
    var current_admin: MDCurrentAdmin?,
    var id: Int?,
    var isAssignerAccepted: Boolean?,
    var next_admin: MDNextAdmin?
)
