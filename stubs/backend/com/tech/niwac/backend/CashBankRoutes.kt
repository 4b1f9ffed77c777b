// Stand-in for the app's own server: the cash book, the bank accounts and their entries, their
// statements (PDF, Excel), the all-books summary and the C+ red dots. Not the real server; a small
// working replacement computing lists, balances and totals from the entries it stores.
package com.tech.niwac.backend

import com.google.gson.JsonObject

private const val PER_PAGE = 20

private fun ApiCall.business(): Business =
    session!!.user.businessId?.let { store.businesses[it] } ?: throw Refused(400, "Create or join a business first.")

/** Refuses a change to a book the member may not edit (employee_permissions.edit_<book>). */
private fun ApiCall.requireEdit(book: String) {
    if (store.member(user)?.permissions?.get("edit_$book") != true)
        throw Refused(403, "You do not have permission to edit the $book book.")
}

private fun ApiCall.page() = query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1

private fun amountOf(body: JsonObject, vararg keys: String): Double {
    val v = keys.firstNotNullOfOrNull { k -> body.get(k)?.takeIf { !it.isJsonNull }?.asString?.toDoubleOrNull() }
    if (v == null || v <= 0) throw Refused(400, "Enter an amount greater than zero.")
    return v
}

private fun ApiCall.cashEntry(id: Int?): BookEntry =
    store.books.cash.firstOrNull { it.id == id && it.businessId == business().id } ?: throw Refused(404, "Cash transaction not found.")

private fun ApiCall.bankEntry(id: Int?): BookEntry =
    store.books.bank.firstOrNull { it.id == id && it.businessId == business().id } ?: throw Refused(404, "Bank transaction not found.")

private fun ApiCall.account(id: Int?): BankAccount =
    store.books.accounts[id]?.takeIf { it.businessId == business().id } ?: throw Refused(404, "Bank account not found.")

private fun pages(total: Int) = maxOf(1, (total + PER_PAGE - 1) / PER_PAGE)

private fun membersJson(store: Store, business: Business, key: String) =
    store.members.filter { it.businessId == business.id && (it.role == "admin" || it.userId in (store.books.members[key] ?: emptySet<Int>())) }
        .mapNotNull { m -> store.users.firstOrNull { it.id == m.userId } }.map { store.empInfo(it) }

/** Links a new entry with the entry it was recorded from, both ways where that entry is a book entry here. */
private fun CashBankBooks.link(e: BookEntry, module: String, body: JsonObject) {
    val keys = listOf("cash", "bank", "other_bank", "ledger", "sale", "purchase", "expense")
    val key = keys.firstOrNull { body.int("${it}_trans_id") != null } ?: return
    val id = body.int("${key}_trans_id")!!
    val source = when (key) { "cash" -> cash; "bank", "other_bank" -> bank; else -> null }?.firstOrNull { it.id == id }
    val side = if (key == "bank" && module == "bank") "other_bank" else key
    e.link = side to id
    source?.link = (if (side == "other_bank") "other_bank" else module) to e.id
}

private fun rows(entries: List<BookEntry>, bank: Boolean) = listOf(listOf("Date", "Details", if (bank) "Payment in" else "Cash in", if (bank) "Payment out" else "Cash out")) +
    entries.map { listOf(it.date, if (it.opening) "Opening balance" else it.info, if (it.type == 1) "%.2f".format(it.amount) else "", if (it.type == 2) "%.2f".format(it.amount) else "") }

/** An Excel export's date range, from its query. */
internal fun range(c: ApiCall) = obj("start_date" to (c.query("start_date") ?: ""), "end_date" to (c.query("end_date") ?: ""))

