// Stand-in for the app's own server: the sale, purchase and expense books (entries, day lists,
// statements as PDF and Excel, the books' currency), what every book shares (who may use a book,
// the member search of the participants screens, attachments uploaded for any book). Not the real
// server; a small working replacement computing lists and balances from the entries it stores.
package com.tech.niwac.backend

import com.google.gson.JsonObject

private const val PER_PAGE = 20
private val trades = listOf("sale", "purchase", "expense")

private fun ApiCall.biz(): Business =
    session!!.user.businessId?.let { store.businesses[it] } ?: throw Refused(400, "Create or join a business first.")

private fun ApiCall.mayEdit(book: String) {
    if (store.member(user)?.permissions?.get("edit_$book") != true)
        throw Refused(403, "You do not have permission to edit the $book book.")
}

private fun ApiCall.entry(module: String, id: Int?): BookEntry =
    store.trade.find(module, id)?.takeIf { it.businessId == biz().id }
        ?: throw Refused(404, "${module.replaceFirstChar { it.uppercase() }} transaction not found.")

private fun ApiCall.idInPath() = rest.firstOrNull()?.toIntOrNull()

private fun amount(body: JsonObject): Double {
    val v = listOf("amount_balance", "amount").firstNotNullOfOrNull { k -> body.get(k)?.takeIf { !it.isJsonNull }?.asString?.toDoubleOrNull() }
    if (v == null || v <= 0) throw Refused(400, "Enter an amount greater than zero.")
    return v
}

/** The members who may use a book: those with its edit permission (the admin has every one). */
private fun Store.participants(b: Business, book: String) =
    members.filter { it.businessId == b.id && !it.inactive && it.permissions["edit_$book"] == true }
        .mapNotNull { m -> users.firstOrNull { it.id == m.userId } }.map { empInfo(it) }

/** Links a new trade entry with the entry it was recorded from, both ways. */
private fun Store.linkTrade(e: BookEntry, module: String, body: JsonObject) {
    val key = listOf("cash", "bank", "other_bank", "ledger", "sale", "purchase", "expense").firstOrNull { body.int("${it}_trans_id") != null } ?: return
    val id = body.int("${key}_trans_id")!!
    e.link = key to id
    when (key) {
        "cash" -> books.cash.firstOrNull { it.id == id }?.link = module to e.id
        "bank", "other_bank" -> books.bank.firstOrNull { it.id == id }?.link = module to e.id
        "ledger" -> ledgers.recordIn(id, "${module}_room", obj("id" to e.id, "currency" to currencyJson(trade.currencyOf(businesses[e.businessId]!!)), "${module}_transaction_type" to tradeType(module, e.type)))
        else -> trade.find(key, id)?.link = module to e.id
    }
}

private fun rows(module: String, entries: List<BookEntry>): List<List<String>> {
    val head = if (module == "expense") listOf("Date", "Details", "Amount") else listOf("Date", "Details", tradeType(module, 1).str("display_type"), tradeType(module, 2).str("display_type"))
    return listOf(head) + entries.map { e ->
        val amount = twoPlaces(e.amount)
        if (module == "expense") listOf(e.date, e.info, amount) else listOf(e.date, e.info, if (e.type == 1) amount else "", if (e.type == 2) amount else "")
    }
}

