/*
 * Captures the generic type List<MDCurrency> so Gson can parse a currency array.
 */
package com.tech.niwac.activities.summary

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.MDCurrency

class LedgerCurrencyTypeToken : TypeToken<List<MDCurrency>>()
