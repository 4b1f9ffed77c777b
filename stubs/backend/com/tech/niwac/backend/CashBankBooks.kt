// Stand-in for the app's own server: the cash book and the bank accounts of each business (their
// entries, links to the entries they were also recorded in, who has seen them) and the JSON views
// the app's models read. Not the real server; a small working replacement keeping its data in memory.
package com.tech.niwac.backend

import com.google.gson.JsonObject

/** One cash or bank entry; type 1 = in, 2 = out; room = the bank account (0 for cash). */
class BookEntry(val id: Int, val businessId: Int, val room: Int, val creatorId: Int) {
    var type = 1
    var amount = 0.0
    var date = ""
    var info = ""
    var files: List<Int> = emptyList()
    var opening = false
    /** Where this entry was also recorded: module ("cash", "bank", "sale", …) and its entry id. */
    var link: Pair<String, Int>? = null
    val seenBy = HashSet<Int>()
    val signed get() = if (type == 1) amount else -amount
}

class BankAccount(val id: Int, val businessId: Int) {
    var title = ""
    var currencyId = 0
    var openingType = 1
}

class CashBankBooks {
    val cash = ArrayList<BookEntry>()
    val bank = ArrayList<BookEntry>()
    val accounts = LinkedHashMap<Int, BankAccount>()
    /** Cash-book currency per business (the business currency until changed). */
    val cashCurrency = HashMap<Int, Int>()
    /** Book participants (emp ids) per business: "cash" and each bank account. */
    val members = HashMap<String, MutableSet<Int>>()
    /** Files attached to bank entries (upload_multiple_bank_transaction_files): id → attachment. */
    val attachments = LinkedHashMap<Int, JsonObject>()
    private var nextId = 1

    fun newId() = nextId++

    fun cashCurrencyOf(b: Business) = cashCurrency[b.id] ?: b.currencyId

    fun cashOf(businessId: Int) = cash.filter { it.businessId == businessId }
    fun bankOf(room: Int) = bank.filter { it.room == room }
    fun accountsOf(businessId: Int) = accounts.values.filter { it.businessId == businessId }
    fun balance(entries: List<BookEntry>) = entries.sumOf { it.signed }

    fun add(entries: ArrayList<BookEntry>, businessId: Int, room: Int, user: User, body: JsonObject, typeKey: String): BookEntry {
        val e = BookEntry(newId(), businessId, room, user.id)
        e.type = body.int(typeKey) ?: 1
        e.amount = body.get("amount")?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0
        e.date = body.str("starting_date").ifEmpty { java.time.LocalDate.now().toString() }
        e.info = body.str("information")
        e.files = ids(body)
        e.seenBy.add(user.id)
        entries.add(e)
        return e
    }

    fun ids(body: JsonObject): List<Int> =
        body.getAsJsonArray("file")?.mapNotNull { runCatching { it.asInt }.getOrNull() } ?: emptyList()

    /** Entries in a date range ("" or "all" = open), of a type ("1"/"2"; else all), matching a text. */
    fun filter(entries: List<BookEntry>, body: JsonObject): List<BookEntry> {
        val from = body.str("start_date").takeIf { it.isNotEmpty() && it != "all" }
        val to = body.str("end_date").takeIf { it.isNotEmpty() && it != "all" }
        val type = body.str("transaction_type").toIntOrNull()
        val q = body.str("search_query").trim().lowercase()
        return entries.filter { e ->
            (from == null || e.date >= from) && (to == null || e.date <= to) &&
                (type == null || type !in 1..2 || e.type == type) &&
                (q.isEmpty() || e.info.lowercase().contains(q) || amountText(e.amount).contains(q))
        }.sortedWith(compareByDescending<BookEntry> { it.date }.thenByDescending { it.id })
    }

    fun amountText(v: Double) = if (v == Math.rint(v)) v.toLong().toString() else v.toString()

    /** Entry ids linked either way with this entry (module, id). */
    fun unlinkAll(module: String, e: BookEntry) {
        (cash + bank).filter { it.link == module to e.id }.forEach { it.link = null }
    }
}

