// Stand-in for the app's own server: its in-memory store (users, tokens, one-time codes,
// businesses, members, uploaded files) and the JSON views the app's models read.
// Not the real server; a small working replacement for tests and the README's start command.
package com.tech.niwac.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.util.Locale

/** username: the email, E.164 phone or "provider:id" the account was made with (its codes go there). */
class User(val id: Int, val empId: Int, val username: String) {
    var email = ""
    /** E.164 form, "+<country code><number>", or "" when the user has none. */
    var phone = ""
    var password: String? = null
    var verified = false
    var emailVerified = false
    var phoneVerified = false
    var firstName = ""
    var lastName = ""
    var profileImage = ""
    var language = "en"
    /** False for a social account that has not set a password yet. */
    var resetSocialLoginPass = true
    var socialKey: String? = null
    var referral: String? = null
    var invitedBy: String? = null
    /** Set once a forgot-password code is verified; allows one new_password call. */
    var resetAllowed = false
    var businessId: Int? = null
    val deviceIds = LinkedHashSet<String>()
}

class Business(val id: Int, val ownerId: Int) {
    var name = ""
    var email = ""
    var streetAddress = ""
    var fullPhone = ""
    var currencyId = 0
    var dateFormatId = 0
    var image = ""
    var visibility = true
}

class Member(val businessId: Int, val userId: Int, var role: String) {
    var addLedger = role == "admin"
    var editLedger = role == "admin"
    var inactive = false
    val permissions = LinkedHashMap<String, Boolean>().apply {
        for (book in listOf("bank", "cash", "expense", "inventory", "purchase", "sale")) {
            put("add_$book", role == "admin")
            put("edit_$book", role == "admin")
        }
        put("edit_salary", role == "admin")
    }
}

class Otp(val code: String, val purpose: String)

class Upload(val name: String, val bytes: ByteArray)

class Session(val user: User, val token: String)

class Store(val country: String) {
    val users = ArrayList<User>()
    val tokens = LinkedHashMap<String, Int>()
    val businesses = LinkedHashMap<Int, Business>()
    val members = ArrayList<Member>()
    /** The pending code per user id. */
    val otps = HashMap<Int, Otp>()
    /** Every code issued, per user id, in order. */
    val otpHistory = HashMap<Int, MutableList<String>>()
    val files = LinkedHashMap<String, Upload>()
    val ledgers = LedgerBook()
    val books = CashBankBooks()
    val team = Team()
    val trade = TradeBooks()
    val salary = SalaryBook()
    val backups = Backups()
    val inventory = InventoryBook()
    val notices = Notices()
    private var nextUser = 1
    private var nextEmp = 101
    private var nextBusiness = 1
    private val random = SecureRandom()

    // ------------------------------------------------------------------ reference data

    val currencies: List<Triple<Int, String, String>> by lazy {
        Locale.getAvailableLocales()
            .filter { it.country.length == 2 }
            .mapNotNull { runCatching { java.util.Currency.getInstance(it) }.getOrNull() }
            .distinctBy { it.currencyCode }
            .sortedBy { it.currencyCode }
            .mapIndexed { i, c -> Triple(i + 1, c.currencyCode, c.getDisplayName(Locale.ENGLISH)) }
    }

    val dateFormats = listOf("DD/MM/YYYY", "MM/DD/YYYY", "YYYY/MM/DD", "DD-MM-YYYY", "MM-DD-YYYY", "YYYY-MM-DD")
        .mapIndexed { i, f -> i + 1 to f }

    val units = listOf("Piece", "Dozen", "Box", "Pack", "Carton", "Kilogram", "Gram", "Litre", "Millilitre", "Metre", "Centimetre", "Foot")
        .mapIndexed { i, u -> i + 1 to u }

    /** Language codes the app maps to its locales; names come from the JDK's locale data. */
    val languageCodes = listOf(
        "en", "af", "ar", "bn", "zh-Hans", "cs", "da", "nl", "fa", "fr", "de", "el", "gu", "iw", "hi", "id", "it",
        "ja", "kk", "ko", "pl", "pt", "pa", "ru", "sk", "es", "sv", "tr", "uk", "ur", "uz", "vi"
    )

    /**
     * Ledger transaction types and the sub-type ids the app hard-codes: 1 debit ("you will get",
     * AddTransactionDialog's debit grid, DebitActivity), 2 credit ("you will pay").
     */
    val transactionTypes = listOf(
        Triple(1, "Debit", listOf(1 to "Sale", 2 to "Pay onto ledger", 3 to "Purchase return", 4 to "Other")),
        Triple(2, "Credit", listOf(5 to "Purchase", 6 to "Receive from ledger", 7 to "Sale return", 8 to "Expense"))
    )

    fun currencyId(code: String) = currencies.first { it.second == code }.first

    fun currencyJson(id: Int): JsonObject? = currencies.firstOrNull { it.first == id }?.let {
        obj("id" to it.first, "code" to it.second, "display_currency" to it.third)
    }

