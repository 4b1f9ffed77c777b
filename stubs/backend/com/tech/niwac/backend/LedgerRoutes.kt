// Stand-in for the app's own server: ledger rooms and their entries (list, open a connected or
// one-way ledger, entries with attachments, verification, edit, delete, currency, limits,
// participants, invitations, requests, summary and PDF/Excel statements). Not the real server; a
// small working replacement computing balances and files from the entries it stores.
package com.tech.niwac.backend

import com.google.gson.JsonObject
import java.time.LocalDate
import kotlin.math.abs
import kotlin.math.ceil

private const val PAGE = 20

private fun typeJson(id: Int) = obj("id" to id, "display_type" to if (id == 1) "Debit" else "Credit")

/** The viewer's current business, or a refusal. */
private fun ApiCall.business(): Business =
    user.businessId?.let { store.businesses[it] } ?: throw Refused(400, "Create or join a business first.")

private fun ApiCall.canSee(room: LedgerRoom, businessId: Int): Boolean {
    val side = room.members[businessId] ?: return false
    if (businessId == room.otherBusinessId && room.oneWay) return false
    return side.containsKey(user.id) || store.member(user)?.role == "admin"
}

private fun ApiCall.room(id: Int?): LedgerRoom {
    val room = id?.let { store.ledgers.rooms[it] } ?: throw Refused(404, "Ledger not found.")
    if (!canSee(room, business().id)) throw Refused(403, "You do not have access to this ledger.")
    return room
}

private fun ApiCall.entry(id: Int?): Pair<LedgerEntry, LedgerRoom> {
    val entry = id?.let { store.ledgers.entries[it] } ?: throw Refused(404, "Transaction not found.")
    return entry to room(entry.roomId)
}

private fun ApiCall.idInPath() = rest.firstOrNull()?.toIntOrNull()

/** The side's admins plus the given user see a ledger; admins and the user may edit it. */
private fun Store.addSide(room: LedgerRoom, businessId: Int, user: User?) {
    val side = room.members.getOrPut(businessId) { LinkedHashMap() }
    members.filter { it.businessId == businessId && it.role == "admin" }.forEach { side[it.userId] = true }
    if (user != null) side[user.id] = true
}

private fun Store.withBusiness(b: Business?): JsonObject {
    val phone = Store.splitPhone(b?.fullPhone ?: "")
    return obj(
        "id" to b?.id, "business_name" to (b?.name ?: ""), "business_image" to (b?.image ?: ""),
        "email" to (b?.email ?: ""), "full_phone_number" to (b?.fullPhone ?: "").filter { it.isDigit() },
        "network_code" to phone[1].toString(), "phone_number" to phone[2].toString(),
        "street_address" to (b?.streetAddress ?: "")
    )
}

private fun Store.isReal(b: Business) = members.any { it.businessId == b.id }

/** A business on the app (not a one-way party) with that email or phone, or the business of the user who has it. */
internal fun Store.realBusinessWith(email: String, phone: String): Business? = businesses.values.firstOrNull { b ->
    isReal(b) && ((email.isNotEmpty() && b.email.equals(email, true)) ||
        (phone.isNotEmpty() && b.fullPhone.filter { it.isDigit() } == phone.filter { it.isDigit() }))
} ?: findUser(email.ifEmpty { phone })?.businessId?.let { businesses[it] }

/** Signed running balances of the active entries as [viewer] sees them (+ = the viewer will get). */
private fun Store.running(room: LedgerRoom, viewer: Int): Map<Int, Double> {
    var balance = 0.0
    val out = LinkedHashMap<Int, Double>()
    ledgers.entriesOf(room).forEach { e ->
        if (e.active) balance += if (typeFor(e, viewer) == 1) e.amount else -e.amount
        out[e.id] = balance
    }
    return out
}

private fun typeFor(e: LedgerEntry, viewer: Int) = if (e.businessId == viewer) e.type else 3 - e.type

private fun Store.entryJson(e: LedgerEntry, room: LedgerRoom, viewer: Int, viewerUser: Int, balance: Double): JsonObject {
    val creator = users.firstOrNull { it.id == e.creatorId }
    val sub = transactionTypes.flatMap { it.third }.firstOrNull { it.first == e.subType }
    val deleter = e.deletedBy?.let { id -> users.firstOrNull { it.id == id } }
    return obj(
        "id" to e.id, "amount_balance" to e.amount, "for_calculation_amount" to balance,
        "current_balance" to abs(balance), "current_transaction_type" to typeJson(if (balance >= 0) 1 else 2),
        "creator" to obj(
            "first_name" to creator?.firstName, "last_name" to creator?.lastName,
            "user_profile_image" to (creator?.profileImage ?: ""), "business" to businesses[e.businessId]?.let { businessJson(it) }
        ),
        "currency" to currencyJson(room.currencyId), "information" to e.information, "remarks" to e.remarks,
        "starting_date" to e.date, "transaction_type" to typeJson(typeFor(e, viewer)),
        "transaction_sub_type" to sub?.let { obj("id" to it.first, "display_sub_type" to it.second, "display_image" to "") },
        "verification_status" to e.status, "is_starting_balance" to e.opening, "is_edited" to e.edited,
        "is_deleted" to (e.deletedBy != null), "deleted_at" to e.deletedAt,
        "deleted_by" to deleter?.let { obj("emp_id" to it.empId, "first_name" to it.firstName, "last_name" to it.lastName) },
        "red_dot" to (e.creatorId != viewerUser && viewerUser !in e.seenBy), "ofline" to false,
        "ledger_room" to room.id, "sender_business" to e.businessId, "receiver_business" to room.other(e.businessId),
        "file_attach" to e.files.mapNotNull { ledgers.files[it] }.map {
            obj("id" to it.id, "file_name" to it.name, "file_path" to it.path, "file_type" to it.type)
        },
        "record_as_data" to if (e.recordedIn.size() == 0) null else e.recordedIn
    )
}

