// Stand-in for the app's own server: the business and its team (profile, visibility, search,
// join requests, members and permissions, admin transfer, invitations, pending profiles,
// contacts), the notification settings and the subscription plans. Not the real server; a small
// working replacement keeping its data in memory. Nothing is bought here: every business is on
// the unpaid plan, and its usage is counted from the stored members and ledgers.
package com.tech.niwac.backend

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.ZoneOffset

class JoinRequest(val id: Int, val userId: Int, val businessId: Int)

class AdminRequest(val id: Int, val businessId: Int, val fromUserId: Int, val toUserId: Int, val createdAt: String)

/** A profile made by an invitation, waiting for the invited person to sign up (an inactive member). */
class PendingProfile(val empId: Int, val businessId: Int, val email: String, val code: String)

class Contact(val id: Int, val email: String)

/** Plan: id, name, price per month, users, connected ledgers, one-way ledgers. */
class Plan(val id: Int, val name: String, val price: Double, val users: Int, val connected: Int, val oneWay: Int)

/** The team data of all businesses, and each user's contacts and alert settings. */
class Team {
    val joinRequests = ArrayList<JoinRequest>()
    val adminRequests = ArrayList<AdminRequest>()
    val pending = ArrayList<PendingProfile>()
    val contacts = HashMap<Int, MutableList<Contact>>()
    /** The phone numbers each user's phone book sent, in order. */
    val phoneBooks = HashMap<Int, MutableList<String>>()
    val alerts = HashMap<Int, JsonObject>()
    /** The day each business's current (unpaid) plan period started. */
    val planStart = HashMap<Int, LocalDate>()
    val plans = listOf(
        Plan(1, "Free", 0.0, 3, 5, 5), Plan(2, "Silver", 10.0, 10, 50, 50), Plan(3, "Gold", 20.0, 50, 500, 500)
    )
    var nextId = 1
    var nextPendingEmp = 50_001

    fun requestOf(user: User) = joinRequests.firstOrNull { it.userId == user.id }
}

private val emailRegex = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
private val alertKeys = listOf(
    "new_ledger", "edit_ledger", "new_transaction", "edit_transaction", "verify_transaction", "add_remove_participant",
    "requests", "inactive_accounts", "ledger_permissions", "email", "verify_ledger"
)
private val books = listOf("ledger", "sale", "purchase", "expense", "bank", "cash", "inventory")

private fun ApiCall.business(): Business =
    user.businessId?.let { store.businesses[it] } ?: throw Refused(400, "You are not in a business.")

private fun ApiCall.requireAdmin(): Business {
    val business = business()
    if (store.member(user)?.role != "admin") throw Refused(403, "Only the business admin can do this.")
    return business
}

private fun Store.membersOf(businessId: Int) = members.filter { it.businessId == businessId && !it.inactive }

private fun Store.userById(id: Int) = users.firstOrNull { it.id == id }

/** A member of a business as the member lists show it (MDMember). */
private fun Store.memberJson(m: Member): JsonObject {
    val u = userById(m.userId)!!
    val phone = Store.splitPhone(u.phone)
    return obj(
        "emp_id" to u.empId, "user_id" to u.id, "username" to u.username, "first_name" to u.firstName,
        "last_name" to u.lastName, "email" to u.email, "full_phone_number" to u.phone.filter { it.isDigit() },
        "country_code" to phone[0], "network_code" to phone[1], "phone_number" to phone[2],
        "user_profile_image" to u.profileImage, "employee_role" to m.role, "add_ledger" to m.addLedger,
        "edit_ledger" to m.editLedger, "inactive_account" to false, "employee_permissions" to m.permissions
    )
}

private fun Store.searchJson(b: Business) = obj(
    "id" to b.id, "business_name" to b.name, "business_image" to b.image, "street_address" to b.streetAddress,
    "full_phone_number" to b.fullPhone, "email" to b.email
)

private fun Store.pendingJson(p: PendingProfile) = obj(
    "emp_id" to p.empId, "inactive_account" to true,
    "inactive_account_data" to obj(
        "email" to p.email, "username" to p.email, "first_name" to "", "last_name" to "", "user_id" to null,
        "user_profile_image" to "", "full_phone_number" to "", "country_code" to 0, "network_code" to 0, "phone_number" to 0
    )
)

