// Stand-in for the app's own server: the inventory of each business (products with their picture
// and currency, stock batches by reference number, each batch's stock-in and stock-out movements)
// and the JSON views the app's models read. Not the real server; a small working replacement in
// memory: what a batch has left is always its stock in less its stock out.
package com.tech.niwac.backend

import com.google.gson.JsonObject
import java.util.Locale

class Product(val id: Int, val businessId: Int) {
    var name = ""
    /** The uploaded picture (upload_product_file's file_id), or null. */
    var fileId: Int? = null
    var currencyId = 0
}

/** A batch of one product under one reference number; its id is the id of its first stock-in. */
class Batch(val id: Int, val product: Product) {
    var referenceNo = ""
    var unitPrice = 0.0
    var uomId = 0
    val moves = ArrayList<StockMove>()
    val stockIn get() = moves.filter { it.type == 1 }.sumOf { it.quantity }
    val stockOut get() = moves.filter { it.type == 2 }.sumOf { it.quantity }
    /** The remaining quantity of the batch. */
    val left get() = stockIn - stockOut
    val value get() = left * unitPrice
}

/** One movement: type 1 = stock in, 2 = stock out; createdAt as the app sends it (yyyy-MM-ddTHH:mm:ss). */
class StockMove(val id: Int, val batch: Batch, val type: Int, val creatorId: Int) {
    var quantity = 0
    var info = ""
    var createdAt = ""
}

class InventoryBook {
    val products = LinkedHashMap<Int, Product>()
    val batches = LinkedHashMap<Int, Batch>()
    /** Pictures uploaded through upload_product_file: id → attachment (id, file_name, file_path, file_type). */
    val files = LinkedHashMap<Int, JsonObject>()
    private var nextId = 1

    fun newId() = nextId++

    fun productsOf(businessId: Int) = products.values.filter { it.businessId == businessId }
    fun batchesOf(p: Product) = batches.values.filter { it.product === p }
    fun movesOf(p: Product) = batchesOf(p).flatMap { it.moves }
    fun move(id: Int?, type: Int?) = batches.values.flatMap { it.moves }.firstOrNull { it.id == id && (type == null || it.type == type) }

    /** The value of the stock a business has left, over all its products. */
    fun stockValue(businessId: Int) = productsOf(businessId).sumOf { p -> batchesOf(p).sumOf { it.value } }

    /** A new batch with its first stock-in. */
    fun addBatch(p: Product, creator: User, referenceNo: String, unitPrice: Double, uomId: Int, quantity: Int, info: String, createdAt: String): Batch {
        val batch = Batch(newId(), p)
        batch.referenceNo = referenceNo
        batch.unitPrice = unitPrice
        batch.uomId = uomId
        batches[batch.id] = batch
        addMove(batch, 1, creator, quantity, info, createdAt)
        return batch
    }

    /** The first movement of a new batch takes the batch's id. */
    fun addMove(batch: Batch, type: Int, creator: User, quantity: Int, info: String, createdAt: String): StockMove {
        val m = StockMove(if (batch.moves.isEmpty()) batch.id else newId(), batch, type, creator.id)
        m.quantity = quantity
        m.info = info
        m.createdAt = createdAt
        batch.moves.add(m)
        return m
    }

    fun removeProduct(p: Product) {
        products.remove(p.id)
        batches.values.removeAll { it.product === p }
    }
}

// ---------------------------------------------------------------------- JSON views

internal fun twoPlaces(v: Double) = String.format(Locale.US, "%.2f", v)

internal fun Store.uomJson(id: Int) = obj("id" to id, "display_unit_name" to (units.firstOrNull { it.first == id }?.second ?: ""))

internal fun stockTypeJson(type: Int) = obj("id" to type, "display_type" to if (type == 1) "Stock In" else "Stock Out")

/** ProductsData: the product with what it has left over all its batches. */
internal fun Store.productJson(p: Product): JsonObject {
    val batches = inventory.batchesOf(p)
    return obj(
        "id" to p.id, "product_name" to p.name, "product_file" to p.fileId?.let { inventory.files[it] },
        "currency" to currencyJson(p.currencyId),
        "total_available_quantity" to batches.sumOf { it.left }.toString(),
        "total_available_stock_amount" to batches.sumOf { it.value },
        "no_of_available_references" to batches.count { it.left > 0 }
    )
}

/** StockAvailableInfo / AvailableStock: one batch. */
internal fun Store.batchJson(b: Batch) = obj(
    "stock_id" to b.id, "reference_no" to b.referenceNo, "unit_price" to b.unitPrice, "uom" to uomJson(b.uomId),
    "currency" to currencyJson(b.product.currencyId),
    "stock_in_quantity" to b.stockIn, "stock_out_quantity" to b.stockOut, "stock_left_quantity" to b.left,
    "total_price_stock_left" to b.value
)

/** ProductStockData / ProductStockDataReference / StockData: one movement, with what its batch had left after it. */
internal fun Store.moveJson(m: StockMove): JsonObject {
    val b = m.batch
    val upTo = b.moves.sortedWith(compareBy<StockMove> { it.createdAt }.thenBy { it.id }).let { it.take(it.indexOf(m) + 1) }
    val left = upTo.sumOf { if (it.type == 1) it.quantity else -it.quantity }
    return obj(
        "id" to m.id, "created_at" to m.createdAt, "creator" to creatorJson(m.creatorId), "information" to m.info,
        "quantity" to m.quantity, "reference_no" to b.referenceNo, "unit_price" to b.unitPrice, "uom" to uomJson(b.uomId),
        "stock_type" to stockTypeJson(m.type), "quantity_left" to left, "stock_left_amount" to twoPlaces(left * b.unitPrice),
        "value_of_stock_amount" to twoPlaces(m.quantity * b.unitPrice)
    )
}