private fun roomStatus(room: LedgerRoom) = room.status

/** The room as the viewer's business sees it: the list item and ledger_room_data shapes. */
private fun Store.roomJson(room: LedgerRoom, viewer: Int, viewerUser: Int): JsonObject {
    val entries = ledgers.entriesOf(room)
    val balances = running(room, viewer)
    val last = entries.lastOrNull { it.active }
    val balance = balances.values.lastOrNull() ?: 0.0
    val latest = if (last != null) entryJson(last, room, viewer, viewerUser, balances[last.id] ?: 0.0) else obj(
        "id" to 0, "amount_balance" to 0.0, "for_calculation_amount" to 0.0, "current_balance" to 0.0,
        "current_transaction_type" to typeJson(1), "transaction_type" to typeJson(1),
        "currency" to currencyJson(room.currencyId), "starting_date" to LocalDate.now().toString()
    )
    val active = entries.filter { it.active }
    val other = businesses[room.other(viewer)]
    val maxAmount = room.maxBalance.toDoubleOrNull() ?: 0.0
    return obj(
        "id" to room.id, "with_business" to withBusiness(other), "latest_transaction" to latest,
        "current_transaction_type" to typeJson(if (balance >= 0) 1 else 2), "currency" to currencyJson(room.currencyId),
        "total_balance" to abs(balance),
        "total_debit" to active.filter { typeFor(it, viewer) == 1 }.sumOf { it.amount },
        "total_credit" to active.filter { typeFor(it, viewer) == 2 }.sumOf { it.amount },
        "red_dot" to entries.any { it.creatorId != viewerUser && viewerUser !in it.seenBy && it.deletedBy == null },
        "one_way_ledger" to room.oneWay, "invite_sent" to room.inviteSent, "verification_status" to roomStatus(room),
        "business_on_ciwac" to (other != null && isReal(other)), "cancelled_connect_request" to room.cancelledConnect,
        "max_balance_limit" to room.maxBalance, "max_date_limit" to room.maxDate,
        "is_max_limit_exceeded" to (maxAmount > 0 && balance > maxAmount),
        "is_date_limit_exceeded" to (room.maxDate.isNotEmpty() && balance > 0 && LocalDate.now().toString() > room.maxDate)
    )
}

private fun Store.memberJson(room: LedgerRoom, businessId: Int, userId: Int, canEdit: Boolean): JsonObject? {
    val user = users.firstOrNull { it.id == userId } ?: return null
    val member = members.firstOrNull { it.businessId == businessId && it.userId == userId } ?: return null
    val phone = Store.splitPhone(user.phone)
    return obj(
        "emp_id" to user.empId, "user_id" to user.id, "username" to user.username, "first_name" to user.firstName,
        "last_name" to user.lastName, "email" to user.email, "full_phone_number" to user.phone.filter { it.isDigit() },
        "network_code" to phone[1].toString(), "phone_number" to phone[2].toString(),
        "user_profile_image" to user.profileImage, "employee_role" to member.role, "add_ledger" to member.addLedger,
        "edit_ledger" to member.editLedger, "single_ledger_permission" to canEdit, "inactive_account" to member.inactive,
        "employee_permissions" to obj(*member.permissions.map { it.key to it.value }.toTypedArray())
    )
}

private fun Store.sideJson(room: LedgerRoom, businessId: Int) = obj(
    "id" to room.id, "business" to businesses[businessId]?.let { businessJson(it) },
    "members" to (room.members[businessId] ?: emptyMap<Int, Boolean>()).mapNotNull { (u, edit) -> memberJson(room, businessId, u, edit) }
)

/** The rooms the user sees in the ledger list (a received request shows only once accepted). */
private fun ApiCall.myRooms(): List<LedgerRoom> {
    val biz = business().id
    return store.ledgers.rooms.values.filter { r ->
        (r.ownerBusinessId == biz || (r.otherBusinessId == biz && r.status == "Accepted")) && canSee(r, biz)
    }.sortedByDescending { r -> store.ledgers.entriesOf(r).maxOfOrNull { it.id } ?: 0 }
}

