/*
 * Gson type token for reading JSON into one MDLatestTransaction.
 */
package com.tech.niwac.activities.ledger

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.MDLatestTransaction

class OldLedgerTransactionDetailType : TypeToken<MDLatestTransaction>() {


}
