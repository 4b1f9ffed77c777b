// Stand-in for the app's own server: the ledger rooms (two-party accounts between businesses, or
// one-way with a party not on the app), their entries and attachments, kept in memory. Balances
// and totals are computed from the stored entries. Not the real server.
package com.tech.niwac.backend

import com.google.gson.JsonObject
import java.time.LocalDate

/** A ledger between the owner business (who opened it) and the other business. */
class LedgerRoom(val id: Int, val ownerBusinessId: Int, var otherBusinessId: Int, var oneWay: Boolean, var currencyId: Int) {
    /** The connection: Pending until the other business accepts; Accepted; Rejected. */
    var status = "Pending"
    var inviteSent = false
    var cancelledConnect = false
    /** A real business asked to take over a one-way ledger (connect request). */
    var connectTo: Int? = null
    var maxBalance = ""
    var maxDate = ""
    /** Per business side: the users who see the ledger and whether each may edit it. */
    val members = LinkedHashMap<Int, LinkedHashMap<Int, Boolean>>()

    fun other(businessId: Int) = if (businessId == ownerBusinessId) otherBusinessId else ownerBusinessId
}

/** An entry; [type] (1 debit, 2 credit) is as its creator's business sees it. */
class LedgerEntry(val id: Int, val roomId: Int, val creatorId: Int, val businessId: Int) {
    var type = 1
    var subType: Int? = null
    var amount = 0.0
    var date = LocalDate.now().toString()
    var information = ""
    var remarks = ""
    var files: List<Int> = emptyList()
    var opening = false
    var status = "Pending"
    var edited = false
    var deletedBy: Int? = null
    var deletedAt: String? = null
    val seenBy = HashSet<Int>()
    /** Where the entry is also recorded (record_as_data): "cash_room" etc. to that book's JSON. */
    val recordedIn = JsonObject()

    val active get() = deletedBy == null && status != "Rejected"
}

class LedgerFile(val id: Int, val name: String, val path: String) {
    val type get() = if (Regex("(?i).*\\.(jpe?g|png|gif|webp|bmp)$").matches(name)) "image" else "file"
}

class LedgerBook {
    val rooms = LinkedHashMap<Int, LedgerRoom>()
    val entries = LinkedHashMap<Int, LedgerEntry>()
    val files = LinkedHashMap<Int, LedgerFile>()
    var nextRoom = 1
    var nextEntry = 1
    var nextFile = 1
    /** Parties of one-way ledgers are businesses without members, numbered apart from real ones. */
    var nextParty = 100_001

    fun entriesOf(room: LedgerRoom) = entries.values.filter { it.roomId == room.id }.sortedWith(compareBy({ it.date }, { it.id }))

    /** Another book records a ledger entry (key "cash_room", "bank_room", …, value that book's room). */
    fun recordIn(entryId: Int, key: String, room: JsonObject) {
        entries[entryId]?.recordedIn?.add(key, room)
    }

    fun roomBetween(a: Int, b: Int) = rooms.values.firstOrNull {
        it.status != "Rejected" && ((it.ownerBusinessId == a && it.otherBusinessId == b) || (it.ownerBusinessId == b && it.otherBusinessId == a))
    }
}
