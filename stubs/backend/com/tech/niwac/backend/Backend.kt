// Stand-in for the app's own server (REST under api/... and the notification WebSocket), run on
// OkHttp's MockWebServer on a free localhost port. Not the real server: a small working
// replacement keeping its data in memory, for the tests and the README's start command.
package com.tech.niwac.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.util.Locale

/** What a handler answers: a status and a JSON object, or raw bytes (files). */
class Reply(
    val status: Int,
    val json: JsonObject? = null,
    val bytes: ByteArray? = null,
    val contentType: String = "application/json; charset=utf-8",
    val headers: Map<String, String> = emptyMap()
)

/** A request a handler reads: its JSON body, query, path remainder, uploaded file and session. */
class ApiCall(val request: RecordedRequest, val backend: Backend, val path: String, val rest: List<String>, val session: Session?) {
    val store get() = backend.store
    val user get() = session!!.user
    private val bodyText: String by lazy { request.body.clone().readUtf8() }

    val json: JsonObject by lazy {
        runCatching { JsonParser.parseString(bodyText) }.getOrNull()
            ?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    }

    fun query(name: String): String? = request.requestUrl?.queryParameter(name)

    /** The multipart part named fileToUpload (the app's only upload part). */
    fun upload(): Upload? {
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary") ?: return null
        MultipartReader(request.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: return null
                val disposition = part.headers["Content-Disposition"] ?: ""
                if (disposition.contains("name=\"fileToUpload\"")) {
                    val name = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: "file"
                    return Upload(name, part.body.readByteArray())
                }
            }
        }
    }
}

typealias Handler = (ApiCall) -> Reply

/** Thrown by handlers for a request the server refuses; becomes {"msg","detail"} with the status. */
class Refused(val status: Int, message: String, val extra: Map<String, Any?> = emptyMap()) : RuntimeException(message)

/** Success: the message under detail, details and Detail (the callers read all three), plus data. */
fun ok(message: String, vararg data: Pair<String, Any?>): Reply {
    val o = obj("detail" to message, "details" to message, "Detail" to message)
    for ((k, v) in data) o.add(k, toJson(v))
    return Reply(200, o)
}

fun fail(status: Int, message: String, extra: Map<String, Any?> = emptyMap()): Reply {
    val o = obj("msg" to message, "detail" to message)
    for ((k, v) in extra) o.add(k, toJson(v))
    return Reply(status, o)
}

/** The routing table: "METHOD path" or "METHOD path-prefix/" to a handler. */
class Routes {
    class Route(val method: String, val path: String, val open: Boolean, val handler: Handler)

    private val table = LinkedHashMap<String, Route>()

    /** open = served without a valid token (sign-in, sign-up, reference data before login). */
    fun add(method: String, path: String, open: Boolean = false, handler: Handler) {
        table["$method $path"] = Route(method, path, open, handler)
    }

    /** The exact path, else the longest registered prefix ending in "/". */
    fun find(method: String, path: String): Route? =
        table["$method $path"] ?: table.values
            .filter { it.method == method && it.path.endsWith("/") && path.startsWith(it.path) }
            .maxByOrNull { it.path.length }
}

class Backend @JvmOverloads constructor(country: String = System.getProperty("backend.country") ?: Locale.getDefault().country.ifEmpty { "US" }) {
    val store = Store(if (Store.callingCodes.containsKey(country)) country else "US")
    val routes = Routes()
    /** "METHOD path" of every request served, in order, for tests to check. */
    val hits: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    private val server = MockWebServer()
    /** Open sockets and the token each was opened with. */
    private val sockets = LinkedHashMap<WebSocket, String>()

    lateinit var url: String
        private set
    lateinit var wsUrl: String
        private set

    init {
        registerAuthRoutes()
        registerStartRoutes()
        registerLedgerRoutes()
        registerCashBankRoutes()
        registerBusinessRoutes()
        registerTradeRoutes()
        registerSalaryRoutes()
        registerAccountRoutes()
        registerInventoryRoutes()
        registerNotificationRoutes()
    }

