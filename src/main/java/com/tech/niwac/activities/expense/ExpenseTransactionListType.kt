/*
 * Captures the generic type List<ExpenseTransactionData?>? so that Gson can deserialize a JSON
 * array into that list.
 */
package com.tech.niwac.activities.expense

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.Expense.ExpenseTransactionData

class ExpenseTransactionListType : TypeToken<List<ExpenseTransactionData?>?>() {}
