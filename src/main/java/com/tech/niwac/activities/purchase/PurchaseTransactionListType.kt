/*
 * Keeps the generic type List<PurchaseTransactionData> available at runtime for Gson.
 */
package com.tech.niwac.activities.purchase

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.Purchase.PurchaseTransactionData

class PurchaseTransactionListType: TypeToken<List<PurchaseTransactionData>>(){

}