// ---------------------------------------------------------------------- JSON views

internal fun Store.creatorJson(userId: Int): JsonObject {
    val u = users.firstOrNull { it.id == userId }
    return obj(
        "first_name" to (u?.firstName ?: ""), "last_name" to (u?.lastName ?: ""),
        "user_profile_image" to (u?.profileImage ?: ""),
        "business" to (u?.businessId?.let { businesses[it] }?.let { businessJson(it) } ?: obj("business_name" to "", "business_image" to ""))
    )
}

internal fun Store.typeJson(type: Int, bank: Boolean) =
    obj("id" to type, "display_type" to if (bank) (if (type == 1) "Payment In" else "Payment Out") else (if (type == 1) "Cash In" else "Cash Out"))

internal fun Store.accountJson(a: BankAccount): JsonObject {
    val total = books.balance(books.bankOf(a.id))
    return obj(
        "id" to a.id, "account_title" to a.title, "currency" to currencyJson(a.currencyId),
        "bank_transaction_type" to typeJson(a.openingType, true),
        "current_transaction_type" to obj("id" to if (total < 0) 2 else 1),
        "latest_amount_balance" to Math.abs(total), "total_balance" to Math.abs(total)
    )
}

/** record_as_data: the room the linked entry lives in. */
internal fun Store.recordedJson(e: BookEntry, business: Business): JsonObject {
    val (module, id) = e.link ?: return JsonObject()
    val currency = currencyJson(business.currencyId)
    return when (module) {
        "cash" -> obj("cash_room" to obj("id" to business.id, "currency" to currencyJson(books.cashCurrencyOf(business))))
        "bank", "other_bank" -> {
            val account = books.bank.firstOrNull { it.id == id }?.let { books.accounts[it.room] }
            obj((if (module == "bank") "bank_room" else "other_bank_room") to account?.let {
                obj("id" to it.id, "account_title" to it.title, "currency" to currencyJson(it.currencyId))
            })
        }
        "ledger" -> {
            val room = ledgers.entries[id]?.let { ledgers.rooms[it.roomId] }
            val other = room?.let { businesses[it.other(business.id)] }
            obj("ledger_room" to obj("id" to room?.id, "currency" to currencyJson(room?.currencyId ?: business.currencyId), "with_business" to obj("business_name" to (other?.name ?: ""))))
        }
        else -> obj(
            "${module}_room" to obj(
                "id" to id, "currency" to currency,
                "${module}_transaction_type" to obj("id" to e.type, "display_type" to module.replaceFirstChar { it.uppercase() })
            )
        )
    }
}

internal fun Store.entryJson(e: BookEntry, viewer: User, bank: Boolean): JsonObject {
    val business = businesses[e.businessId]!!
    val files = e.files.map { books.attachments[it] ?: obj("id" to it, "file_name" to "", "file_path" to "", "file_type" to "") }
    val o = obj(
        "id" to e.id, "amount_balance" to e.amount, "information" to e.info, "starting_date" to e.date,
        "creator" to creatorJson(e.creatorId), "file_attach" to files, "is_starting_balance" to e.opening,
        "record_as_data" to recordedJson(e, business), "red_dot" to (viewer.id !in e.seenBy)
    )
    if (bank) {
        val account = books.accounts[e.room]!!
        val before = books.bankOf(e.room).filter { it.date < e.date || (it.date == e.date && it.id <= e.id) }
        o.add("bank_transaction_type", typeJson(e.type, true))
        o.addProperty("bank_room", e.room)
        o.addProperty("current_balance", books.balance(before))
        o.addProperty("for_calculation_amount", e.signed)
        o.addProperty("is_deleted", false)
        o.addProperty("uniq_trans_id", e.id)
        o.addProperty("created_at", e.date)
        o.addProperty("modified_at", e.date)
        o.add("currency", currencyJson(account.currencyId))
    } else {
        o.add("cash_transaction_type", typeJson(e.type, false))
        o.add("currency", currencyJson(books.cashCurrencyOf(business)))
    }
    return o
}