private fun pageOf(call: ApiCall) = call.query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1

private fun totalPages(size: Int) = maxOf(1, ceil(size / PAGE.toDouble()).toInt())

/** Entries matching the statement period: time = today/last_week/last_month/last_year, or dates. */
private fun inPeriod(e: LedgerEntry, call: ApiCall): Boolean {
    val today = LocalDate.now()
    val from = when (call.query("time")) {
        "today" -> today
        "last_week" -> today.minusWeeks(1)
        "last_month" -> today.minusMonths(1)
        "last_year" -> today.minusYears(1)
        else -> call.query("start_date")?.takeIf { it.length == 10 }?.let { LocalDate.parse(it) }
    }
    val to = call.query("end_date")?.takeIf { it.length == 10 }?.let { LocalDate.parse(it) }
    val date = LocalDate.parse(e.date.take(10))
    return (from == null || !date.isBefore(from)) && (to == null || !date.isAfter(to))
}

/** The statement rows of a room for the viewer: date, details, debit, credit, balance. */
private fun ApiCall.statement(room: LedgerRoom): List<List<String>> {
    val biz = business().id
    val balances = store.running(room, biz)
    val rows = mutableListOf(listOf("Date", "Details", "Debit", "Credit", "Balance", "Status"))
    store.ledgers.entriesOf(room).filter { it.deletedBy == null && inPeriod(it, this) }.forEach { e ->
        val amount = "%.2f".format(e.amount)
        val debit = typeFor(e, biz) == 1
        rows.add(listOf(e.date, if (e.opening) "Opening balance" else e.information, if (debit) amount else "",
            if (debit) "" else amount, "%.2f".format(balances[e.id] ?: 0.0), e.status))
    }
    return rows
}

