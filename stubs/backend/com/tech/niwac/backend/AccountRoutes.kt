// Stand-in for the app's own server: the back-up of a user's data (section 12.7/12.8): a ZIP of
// Excel workbooks made from the stored books of the user's business, and the list of back-ups
// taken. Not the real server; a small working replacement keeping its data in memory.
package com.tech.niwac.backend

import java.io.ByteArrayOutputStream
import java.time.LocalDateTime
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The back-ups each user took, newest last (server date-times). */
class Backups : HashMap<Int, MutableList<String>>()

/** One workbook per book of the business, each row an entry as stored. */
private fun Store.backupSheets(businessId: Int): Map<String, List<List<String>>> {
    val name = { id: Int -> businesses[id]?.name ?: "" }
    val sheets = LinkedHashMap<String, List<List<String>>>()
    sheets["Ledgers"] = listOf(listOf("Date", "Ledger with", "Type", "Amount", "Information", "Status")) +
        ledgers.entries.values.filter { e -> e.active && ledgers.rooms[e.roomId]?.let { it.ownerBusinessId == businessId || it.otherBusinessId == businessId } == true }
            .map { listOf(it.date, name(ledgers.rooms[it.roomId]!!.other(businessId)), if (it.type == 1) "Credit" else "Debit", books.amountText(it.amount), it.information, it.status) }
    val book = { list: List<BookEntry> -> listOf(listOf("Date", "Type", "Amount", "Information")) +
        list.filter { it.businessId == businessId }.map { listOf(it.date, if (it.type == 1) "In" else "Out", books.amountText(it.amount), it.info) } }
    sheets["Cash"] = book(books.cash)
    sheets["Bank"] = book(books.bank)
    trade.entries.forEach { (module, list) -> sheets[module.replaceFirstChar { it.uppercase() }] = book(list) }
    return sheets
}

internal fun Backend.registerAccountRoutes() {
    val store = store

    routes.add("GET", "api/ledger/get_back_up_history/") { c ->
        ok("Back-ups.", "data" to store.backups[c.user.id].orEmpty().reversed().map { obj("backup_date" to it) })
    }

    routes.add("GET", "api/ledger/back_up_excel/") { c ->
        val business = c.user.businessId?.let { store.businesses[it] } ?: throw Refused(400, "Create or join a business first.")
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { out ->
            store.backupSheets(business.id).forEach { (sheet, rows) ->
                out.putNextEntry(ZipEntry("$sheet.xlsx"))
                out.write(xlsx("${business.name} $sheet", rows))
                out.closeEntry()
            }
        }
        val now = LocalDateTime.now().withNano(0)
        store.backups.getOrPut(c.user.id) { ArrayList() }.add(now.toString())
        Reply(200, bytes = zip.toByteArray(), contentType = "application/zip", headers = mapOf("name" to "backup_${business.name}_${now.toLocalDate()}"))
    }
}
