/*
 * Passes the MDLedgerListing held in the ref to the activity's ledger DAO; it suspends, so it must
 * run in a coroutine.
 */
package com.tech.niwac.RoomDB.newStructureActivity

import com.tech.niwac.model.getModel.MDLedgerListing
import kotlin.jvm.internal.Ref

suspend fun updateLedgerRoomListing(activity: NewLedgerRoomActivity, model: Ref.ObjectRef<MDLedgerListing>) {
    // Throws NullPointerException if the ref holds null.
    activity.database.ledgerDao().updateLedger(model.element!!)
}
