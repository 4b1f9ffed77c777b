/*
 * Plain data class, not Parcelable, holding alert switches plus employee and id numbers. Every
 * property defaults to null, so MDAlertsSetting() yields an all-null instance, and copy() can
 * change a single switch.
 */
package com.tech.niwac.model.getModel

data class MDAlertsSetting(
    var add_remove_participant: Boolean? = null,
    var edit_ledger: Boolean? = null,
    var edit_transaction: Boolean? = null,
    var email: Boolean? = null,
    var employee: Int? = null,
    var id: Int? = null,
    var inactive_accounts: Boolean? = null,
    var ledger_permissions: Boolean? = null,
    var new_ledger: Boolean? = null,
    var new_transaction: Boolean? = null,
    var requests: Boolean? = null,
    var verify_ledger: Boolean? = null,
    var verify_transaction: Boolean? = null
)