    fun dateFormatJson(id: Int): JsonObject? = dateFormats.firstOrNull { it.first == id }?.let {
        obj("id" to it.first, "display_date_format" to it.second)
    }

    fun defaultDateFormatId(country: String) = when (country) {
        "US", "PH", "CA" -> 2
        "CN", "JP", "KR", "TW", "HU", "LT", "SE" -> 6
        else -> 1
    }

    // ------------------------------------------------------------------ users, tokens, codes

    /** Email lower-cased; a phone reduced to "+" and its digits, with or without a "+" sent. */
    fun normalise(username: String?): String {
        val s = (username ?: "").trim()
        if (s.isEmpty()) return ""
        if (s.contains("@")) return s.lowercase()
        return "+" + s.filter { it.isDigit() }
    }

    fun findUser(username: String?): User? {
        val n = normalise(username)
        if (n.isEmpty()) return null
        return users.firstOrNull { it.username == n || it.email.equals(n, true) || it.phone == n }
    }

    /** A user signing up with an email or phone (social accounts pass raw = true and their key). */
    fun newUser(username: String, raw: Boolean = false): User {
        val n = if (raw) username else normalise(username)
        val user = User(nextUser++, nextEmp++, n)
        if (!raw) {
            if (n.startsWith("+")) user.phone = n else user.email = n
        }
        users.add(user)
        return user
    }

    fun issueOtp(user: User, purpose: String): String {
        // Four digits: VerifyPinActivity sends codes of 4 characters or more.
        val code = String.format("%04d", random.nextInt(10_000))
        otps[user.id] = Otp(code, purpose)
        otpHistory.getOrPut(user.id) { ArrayList() }.add(code)
        return code
    }

    /** Checks and consumes the pending code of that purpose. */
    fun checkOtp(user: User, purpose: String, code: String?): Boolean {
        val otp = otps[user.id] ?: return false
        if (otp.purpose != purpose || otp.code != code?.trim()) return false
        otps.remove(user.id)
        return true
    }

    fun issueToken(user: User): String {
        val bytes = ByteArray(20).also { random.nextBytes(it) }
        val token = bytes.joinToString("") { String.format("%02x", it) }
        tokens[token] = user.id
        return token
    }

    /** Accepts "JWT <token>", "Bearer <token>" or the bare token. */
    fun session(authorization: String?): Session? {
        val raw = (authorization ?: "").trim().split(" ").last().trim()
        val userId = tokens[raw] ?: return null
        val user = users.firstOrNull { it.id == userId } ?: return null
        return Session(user, raw)
    }

    fun deleteUser(user: User) {
        users.remove(user)
        tokens.values.removeAll { it == user.id }
        otps.remove(user.id)
        members.removeAll { it.userId == user.id }
        businesses.values.removeAll { b -> members.none { it.businessId == b.id } }
        users.filter { it.businessId != null && !businesses.containsKey(it.businessId) }.forEach { it.businessId = null }
    }

    // ------------------------------------------------------------------ businesses

    fun member(user: User): Member? = members.firstOrNull { it.userId == user.id && it.businessId == user.businessId }

    fun createBusiness(owner: User, body: JsonObject): Business {
        val business = Business(nextBusiness++, owner.id)
        business.name = body.str("business_name").trim()
        business.email = body.str("email").trim()
        business.streetAddress = body.str("street_address").trim()
        business.fullPhone = body.str("full_phone_number").trim()
        business.currencyId = body.int("currency") ?: currencyId(localCurrency())
        business.dateFormatId = body.int("default_date_format") ?: defaultDateFormatId(country)
        business.image = body.str("business_image").takeIf { it != "remove" }.orEmpty()
        businesses[business.id] = business
        members.add(Member(business.id, owner.id, "admin"))
        owner.businessId = business.id
        return business
    }

    fun localCurrency(): String =
        runCatching { java.util.Currency.getInstance(Locale("", country)).currencyCode }.getOrNull()
            ?.takeIf { code -> currencies.any { it.second == code } } ?: "USD"

    // ------------------------------------------------------------------ JSON views

    fun businessJson(b: Business): JsonObject {
        val phone = splitPhone(b.fullPhone)
        return obj(
            "id" to b.id, "business_name" to b.name, "business_image" to b.image,
            "street_address" to b.streetAddress, "email" to b.email,
            "full_phone_number" to (b.fullPhone.filter { it.isDigit() }.toLongOrNull() ?: 0L),
            "country_code" to phone[0], "network_code" to phone[1], "phone_number" to phone[2],
            "business_visibility" to b.visibility,
            "currency" to currencyJson(b.currencyId), "default_date_format" to dateFormatJson(b.dateFormatId)
        )
    }