internal fun Backend.registerCashBankRoutes() {
    val store = store
    val books = store.books

    // ------------------------------------------------------------------ cash book

    routes.add("POST", "api/cash/cash_transaction_list/") { c ->
        val b = c.business()
        val all = books.cashOf(b.id)
        val found = books.filter(all, c.json)
        val page = c.page()
        val slice = found.drop((page - 1) * PER_PAGE).take(PER_PAGE)
        val days = slice.groupBy { it.date }.map { (date, list) ->
            val day = found.filter { it.date == date }
            obj(
                "date" to date, "total" to day.size,
                "cash_in" to day.filter { it.type == 1 }.sumOf { it.amount },
                "cash_out" to day.filter { it.type == 2 }.sumOf { it.amount },
                "closing_balance" to books.balance(all.filter { it.date <= date }),
                "transactions" to list.map { store.entryJson(it, c.user, false) }
            )
        }
        ok(
            "Cash book.", "page" to page, "totalPages" to pages(found.size), "recordsPerPage" to PER_PAGE,
            "totalRecords" to found.size,
            "cash_business_room" to obj("id" to b.id, "currency" to store.currencyJson(books.cashCurrencyOf(b)), "total_balance" to books.balance(all)),
            "cash_room_member" to obj("members" to membersJson(store, b, "cash")),
            "cash_transaction_data" to days
        )
    }

    routes.add("POST", "api/cash/add_cash_book_transaction/") { c ->
        val b = c.business()
        c.requireEdit("cash")
        amountOf(c.json, "amount")
        val e = books.add(books.cash, b.id, 0, c.user, c.json, "cash_transaction_type")
        books.link(e, "cash", c.json)
        c.json.int("ledger_trans_id")?.let { store.ledgers.recordIn(it, "cash_room", obj("id" to b.id, "currency" to store.currencyJson(books.cashCurrencyOf(b)))) }
        ok("Cash transaction added.", "data" to store.entryJson(e, c.user, false), "currency_id" to books.cashCurrencyOf(b))
    }

    routes.add("PUT", "api/cash/edit_cash_book_transaction/") { c ->
        c.requireEdit("cash")
        val e = c.cashEntry(c.json.int("id"))
        e.amount = amountOf(c.json, "amount_balance", "amount")
        c.json.int("cash_transaction_type")?.let { e.type = it }
        c.json.str("starting_date").takeIf { it.isNotEmpty() }?.let { e.date = it }
        e.info = c.json.str("information")
        if (c.json.has("file")) e.files = books.ids(c.json)
        ok("Cash transaction updated.", "data" to store.entryJson(e, c.user, false))
    }

    routes.add("DELETE", "api/cash/delete_cash_transaction/") { c ->
        c.requireEdit("cash")
        val e = c.cashEntry(c.rest.firstOrNull()?.toIntOrNull())
        books.cash.remove(e)
        books.unlinkAll("cash", e)
        ok("Cash transaction deleted.")
    }

    routes.add("GET", "api/cash/cash_single_transaction/") { c ->
        val e = c.cashEntry(c.rest.firstOrNull()?.toIntOrNull())
        val json = store.entryJson(e, c.user, false)
        e.seenBy.add(c.user.id)
        ok("Cash transaction.", "cash_transaction_data" to json)
    }

    routes.add("PUT", "api/cash/edit_cash_book_currency/") { c ->
        val b = c.business()
        c.requireEdit("cash")
        val id = c.json.int("currency")?.takeIf { store.currencyJson(it) != null } ?: throw Refused(400, "Choose a valid currency.")
        books.cashCurrency[b.id] = id
        ok("Cash book currency changed.")
    }

    routes.add("POST", "api/cash/cash_transaction_pdf/") { c ->
        val b = c.business()
        fileReply("Cash_${b.name}", pdf("Cash book - ${b.name}", rows(books.filter(books.cashOf(b.id), c.json).reversed(), false)))
    }

    routes.add("GET", "api/cash/cash_transactions_excel/") { c ->
        val b = c.business()
        fileReply("Cash_${b.name}", xlsx("Cash book", rows(books.filter(books.cashOf(b.id), range(c)).reversed(), false)), pdf = false)
    }

    routes.add("GET", "api/cash/get_cash_single_transaction_pdf/") { c ->
        val e = c.cashEntry(c.rest.firstOrNull()?.toIntOrNull())
        fileReply("Cash_transaction_${e.id}", pdf("Cash transaction ${e.id}", rows(listOf(e), false)))
    }

    // ------------------------------------------------------------------ bank accounts

    routes.add("GET", "api/bank/bank_room_data/") { c ->
        val b = c.business()
        val currency = c.query("currency")?.toIntOrNull()?.takeIf { it > 0 }
        val accounts = books.accountsOf(b.id).filter { currency == null || it.currencyId == currency }
        val shown = currency ?: b.currencyId
        val total = accounts.filter { it.currencyId == shown }.sumOf { books.balance(books.bankOf(it.id)) }
        val page = c.page()
        ok(
            "Bank accounts.", "page" to page, "totalPages" to pages(accounts.size), "totalRecords" to accounts.size,
            "total_balance" to Math.abs(total), "transaction_type" to store.typeJson(if (total < 0) 2 else 1, true),
            "currency" to store.currencyJson(shown),
            "bank_room_data" to accounts.drop((page - 1) * PER_PAGE).take(PER_PAGE).map { store.accountJson(it) },
            "bank_room_member" to obj("id" to b.id, "business_room" to b.id, "members" to membersJson(store, b, "bank"))
        )
    }

    routes.add("POST", "api/bank/add_bank_with_opening_balance/") { c ->
        val b = c.business()
        c.requireEdit("bank")
        val title = c.json.str("account_title").trim()
        if (title.isEmpty()) throw Refused(400, "Enter the bank account title.")
        if (books.accountsOf(b.id).any { it.title.equals(title, true) }) throw Refused(400, "A bank account named $title already exists.")
        val currency = c.json.int("currency")?.takeIf { store.currencyJson(it) != null } ?: b.currencyId
        val amount = c.json.get("amount")?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0
        if (amount < 0) throw Refused(400, "The opening balance cannot be negative.")
        val account = BankAccount(books.newId(), b.id)
        account.title = title
        account.currencyId = currency
        account.openingType = if (c.json.int("bank_transaction_type") == 2) 2 else 1
        books.accounts[account.id] = account
        val body = c.json.deepCopy().apply { addProperty("information", "Opening balance") }
        books.add(books.bank, b.id, account.id, c.user, body, "bank_transaction_type").apply { opening = true; type = account.openingType }
        ok("Bank account $title added.", "data" to store.accountJson(account))
    }

    routes.add("PUT", "api/bank/edit_bank_title/") { c ->
        c.requireEdit("bank")
        val account = c.account(c.json.int("bank_room_id"))
        val title = c.json.str("account_title").trim()
        if (title.isEmpty()) throw Refused(400, "Enter the bank account title.")
        if (books.accountsOf(account.businessId).any { it !== account && it.title.equals(title, true) })
            throw Refused(400, "A bank account named $title already exists.")
        account.title = title
        ok("Bank account renamed.", "data" to store.accountJson(account))
    }

    routes.add("DELETE", "api/bank/delete_bank/") { c ->
        c.requireEdit("bank")
        val account = c.account(c.rest.firstOrNull()?.toIntOrNull())
        books.bankOf(account.id).forEach { books.unlinkAll("bank", it); books.unlinkAll("other_bank", it) }
        books.bank.removeAll { it.room == account.id }
        books.accounts.remove(account.id)
        ok("Bank account ${account.title} deleted.")
    }

    // ------------------------------------------------------------------ bank entries

    routes.add("POST", "api/bank/bank_transaction_data/") { c ->
        val account = c.account(c.json.int("bank_room_id"))
        val found = books.filter(books.bankOf(account.id), c.json)
        val page = c.page()
        ok(
            "Bank transactions.", "page" to page, "totalPages" to pages(found.size), "recordsPerPage" to PER_PAGE,
            "totalRecords" to found.size, "bank_room" to store.accountJson(account),
            "bank_room_member" to obj("id" to account.id, "business_room" to account.businessId, "members" to membersJson(store, c.business(), "bank")),
            "bank_transaction_data" to found.drop((page - 1) * PER_PAGE).take(PER_PAGE).map { store.entryJson(it, c.user, true) }
        )
    }

    routes.add("POST", "api/bank/add_bank_transaction/") { c ->
        c.requireEdit("bank")
        val account = c.account(c.json.int("bank_room_id"))
        amountOf(c.json, "amount")
        val e = books.add(books.bank, account.businessId, account.id, c.user, c.json, "bank_transaction_type")
        books.link(e, "bank", c.json)
        c.json.int("ledger_trans_id")?.let { store.ledgers.recordIn(it, "bank_room", obj("id" to account.id, "account_title" to account.title, "currency" to store.currencyJson(account.currencyId))) }
        ok("Bank transaction added.", "data" to store.entryJson(e, c.user, true), "currency_id" to account.currencyId)
    }

    routes.add("PUT", "api/bank/edit_bank_transaction/") { c ->
        c.requireEdit("bank")
        val e = c.bankEntry(c.json.int("id"))
        e.amount = amountOf(c.json, "amount")
        c.json.int("bank_transaction_type")?.let { e.type = it }
        c.json.str("starting_date").takeIf { it.isNotEmpty() }?.let { e.date = it }
        if (!e.opening) e.info = c.json.str("information")
        if (c.json.has("file")) e.files = books.ids(c.json)
        ok("Bank transaction updated.", "data" to store.entryJson(e, c.user, true))
    }

    routes.add("POST", "api/bank/upload_multiple_bank_transaction_files/") { c ->
        val upload = c.upload() ?: throw Refused(400, "No file was uploaded.")
        val id = books.newId()
        val name = "${id}_${upload.name.replace(Regex("[^A-Za-z0-9._-]"), "_")}"
        store.files[name] = upload
        val type = upload.name.substringAfterLast('.', "").lowercase()
        val attachment = obj("id" to id, "file_name" to upload.name, "file_path" to c.backend.url + "media/" + name, "file_type" to type)
        books.attachments[id] = attachment
        ok("File uploaded.", "data" to listOf(attachment))
    }

    routes.add("DELETE", "api/bank/delete_bank_transaction/") { c ->
        c.requireEdit("bank")
        val e = c.bankEntry(c.rest.firstOrNull()?.toIntOrNull())
        if (e.opening) throw Refused(400, "The opening balance of an account cannot be deleted.")
        books.bank.remove(e)
        books.unlinkAll("bank", e)
        books.unlinkAll("other_bank", e)
        ok("Bank transaction deleted.")
    }

    routes.add("GET", "api/bank/single_bank_transaction/") { c ->
        val e = c.bankEntry(c.rest.firstOrNull()?.toIntOrNull())
        val json = store.entryJson(e, c.user, true)
        e.seenBy.add(c.user.id)
        ok("Bank transaction.", "bank_transaction_data" to json)
    }

    routes.add("POST", "api/bank/bank_transaction_pdf/") { c ->
        val account = c.account(c.json.int("bank_room_id"))
        fileReply("Bank_${account.title}", pdf("Bank account - ${account.title}", rows(books.filter(books.bankOf(account.id), c.json).reversed(), true)))
    }

    routes.add("GET", "api/bank/bank_transactions_excel/") { c ->
        val account = c.account(c.query("bank_room_id")?.toIntOrNull())
        fileReply("Bank_${account.title}", xlsx(account.title, rows(books.filter(books.bankOf(account.id), range(c)).reversed(), true)), pdf = false)
    }

    routes.add("GET", "api/bank/get_bank_single_transaction_pdf/") { c ->
        val e = c.bankEntry(c.rest.firstOrNull()?.toIntOrNull())
        fileReply("Bank_transaction_${e.id}", pdf("Bank transaction ${e.id} - ${books.accounts[e.room]?.title}", rows(listOf(e), true)))
    }

    // ------------------------------------------------------------------ all books

    routes.add("POST", "api/ledger/all_modules_summary/") { c ->
        ok("Business summary.", "final_data" to moduleTotals(c))
    }

    routes.add("POST", "api/ledger/all_modules_summary_pdf/") { c ->
        val b = c.business()
        val t = moduleTotals(c)
        val ledger = t.getAsJsonObject("ledger_data")
        val rows = listOf(
            listOf("Ledgers", ledger.str("total_balance")), listOf("Cash in hand", t.str("cash_total_balance")),
            listOf("Bank balance", t.str("bank_total_balance")), listOf("Sales", t.str("sale_total_balance")),
            listOf("Purchases", t.str("purchase_total_balance")), listOf("Expenses", t.str("expense_total_balance")),
            listOf("Stock in hand", t.str("inventory_total_balance")), listOf("Active employees", t.str("no_of_active_employees"))
        )
        val currency = store.currencyJson(c.json.int("currency_id") ?: b.currencyId)?.str("code") ?: ""
        fileReply("${b.name}_Summary", pdf("${b.name} - business summary ($currency)", rows))
    }

    routes.add("GET", "api/ledger/cplus_red_dot_status/") { c ->
        val b = c.business()
        fun unseen(list: List<BookEntry>) = list.any { c.user.id !in it.seenBy }
        val dots = linkedMapOf("cash" to unseen(books.cashOf(b.id)), "bank" to unseen(books.bank.filter { it.businessId == b.id }))
        for (module in store.trade.entries.keys) dots[module] = unseen(store.trade.of(module, b.id))
        val ledger = ledgerRooms(b).any { r -> store.ledgers.entriesOf(r).any { it.active && c.user.id !in it.seenBy } }
        ok("Red dots.", "data" to obj("cplus" to dots.values.any { it }, "alert" to store.notices.list.any { it.userId == c.user.id && !it.seen }, "ledger" to ledger, *dots.toList().toTypedArray()))
    }
}