    @JvmOverloads
    fun start(port: Int = 0): Backend {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = serve(request)
        }
        server.start(InetAddress.getByName("localhost"), port)
        url = "http://localhost:${server.port}/"
        wsUrl = "ws://localhost:${server.port}/ws/?token="
        return this
    }

    fun shutdown() {
        synchronized(store) { sockets.keys.toList() }.forEach { it.close(1001, "Server stopped") }
        server.shutdown()
    }

    // ------------------------------------------------------------------ for tests

    /** The last one-time code sent to that email or phone, as the user reads it in the message. */
    fun lastOtp(emailOrPhone: String): String? = synchronized(store) {
        store.findUser(emailOrPhone)?.let { store.otpHistory[it.id]?.lastOrNull() }
    }

    class Seeded(val token: String, val userId: Int, val empId: Int, val businessId: Int?, val empInfo: String)

    /**
     * A verified user with a profile and (unless businessName is null) a business it administers,
     * logged in. The test writes, in the app's "login" preferences: "token" = "JWT " + token,
     * "TOKENForSocket" = token, "user" = empInfo, "BusinessId" = businessId (int) and
     * "reset_social_login_pass" = true, as LoginActivity does after a login.
     */
    @JvmOverloads
    fun seedUser(
        emailOrPhone: String, password: String, firstName: String = "Test", lastName: String = "User",
        businessName: String? = "Test Business"
    ): Seeded = synchronized(store) {
        val user = store.findUser(emailOrPhone) ?: store.newUser(emailOrPhone)
        user.password = password
        user.verified = true
        if (user.phone.isNotEmpty()) user.phoneVerified = true else user.emailVerified = true
        user.firstName = firstName
        user.lastName = lastName
        if (businessName != null && user.businessId == null) {
            store.createBusiness(user, obj("business_name" to businessName))
        }
        val token = store.issueToken(user)
        Seeded(token, user.id, user.empId, user.businessId, store.empInfo(user).toString())
    }

    /** Number of open sockets of a user. */
    fun openSockets(userId: Int): Int = synchronized(store) { socketsOf(userId).size }

    private fun socketsOf(userId: Int) = sockets.filterValues { store.tokens[it] == userId }.keys.toList()

    /** Sends a JSON message to every open socket of the user (the app reads msg_type, …). */
    fun push(userId: Int, message: JsonObject) {
        val targets = synchronized(store) { socketsOf(userId) }
        targets.forEach { it.send(message.toString()) }
    }

    /** Tells the user's sockets that the employee profile changed (msg_type 2). */
    fun pushProfile(user: User) = push(user.id, obj("msg_type" to 2, "emp_info" to store.empInfo(user)))

    /** Closes the sockets opened with a token (logout) or, with token null, all of a user's. */
    @JvmOverloads
    fun closeSockets(userId: Int, token: String? = null) {
        val targets = synchronized(store) {
            if (token == null) socketsOf(userId) else sockets.filterValues { it == token }.keys.toList()
        }
        targets.forEach { it.close(1000, "Closed") }
    }

    // ------------------------------------------------------------------ serving

    private fun serve(request: RecordedRequest): MockResponse {
        val path = (request.requestUrl?.encodedPath ?: "/").trimStart('/')
        val method = request.method ?: "GET"
        hits.add("$method $path")
        if (method == "GET" && path.startsWith("ws/")) return upgrade(request, path)
        if (method == "GET" && path.startsWith("media/")) {
            val file = synchronized(store) { store.files[path.removePrefix("media/")] }
                ?: return respond(fail(404, "File not found"))
            return respond(Reply(200, bytes = file.bytes, contentType = "application/octet-stream"))
        }
        val reply = synchronized(store) {
            val route = routes.find(method, path)
            val session = store.session(request.getHeader("Authorization"))
            when {
                route == null -> fail(404, "Not found: $method $path")
                !route.open && session == null -> fail(401, "Authentication credentials were not provided or are not valid.")
                else -> {
                    val rest = path.removePrefix(route.path).split("/").filter { it.isNotEmpty() }
                    try {
                        route.handler(ApiCall(request, this, path, rest, session))
                    } catch (e: Refused) {
                        fail(e.status, e.message ?: "Refused", e.extra)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        fail(500, "Server error: ${e.message}")
                    }
                }
            }
        }
        return respond(reply)
    }

    private fun respond(reply: Reply): MockResponse {
        val response = MockResponse().setResponseCode(reply.status).setHeader("Content-Type", reply.contentType)
        reply.headers.forEach { (k, v) -> response.setHeader(k, v) }
        return if (reply.bytes != null) response.setBody(Buffer().write(reply.bytes))
        else response.setBody((reply.json ?: JsonObject()).toString())
    }

    /**
     * The socket URL is wsUrl + the raw login token ("ws/?token=<token>", what Helper.getSocketUrl
     * derives from the base URL; "ws/<token>" is accepted too).
     */
    private fun upgrade(request: RecordedRequest, path: String): MockResponse {
        val token = request.requestUrl?.queryParameter("token") ?: path.removePrefix("ws/").trim('/')
        synchronized(store) { store.tokens[token] } ?: return respond(fail(403, "Invalid token"))
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                synchronized(store) { sockets[webSocket] = token }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                synchronized(store) { sockets.remove(webSocket) }
                webSocket.close(1000, null)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                synchronized(store) { sockets.remove(webSocket) }
            }
        })
    }

    companion object {
        /** Starts the stand-in (optional port argument, default 8080) and prints where it serves. */
        @JvmStatic
        fun main(args: Array<String>) {
            // 8080 is the app's default server address (Helper's "niwac.baseUrl" setting).
            val backend = Backend().start(args.firstOrNull()?.toIntOrNull() ?: 8080)
            println("Backend stand-in serving ${backend.url} (WebSocket ${backend.wsUrl}<token>)")
            Runtime.getRuntime().addShutdownHook(Thread { backend.shutdown() })
            Thread.currentThread().join()
        }
    }
}
