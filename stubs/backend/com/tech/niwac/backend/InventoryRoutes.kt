// Stand-in for the app's own server: the inventory endpoints (products, their pictures, stock in
// and stock out by batch, the lists by reference number, single movements). Not the real server; a
// small working replacement computing quantities and values from the movements it stores.
package com.tech.niwac.backend

import com.google.gson.JsonObject

private const val PER_PAGE = 20

private fun ApiCall.biz(): Business =
    session!!.user.businessId?.let { store.businesses[it] } ?: throw Refused(400, "Create or join a business first.")

private fun ApiCall.mayEdit() {
    biz()
    if (store.member(user)?.permissions?.get("edit_inventory") != true)
        throw Refused(403, "You do not have permission to edit the inventory.")
}

private fun ApiCall.product(id: Int?): Product =
    store.inventory.products[id]?.takeIf { it.businessId == biz().id } ?: throw Refused(404, "Product not found.")

private fun ApiCall.batch(id: Int?): Batch =
    store.inventory.batches[id]?.takeIf { it.product.businessId == biz().id } ?: throw Refused(404, "Stock batch not found.")

private fun ApiCall.move(id: Int?, type: Int?): StockMove =
    store.inventory.move(id, type)?.takeIf { it.batch.product.businessId == biz().id } ?: throw Refused(404, "Stock entry not found.")

private fun ApiCall.idAt(i: Int) = rest.getOrNull(i)?.toIntOrNull()

private fun ApiCall.page() = query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1

/** page, totalPages and the slice of [list] the page asks for, under [key]. */
private fun ApiCall.paged(list: List<Any?>, key: String, vararg more: Pair<String, Any?>): Reply {
    val page = page()
    return ok(
        "Inventory.", "page" to page, "totalPages" to maxOf(1, (list.size + PER_PAGE - 1) / PER_PAGE),
        "recordsPerPage" to PER_PAGE, "totalRecords" to list.size, *more, key to list.drop((page - 1) * PER_PAGE).take(PER_PAGE)
    )
}

private fun quantity(body: JsonObject): Int {
    val q = body.int("quantity")
    if (q == null || q <= 0) throw Refused(400, "Enter a quantity greater than zero.")
    return q
}

private fun price(body: JsonObject): Double {
    val v = body.get("unit_price")?.takeIf { !it.isJsonNull }?.asString?.toDoubleOrNull()
    if (v == null || v < 0) throw Refused(400, "Enter a valid unit price.")
    return v
}

private fun Store.uom(body: JsonObject): Int =
    body.int("uom")?.takeIf { id -> units.any { it.first == id } } ?: throw Refused(400, "Choose a unit.")

/** A reference number not yet used by another batch of the product. */
private fun Store.reference(body: JsonObject, p: Product, except: Batch? = null): String {
    val ref = body.str("reference_no").trim()
    if (ref.isEmpty()) throw Refused(400, "Enter a reference number.")
    if (inventory.batchesOf(p).any { it !== except && it.referenceNo.equals(ref, true) })
        throw Refused(400, "The reference number $ref is already used for this product.")
    return ref
}

private fun createdAt(body: JsonObject) = body.str("created_at").ifEmpty { java.time.LocalDateTime.now().withNano(0).toString() }

/** Movements in a date range ("" or "all" = open), of a type ("1"/"2", else all), matching reference or details; newest first. */
private fun filter(moves: List<StockMove>, body: JsonObject): List<StockMove> {
    val from = body.str("start_date").takeIf { it.isNotEmpty() && it != "all" }
    val to = body.str("end_date").takeIf { it.isNotEmpty() && it != "all" }
    val type = body.str("stock_type").toIntOrNull()
    val q = body.str("search_query").trim().lowercase()
    return moves.filter { m ->
        val day = m.createdAt.take(10)
        (from == null || day >= from) && (to == null || day <= to) && (type == null || m.type == type) &&
            (q.isEmpty() || m.batch.referenceNo.lowercase().contains(q) || m.info.lowercase().contains(q))
    }.sortedWith(compareByDescending<StockMove> { it.createdAt }.thenByDescending { it.id })
}

