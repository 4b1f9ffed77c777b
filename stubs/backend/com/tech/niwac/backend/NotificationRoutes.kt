// Stand-in for the app's own server: the in-app notifications (list, mute, seen), recorded when
// something happens to a user and told at once to that user's open sockets (msg_type 1), and the
// upload of ledger entries made offline. Not the real server; a small working replacement.
package com.tech.niwac.backend

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import kotlin.math.ceil

/** parent_type/noti_type are the codes the app routes by (push, socket and list alike). */
class Notice(val id: Int, val userId: Int, val parentType: Int, val notiType: Int, val title: String,
             val desc: String, val navigation: JsonObject, val status: String?) {
    var seen = false
    var muted = false
    val createdAt: String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(Date())

    fun json() = obj(
        "id" to id, "title" to title, "desc" to desc, "icon_path" to "", "created_at" to createdAt,
        "seen" to seen, "muted" to muted, "noti_type" to notiType, "parent_type" to parentType,
        "verification_status" to status, "android_naviqation" to navigation
    )
}

class Notices {
    val list = ArrayList<Notice>()
    var next = 1
}

/** Records a notification for the user and tells the user's open sockets about it. */
fun Backend.notify(userId: Int, parentType: Int, notiType: Int, title: String, desc: String,
                   navigation: JsonObject = JsonObject(), status: String? = null): Notice = synchronized(store) {
    val notice = Notice(store.notices.next++, userId, parentType, notiType, title, desc, navigation, status)
    store.notices.list.add(notice)
    push(userId, obj("msg_type" to 1, "parent_type" to parentType, "noti_type" to notiType))
    notice
}

/** A ledger entry was added: the other side of the room is told (parent_type 3, noti_type 7). */
internal fun Backend.noticeEntry(entry: LedgerEntry, room: LedgerRoom) {
    val by = store.users.firstOrNull { it.id == entry.creatorId }
    val from = store.businesses[entry.businessId]?.name ?: ""
    room.members[room.other(entry.businessId)]?.keys?.forEach { userId ->
        notify(userId, 3, 7, "New transaction", "${by?.firstName ?: ""} of $from added %.2f".format(Locale.US, entry.amount),
            obj("ledger_id" to room.id, "trans_id" to entry.id), room.status)
    }
}

internal fun Backend.registerNotificationRoutes() {
    val notices = store.notices

    fun own(c: ApiCall): Notice = c.json.int("notification_id")
        ?.let { id -> notices.list.firstOrNull { it.id == id && it.userId == c.user.id } }
        ?: throw Refused(404, "Notification not found.")

    routes.add("GET", "api/notification/user_all_notifications/") { c ->
        val mine = notices.list.filter { it.userId == c.user.id }.reversed()
        val pages = maxOf(1, ceil(mine.size / 20.0).toInt())
        val page = (c.query("page")?.toIntOrNull() ?: 1).coerceIn(1, pages)
        ok("", "page" to page, "totalPages" to pages, "result" to mine.drop((page - 1) * 20).take(20).map { it.json() })
    }

    routes.add("POST", "api/notification/mute_or_unmute_notification/") { c ->
        val notice = own(c)
        notice.muted = when (c.json.str("type")) {
            "mute" -> true
            "unmute" -> false
            else -> throw Refused(400, "Choose mute or unmute.")
        }
        ok(if (notice.muted) "Notification muted." else "Notification unmuted.")
    }

    routes.add("POST", "api/notification/notification_seen_individual/") { c ->
        own(c).seen = true
        ok("Notification marked as seen.")
    }

    // Entries made offline, all in one batch: every one is checked before any is stored, since a
    // failed upload resends the whole queue.
    routes.add("POST", "api/ledger/add_transactions_in_multiple_ledger_rooms/") { c ->
        val business = c.user.businessId ?: throw Refused(400, "Create or join a business first.")
        val items = c.json.getAsJsonArray("trans_list")?.map { it.asJsonObject }.orEmpty()
        if (items.isEmpty()) throw Refused(400, "No transactions to add.")
        val checked = items.map { t ->
            val room = t.int("ledger_room_id")?.let { store.ledgers.rooms[it] }
                ?.takeIf { it.members[business]?.containsKey(c.user.id) == true || store.member(c.user)?.role == "admin" && it.members.containsKey(business) }
                ?: throw Refused(404, "Ledger not found.")
            val amount = t.str("amount").toDoubleOrNull()?.takeIf { it > 0 } ?: throw Refused(400, "Enter an amount greater than zero.")
            val type = t.int("transaction_type")?.takeIf { it == 1 || it == 2 } ?: throw Refused(400, "Choose debit or credit.")
            Triple(t, room, amount to type)
        }
        val book = store.ledgers
        for ((t, room, at) in checked) {
            val entry = LedgerEntry(book.nextEntry++, room.id, c.user.id, business)
            entry.amount = at.first
            entry.type = at.second
            entry.subType = t.int("transaction_sub_type")
            entry.date = t.str("starting_date").takeIf { it.length == 10 } ?: LocalDate.now().toString()
            entry.information = t.str("information").trim()
            entry.remarks = t.str("remarks").trim()
            entry.files = t.getAsJsonArray("file")?.mapNotNull { it.asInt.takeIf { id -> book.files.containsKey(id) } } ?: emptyList()
            entry.status = if (room.oneWay) "Accepted" else "Pending"
            book.entries[entry.id] = entry
            noticeEntry(entry, room)
        }
        ok("${checked.size} transactions have been added.")
    }
}
