// Stand-in for the app's own server: the sale, purchase and expense books of each business (their
// entries, the currency they are kept in, links to the entries they were also recorded in) and the
// JSON views the app's models read. Not the real server; a small working replacement in memory.
package com.tech.niwac.backend

import com.google.gson.JsonObject

/** The three trade books; an entry is a BookEntry (type 1 = sale/purchase, 2 = its return; expenses are 1). */
class TradeBooks {
    val entries = mapOf("sale" to ArrayList<BookEntry>(), "purchase" to ArrayList(), "expense" to ArrayList())
    /** The currency of the sale, purchase and expense books per business (set through the expense endpoint). */
    val currency = HashMap<Int, Int>()

    fun currencyOf(b: Business) = currency[b.id] ?: b.currencyId

    fun of(module: String, businessId: Int) = entries.getValue(module).filter { it.businessId == businessId }

    /** Sales and purchases count less their returns; expenses all count. */
    fun total(list: List<BookEntry>) = list.sumOf { it.signed }

    fun find(module: String, id: Int?) = entries[module]?.firstOrNull { it.id == id }
}

private val labels = mapOf("sale" to listOf("Sale", "Sale Return"), "purchase" to listOf("Purchase", "Purchase Return"), "expense" to listOf("Expense", "Expense"))

internal fun tradeType(module: String, type: Int) = obj("id" to type, "display_type" to labels.getValue(module)[if (type == 2) 1 else 0])

/** Where the entry is also recorded: its own link, or a cash/bank/trade entry that links to it. */
internal fun Store.tradeLink(module: String, e: BookEntry): Pair<String, Int>? {
    e.link?.let { return it }
    books.cash.firstOrNull { it.link == module to e.id }?.let { return "cash" to it.id }
    books.bank.firstOrNull { it.link == module to e.id }?.let { return "bank" to it.id }
    for ((m, list) in trade.entries) list.firstOrNull { it.link == module to e.id }?.let { return m to it.id }
    return null
}

internal fun Store.tradeJson(module: String, e: BookEntry, viewer: User): JsonObject {
    val business = businesses[e.businessId]!!
    val linked = BookEntry(e.id, e.businessId, e.room, e.creatorId).also { it.link = tradeLink(module, e); it.type = e.type }
    val files = e.files.map { books.attachments[it] ?: obj("id" to it, "file_name" to "", "file_path" to "", "file_type" to "") }
    val o = obj(
        "id" to e.id, "amount_balance" to e.amount, "information" to e.info, "starting_date" to e.date,
        "creator" to creatorJson(e.creatorId), "file_attach" to files, "is_starting_balance" to false,
        "record_as_data" to recordedJson(linked, business), "red_dot" to (viewer.id !in e.seenBy),
        "currency" to currencyJson(trade.currencyOf(business))
    )
    if (module != "expense") o.add("${module}_transaction_type", tradeType(module, e.type))
    return o
}
