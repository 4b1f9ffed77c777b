/*
 * Captures the nullable list-of-references type so Gson can parse JSON into it despite generic
 * erasure.
 */
package com.tech.niwac.activities.inventory

import com.google.gson.reflect.TypeToken
import com.tech.niwac.model.getModel.InventoryProduct.ProductStockDataReference

class ProductStockDataReferenceTypeToken : TypeToken<List<ProductStockDataReference?>?>()
