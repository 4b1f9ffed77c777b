/*
 * Gson type token that keeps the List<MDLatestTransaction> element type for parsing.
 */
package com.tech.niwac.activities.ledger

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.MDLatestTransaction

class OldLedgerRoomType : TypeToken<List<MDLatestTransaction>>() {
}