internal fun Backend.registerLedgerRoutes() {
    val store = store
    val book = store.ledgers

    // -------------------------------------------------------------- lists

    routes.add("POST", "api/ledger/search_ledger/") { c ->
        val query = c.json.str("search_query").trim().lowercase()
        val biz = c.business().id
        val all = c.myRooms().filter { store.businesses[it.other(biz)]?.name?.lowercase()?.contains(query) ?: query.isEmpty() }
        val page = pageOf(c)
        ok("Ledgers.", "page" to page, "totalPages" to totalPages(all.size),
            "result" to all.drop((page - 1) * PAGE).take(PAGE).map { store.roomJson(it, biz, c.user.id) })
    }

    routes.add("GET", "api/ledger/get_ledget_listing/") { c ->
        val biz = c.business().id
        val currency = c.query("currency")?.toIntOrNull()
        val all = c.myRooms().filter { currency == null || it.currencyId == currency }
        val page = pageOf(c)
        ok("Ledgers.", "page" to page, "totalPages" to totalPages(all.size),
            "result" to all.drop((page - 1) * PAGE).take(PAGE).map { store.roomJson(it, biz, c.user.id) })
    }

    routes.add("POST", "api/ledger/get_transaction/") { c ->
        val room = c.room(c.idInPath())
        val biz = c.business().id
        val f = c.json
        val balances = store.running(room, biz)
        val search = f.str("search_query").trim().lowercase()
        val type = f.str("transaction_type").takeIf { it == "1" || it == "2" }?.toInt()
        val from = f.str("start_date").takeIf { it.length == 10 }
        val to = f.str("end_date").takeIf { it.length == 10 }
        val shown = book.entriesOf(room).filter { e ->
            (search.isEmpty() || e.information.lowercase().contains(search) || e.remarks.lowercase().contains(search) ||
                "%.2f".format(e.amount).startsWith(search)) &&
                (type == null || typeFor(e, biz) == type) && (from == null || e.date >= from) && (to == null || e.date <= to)
        }
        // Page 1 holds the newest entries; each page keeps date order (the screen prepends older pages).
        val page = pageOf(c)
        val end = (shown.size - (page - 1) * PAGE).coerceAtLeast(0)
        val slice = shown.subList((end - PAGE).coerceAtLeast(0), end)
        ok("Ledger.", "page" to page, "totalPages" to totalPages(shown.size),
            "ledger_room_data" to store.roomJson(room, biz, c.user.id),
            "ledger_member_data" to store.sideJson(room, biz),
            "other_business_member_data" to store.sideJson(room, room.other(biz)),
            "verification_status" to roomStatus(room),
            "transactions_data" to slice.map { store.entryJson(it, room, biz, c.user.id, balances[it.id] ?: 0.0) })
    }

    routes.add("GET", "api/ledger/get_single_transaction_detail/") { c ->
        val (entry, room) = c.entry(c.idInPath())
        val biz = c.business().id
        ok("Transaction.", "transactions_data" to store.entryJson(entry, room, biz, c.user.id, store.running(room, biz)[entry.id] ?: 0.0))
    }

    routes.add("GET", "api/ledger/transaction_view_status/") { c ->
        val (entry, _) = c.entry(c.idInPath())
        entry.seenBy.add(c.user.id)
        ok("Seen.")
    }

    routes.add("GET", "api/ledger/ledger_currency_list/") { c ->
        ok("Currencies.", "currency_list" to c.myRooms().map { it.currencyId }.distinct().mapNotNull { store.currencyJson(it) })
    }

    // -------------------------------------------------------------- opening a ledger

    routes.add("POST", "api/business/search_business_for_ledger_room/") { c ->
        val query = c.json.str("query").trim().lowercase()
        val mine = c.business().id
        val found = store.businesses.values.filter { b ->
            b.id != mine && b.visibility && store.isReal(b) &&
                (query.isEmpty() || b.name.lowercase().contains(query) || b.email.lowercase().contains(query) || b.fullPhone.contains(query))
        }
        ok("Businesses.", "result" to found.map { b ->
            val room = book.roomBetween(mine, b.id)
            obj("id" to b.id, "business_name" to b.name, "business_image" to b.image, "street_address" to b.streetAddress,
                "full_phone_number" to b.fullPhone, "ledger_room_exist" to (room != null), "ledger_room_id" to room?.id)
        })
    }

    fun refuseExisting(email: String, phone: String) {
        val found = store.realBusinessWith(email, phone) ?: return
        throw Refused(400, "${found.name} is already on the app.", mapOf("Business_Profile_exist" to true, "Business_Profile_id" to found.id))
    }

    routes.add("POST", "api/business/add_business_for_one_way_ledger/") { c ->
        val name = c.json.str("business_name").trim()
        val email = c.json.str("email").trim()
        val phone = c.json.str("full_phone_number").trim()
        if (name.isEmpty()) throw Refused(400, "Enter the business name.")
        c.business()
        refuseExisting(email, phone)
        val party = Business(book.nextParty++, 0)
        party.name = name
        party.email = email
        party.fullPhone = phone
        party.currencyId = c.business().currencyId
        store.businesses[party.id] = party
        ok("$name has been added.", "business_id" to party.id)
    }

    routes.add("POST", "api/ledger/upload_transaction_file/") { c ->
        val upload = c.upload() ?: throw Refused(400, "No file was uploaded.")
        val name = "${store.files.size + 1}_${upload.name.replace(Regex("[^A-Za-z0-9._-]"), "_")}"
        store.files[name] = upload
        val file = LedgerFile(book.nextFile++, upload.name, url + "media/" + name)
        book.files[file.id] = file
        ok("The file has been uploaded.", "data" to obj("id" to file.id, "file_name" to file.name, "file_path" to file.path, "file_type" to file.type))
    }

    routes.add("POST", "api/ledger/create_ledger_room_with_opening_balance/") { c ->
        val mine = c.business()
        val oneWay = c.query("one_way_ledger").equals("true", true)
        val other = c.json.int("with_business_id")?.let { store.businesses[it] } ?: throw Refused(400, "Choose a business.")
        val currency = c.json.int("currency")?.takeIf { store.currencyJson(it) != null } ?: throw Refused(400, "Choose a valid currency.")
        val amount = c.json.str("amount").toDoubleOrNull()?.takeIf { it >= 0 } ?: throw Refused(400, "Enter the opening balance.")
        if (other.id == mine.id) throw Refused(400, "You cannot open a ledger with your own business.")
        if (!oneWay && !store.isReal(other)) throw Refused(400, "${other.name} is not on the app.")
        book.roomBetween(mine.id, other.id)?.let {
            throw Refused(400, "A ledger with ${other.name} already exists.", mapOf("data" to mapOf("ledger_room_id" to it.id)))
        }
        val room = LedgerRoom(book.nextRoom++, mine.id, other.id, oneWay, currency)
        store.addSide(room, mine.id, c.user)
        if (!oneWay) room.members.getOrPut(other.id) { LinkedHashMap() }
        book.rooms[room.id] = room
        val entry = LedgerEntry(book.nextEntry++, room.id, c.user.id, mine.id)
        entry.opening = true
        entry.type = if (c.json.int("transaction_type") == 2) 2 else 1
        entry.amount = amount
        entry.date = c.json.str("starting_date").takeIf { it.length == 10 } ?: LocalDate.now().toString()
        entry.information = "Opening balance"
        entry.files = c.json.getAsJsonArray("file")?.mapNotNull { it.asInt.takeIf { id -> book.files.containsKey(id) } } ?: emptyList()
        entry.status = if (oneWay) "Accepted" else "Pending"
        book.entries[entry.id] = entry
        ok(if (oneWay) "The ledger with ${other.name} has been created." else "A ledger request has been sent to ${other.name}.",
            "data" to obj("ledger_room_id" to room.id))
    }

    // -------------------------------------------------------------- entries

    routes.add("POST", "api/ledger/add_transaction/") { c ->
        val room = c.room(c.json.int("ledger_room_id"))
        val amount = c.json.str("amount").toDoubleOrNull()?.takeIf { it > 0 } ?: throw Refused(400, "Enter an amount greater than zero.")
        val type = c.json.int("transaction_type")?.takeIf { it == 1 || it == 2 } ?: throw Refused(400, "Choose debit or credit.")
        val entry = LedgerEntry(book.nextEntry++, room.id, c.user.id, c.business().id)
        entry.type = type
        entry.subType = c.json.int("transaction_sub_type")
        entry.amount = amount
        entry.date = c.json.str("starting_date").takeIf { it.length == 10 } ?: LocalDate.now().toString()
        entry.information = c.json.str("information").trim()
        entry.remarks = c.json.str("remarks").trim()
        entry.files = c.json.getAsJsonArray("file")?.mapNotNull { it.asInt.takeIf { id -> book.files.containsKey(id) } } ?: emptyList()
        entry.status = if (room.oneWay) "Accepted" else "Pending"
        // Copied from another ledger's entry (TransactionDetailActivity): each shows the other's ledger.
        c.json.int("ledger_trans_id")?.let { book.entries[it] }?.let { source ->
            val from = book.rooms[source.roomId]!!
            source.recordedIn.add("ledger_room", obj("currency" to store.currencyJson(room.currencyId),
                "with_business" to store.withBusiness(store.businesses[room.other(entry.businessId)])))
            entry.recordedIn.add("ledger_room", obj("currency" to store.currencyJson(from.currencyId),
                "with_business" to store.withBusiness(store.businesses[from.other(source.businessId)])))
        }
        // Copied from a cash, bank, sale, purchase or expense entry (RecordTransactionActivity): both show the other's book.
        listOf("cash", "bank", "sale", "purchase", "expense").firstOrNull { c.json.int("${it}_trans_id") != null }?.let { m ->
            val source = (if (m == "cash") store.books.cash else if (m == "bank") store.books.bank else store.trade.entries.getValue(m))
                .firstOrNull { it.id == c.json.int("${m}_trans_id") && it.businessId == entry.businessId } ?: return@let
            source.link = "ledger" to entry.id
            val view = BookEntry(0, entry.businessId, 0, 0).also { it.link = m to source.id; it.type = source.type }
            store.recordedJson(view, c.business()).entrySet().forEach { (k, v) -> entry.recordedIn.add(k, v) }
        }
        book.entries[entry.id] = entry
        noticeEntry(entry, room)
        val biz = c.business().id
        ok("The transaction has been added.", "currency_id" to room.currencyId,
            "data" to store.entryJson(entry, room, biz, c.user.id, store.running(room, biz)[entry.id] ?: 0.0))
    }

    routes.add("PUT", "api/ledger/edit_transaction/") { c ->
        val (entry, room) = c.entry(c.json.int("id"))
        if (entry.deletedBy != null) throw Refused(400, "A deleted transaction cannot be edited.")
        val amount = c.json.str("amount").toDoubleOrNull()?.takeIf { it > 0 || entry.opening && it == 0.0 }
            ?: throw Refused(400, "Enter an amount greater than zero.")
        val biz = c.business().id
        c.json.int("transaction_type")?.takeIf { it == 1 || it == 2 }?.let { entry.type = if (biz == entry.businessId) it else 3 - it }
        c.json.int("transaction_sub_type")?.let { entry.subType = it }
        entry.amount = amount
        c.json.str("starting_date").takeIf { it.length == 10 }?.let { entry.date = it }
        entry.information = c.json.str("information").trim()
        entry.remarks = c.json.str("remarks").trim()
        c.json.getAsJsonArray("file")?.let { a -> entry.files = a.mapNotNull { it.asInt.takeIf { id -> book.files.containsKey(id) } } }
        entry.edited = true
        entry.status = if (room.oneWay) "Accepted" else "Pending"
        entry.seenBy.clear()
        ok("The transaction has been updated.", "data" to store.entryJson(entry, room, biz, c.user.id, store.running(room, biz)[entry.id] ?: 0.0))
    }

    routes.add("POST", "api/ledger/accept_or_reject_transaction/") { c ->
        val (entry, _) = c.entry(c.idInPath())
        if (entry.businessId == c.business().id) throw Refused(403, "Only the other business can verify this transaction.")
        if (entry.deletedBy != null) throw Refused(400, "This transaction has been deleted.")
        val accept = c.json.bool("status") ?: throw Refused(400, "Choose accept or reject.")
        entry.status = if (accept) "Accepted" else "Rejected"
        entry.seenBy.add(c.user.id)
        ok(if (accept) "The transaction has been accepted." else "The transaction has been rejected.")
    }

    routes.add("DELETE", "api/ledger/delete_transaction/") { c ->
        val (entry, room) = c.entry(c.idInPath())
        val biz = c.business().id
        if (entry.businessId != biz) throw Refused(403, "Only the business that added this transaction can delete it.")
        if (entry.opening) throw Refused(400, "The opening balance cannot be deleted.")
        if (entry.deletedBy != null) throw Refused(400, "This transaction has already been deleted.")
        entry.deletedBy = c.user.id
        entry.deletedAt = LocalDate.now().toString()
        ok("The transaction has been deleted.", "data" to store.entryJson(entry, room, biz, c.user.id, store.running(room, biz)[entry.id] ?: 0.0))
    }

    // -------------------------------------------------------------- ledger settings

    routes.add("PUT", "api/ledger/edit_curreny_ledger_room/") { c ->
        val room = c.room(c.json.int("ledger_room_id"))
        val currency = c.json.int("currency")?.let { store.currencyJson(it) } ?: throw Refused(400, "Choose a valid currency.")
        room.currencyId = currency.get("id").asInt
        ok("The ledger currency is now ${currency.get("code").asString}.")
    }

    routes.add("POST", "api/ledger/add_ledger_limit/") { c ->
        val room = c.room(c.json.int("ledger_room_id"))
        val max = c.json.str("max_amount").toDoubleOrNull()?.takeIf { it >= 0 } ?: throw Refused(400, "Enter the limit amount.")
        room.maxBalance = if (max % 1.0 == 0.0) max.toLong().toString() else max.toString()
        room.maxDate = c.json.str("max_date").takeIf { it.length == 10 } ?: ""
        ok("The ledger limit has been saved.")
    }

    // -------------------------------------------------------------- participants

    fun memberOf(c: ApiCall): Pair<LedgerRoom, User> {
        val room = c.room(c.json.int("ledger_room_id") ?: c.json.int("ledger_id"))
        val user = store.users.firstOrNull { it.empId == c.json.int("emp_id") && store.members.any { m -> m.userId == it.id && m.businessId == c.business().id } }
            ?: throw Refused(404, "This member is not in your business.")
        return room to user
    }

    routes.add("POST", "api/ledger/add_ledger_member/") { c ->
        val (room, user) = memberOf(c)
        room.members.getOrPut(c.business().id) { LinkedHashMap() }.putIfAbsent(user.id, false)
        ok("${user.firstName} ${user.lastName} can now see this ledger.".trim())
    }

    routes.add("POST", "api/ledger/remove_ledger_member/") { c ->
        val (room, user) = memberOf(c)
        if (store.members.any { it.userId == user.id && it.businessId == c.business().id && it.role == "admin" }) {
            throw Refused(400, "An admin always sees every ledger.")
        }
        room.members[c.business().id]?.remove(user.id)
        ok("${user.firstName} ${user.lastName} has been removed from this ledger.".trim())
    }

    routes.add("PUT", "api/ledger/edit_single_ledger_employee_permission/") { c ->
        val (room, user) = memberOf(c)
        val side = room.members[c.business().id]
        if (side == null || !side.containsKey(user.id)) throw Refused(400, "Add the member to this ledger first.")
        side[user.id] = c.json.bool("edit_ledger") ?: false
        ok("The permission has been updated.")
    }

    // -------------------------------------------------------------- requests and one-way parties

    routes.add("GET", "api/ledger/received_ledger_listing/") { c ->
        val biz = c.business().id
        val pending = book.rooms.values.filter { r ->
            r.status == "Pending" && ((r.otherBusinessId == biz && !r.oneWay) || r.connectTo == biz)
        }
        ok("Ledger requests.", "result" to pending.map { r ->
            obj("id" to r.id, "creator_Business_id" to r.ownerBusinessId, "verification_status" to r.status,
                "with_business" to store.withBusiness(store.businesses[r.ownerBusinessId]))
        })
    }

    routes.add("POST", "api/ledger/accept_or_reject_ledger_room/") { c ->
        val biz = c.business().id
        val room = c.idInPath()?.let { book.rooms[it] }?.takeIf { it.status == "Pending" && (it.connectTo == biz || (it.otherBusinessId == biz && !it.oneWay)) }
            ?: throw Refused(404, "This ledger request is no longer pending.")
        val accept = c.json.bool("status") ?: throw Refused(400, "Choose accept or reject.")
        val owner = store.businesses[room.ownerBusinessId]?.name ?: ""
        if (!accept) {
            room.status = "Rejected" // a one-way ledger keeps connectTo: resending asks that business again
            return@add ok("The ledger request from $owner has been declined.")
        }
        if (room.connectTo == biz) {
            val party = room.otherBusinessId
            room.members.remove(party)
            room.otherBusinessId = biz
            room.oneWay = false
            room.connectTo = null
            if (store.businesses[party]?.ownerId == 0 && book.rooms.values.none { it.otherBusinessId == party }) store.businesses.remove(party)
        }
        room.status = "Accepted"
        store.addSide(room, biz, c.user)
        ok("You are now connected with $owner.")
    }

    routes.add("GET", "api/ledger/resend_ledger_room_request/") { c ->
        val room = c.room(c.idInPath())
        if (room.ownerBusinessId != c.business().id) throw Refused(403, "Only the business that opened this ledger can resend it.")
        if (room.status == "Accepted") throw Refused(400, "This ledger is already connected.")
        room.status = "Pending"
        room.cancelledConnect = false
        ok("The request has been sent again.")
    }

    fun ownOneWay(c: ApiCall): LedgerRoom {
        val room = c.room(c.json.int("ledger_room_id"))
        if (!room.oneWay || room.ownerBusinessId != c.business().id) throw Refused(400, "This is not one of your one-way ledgers.")
        return room
    }

    routes.add("POST", "api/ledger/connect_business_with_one_way_ledger/") { c ->
        val room = ownOneWay(c)
        val target = c.json.int("business_id")?.let { store.businesses[it] }?.takeIf { store.isReal(it) }
            ?: throw Refused(404, "Choose a business on the app.")
        if (target.id == c.business().id) throw Refused(400, "You cannot connect a ledger to your own business.")
        book.roomBetween(room.ownerBusinessId, target.id)?.let { throw Refused(400, "A ledger with ${target.name} already exists.") }
        room.connectTo = target.id
        room.inviteSent = true
        room.cancelledConnect = false
        room.status = "Pending"
        ok("A request to connect this ledger has been sent to ${target.name}.")
    }

    routes.add("POST", "api/ledger/send_invite_in_one_way_ledger/") { c ->
        val room = ownOneWay(c)
        val party = store.businesses[room.otherBusinessId]!!
        val to = party.email.ifEmpty { party.fullPhone }
        if (to.isEmpty()) throw Refused(400, "Add an email or phone number for ${party.name} first.")
        room.inviteSent = true
        room.cancelledConnect = false
        room.status = "Pending"
        ok("An invitation has been sent to $to.")
    }

    routes.add("POST", "api/ledger/cancel_one_way_ledger_request/") { c ->
        val room = ownOneWay(c)
        if (!room.inviteSent && room.connectTo == null) throw Refused(400, "There is no request to cancel.")
        room.connectTo = null
        room.inviteSent = false
        room.cancelledConnect = true
        ok("The request has been cancelled.")
    }

    routes.add("PUT", "api/ledger/edit_one_way_ledger_info/") { c ->
        val room = ownOneWay(c)
        val value = c.json.str("email_or_phone").trim()
        val byEmail = c.json.str("type") == "email"
        if (value.isEmpty()) throw Refused(400, if (byEmail) "Enter an email address." else "Enter a phone number.")
        refuseExisting(if (byEmail) value else "", if (byEmail) "" else value)
        val party = store.businesses[room.otherBusinessId]!!
        if (byEmail) party.email = value else party.fullPhone = value
        room.inviteSent = true
        room.cancelledConnect = false
        ok("An invitation has been sent to $value.")
    }

    routes.add("PUT", "api/ledger/edit_one_way_ledger_information_new/") { c ->
        val room = ownOneWay(c)
        val name = c.json.str("name").trim()
        if (name.isEmpty()) throw Refused(400, "Enter the business name.")
        val email = c.json.str("email").trim()
        val phone = c.json.str("phone").trim()
        refuseExisting(email, phone)
        val party = store.businesses[room.otherBusinessId]!!
        party.name = name
        party.email = email
        party.fullPhone = phone
        ok("$name has been updated.")
    }

    routes.add("DELETE", "api/ledger/delete_one_way_ledger/") { c ->
        val room = c.room(c.idInPath())
        if (!room.oneWay || room.ownerBusinessId != c.business().id) throw Refused(400, "Only your one-way ledgers can be deleted.")
        book.rooms.remove(room.id)
        book.entries.values.removeAll { it.roomId == room.id }
        if (store.businesses[room.otherBusinessId]?.ownerId == 0 && book.rooms.values.none { it.otherBusinessId == room.otherBusinessId }) {
            store.businesses.remove(room.otherBusinessId)
        }
        ok("The ledger has been deleted.")
    }

    // -------------------------------------------------------------- summary and statements

    routes.add("GET", "api/ledger/business_summary/") { c ->
        val biz = c.business()
        val currency = c.query("currency_id")?.toIntOrNull() ?: biz.currencyId
        val search = c.query("search_query")?.trim()?.lowercase() ?: ""
        val type = c.query("ledger_type")?.toIntOrNull()
        val rooms = c.myRooms().filter { it.currencyId == currency }.map { it to (store.running(it, biz.id).values.lastOrNull() ?: 0.0) }
        val shown = rooms.filter { (r, balance) ->
            (store.businesses[r.other(biz.id)]?.name?.lowercase()?.contains(search) ?: false) &&
                (type == null || (if (balance >= 0) 1 else 2) == type)
        }.let { list -> if (c.query("order_by") == "desc") list.sortedByDescending { abs(it.second) } else list.sortedBy { abs(it.second) } }
        val total = rooms.sumOf { it.second }
        val code = store.currencyJson(currency)?.get("code")?.asString ?: ""
        if (c.query("pdf_file").equals("true", true)) {
            val rows = mutableListOf(listOf("Ledger", "Balance", "Currency", ""))
            shown.forEach { (r, b) -> rows.add(listOf(store.businesses[r.other(biz.id)]?.name ?: "", "%.2f".format(abs(b)), code, if (b >= 0) "You will get" else "You will pay")) }
            rows.add(listOf("Total", "%.2f".format(abs(total)), code, if (total >= 0) "You will get" else "You will pay"))
            return@add fileReply("Ledger_summary_${biz.name}", pdf("Ledger summary - ${biz.name}", rows))
        }
        val page = pageOf(c)
        ok("Summary.", "id" to biz.id, "page" to page, "totalPages" to totalPages(shown.size),
            "total_balance" to "%.2f".format(abs(total)),
            "total_debit" to "%.2f".format(rooms.filter { it.second > 0 }.sumOf { it.second }),
            "total_credit" to "%.2f".format(-rooms.filter { it.second < 0 }.sumOf { it.second }),
            "transaction_type" to if (rooms.isEmpty()) null else typeJson(if (total >= 0) 1 else 2),
            "ledger_rooms" to shown.drop((page - 1) * PAGE).take(PAGE).map { (r, b) ->
                val other = store.businesses[r.other(biz.id)]
                obj("id" to r.id, "ledger_name" to other?.name, "image" to (other?.image ?: ""), "balance" to "%.2f".format(abs(b)),
                    "currency" to store.currencyJson(r.currencyId), "transaction_type" to typeJson(if (b >= 0) 1 else 2))
            })
    }

    routes.add("GET", "api/ledger/transaction_pdf/") { c ->
        val room = c.room(c.query("ledger_room_id")?.toIntOrNull())
        val name = store.businesses[room.other(c.business().id)]?.name ?: ""
        fileReply("Ledger_$name", pdf("Ledger with $name (${store.currencyJson(room.currencyId)?.get("code")?.asString})", c.statement(room)))
    }

    routes.add("GET", "api/ledger/transaction_excel/") { c ->
        val room = c.room(c.query("ledger_room_id")?.toIntOrNull())
        val name = store.businesses[room.other(c.business().id)]?.name ?: ""
        fileReply("Ledger_$name", xlsx("Ledger with $name", c.statement(room)), pdf = false)
    }

    routes.add("GET", "api/ledger/get_single_transaction_pdf/") { c ->
        val (entry, room) = c.entry(c.idInPath())
        val biz = c.business().id
        val rows = listOf(
            listOf("Date", entry.date), listOf("Type", if (typeFor(entry, biz) == 1) "Debit" else "Credit"),
            listOf("Amount", "%.2f %s".format(entry.amount, store.currencyJson(room.currencyId)?.get("code")?.asString)),
            listOf("Details", if (entry.opening) "Opening balance" else entry.information), listOf("Remarks", entry.remarks),
            listOf("Status", entry.status)
        )
        fileReply("Transaction_${entry.id}", pdf("Transaction with ${store.businesses[room.other(biz)]?.name}", rows))
    }
}