internal fun Backend.registerTradeRoutes() {
    val store = store
    val trade = store.trade

    for (m in trades) {
        val title = m.replaceFirstChar { it.uppercase() }
        val list = trade.entries.getValue(m)

        routes.add("POST", "api/$m/${m}_transaction_list/") { c ->
            val b = c.biz()
            val all = trade.of(m, b.id)
            val found = store.books.filter(all, c.json)
            val page = pageOf(c)
            val days = found.drop((page - 1) * PER_PAGE).take(PER_PAGE).groupBy { it.date }.map { (date, entries) ->
                val day = found.filter { it.date == date }
                val o = obj("date" to date, "total" to day.size, "transactions" to entries.map { store.tradeJson(m, it, c.user) })
                if (m == "expense") o.addProperty("total_balance", trade.total(day))
                else {
                    o.addProperty("${m}_in", day.filter { it.type == 1 }.sumOf { it.amount })
                    o.addProperty("${m}_out", day.filter { it.type == 2 }.sumOf { it.amount })
                    o.addProperty("closing_balance", trade.total(all.filter { it.date <= date }))
                }
                o
            }
            val total = trade.total(all)
            val room = obj("id" to b.id, "currency" to store.currencyJson(trade.currencyOf(b)), "total_balance" to total)
            if (m != "expense") {
                room.add("current_transaction_type", tradeType(m, if (total < 0) 2 else 1))
                room.add("${m}_transaction_type", tradeType(m, 1))
                room.addProperty("latest_amount_balance", Math.abs(total))
            }
            ok(
                "$title book.", "page" to page, "totalPages" to maxOf(1, (found.size + PER_PAGE - 1) / PER_PAGE),
                "recordsPerPage" to PER_PAGE, "totalRecords" to found.size,
                "${m}_business_room" to room,
                "${m}_room_member" to obj("id" to b.id, "${m}_room" to b.id, "members" to store.participants(b, m)),
                "${m}_transaction_data" to days
            )
        }

        routes.add("POST", "api/$m/add_${m}_book_transaction/") { c ->
            val b = c.biz()
            c.mayEdit(m)
            val body = c.json.deepCopy()
            body.addProperty("amount", amount(c.json))
            val e = store.books.add(list, b.id, 0, c.user, body, "${m}_transaction_type")
            if (e.type != 2) e.type = 1
            store.linkTrade(e, m, c.json)
            ok("$title added.", "data" to store.tradeJson(m, e, c.user), "currency_id" to trade.currencyOf(b))
        }

        routes.add("PUT", "api/$m/edit_${m}_book_transaction/") { c ->
            c.mayEdit(m)
            val e = c.entry(m, c.json.int("id"))
            e.amount = amount(c.json)
            c.json.int("${m}_transaction_type")?.let { e.type = if (it == 2) 2 else 1 }
            c.json.str("starting_date").takeIf { it.isNotEmpty() }?.let { e.date = it }
            e.info = c.json.str("information")
            if (c.json.has("file")) e.files = store.books.ids(c.json)
            ok("$title updated.", "data" to store.tradeJson(m, e, c.user))
        }

        routes.add("DELETE", "api/$m/delete_${m}_transaction/") { c ->
            c.mayEdit(m)
            val e = c.entry(m, c.idInPath())
            list.remove(e)
            store.books.unlinkAll(m, e)
            trade.entries.values.flatten().filter { it.link == m to e.id }.forEach { it.link = null }
            ok("$title deleted.")
        }

        routes.add("GET", "api/$m/${m}_single_transaction/") { c ->
            val e = c.entry(m, c.idInPath())
            val json = store.tradeJson(m, e, c.user)
            e.seenBy.add(c.user.id)
            ok("$title transaction.", "${m}_transaction_data" to json)
        }

        routes.add("POST", "api/$m/${m}_transaction_pdf/") { c ->
            val b = c.biz()
            fileReply("${title}_${b.name}", pdf("$title book - ${b.name}", rows(m, store.books.filter(trade.of(m, b.id), c.json).reversed())))
        }

        routes.add("GET", "api/$m/${m}_transactions_excel/") { c ->
            val b = c.biz()
            fileReply("${title}_${b.name}", xlsx("$title book", rows(m, store.books.filter(trade.of(m, b.id), range(c)).reversed())), pdf = false)
        }

        routes.add("GET", "api/$m/get_${m}_single_transaction_pdf/") { c ->
            val e = c.entry(m, c.idInPath())
            fileReply("${title}_transaction_${e.id}", pdf("$title transaction ${e.id}", rows(m, listOf(e))))
        }
    }

    // ------------------------------------------------------------------ who may use a book

    // Cash and bank list their participants from store.books.members; every book checks edit_<book>.
    for (book in listOf("sale", "purchase", "expense", "cash", "bank", "inventory", "salary")) {
        for (adding in listOf(true, false)) {
            routes.add("POST", "api/${if (book == "salary") "manage" else book}/${if (adding) "add" else "remove"}_${book}_room_member/") { c ->
                val b = c.biz()
                if (store.member(c.user)?.role != "admin") throw Refused(403, "Only the admin can change who uses a book.")
                val user = store.users.firstOrNull { it.empId == c.json.int("emp_id") } ?: throw Refused(404, "This member is not in your business.")
                val m = store.members.firstOrNull { it.userId == user.id && it.businessId == b.id } ?: throw Refused(404, "This member is not in your business.")
                if (m.role == "admin") throw Refused(400, "The admin always uses every book.")
                if (book != "salary") m.permissions["add_$book"] = adding
                m.permissions["edit_$book"] = adding
                store.books.members.getOrPut(book) { HashSet() }.let { if (adding) it.add(user.id) else it.remove(user.id) }
                val name = "${user.firstName} ${user.lastName}".trim()
                ok(if (adding) "$name can now use the $book book." else "$name has been removed from the $book book.")
            }
        }
    }

    routes.add("POST", "api/business/search_business_members_with_edit_permission/") { c ->
        val b = c.biz()
        val q = c.json.str("query").trim().lowercase()
        val found = store.members.filter { it.businessId == b.id && it.role != "admin" && !it.inactive }
            .mapNotNull { m -> store.users.firstOrNull { it.id == m.userId } }
            .filter { u -> q.isEmpty() || listOf("${u.firstName} ${u.lastName}", u.email, u.phone).any { it.lowercase().contains(q) } }
        ok("Members.", "business_members_info" to found.map { store.empInfo(it) })
    }

    // ------------------------------------------------------------------ shared by the books

    routes.add("POST", "api/inventory/upload_single_file_for_all_modules/") { c ->
        val upload = c.upload() ?: throw Refused(400, "No file was uploaded.")
        val id = store.books.newId()
        val name = "${id}_${upload.name.replace(Regex("[^A-Za-z0-9._-]"), "_")}"
        store.files[name] = upload
        val ext = upload.name.substringAfterLast('.', "").lowercase()
        val type = if (ext in setOf("jpg", "jpeg", "png", "gif", "webp", "bmp")) "image" else ext.ifEmpty { "file" }
        val attachment = obj("id" to id, "file_name" to upload.name, "file_path" to c.backend.url + "media/" + name, "file_type" to type)
        store.books.attachments[id] = attachment
        ok("File uploaded.", "data" to attachment)
    }

    // The sale, purchase and inventory screens change their currency through this endpoint too.
    routes.add("PUT", "api/expense/edit_expense_book_currency/") { c ->
        val b = c.biz()
        val id = c.json.int("currency")?.takeIf { store.currencyJson(it) != null } ?: throw Refused(400, "Choose a valid currency.")
        trade.currency[b.id] = id
        ok("Book currency changed.", "emp_info" to store.empInfo(c.user))
    }
}

private fun pageOf(c: ApiCall) = c.query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
