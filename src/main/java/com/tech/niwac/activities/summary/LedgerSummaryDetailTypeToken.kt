/*
 * Captures the generic type List<MDSummaryLedgerRoom> so Gson can parse ledger room arrays.
 */
package com.tech.niwac.activities.summary

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.MDSummaryLedgerRoom

class LedgerSummaryDetailTypeToken : TypeToken<List<MDSummaryLedgerRoom>>()