internal fun Backend.registerInventoryRoutes() {
    val store = store
    val book = store.inventory

    // ------------------------------------------------------------------ products

    routes.add("POST", "api/inventory/get_products_data/") { c ->
        val b = c.biz()
        val all = book.productsOf(b.id)
        val q = c.json.str("search_query").trim().lowercase()
        val found = all.filter { q.isEmpty() || it.name.lowercase().contains(q) }.sortedByDescending { it.id }
        val members = store.members.filter { it.businessId == b.id && !it.inactive && it.permissions["edit_inventory"] == true }
            .mapNotNull { m -> store.users.firstOrNull { it.id == m.userId } }.map { store.empInfo(it) }
        c.paged(
            found.map { store.productJson(it) }, "products_data",
            "currency" to store.currencyJson(b.currencyId), "total_products_balance" to book.stockValue(b.id),
            "product_room_member" to obj("id" to b.id, "members" to members)
        )
    }

    routes.add("POST", "api/inventory/upload_product_file/") { c ->
        val upload = c.upload() ?: throw Refused(400, "No file was uploaded.")
        val id = book.newId()
        val name = "product_${id}_${upload.name.replace(Regex("[^A-Za-z0-9._-]"), "_")}"
        store.files[name] = upload
        val type = upload.name.substringAfterLast('.', "").lowercase().ifEmpty { "image" }
        val file = obj("id" to id, "file_name" to upload.name, "file_path" to c.backend.url + "media/" + name, "file_type" to type)
        book.files[id] = file
        ok("The picture has been uploaded.", "data" to file, "file_id" to id)
    }

    routes.add("POST", "api/inventory/add_product_with_stock_detail/") { c ->
        c.mayEdit()
        val b = c.biz()
        val name = c.json.str("product_name").trim()
        if (name.isEmpty()) throw Refused(400, "Enter the product name.")
        if (book.productsOf(b.id).any { it.name.equals(name, true) }) throw Refused(400, "A product named $name already exists.")
        val currency = c.json.int("currency") ?: b.currencyId
        if (store.currencyJson(currency) == null) throw Refused(400, "Choose a valid currency.")
        val p = Product(book.newId(), b.id)
        p.name = name
        p.currencyId = currency
        p.fileId = c.json.int("product_file")?.takeIf { book.files.containsKey(it) }
        val ref = store.reference(c.json, p)
        val (q, unitPrice, uom) = Triple(quantity(c.json), price(c.json), store.uom(c.json))
        book.products[p.id] = p
        book.addBatch(p, c.user, ref, unitPrice, uom, q, c.json.str("information"), createdAt(c.json))
        ok("$name has been added to the inventory.", "data" to store.productJson(p))
    }

    routes.add("PUT", "api/inventory/edit_product_information/") { c ->
        c.mayEdit()
        val p = c.product(c.json.int("product_room_id"))
        val name = c.json.str("product_name").trim()
        if (name.isEmpty()) throw Refused(400, "Enter the product name.")
        if (book.productsOf(p.businessId).any { it !== p && it.name.equals(name, true) }) throw Refused(400, "A product named $name already exists.")
        p.name = name
        c.json.int("product_file")?.let { id -> p.fileId = id.takeIf { book.files.containsKey(it) } }
        ok("The product has been updated.", "data" to store.productJson(p))
    }

    routes.add("DELETE", "api/inventory/delete_product_in_inventory/") { c ->
        c.mayEdit()
        val p = c.product(c.idAt(0))
        book.removeProduct(p)
        ok("${p.name} has been deleted.")
    }

    // ------------------------------------------------------------------ a product's stock

    routes.add("POST", "api/inventory/get_product_stock_data/") { c ->
        val p = c.product(c.json.int("product_id"))
        c.paged(filter(book.movesOf(p), c.json).map { store.moveJson(it) }, "product_stock_data", "product_data" to store.productJson(p))
    }

    for ((path, key, finished) in listOf(
        Triple("product_available_stock_detail", "stock_available_info", false),
        Triple("product_finished_stock_detail", "stock_finished_info", true)
    )) {
        routes.add("GET", "api/inventory/$path/") { c ->
            val p = c.product(c.idAt(0))
            val list = book.batchesOf(p).filter { (it.left <= 0) == finished }.sortedByDescending { it.id }
            c.paged(list.map { store.batchJson(it) }, key, "product_data" to store.productJson(p))
        }
    }

    routes.add("GET", "api/inventory/reference_list_for_stockout/") { c ->
        val p = c.product(c.idAt(0))
        ok("Stock to take out.", "product_data" to store.productJson(p),
            "available_stock_list" to book.batchesOf(p).filter { it.left > 0 }.map { store.batchJson(it) })
    }

    routes.add("GET", "api/inventory/all_stock_in_reference_list/") { c ->
        val p = c.product(c.idAt(0))
        ok("Stock batches.", "product_data" to store.productJson(p), "all_reference_stock_list" to book.batchesOf(p).map { store.batchJson(it) })
    }

    routes.add("POST", "api/inventory/get_product_stock_data_based_on_referance_no/") { c ->
        val p = c.product(c.json.int("product_id"))
        val ref = c.json.str("reference_no")
        val b = book.batchesOf(p).firstOrNull { it.referenceNo == ref } ?: throw Refused(404, "Reference number $ref not found.")
        val room = obj(
            "stock_in_id" to b.id, "currency" to store.currencyJson(p.currencyId), "unit_price" to b.unitPrice, "uom" to store.uomJson(b.uomId),
            "stock_in" to b.stockIn, "stock_out" to b.stockOut, "stock_left" to b.left,
            "total_value_of_stock_left" to twoPlaces(b.value)
        )
        c.paged(filter(b.moves, c.json).map { store.moveJson(it) }, "product_stock_data", "product_data" to store.productJson(p), "reference_room_data" to room)
    }

    // ------------------------------------------------------------------ stock in

    routes.add("POST", "api/inventory/add_stock_in_product/") { c ->
        c.mayEdit()
        val p = c.product(c.json.int("product_id"))
        val ref = store.reference(c.json, p)
        val batch = book.addBatch(p, c.user, ref, price(c.json), store.uom(c.json), quantity(c.json), c.json.str("information"), createdAt(c.json))
        ok("Stock has been added under reference $ref.", "data" to store.batchJson(batch))
    }

    routes.add("POST", "api/inventory/stock_add_in_reference_no/") { c ->
        c.mayEdit()
        val batch = c.batch(c.json.int("stock_id"))
        val m = book.addMove(batch, 1, c.user, quantity(c.json), c.json.str("information"), createdAt(c.json))
        ok("${m.quantity} added to reference ${batch.referenceNo}.", "data" to store.batchJson(batch))
    }

    routes.add("PUT", "api/inventory/edit_stock_in/") { c ->
        c.mayEdit()
        val m = c.move(c.json.int("stock_id"), 1)
        val batch = m.batch
        val q = quantity(c.json)
        if (batch.left - m.quantity + q < 0) throw Refused(400, "${batch.stockOut} have already been taken out of reference ${batch.referenceNo}.")
        val ref = store.reference(c.json, batch.product, batch)
        c.json.get("unit_price")?.takeIf { !it.isJsonNull }?.let { batch.unitPrice = price(c.json) }
        c.json.int("uom")?.let { batch.uomId = store.uom(c.json) }
        batch.referenceNo = ref
        m.quantity = q
        m.info = c.json.str("information")
        ok("The stock entry has been updated.", "data" to store.moveJson(m))
    }

    // ------------------------------------------------------------------ stock out

    routes.add("POST", "api/inventory/stock_out/") { c ->
        c.mayEdit()
        val batch = c.batch(c.json.int("stock_id"))
        val q = quantity(c.json)
        if (q > batch.left) throw Refused(400, "Only ${batch.left} left under reference ${batch.referenceNo}.")
        book.addMove(batch, 2, c.user, q, c.json.str("information"), createdAt(c.json))
        ok("$q taken out of reference ${batch.referenceNo}.", "data" to store.batchJson(batch))
    }

    routes.add("PUT", "api/inventory/stock_out_edit/") { c ->
        c.mayEdit()
        val m = c.move(c.json.int("stock_out_id"), 2)
        val q = quantity(c.json)
        val available = m.batch.left + m.quantity
        if (q > available) throw Refused(400, "Only $available left under reference ${m.batch.referenceNo}.")
        m.quantity = q
        m.info = c.json.str("information")
        c.json.str("created_at").takeIf { it.isNotEmpty() }?.let { m.createdAt = it }
        ok("The stock entry has been updated.", "data" to store.moveJson(m))
    }

    // ------------------------------------------------------------------ single movements, batches

    routes.add("GET", "api/inventory/single_stock_detail/") { c ->
        val m = c.move(c.idAt(0), c.idAt(1))
        ok("Stock entry.", "product_data" to store.productJson(m.batch.product), "stock_data" to store.moveJson(m))
    }

    routes.add("DELETE", "api/inventory/delete_single_stock/") { c ->
        c.mayEdit()
        val m = c.move(c.idAt(0), c.idAt(1))
        val batch = m.batch
        if (m.type == 1 && batch.left < m.quantity) throw Refused(400, "${batch.stockOut} have already been taken out of reference ${batch.referenceNo}.")
        batch.moves.remove(m)
        if (batch.moves.isEmpty()) book.batches.remove(batch.id)
        ok("The stock entry has been deleted.")
    }

    routes.add("DELETE", "api/inventory/delete_reference_number/") { c ->
        c.mayEdit()
        val batch = c.batch(c.idAt(0))
        book.batches.remove(batch.id)
        ok("Reference ${batch.referenceNo} has been deleted.")
    }

    // ------------------------------------------------------------------ statements (PDF, Excel)

    fun rows(moves: List<StockMove>) = listOf(listOf("Date", "Reference", "Type", "Quantity", "Details", "Value")) + moves.map {
        listOf(it.createdAt.take(10), it.batch.referenceNo, stockTypeJson(it.type).str("display_type"), it.quantity.toString(), it.info, twoPlaces(it.quantity * it.batch.unitPrice))
    }

    routes.add("POST", "api/inventory/get_product_stock_pdf/") { c ->
        val p = c.product(c.json.int("product_id"))
        fileReply("Inventory_${p.name}", pdf("Inventory - ${p.name}", rows(filter(book.movesOf(p), c.json))))
    }
    routes.add("POST", "api/inventory/get_single_stockin_pdf/") { c ->
        val b = c.batch(c.json.int("stock_in_id"))
        fileReply("Inventory_${b.referenceNo}", pdf("Inventory - ${b.product.name} - ${b.referenceNo}", rows(filter(b.moves, c.json))))
    }
    routes.add("GET", "api/inventory/inventory_product_stock_excel/") { c ->
        val p = c.product(c.query("product_id")?.toIntOrNull())
        fileReply("Inventory_${p.name}", xlsx("Inventory - ${p.name}", rows(filter(book.movesOf(p), range(c)))), pdf = false)
    }
    routes.add("GET", "api/inventory/inventory_product_single_stock_in_excel/") { c ->
        val b = c.batch(c.query("stock_in_id")?.toIntOrNull())
        fileReply("Inventory_${b.referenceNo}", xlsx("Inventory - ${b.product.name} - ${b.referenceNo}", rows(filter(b.moves, range(c)))), pdf = false)
    }
    routes.add("GET", "api/inventory/pdf_or_link_single_stock/") { c ->
        val m = c.move(c.idAt(0), c.idAt(1))
        fileReply("Inventory_${m.batch.referenceNo}_${m.id}", pdf("Inventory - ${m.batch.product.name} - ${m.batch.referenceNo}", rows(listOf(m))))
    }
}
