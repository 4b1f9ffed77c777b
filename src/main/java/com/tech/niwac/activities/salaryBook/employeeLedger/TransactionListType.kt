/*
 * Captures the full generic type List<MDPostAddiction>, which GetTransactionsCallback passes to
 * Gson to decode "salary_addition".
 */
package com.tech.niwac.activities.salaryBook.employeeLedger

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.postModel.MDPostAddiction

class TransactionListType : TypeToken<List<MDPostAddiction>>()