/** final_data of the summary: each book's balance for the period, in the chosen currency. */
private fun Backend.moduleTotals(c: ApiCall): JsonObject {
    val b = c.business()
    val books = store.books
    val currency = c.json.int("currency_id") ?: b.currencyId
    val period = obj("start_date" to c.json.str("start_date"), "end_date" to c.json.str("end_date"))
    val cash = if (books.cashCurrencyOf(b) == currency) books.balance(books.filter(books.cashOf(b.id), period)) else 0.0
    val bank = books.accountsOf(b.id).filter { it.currencyId == currency }.sumOf { books.balance(books.filter(books.bankOf(it.id), period)) }
    fun trade(module: String) = if (store.trade.currencyOf(b) != currency) 0.0 else store.trade.total(books.filter(store.trade.of(module, b.id), period))
    // Each ledger's balance as this business sees it (+ = it will get), from its active entries of the period.
    val from = period.str("start_date").takeIf { it.isNotEmpty() && it != "all" }
    val to = period.str("end_date").takeIf { it.isNotEmpty() && it != "all" }
    val ledgers = ledgerRooms(b).filter { it.currencyId == currency }.map { r ->
        store.ledgers.entriesOf(r).filter { it.active && (from == null || it.date >= from) && (to == null || it.date <= to) }
            .sumOf { e -> if ((if (e.businessId == b.id) e.type else 3 - e.type) == 1) e.amount else -e.amount }
    }
    return obj(
        "cash_total_balance" to twoPlaces(cash), "bank_total_balance" to twoPlaces(bank),
        "sale_total_balance" to twoPlaces(trade("sale")), "purchase_total_balance" to twoPlaces(trade("purchase")),
        "expense_total_balance" to twoPlaces(trade("expense")),
        "inventory_total_balance" to twoPlaces(store.inventory.productsOf(b.id).filter { it.currencyId == currency }.sumOf { p -> store.inventory.batchesOf(p).sumOf { it.value } }),
        "ledger_data" to obj(
            "total_balance" to twoPlaces(Math.abs(ledgers.sum())), "total_debit" to twoPlaces(ledgers.filter { it > 0 }.sum()),
            "total_credit" to twoPlaces(-ledgers.filter { it < 0 }.sum())
        ),
        "no_of_active_employees" to store.salary.employees.values.count { it.businessId == b.id && it.active }
    )
}

private fun Backend.ledgerRooms(b: Business) = store.ledgers.rooms.values.filter {
    it.status != "Rejected" && (it.ownerBusinessId == b.id || (it.otherBusinessId == b.id && it.status == "Accepted"))
}
