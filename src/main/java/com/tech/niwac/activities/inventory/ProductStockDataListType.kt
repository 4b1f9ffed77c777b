/*
 * TypeToken capturing List<ProductStockData>, so Gson can deserialize a JSON array into that
 * generic list.
 */
package com.tech.niwac.activities.inventory

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.InventoryProduct.ProductStockData

class ProductStockDataListType : TypeToken<List<ProductStockData>>() {
}
