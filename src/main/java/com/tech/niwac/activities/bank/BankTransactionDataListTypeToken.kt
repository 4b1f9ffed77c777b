/*
 * Gson type token for reading a JSON array into a list of BankTransactionData.
 */
package com.tech.niwac.activities.bank

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.Bank.BankTransactionData

class BankTransactionDataListTypeToken : TypeToken<List<BankTransactionData>>()
