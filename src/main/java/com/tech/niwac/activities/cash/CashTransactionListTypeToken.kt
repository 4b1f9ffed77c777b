/*
 * Gson type token that keeps the List<CashTransactionData> element type for deserializing a JSON
 * array.
 */
package com.tech.niwac.activities.cash

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.Cash.CashTransactionData

class CashTransactionListTypeToken : TypeToken<List<CashTransactionData>>()
