/*
 * Gson type token that captures MDLatestTransaction so JSON can be read into it.
 */
package com.tech.niwac.RoomDB.newStructureActivity

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.MDLatestTransaction

class NewLedgerRoomActivityTransactionType : TypeToken<MDLatestTransaction>() {
}
