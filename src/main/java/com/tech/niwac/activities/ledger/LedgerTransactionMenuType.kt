/*
 * Gson type token that keeps the List<MDTransactionMenu> element type for parsing.
 */
package com.tech.niwac.activities.ledger

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.MDTransactionMenu

class LedgerTransactionMenuType : TypeToken<List<MDTransactionMenu>>() {


}