    /** The employee profile ("emp_info") of a user in the current business. */
    fun empInfo(user: User): JsonObject {
        val business = user.businessId?.let { businesses[it] }
        val member = member(user)
        val phone = splitPhone(user.phone)
        val permissions = JsonObject()
        member?.permissions?.forEach { (k, v) -> permissions.addProperty(k, v) }
        return obj(
            "emp_id" to user.empId, "user_id" to user.id, "username" to user.username,
            "first_name" to user.firstName, "last_name" to user.lastName, "email" to user.email,
            "full_phone_number" to (user.phone.filter { it.isDigit() }.toLongOrNull() ?: 0L),
            "country_code" to phone[0], "network_code" to phone[1], "phone_number" to phone[2],
            "user_profile_image" to user.profileImage,
            "employee_role" to (member?.role ?: ""),
            "add_ledger" to (member?.addLedger ?: false), "edit_ledger" to (member?.editLedger ?: false),
            "inactive_account" to (member?.inactive ?: false),
            "is_email_verified" to user.emailVerified, "is_phone_verified" to user.phoneVerified,
            "is_buissness_exist" to (business != null),
            "is_requested" to (team.requestOf(user) != null), "joining_request_id" to (team.requestOf(user)?.id ?: 0),
            "joining_request_business_info" to team.requestOf(user)?.let { r -> businesses[r.businessId]?.let { businessJson(it) } },
            "reset_social_login_pass" to user.resetSocialLoginPass,
            "language" to user.language,
            "employee_permissions" to permissions,
            "business" to business?.let { businessJson(it) }
        )
    }

    fun languagesJson(): JsonArray {
        val array = JsonArray()
        languageCodes.forEachIndexed { i, code ->
            val locale = Locale.forLanguageTag(if (code == "iw") "he" else code)
            val rtl = code in setOf("ar", "fa", "iw", "ur")
            array.add(
                obj(
                    "id" to i + 1, "language_value" to code, "short_name" to code.uppercase(),
                    "name" to locale.getDisplayLanguage(locale).replaceFirstChar { it.uppercase() },
                    "layout_direction" to if (rtl) "rtl" else "ltr"
                )
            )
        }
        return array
    }

    companion object {
        /** ITU country calling codes of one and two digits; every other code has three. */
        private val shortCodes = setOf(
            "1", "7", "20", "27", "30", "31", "32", "33", "34", "36", "39", "40", "41", "43", "44", "45", "46",
            "47", "48", "49", "51", "52", "53", "54", "55", "56", "57", "58", "60", "61", "62", "63", "64",
            "65", "66", "81", "82", "84", "86", "90", "91", "92", "93", "94", "95", "98"
        )

        /** Country dialling codes used for the caller's location. */
        val callingCodes = mapOf(
            "US" to 1, "CA" to 1, "GB" to 44, "PK" to 92, "IN" to 91, "CN" to 86, "DE" to 49, "FR" to 33,
            "IT" to 39, "ES" to 34, "NL" to 31, "AU" to 61, "JP" to 81, "KR" to 82, "AE" to 971,
            "SA" to 966, "TR" to 90, "BD" to 880, "ID" to 62, "MY" to 60, "SG" to 65, "ZA" to 27, "RU" to 7
        )

        /** "+923001234567" → [92, 300, 1234567]; none → [0, 0, 0]. */
        fun splitPhone(e164: String): List<Int> {
            val digits = e164.filter { it.isDigit() }
            if (digits.isEmpty()) return listOf(0, 0, 0)
            val cc = when {
                digits.take(1) in shortCodes -> digits.take(1)
                digits.take(2) in shortCodes -> digits.take(2)
                else -> digits.take(3)
            }
            val national = digits.drop(cc.length)
            val network = national.take(3)
            val rest = national.drop(3).take(9)
            return listOf(cc.toInt(), network.toIntOrNull() ?: 0, rest.toIntOrNull() ?: 0)
        }
    }
}

// ---------------------------------------------------------------------- JSON helpers

fun obj(vararg pairs: Pair<String, Any?>): JsonObject {
    val o = JsonObject()
    for ((k, v) in pairs) o.add(k, toJson(v))
    return o
}

fun toJson(v: Any?): com.google.gson.JsonElement = when (v) {
    null -> com.google.gson.JsonNull.INSTANCE
    is com.google.gson.JsonElement -> v
    is String -> com.google.gson.JsonPrimitive(v)
    is Number -> com.google.gson.JsonPrimitive(v)
    is Boolean -> com.google.gson.JsonPrimitive(v)
    is Map<*, *> -> JsonObject().also { o -> v.forEach { (k, x) -> o.add(k.toString(), toJson(x)) } }
    is Iterable<*> -> JsonArray().also { a -> v.forEach { a.add(toJson(it)) } }
    else -> com.google.gson.JsonPrimitive(v.toString())
}

/** A string field; absent or null gives "". */
fun JsonObject.str(key: String): String {
    val e = get(key)
    return if (e == null || e.isJsonNull || !e.isJsonPrimitive) "" else e.asString
}

fun JsonObject.int(key: String): Int? {
    val e = get(key)
    return if (e == null || e.isJsonNull || !e.isJsonPrimitive) null else e.asString.trim().toIntOrNull()
}

fun JsonObject.bool(key: String): Boolean? {
    val e = get(key)
    return if (e == null || e.isJsonNull || !e.isJsonPrimitive) null else e.asString.trim().equals("true", true)
}