// ------------------------------------------------------------------ for tests

/**
 * A ledger the owner business opened with the other one, with an opening balance (type 1 debit,
 * 2 credit, as the owner sees it); accepted = the other side has accepted the request. For a
 * one-way ledger, other is null and a party named partyName is made.
 */
@JvmOverloads
fun Backend.seedLedger(owner: Backend.Seeded, other: Backend.Seeded?, opening: Double, type: Int = 1,
                       accepted: Boolean = true, partyName: String = "Walk-in Party"): Int = synchronized(store) {
    val book = store.ledgers
    val otherId = other?.businessId ?: Business(book.nextParty++, 0).also { it.name = partyName; store.businesses[it.id] = it }.id
    val room = LedgerRoom(book.nextRoom++, owner.businessId!!, otherId, other == null, store.businesses[owner.businessId]!!.currencyId)
    book.rooms[room.id] = room
    store.addSide(room, owner.businessId, store.users.first { it.id == owner.userId })
    room.members.getOrPut(otherId) { LinkedHashMap() }
    if (other != null && accepted) {
        room.status = "Accepted"
        store.addSide(room, otherId, null)
    }
    seedEntry(room.id, owner, opening, type, "Opening balance", opening = true)
    room.id
}

/** An entry added by that user's business. */
@JvmOverloads
fun Backend.seedEntry(roomId: Int, by: Backend.Seeded, amount: Double, type: Int, information: String, opening: Boolean = false): Int =
    synchronized(store) {
        val room = store.ledgers.rooms[roomId]!!
        val entry = LedgerEntry(store.ledgers.nextEntry++, roomId, by.userId, by.businessId!!)
        entry.amount = amount
        entry.type = type
        entry.information = information
        entry.opening = opening
        entry.subType = if (opening) null else if (type == 1) 4 else 8
        entry.status = if (room.oneWay) "Accepted" else "Pending"
        store.ledgers.entries[entry.id] = entry
        entry.id
    }
