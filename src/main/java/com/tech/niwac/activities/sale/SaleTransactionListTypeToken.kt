/*
 * Gson type token that carries the full generic type List<SaleTransactionData>, so a JSON array
 * can be parsed into that list.
 */
package com.tech.niwac.activities.sale

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.Sale.SaleTransactionData

class SaleTransactionListTypeToken
    : TypeToken<List<SaleTransactionData>>()