/** Moves the user to another business they belong to, or to none. */
private fun Store.leave(user: User, businessId: Int) {
    members.removeAll { it.userId == user.id && it.businessId == businessId }
    if (user.businessId == businessId) user.businessId = members.firstOrNull { it.userId == user.id }?.businessId
}

private fun notice(parent: Int, noti: Int) = obj("msg_type" to 1, "parent_type" to parent, "noti_type" to noti)

internal fun Backend.registerBusinessRoutes() {
    val store = store
    val team = store.team

    fun pushAdmins(businessId: Int, message: JsonObject) =
        store.membersOf(businessId).filter { it.role == "admin" }.forEach { push(it.userId, message) }

    fun profile(c: ApiCall, message: String, business: Business) =
        ok(message, "emp_info" to store.empInfo(c.user), "data" to store.businessJson(business))

    // ---------------------------------------------------------------- the business itself

    routes.add("PUT", "api/business/update_business/") { c ->
        val b = c.requireAdmin()
        val body = c.json
        val id = body.int("business_id")
        if (id != null && id != 0 && id != b.id) throw Refused(400, "You can only edit your current business.")
        if (body.has("business_name") && body.str("business_name").isBlank()) throw Refused(400, "Enter the business name.")
        val email = body.str("email").trim()
        if (email.isNotEmpty() && !emailRegex.matches(email)) throw Refused(400, "Enter a valid email address.")
        body.int("currency")?.let { if (store.currencyJson(it) == null) throw Refused(400, "Choose a valid currency.") }
        body.int("default_date_format")?.let { if (store.dateFormatJson(it) == null) throw Refused(400, "Choose a valid date format.") }
        if (body.has("business_name")) {
            b.name = body.str("business_name").trim()
            b.email = email
            b.streetAddress = body.str("street_address").trim()
            b.fullPhone = body.str("full_phone_number").trim()
        }
        if (body.has("business_image")) b.image = body.str("business_image").takeIf { it != "remove" && it != "null" }.orEmpty()
        body.int("currency")?.let { b.currencyId = it }
        body.int("default_date_format")?.let { b.dateFormatId = it }
        store.membersOf(b.id).forEach { m -> store.userById(m.userId)?.takeIf { it.businessId == b.id && it !== c.user }?.let { pushProfile(it) } }
        profile(c, "Your business has been updated.", b)
    }

    routes.add("PUT", "api/business/update_business_visibility/") { c ->
        val b = c.requireAdmin()
        b.visibility = c.json.bool("visibility") ?: throw Refused(400, "Choose whether the business is visible.")
        profile(c, if (b.visibility) "Your business is visible in search." else "Your business is hidden from search.", b)
    }

    routes.add("DELETE", "api/business/leave_business/") { c ->
        val b = c.business()
        val others = store.membersOf(b.id).filter { it.userId != c.user.id }
        if (store.member(c.user)?.role == "admin" && others.isNotEmpty()) {
            throw Refused(400, "Transfer your admin rights to another member before you leave.")
        }
        store.leave(c.user, b.id)
        if (others.isEmpty()) {
            store.businesses.remove(b.id)
            team.joinRequests.removeAll { it.businessId == b.id }
            team.pending.removeAll { it.businessId == b.id }
        }
        team.adminRequests.removeAll { it.businessId == b.id && (it.toUserId == c.user.id || it.fromUserId == c.user.id) }
        pushAdmins(b.id, notice(1, 2))
        ok("You have left ${b.name}.")
    }

    routes.add("POST", "api/business/search_business/") { c ->
        val q = c.json.str("query").trim().lowercase()
        val mine = store.members.filter { it.userId == c.user.id }.map { it.businessId }.toSet()
        val found = store.businesses.values.filter { b ->
            b.visibility && b.id !in mine && q.isNotEmpty() &&
                (b.name.lowercase().contains(q) || b.email.lowercase().contains(q) || (q.any { it.isDigit() } && b.fullPhone.contains(q)))
        }
        ok("Businesses.", "result" to found.map { store.searchJson(it) })
    }

    routes.add("POST", "api/business/get_business_member_info/") { c ->
        val id = c.json.int("business_id") ?: c.user.businessId
        val b = id?.let { store.businesses[it] } ?: throw Refused(404, "This business does not exist.")
        ok(
            "Members.", "business_info" to store.searchJson(b),
            "business_members_info" to store.membersOf(b.id).map { store.memberJson(it) },
            "inactive_accounts" to team.pending.filter { it.businessId == b.id }.map { store.pendingJson(it) }
        )
    }

    // ---------------------------------------------------------------- joining

    routes.add("POST", "api/business/send_business_joining_request/") { c ->
        val id = c.json.int("business_id") ?: c.json.int("Business_id")
        val b = id?.let { store.businesses[it] } ?: throw Refused(404, "This business does not exist.")
        if (store.members.any { it.userId == c.user.id && it.businessId == b.id }) throw Refused(400, "You are already a member of ${b.name}.")
        team.requestOf(c.user)?.let { r ->
            throw Refused(400, "You already asked to join ${store.businesses[r.businessId]?.name}. Cancel that request first.")
        }
        team.joinRequests.add(JoinRequest(team.nextId++, c.user.id, b.id))
        pushAdmins(b.id, notice(1, 2))
        ok(
            "Your request to join ${b.name} has been sent.", "emp_info" to store.empInfo(c.user),
            "business_info" to store.searchJson(b), "business_members_info" to store.membersOf(b.id).map { store.memberJson(it) }
        )
    }

    routes.add("GET", "api/business/cancel_business_joining_request/") { c ->
        val r = team.requestOf(c.user) ?: throw Refused(400, "You have no request to cancel.")
        team.joinRequests.remove(r)
        pushAdmins(r.businessId, notice(1, 2))
        ok("Your request has been cancelled.")
    }

    routes.add("GET", "api/business/business_joining_request_list_pending/") { c ->
        val b = c.requireAdmin()
        ok("Requests.", "data" to team.joinRequests.filter { it.businessId == b.id }.map { r ->
            obj("id" to r.id, "user" to store.empInfo(store.userById(r.userId)!!))
        })
    }

    fun joinRequest(c: ApiCall): JoinRequest {
        val b = c.requireAdmin()
        val id = c.rest.firstOrNull()?.toIntOrNull()
        return team.joinRequests.firstOrNull { it.id == id && it.businessId == b.id }
            ?: throw Refused(404, "This request no longer exists.")
    }

    routes.add("POST", "api/business/business_joining_request_approve_by_admin/") { c ->
        val r = joinRequest(c)
        val user = store.userById(r.userId)!!
        team.joinRequests.remove(r)
        store.members.add(Member(r.businessId, user.id, "employee"))
        user.businessId = r.businessId
        push(user.id, notice(1, 3))
        ok("${user.firstName} ${user.lastName} has joined the business.".replace("  ", " "))
    }

    routes.add("POST", "api/business/business_joining_request_reject_by_admin/") { c ->
        val r = joinRequest(c)
        team.joinRequests.remove(r)
        push(r.userId, notice(1, 4))
        ok("The request has been rejected.")
    }

    // ---------------------------------------------------------------- members

    fun memberByEmp(b: Business, empId: Int?): Member =
        store.membersOf(b.id).firstOrNull { m -> store.userById(m.userId)?.empId == empId }
            ?: throw Refused(404, "This person is not a member of ${b.name}.")

    routes.add("DELETE", "api/business/admin_removing_member_from_business/") { c ->
        val b = c.requireAdmin()
        val m = memberByEmp(b, c.rest.firstOrNull()?.toIntOrNull())
        if (m.userId == c.user.id) throw Refused(400, "You cannot remove yourself; leave the business instead.")
        val user = store.userById(m.userId)!!
        store.leave(user, b.id)
        team.adminRequests.removeAll { it.businessId == b.id && it.toUserId == user.id }
        push(user.id, notice(1, 23))
        ok("${user.firstName} has been removed from ${b.name}.")
    }

    routes.add("PUT", "api/business/edit_member_permissions/") { c ->
        val b = c.requireAdmin()
        val m = memberByEmp(b, c.json.int("emp_id"))
        if (m.role == "admin") throw Refused(400, "The admin has every permission.")
        // One switch per book: adding and editing go together.
        for (book in books) {
            val on = c.json.bool("edit_$book") ?: continue
            if (book == "ledger") { m.addLedger = on; m.editLedger = on } else { m.permissions["add_$book"] = on; m.permissions["edit_$book"] = on }
        }
        c.json.bool("edit_salary")?.let { m.permissions["edit_salary"] = it }
        push(m.userId, notice(2, 5))
        ok("The permissions have been updated.")
    }

    routes.add("POST", "api/business/send_request_to_shift_admin_right/") { c ->
        val b = c.requireAdmin()
        val m = memberByEmp(b, c.json.int("next_admin_emp_id"))
        if (m.userId == c.user.id) throw Refused(400, "You are already the admin.")
        team.adminRequests.removeAll { it.businessId == b.id }
        team.adminRequests.add(AdminRequest(team.nextId++, b.id, c.user.id, m.userId, java.time.Instant.now().toString()))
        push(m.userId, notice(1, 24))
        ok("Your request has been sent to ${store.userById(m.userId)!!.firstName}.")
    }

    routes.add("GET", "api/business/to_be_admin_requests_received") { c ->
        val r = team.adminRequests.firstOrNull { it.toUserId == c.user.id && it.businessId == c.user.businessId }
        if (r == null) Reply(200, obj("detail" to false)) else Reply(200, obj(
            "detail" to true, "data" to obj(
                "id" to r.id, "created_at" to r.createdAt, "isAssignerAccepted" to false,
                "business" to store.businesses[r.businessId]?.let { store.businessJson(it) },
                "current_admin" to store.empInfo(store.userById(r.fromUserId)!!), "next_admin" to store.empInfo(c.user)
            )
        ))
    }

    routes.add("POST", "api/business/accept_or_reject_admin_rights/") { c ->
        val id = c.json.int("request_id")
        val r = team.adminRequests.firstOrNull { it.id == id && it.toUserId == c.user.id }
            ?: throw Refused(404, "This request no longer exists.")
        team.adminRequests.remove(r)
        val from = store.userById(r.fromUserId)
        val old = store.members.firstOrNull { it.businessId == r.businessId && it.userId == r.fromUserId && it.role == "admin" }
        val next = store.members.firstOrNull { it.businessId == r.businessId && it.userId == c.user.id }
        if (c.json.bool("response") != true) {
            from?.let { push(it.id, notice(1, 25)) }
            return@add ok("You declined the admin rights.")
        }
        if (old == null || next == null) throw Refused(400, "The admin rights can no longer be transferred.")
        old.role = "employee"
        next.role = "admin"
        next.addLedger = true; next.editLedger = true
        next.permissions.keys.toList().forEach { next.permissions[it] = true }
        from?.let { pushProfile(it) }
        ok("You are now the admin of ${store.businesses[r.businessId]?.name}.", "emp_info" to store.empInfo(c.user))
    }

    // ---------------------------------------------------------------- invitations and contacts

    routes.add("GET", "api/contacts/synced_contacts_list/") { c ->
        ok("Contacts.", "contacts_list" to team.contacts[c.user.id].orEmpty().map {
            obj("id" to it.id, "email" to it.email, "type" to "email", "ischecked" to false)
        })
    }

    routes.add("POST", "api/contacts/save_email_manually/") { c ->
        val email = c.json.str("email").trim().lowercase()
        if (!emailRegex.matches(email)) throw Refused(400, "Enter a valid email address.")
        val list = team.contacts.getOrPut(c.user.id) { ArrayList() }
        if (list.any { it.email == email }) throw Refused(400, "$email is already in your contacts.")
        list.add(Contact(team.nextId++, email))
        ok("$email has been added to your contacts.")
    }

    routes.add("POST", "api/contacts/save_and_get_phone_book_contacts_android/") { c ->
        val numbers = c.json.getAsJsonArray("contacts")?.mapNotNull { n ->
            n.takeIf { it.isJsonObject }?.asJsonObject?.str("number")?.trim()?.takeIf { it.isNotEmpty() }
        }.orEmpty().distinct()
        val book = team.phoneBooks.getOrPut(c.user.id) { ArrayList() }
        numbers.filter { it !in book }.forEach { book.add(it) }
        // A number is on the app when a user or a business on the app (not a one-way party) has it.
        ok("Contacts.", "contacts_list" to numbers.map { number ->
            val user = store.findUser(number)
            val business = store.realBusinessWith("", number)
            obj(
                "number" to number, "display_name" to (user?.let { "${it.firstName} ${it.lastName}".trim() } ?: ""),
                "registered_status" to (user != null || business != null),
                "business_name" to (business?.name ?: ""), "user_dp" to (business?.image ?: "")
            )
        })
    }

    routes.add("POST", "api/contacts/send_join_business_request/") { c ->
        val b = c.business()
        val emails = c.json.getAsJsonArray("emails")?.map { it.asString.trim().lowercase() }.orEmpty().filter { it.isNotEmpty() }
        if (emails.isEmpty()) throw Refused(400, "Choose the people to invite.")
        emails.firstOrNull { !emailRegex.matches(it) }?.let { throw Refused(400, "$it is not a valid email address.") }
        val invited = emails.distinct().filter { e ->
            store.membersOf(b.id).none { store.userById(it.userId)?.email == e } && team.pending.none { it.businessId == b.id && it.email == e }
        }
        if (invited.isEmpty()) throw Refused(400, "These people are already members or invited.")
        invited.forEach { team.pending.add(PendingProfile(team.nextPendingEmp++, b.id, it, java.util.UUID.randomUUID().toString().replace("-", "").take(12))) }
        ok("An invitation to join ${b.name} has been sent to ${invited.joinToString(", ")}.")
    }

    routes.add("POST", "api/business/get_share_link_for_pending_profile/") { c ->
        val b = c.business()
        val id = c.json.int("inactive_emp_id")
        val p = team.pending.firstOrNull { it.empId == id && it.businessId == b.id } ?: throw Refused(404, "This pending profile does not exist.")
        ok("Link.", "link" to "${url}register/?referral=${p.code}&from_username=${c.user.username}")
    }

    // ---------------------------------------------------------------- settings and plans

    routes.add("GET", "api/notification/get_update_allow_alert_detail/") { c ->
        ok("Alert settings.", "allow_notifications" to alertsOf(team, c.user))
    }

    routes.add("PUT", "api/notification/get_update_allow_alert_detail/") { c ->
        val settings = alertsOf(team, c.user)
        alertKeys.forEach { k -> c.json.bool(k)?.let { settings.addProperty(k, it) } }
        ok("Your alert settings have been saved.")
    }

    fun subscription(b: Business): JsonObject {
        val today = LocalDate.now(ZoneOffset.UTC)
        var start = team.planStart.getOrPut(b.id) { today }
        while (!start.plusMonths(1).isAfter(today)) start = start.plusMonths(1)
        team.planStart[b.id] = start
        val plan = team.plans.first()
        return obj(
            "id" to b.id, "amount" to 0.0, "currency" to "USD", "plan_active" to true, "recurring" to false,
            "isTransferCompleted" to false, "subscription" to planJson(plan, "plan_stats"),
            "subscription_start_date" to "${start}T00:00:00.000Z", "subscription_end_date" to "${start.plusMonths(1)}T00:00:00.000Z"
        )
    }

    routes.add("GET", "api/payments/plan_details/") { c ->
        val b = c.business()
        ok("Plans.", "current_plan" to obj("subscription" to subscription(b)), "plans" to team.plans.map { planJson(it, "plan_stats") })
    }

    routes.add("GET", "api/payments/get_current_plan/") { c ->
        val b = c.business()
        val plan = team.plans.first()
        val rooms = store.ledgers.rooms.values.filter { it.ownerBusinessId == b.id || it.otherBusinessId == b.id }
        ok("Current plan.", "subscription" to obj(
            "no_of_users" to plan.users, "no_of_users_used" to store.membersOf(b.id).size + team.pending.count { it.businessId == b.id },
            "connected_accounts" to plan.connected, "connected_accounts_used" to rooms.count { !it.oneWay && it.status != "Rejected" },
            "one_way_account" to plan.oneWay, "one_way_account_used" to rooms.count { it.oneWay },
            "subscription" to subscription(b)
        ))
    }
}

private fun alertsOf(team: Team, user: User): JsonObject = team.alerts.getOrPut(user.id) {
    obj("id" to user.id, "employee" to user.empId).also { o -> alertKeys.forEach { o.addProperty(it, true) } }
}

private fun planJson(p: Plan, statsKey: String) = obj(
    "id" to p.id, "name" to p.name, "currency" to "USD", "price_per_month" to p.price,
    statsKey to obj("no_of_users" to p.users, "connected_accounts" to p.connected, "one_way_account" to p.oneWay)
)
