// Stand-in for the gift-box backend: the REST calls (/v1/...) that the app's API clients make, the
// hosted payment page of the upsell flow and the plain web pages that the app's web views open.
// The real backend can't be had here. Its data is stubs/server/data.json, loaded at start; state
// (accounts, tokens, registrations, bookings, favourites, payments) lives in memory until stop.
// Payments are never taken: a booking paid through the payment page stays unpaid unless a test
// calls markPaid itself (there is no HTTP call for that).
package stubserver

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

private typealias J = Map<String, Any?>
private typealias MJ = MutableMap<String, Any?>

/** A 4xx/5xx answer with the `{"code","message"}` body that the app's error mapper reads. */
class ApiError(val status: Int, val code: String, message: String) : Exception(message)

private class Reply(val status: Int, val body: Any?, val type: String = JSON, val location: String? = null)

private const val JSON = "application/json; charset=utf-8"
private const val HTML = "text/html; charset=utf-8"
private val DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
private val METHODS = setOf("visa", "mastercard", "paypal")

@Suppress("UNCHECKED_CAST")
private fun Any?.obj(): J = this as? J ?: emptyMap()
private fun J.str(k: String): String? = this[k]?.let { if (it is Double && it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
private fun J.num(k: String): Double? = (this[k] as? Number)?.toDouble() ?: (this[k] as? String)?.toDoubleOrNull()
private fun J.int(k: String): Int? = num(k)?.toInt()
private fun J.list(k: String): List<Any?> = this[k] as? List<Any?> ?: emptyList()
private fun J.pick(vararg keys: String): J = keys.associateWith { this[it] }
private fun price(amount: Double): J = mapOf("amount" to Math.round(amount * 100) / 100.0, "currencyCode" to "EUR")

class ReplacementServer(dataFile: File = File(System.getProperty("stubserver.data", "stubs/server/data.json"))) {
    private val json: JsonAdapter<Any> = Moshi.Builder().build().adapter(Any::class.java)
    private val data = norm(json.fromJson(dataFile.readText(Charsets.UTF_8))).obj()
    private val today = LocalDate.now()
    private val random = SecureRandom()
    private var server: HttpServer? = null
    private var seq = 0
    private var base = "" // http://host:port of the request being answered

    private val products = data.list("products").map { it.obj() }.associateBy { it.str("id")!! }
    private val partners = data.list("partners").map { it.obj() }.associateBy { it.str("id")!! }
    private val activities = data.list("activities").map { it.obj() }
    private val activityById = activities.associateBy { it.str("id")!! }
    private val experiences = activities.flatMap { a -> a.list("experiences").map { it.obj() to a } }
        .associate { (e, a) -> e.str("id")!! to (a to e) }
    private val reviews = activities.associate { a ->
        a.str("id")!! to a.list("reviews").map { r -> r.obj() - "daysAgo" + ("date" to today.minusDays(r.obj().int("daysAgo")!!.toLong()).toString()) }
    }
    private val accounts = data.list("accounts").associate { it.obj().str("email")!!.lowercase() to it.obj().toMutableMap() }.toMutableMap()
    private val vouchers: Map<String, MJ> = data.list("vouchers").map { it.obj().toMutableMap() }.associateBy { it.str("id")!! }
    private val bundles = data.list("bundles").associate { it.obj().str("id") to it.obj().str("productId") }
    private val tokens = mutableMapOf<String, String>()
    private val favourites = mutableMapOf<String, MutableMap<String, J>>()
    private val bookings = mutableMapOf<String, MutableList<MJ>>()
    private val payments = mutableMapOf<String, MJ>()
    private val bedbankOffers = mutableMapOf<String, J>()
    private val subscriptions = mutableMapOf<String, J>()
    private val images = mutableMapOf<String, ByteArray>()

    init {
        accounts.values.forEach { acc ->
            acc.remove("favourites").obj().forEach { (pid, ids) ->
                favourites[favKey(acc.str("email")!!, pid)] = (ids as List<*>).associate { it.toString() to
                    mapOf("id" to it, "language" to "fr", "brand" to data["brand"], "country" to "BE") }.toMutableMap()
            }
        }
        vouchers.values.forEach { v ->
            v.remove("booking")?.obj()?.let { b ->
                val (act, exp) = experiences.getValue(b.str("experienceId")!!)
                val date = today.plusDays(b.int("inDays")!!.toLong())
                addBooking(v, act, exp, date, exp.int("nights")!!, b.str("status")!!, false).putAll(b.pick("guestNumber"))
            }
        }
    }

    val port: Int get() = server?.address?.port ?: -1
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** Starts on 127.0.0.1 at [port] (0 = a free port) and returns this server. */
    fun start(port: Int = 0): ReplacementServer = apply {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).also {
            it.createContext("/") { ex -> synchronized(this) { handle(ex) } }
            it.start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /**
     * For tests only: marks the payment session of [paymentUrl] (the URL the upsell call answered,
     * or its last path segment) paid, which completes its booking. Returns false for an unknown one.
     */
    fun markPaid(paymentUrl: String): Boolean = synchronized(this) {
        val session = payments[paymentUrl.trimEnd('/').substringAfterLast('/')] ?: return false
        session["paid"] = true
        (session["booking"] as MJ)["status"] = "complete"
        true
    }

    // ---- HTTP plumbing ------------------------------------------------------------------------

    private inner class Call(val ex: HttpExchange, val g: List<String>) {
        val query: Map<String, String> = form(ex.requestURI.rawQuery)
        val body: J by lazy { ex.requestBody.readBytes().toString(Charsets.UTF_8).let { if (it.isBlank()) emptyMap() else norm(json.fromJson(it)).obj() } }
        fun q(k: String): String? = query[k]?.takeIf { it.isNotBlank() }
        fun qi(k: String, default: Int): Int = q(k)?.let { it.toIntOrNull() ?: throw ApiError(400, "400", "$k is not a number") } ?: default
        fun header(k: String): String? = ex.requestHeaders.getFirst(k)
        val userOrNull: String? get() = header("Authorization")?.removePrefix("Bearer ")?.trim()?.let { tokens[it] }
        val user: String get() = userOrNull ?: throw ApiError(401, "401", "Missing or unknown token")
    }

    private class Route(val method: String, pattern: String, val run: (Call) -> Any?) {
        val regex = Regex(pattern)
    }

    private val routes = listOf(
        Route("POST", "/v1/beneficiary/authenticate") { authenticate(it) },
        Route("POST", "/v1/beneficiary") { createAccount(it) },
        Route("GET", "/v1/beneficiary/vouchers") { listVouchers(it) },
        Route("POST", "/v1/beneficiary/vouchers") { registerVoucher(it) },
        Route("GET", "/v1/attestation/nonce") { nonce() },
        Route("POST", "/v1/attestation/nonce") { nonce() },
        Route("POST", "/v1/voucher/authenticate") { authenticateVoucher(it) },
        Route("POST", "/v1/voucher/booking") { bookVoucher(it) },
        Route("POST", "/v1/voucher/booking/upsell") { bookUpsell(it, null) },
        Route("POST", "/v1/voucher/booking/bedbank") { bookBedbank(it) },
        Route("GET", "/v1/voucher/([^/]+)") { c -> voucherAuthJson(voucher(c.g[0]).also { checkBrand(c.q("brand")) }) },
        Route("GET", "/v1/voucher/([^/]+)/upcoming-experience") { upcoming(it) },
        Route("GET", "/v1/voucher/([^/]+)/booking") { bookingDetails(it) },
        Route("GET", "/v1/voucher/([^/]+)/plus/activities") { plusActivities(it) },
        Route("POST", "/v1/voucher/([^/]+)/plus/booking") { bookPlus(it) },
        Route("POST", "/v1/voucher/([^/]+)/plus/booking/upsell") { bookUpsell(it, it.g[0]) },
        Route("GET", "/v1/product/([^/]+)/activities") { listActivities(it, false) },
        Route("GET", "/v1/product/([^/]+)/activities/locations") { listActivities(it, true) },
        Route("GET", "/v1/product/([^/]+)/activity/([^/]+)") { activityDetails(it) },
        Route("GET", "/v1/product/([^/]+)/activity/([^/]+)/reviews") { listReviews(it) },
        Route("GET", "/v1/product/([^/]+)/activity/([^/]+)/ratings") { ratings(it) },
        Route("GET", "/v1/product/([^/]+)/experience/([^/]+)/availability") { availability(it) },
        Route("GET", "/v1/product/([^/]+)/favorites") { c -> mapOf("data" to favs(c).values.toList()) },
        Route("GET", "/v1/product/([^/]+)/favorites/details") { c -> mapOf("data" to favs(c).keys.map { listItem(activityById.getValue(it)) }) },
        Route("POST", "/v1/product/([^/]+)/favorites") { addFavourite(it) },
        Route("DELETE", "/v1/product/([^/]+)/favorites/([^/]+)") { c -> favs(c).remove(c.g[1]) ?: throw ApiError(404, "FV002", "Not a favourite"); null },
        Route("POST", "/v1/push/subscriptions") { subscribe(it) },
        Route("POST", "/v1/push/unsubscribe") { c -> subscriptions.remove(c.body.str("unsubscriptionId")) ?: throw ApiError(404, "PU001", "Unknown subscription"); null },
        Route("GET", "/payment/([^/]+)") { paymentPage(it) },
        Route("GET", "/web/([a-z]+)(/.*)?") { webPage(it) },
        Route("POST", "/web/([a-z]+)(/.*)?") { webPage(it) },
        Route("GET", "/img/([A-Za-z0-9-]+)\\.png") { c -> Reply(200, images.getOrPut(c.g[0]) { png(c.g[0]) }, "image/png") },
    )

    private fun handle(ex: HttpExchange) {
        base = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port")
        val reply = try {
            val path = ex.requestURI.path
            val matches = routes.mapNotNull { r -> r.regex.matchEntire(path)?.let { r to it.groupValues.drop(1) } }
            val (route, groups) = matches.firstOrNull { it.first.method == ex.requestMethod }
                ?: throw if (matches.isEmpty()) ApiError(404, "404", "No such call: $path") else ApiError(405, "405", "Method not allowed")
            when (val result = route.run(Call(ex, groups))) {
                is Reply -> result
                null -> Reply(204, null)
                else -> Reply(200, result)
            }
        } catch (e: ApiError) {
            Reply(e.status, mapOf("code" to e.code, "message" to e.message))
        } catch (e: Exception) {
            val client = e is java.io.IOException || e is IllegalArgumentException || e is com.squareup.moshi.JsonDataException
            Reply(if (client) 400 else 500, mapOf("code" to if (client) "400" else "500", "message" to e.toString()))
        }
        val bytes = when (val b = reply.body) {
            null -> ByteArray(0)
            is ByteArray -> b
            is String -> b.toByteArray(Charsets.UTF_8)
            else -> json.toJson(b).toByteArray(Charsets.UTF_8)
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        reply.location?.let { ex.responseHeaders.add("Location", it) }
        ex.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
        ex.close()
    }

    // ---- accounts -------------------------------------------------------------------------------

    private fun authenticate(c: Call): Any {
        // The attestation token (header X-Attestation-Token, "N/A" when off) is accepted unchecked.
        val acc = accounts[c.body.str("email")?.trim()?.lowercase()]
        if (acc == null || acc["password"] != c.body.str("password")) throw ApiError(401, "AC003", "Wrong email or password")
        return newToken(acc)
    }

    private fun createAccount(c: Call): Any {
        val email = c.body.str("email")?.trim().orEmpty()
        val password = c.body.str("password").orEmpty()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) throw ApiError(400, "AC002", "Invalid email address")
        if (password.length < 6) throw ApiError(400, "AC002", "The password needs at least 6 characters")
        if (email.lowercase() in accounts) throw ApiError(409, "AC001", "An account already exists for $email")
        val acc = mutableMapOf<String, Any?>("email" to email, "password" to password, "newsletter" to (c.body["newsletter"] == true))
        accounts[email.lowercase()] = acc
        return Reply(201, newToken(acc))
    }

    private fun newToken(acc: J): J = UUID.randomUUID().toString().let {
        tokens[it] = acc.str("email")!!
        mapOf("token" to it)
    }

    private fun nonce(): J = mapOf("nonce" to Base64.getEncoder().encodeToString(ByteArray(24).also { random.nextBytes(it) }))

    // ---- vouchers -------------------------------------------------------------------------------

    private fun voucher(code: String?): MJ {
        if (code == null || !code.matches(Regex("\\d{9}"))) throw ApiError(400, "VR005", "A voucher code has 9 digits")
        return vouchers[code] ?: throw ApiError(404, "VR005", "Unknown voucher code")
    }

    private fun ownVoucher(c: Call, code: String?): MJ = voucher(code).also {
        if (it["owner"] != c.user) throw ApiError(403, "VR003", "This voucher is not registered to this account")
    }

    private fun checkBrand(brand: String?) {
        if (!brand.isNullOrBlank() && !brand.equals(data.str("brand"), true)) throw ApiError(404, "VR005", "Unknown voucher for brand $brand")
    }

    private fun checkPin(v: J, pin: String?) {
        if (v["pin"] != pin) throw ApiError(400, "VR002", "Wrong confirmation code")
    }

    private fun members(v: J): List<MJ> = v["bundle"]?.let { b -> vouchers.values.filter { it["bundle"] == b } } ?: listOf(v as MJ)

    private fun expiration(v: J): LocalDateTime = today.plusDays(v.int("expiresInDays")!!.toLong()).atTime(23, 59, 59)

    private fun authenticateVoucher(c: Call): Any {
        val v = voucher(c.body.str("voucherCode"))
        checkBrand(c.body.str("brand"))
        checkPin(v, c.body.str("confirmationCode"))
        if (v["owner"] != null && v["owner"] != c.userOrNull) throw ApiError(409, "VR002", "This voucher is already registered")
        if (v["status"] == "GENERATE") throw ApiError(400, "VR005", "This voucher is not activated yet")
        return voucherAuthJson(v)
    }

    private fun voucherAuthJson(v: J): J = mapOf(
        "id" to v["id"], "status" to v["status"], "expirationDate" to DATE_TIME.format(expiration(v)),
        "product" to productJson(v.str("productId")!!),
        "bundle" to v["bundle"]?.let { b ->
            mapOf("product" to productJson(bundles.getValue(b.toString())!!), "vouchers" to members(v).map {
                mapOf("id" to it["id"], "status" to it["status"], "expirationDate" to DATE_TIME.format(expiration(it)),
                    "product" to productJson(it.str("productId")!!))
            })
        })

    private fun listVouchers(c: Call): Any {
        val user = c.user
        val country = c.q("country")?.uppercase()
        val mine = vouchers.values.filter { it["owner"] == user && (country == null || country in data["countries"].obj()) }
        return paged(mine, c, "data") { registeredJson(it) }
    }

    private fun registerVoucher(c: Call): Any {
        val user = c.user
        val v = voucher(c.body.str("voucherCode"))
        checkBrand(c.body.str("brand"))
        checkPin(v, c.body.str("confirmationCode"))
        if (v["owner"] != null && v["owner"] != user) throw ApiError(409, "VR002", "This voucher is already registered")
        if (v["status"] != "ACTIVATE") throw ApiError(400, "VR005", "A voucher in status ${v["status"]} can't be registered")
        members(v).forEach { it["owner"] = user }
        return Reply(201, registeredJson(v))
    }

    private fun registeredJson(v: J): J {
        val main = bookings[v["id"]].orEmpty().lastOrNull { it["plus"] != true && held(it) }
        val grace = v.int("graceDays")?.let { DATE_TIME.format(expiration(v).plusDays(it.toLong())) }
        return mapOf("id" to v["id"], "confirmationCode" to v["pin"], "product" to productJson(v.str("productId")!!),
            "expirationDate" to DATE_TIME.format(expiration(v)), "gracePeriodEndDate" to grace, "status" to v["status"],
            "bookingUrl" to "$base/web/booking/${v["id"]}", "exchangeUrl" to "$base/web/exchange/${v["id"]}",
            "isInvoiced" to false, "isBooked" to (main != null),
            "isRedeemed" to (main != null && !LocalDate.parse(main.str("performanceDate")).isAfter(today)),
            "booking" to main?.let {
                mapOf("experience" to mapOf("id" to it["experienceId"]), "partner" to mapOf("id" to it["partnerId"]), "date" to it["dateFrom"])
            })
    }

    private fun productJson(id: String): J {
        val p = products.getValue(id)
        return p.pick("id", "name", "description", "isReservable", "isMixed", "universe") + mapOf(
            "isExchangeOnly" to false, "customType" to p["customType"], "images" to listOf(mapOf("url" to "$base/img/$id.png")),
            "countries" to data["countries"].obj().map { (code, name) -> mapOf("code" to code, "name" to name) })
    }

    // ---- bookings -------------------------------------------------------------------------------

    private fun upcoming(c: Call): Any {
        val v = ownVoucher(c, c.g[0])
        val b = bookings[v["id"]]?.lastOrNull { held(it) } ?: throw ApiError(404, "BK001", "No booking on this voucher")
        val (act, exp) = experiences.getValue(b.str("experienceId")!!)
        return mapOf("id" to exp["id"], "activityId" to act["id"], "name" to act["name"],
            "partner" to partnerJson(act), "peopleNumber" to act["peopleNumber"],
            "components" to exp.list("components").map { mapOf("name" to it) }, "restrictions" to act["restrictions"],
            "images" to images(act), "booking" to bookingJson(b))
    }

    private fun bookingDetails(c: Call): Any {
        val v = ownVoucher(c, c.g[0])
        val exp = c.q("experienceId")
        val b = bookings[v["id"]]?.lastOrNull { exp == null || it["experienceId"] == exp }
            ?: throw ApiError(404, "BK001", "No booking for this voucher and experience")
        return bookingJson(b)
    }

    /** An unpaid upsell neither books the voucher nor shows as its upcoming experience. */
    private fun held(b: J) = b["status"] != "cancelled" && b["status"] != "pendingPayment"

    private fun bookingJson(b: J): J {
        val until = LocalDateTime.parse(b.str("cancellableUntilDate"))
        val cancellable = b["cancellable"] == true && b["status"] != "cancelled" && LocalDateTime.now().isBefore(until)
        return b - "cancellable" - "plus" + ("isCancellable" to cancellable)
    }

    private fun experience(id: String?): Pair<J, J> = experiences[id] ?: throw ApiError(400, "VR005", "Unknown experience $id")

    /** Checks that [v] can book [exp] on [date] and stores the booking. */
    private fun book(c: Call, v: MJ, expId: String?, date: LocalDate, nights: Int?, plus: Boolean): MJ {
        val (act, exp) = experience(expId)
        val boxProduct = v["productId"]
        val fits = if (plus) boxProduct in products.getValue(act.str("productId")!!).list("plusFor") else act["productId"] == boxProduct
        if (!fits) throw ApiError(400, "VR005", "Experience $expId is not offered by this box")
        val partner = partners.getValue(act.str("partnerId")!!)
        val partnerRef = c.body["partnerRedeem"].obj().str("id") ?: c.body.str("partnerId")
        if (partnerRef != null && partner.pick("id", "name", "providerName").values.none { it == partnerRef }) {
            throw ApiError(400, "VR005", "Partner $partnerRef does not offer experience $expId")
        }
        if (v["status"] != "ACTIVATE") throw ApiError(400, "VR005", "A voucher in status ${v["status"]} can't be booked")
        // An unpaid upsell gives way to a new attempt.
        bookings[v["id"]]?.removeAll { it["plus"] == plus && it["status"] == "pendingPayment" }
        if (bookings[v["id"]].orEmpty().any { it["plus"] == plus && it["status"] != "cancelled" }) {
            throw ApiError(409, "BK002", "This voucher is already booked")
        }
        val day = dayStatus(act, exp, date)
        // BK002, not VR005: the app takes a VR005 answer to a booking as "skipped" and goes on to the confirmation.
        if (day == "unavailable") throw ApiError(400, "BK002", "$date is not available")
        val status = if (act["isInstantBooking"] == true && day == "available") "complete" else "pendingPartnerConfirmation"
        return addBooking(v, act, exp, date, nights ?: exp.int("nights")!!, status, plus).apply {
            putAll(c.body.pick("guestNumber", "customer"))
            put("note", c.body.str("note")?.take(200))
        }
    }

    private fun addBooking(v: J, act: J, exp: J, date: LocalDate, nights: Int, status: String, plus: Boolean): MJ {
        val from = date.atStartOfDay()
        val policyHours = ((exp.num("cancellationPolicyDays") ?: 0.0) * 24).toLong()
        val b = mutableMapOf("bookingId" to "BK${++seq}", "voucherId" to v["id"], "experienceId" to exp["id"],
            "activityId" to act["id"], "partnerId" to act["partnerId"], "productId" to act["productId"],
            "performanceDate" to date.toString(), "departureDate" to date.plusDays(nights.toLong()).toString(),
            "status" to status, "dateFrom" to DATE_TIME.format(from), "dateTo" to DATE_TIME.format(from.plusDays(nights.toLong())),
            "cancellableUntilDate" to DATE_TIME.format(from.minusHours(policyHours)), "cancellationPolicyDays" to exp["cancellationPolicyDays"],
            "cancellable" to (exp["isCancellable"] == true), "plus" to plus)
        bookings.getOrPut(v.str("id")!!) { mutableListOf() }.add(b)
        return b
    }

    private fun bookVoucher(c: Call): Any? {
        val v = ownVoucher(c, c.body.str("voucherToken"))
        book(c, v, c.body["experienceRedeem"].obj().str("id"), date(c.body.str("performanceDate")), null, false)
        return null
    }

    private fun bookBedbank(c: Call): Any? {
        val v = ownVoucher(c, c.body.str("voucherToken"))
        val session = c.q("sessionId") ?: c.header("sessionId")
        val offer = bedbankOffers[session]
        if (offer == null || offer["optionId"] != (c.q("optionId") ?: c.header("optionId")) ||
            offer["optionHash"] != (c.q("optionHash") ?: c.header("optionHash")) || offer["activityId"] != c.body.str("activityId")) {
            throw ApiError(400, "VR005", "This bed-bank offer is no longer available")
        }
        val act = activityById.getValue(offer.str("activityId")!!)
        val nights = c.body.int("duration") ?: act["bedbank"].obj().int("nights")!!
        if (nights < act["bedbank"].obj().int("nights")!!) throw ApiError(400, "VR005", "The stay is shorter than the offer's minimum")
        val expId = c.body.str("experienceId")
        if (experience(expId).first !== act) throw ApiError(400, "VR005", "Experience $expId is not offered by this activity")
        book(c, v, expId, date(c.body.str("performanceDate")), nights, false).apply {
            put("status", "complete")
            put("price", price(act["bedbank"].obj().num("price")!!))
        }
        bedbankOffers.remove(session)
        return null
    }

    private fun bookPlus(c: Call): Any {
        val v = ownVoucher(c, c.g[0])
        val expId = c.body["experienceRedeem"].obj().str("id")
        if ((products.getValue(experience(expId).first.str("productId")!!).num("exchangePrice") ?: 0.0) > 0) {
            throw ApiError(400, "PY002", "This Plus offer has a price: book it with payment")
        }
        val b = book(c, v, expId, date(c.body.str("performanceDate")), null, true)
        return b.pick("bookingId", "status")
    }

    /** Upsell (extra nights, or a paid Plus offer when [plusVoucher] is set): books unpaid and opens a payment session. */
    private fun bookUpsell(c: Call, plusVoucher: String?): Any {
        val v = ownVoucher(c, plusVoucher ?: c.body.str("voucherToken"))
        val method = c.body["paymentDetails"].obj().str("paymentMethod")?.lowercase()
        if (method !in METHODS) throw ApiError(400, "PY001", "Unknown payment method $method")
        val redirect = c.body.str("redirectUrl") ?: throw ApiError(400, "400", "redirectUrl is missing")
        val expId = c.body["experienceRedeem"].obj().str("id")
        val (act, exp) = experience(expId)
        val start = date(c.body.str("performanceDate"))
        val included = exp.int("nights")!!
        val nights = c.body.str("departureDate")?.let { ChronoUnit.DAYS.between(start, date(it)).toInt() } ?: included
        if (nights < included) throw ApiError(400, "VR005", "The stay is shorter than the box's $included nights")
        val amount = if (plusVoucher != null) products.getValue(act.str("productId")!!).num("exchangePrice") ?: 0.0
        else (included until nights).sumOf { i ->
            val d = start.plusDays(i.toLong())
            if (exp.num("extraNight") == 0.0 || dayStatus(act, exp, d) == "unavailable") throw ApiError(400, "VR005", "Extra night $d is not available")
            dayPrice(act, exp, d)
        }
        val b = book(c, v, expId, start, nights, plusVoucher != null)
        b.putAll(mapOf("status" to "pendingPayment", "price" to price(amount), "paymentMethod" to method))
        val id = UUID.randomUUID().toString()
        payments[id] = mutableMapOf("booking" to b, "redirectUrl" to redirect, "paid" to false, "amount" to amount, "method" to method)
        val url = "$base/payment/$id"
        return if (plusVoucher != null) b.pick("bookingId", "status") + ("paymentUrl" to url) else mapOf("paymentUrl" to url)
    }

    private fun paymentPage(c: Call): Reply {
        val s = payments[c.g[0]] ?: return Reply(404, html("Paiement", "Session de paiement inconnue."), HTML)
        val b = s["booking"].obj()
        val back = s.str("redirectUrl") + (if ('?' in s.str("redirectUrl")!!) "&" else "?") + "voucherId=" + b["voucherId"]
        if (s["paid"] == true) return Reply(302, null, HTML, back)
        return Reply(200, html("Paiement", "Montant: ${"%.2f".format(s.num("amount"))} EUR (${s["method"]}).<br>" +
            "Ce serveur de remplacement n'encaisse aucun paiement: la réservation reste impayée.<br>" +
            "<a href=\"$back\">Retour</a>"), HTML)
    }

    // ---- products -------------------------------------------------------------------------------

    private fun product(id: String): J = products[id] ?: throw ApiError(404, "PR001", "Unknown product $id")

    private fun activityOf(c: Call): J {
        product(c.g[0])
        return activityById[c.g[1]]?.takeIf { it["productId"] == c.g[0] } ?: throw ApiError(404, "PR002", "Unknown activity ${c.g[1]}")
    }

    private fun partnerJson(act: J): J {
        val p = partners.getValue(act.str("partnerId")!!)
        val location = p.pick("address", "city", "postalCode", "regionName", "latitude", "longitude")
        return location + p.pick("id", "name", "providerName", "supplementalCharges") + mapOf(
            "country" to "BE", "phoneNumber" to p["phone"], "location" to location,
            "contacts" to listOf(mapOf("phoneNumber" to p["phone"])),
            "certifications" to if (p["covidSafe"] == true) listOf(mapOf("value" to "covid")) else emptyList())
    }

    private fun images(act: J) = (1..2).map { mapOf("url" to "$base/img/${act["id"]}-$it.png") }

    private fun averageRating(act: J): Double {
        val r = reviews.getValue(act.str("id")!!)
        val avg = if (r.isEmpty()) act.list("ratings").map { (it as Number).toDouble() }.average() else r.map { it.num("rating")!! / 2 }.average()
        return Math.round(avg * 10) / 10.0
    }

    private fun listItem(act: J): J = act.pick("id", "productId", "name", "peopleNumber", "isReservable", "isInstantBooking", "category") + mapOf(
        "averageRating" to averageRating(act), "reviewsNumber" to reviews.getValue(act.str("id")!!).size,
        "isBedbank" to (act["bedbank"] != null), "images" to images(act), "partner" to partnerJson(act),
        "experiences" to act.list("experiences").map { e ->
            e.obj().pick("id", "isCancellable", "cancellationPolicyDays") + mapOf("activityId" to act["id"],
                "components" to e.obj().list("components").map { mapOf("name" to it) })
        })

    private fun listActivities(c: Call, locations: Boolean): Any {
        val pid = c.g[0]
        product(pid)
        val own = activities.filter { it["productId"] == pid && (c.header("bedbanks") != "false" || it["bedbank"] == null) }
        return paged(filterAndSort(c, own), c, "data") { a ->
            if (locations) a.pick("id", "name") + ("partner" to partnerJson(a)) else listItem(a)
        }
    }

    private fun plusActivities(c: Call): Any {
        val v = voucher(c.g[0])
        val offers = activities.filter { v["productId"] in products.getValue(it.str("productId")!!).list("plusFor") }
        return paged(filterAndSort(c, offers), c, "data") { a ->
            val p = products.getValue(a.str("productId")!!)
            listItem(a) + ("product" to p.pick("id", "name", "description") + mapOf(
                "images" to listOf(mapOf("url" to "$base/img/${p["id"]}.png")), "exchangePrice" to price(p.num("exchangePrice") ?: 0.0)))
        }
    }

    /** Text filter (a place as Places names it, "Gent, Belgique", matches its partners), date filter, coordinates within radius (km), then sort (selection, rating, name, distance). */
    private fun filterAndSort(c: Call, list: List<J>): List<J> {
        val words = (c.q("filter") ?: c.q("searchText"))?.lowercase()?.split(Regex("[\\s,]+"))?.filter { it.isNotEmpty() }.orEmpty()
        val date = c.q("date")?.let { date(it) }
        val point = c.q("coordinates")?.split(Regex("[,;\\s]+"))?.mapNotNull { it.toDoubleOrNull() }?.takeIf { it.size == 2 }
        val radius = c.q("radius")?.toDoubleOrNull()
        fun distance(a: J): Double {
            val p = partners.getValue(a.str("partnerId")!!)
            return km(point!![0], point[1], p.num("latitude")!!, p.num("longitude")!!)
        }
        val found = list.filter { a ->
            val p = partners.getValue(a.str("partnerId")!!)
            val text = listOf(a["name"], a["description"], a["category"], p["name"], p["city"], p["regionName"], data["countries"].obj()["BE"]).joinToString(" ").lowercase()
            words.all { it in text } &&
                (date == null || a.list("experiences").any { dayStatus(a, it.obj(), date) != "unavailable" }) &&
                (point == null || radius == null || distance(a) <= radius)
        }
        return when (c.q("sort")?.lowercase()) {
            "rating", "rating_desc", "best_rated" -> found.sortedByDescending { averageRating(it) }
            "name" -> found.sortedBy { it.str("name") }
            else -> if (point != null) found.sortedBy { distance(it) } else found
        }
    }

    private fun activityDetails(c: Call): Any {
        val act = activityOf(c)
        val bed = act["bedbank"]?.obj()
        if (bed != null && c.header("bedbanks") == "false") throw ApiError(404, "BB001", "Bed-bank activities are off")
        var extra: J = emptyMap()
        if (bed != null && c.q("bedbankInfo") == "true") {
            val day = c.q("date")?.let { date(it) } ?: today.plusDays(1)
            val exp = act.list("experiences").first().obj()
            if (dayStatus(act, exp, day) == "unavailable") throw ApiError(404, "BB001", "No bed-bank availability on $day")
            val session = UUID.randomUUID().toString()
            val hash = MessageDigest.getInstance("SHA-256").digest("$session${bed["optionId"]}$day".toByteArray())
                .joinToString("") { "%02x".format(it) }.take(16)
            val offer = mapOf("sessionId" to session, "optionId" to bed["optionId"], "optionHash" to hash)
            bedbankOffers[session] = offer + ("activityId" to act["id"])
            extra = mapOf("bedbankData" to offer, "minimumBookingDuration" to bed["nights"], "price" to price(bed.num("price")!!))
        }
        return listItem(act) + act.pick("description", "beneficiaryBookingFlow", "hasExtraNights") +
            ("experienceAvailabilityRestrictions" to act["restrictions"]) + extra
    }

    private fun listReviews(c: Call): Any {
        val act = activityOf(c)
        val min = c.qi("minRating", 0)
        val sort = c.q("sort")?.lowercase() ?: "most_recent"
        val found = reviews.getValue(act.str("id")!!).filter { it.num("rating")!! >= min }
        val sorted = when (sort) {
            "rating_desc" -> found.sortedWith(compareByDescending<J> { it.num("rating") }.thenByDescending { it.str("date") })
            "most_relevant" -> found.sortedByDescending { (if (it["recommended"] == true) 1000 else 0) + it.str("comment").orEmpty().length }
            "most_recent" -> found.sortedByDescending { it.str("date") }
            else -> throw ApiError(400, "400", "Unknown sort $sort")
        }
        val reply = paged(sorted, c, "reviews", 10) { it }
        return reply + ("pagination" to reply.getValue("paging").obj() + mapOf("sort" to sort, "pageSize" to c.qi("limit", 10)))
    }

    private fun ratings(c: Call): Any {
        val act = activityOf(c)
        val labels = data["ratingLabels"].obj().let { it[c.q("language")?.lowercase()] ?: it["fr"] } as List<*>
        return paged(act.list("ratings").mapIndexed { i, v -> mapOf("starSummary" to v, "label" to labels[i]) }, c, "data", 50) { it }
    }

    private fun availability(c: Call): Any {
        product(c.g[0])
        val (act, exp) = experiences[c.g[1]]?.takeIf { (a, _) ->
            a["productId"] == c.g[0] || c.g[0] in products.getValue(a.str("productId")!!).list("plusFor")
        } ?: throw ApiError(404, "PR003", "Unknown experience ${c.g[1]} in product ${c.g[0]}")
        val start = c.q("startDate")?.let { date(it) } ?: today.plusDays(1)
        val end = c.q("endDate")?.let { date(it) } ?: start.plusDays(60)
        if (end.isBefore(start) || end.isAfter(start.plusDays(400))) throw ApiError(400, "400", "Bad date window $start..$end")
        val days = generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.map { d ->
            val status = dayStatus(act, exp, d)
            mapOf("date" to d.toString(), "status" to status, "selectableStatus" to status,
                "price" to price(if (status == "unavailable") 0.0 else dayPrice(act, exp, d)))
        }.toList()
        val nights = maxOf(1, exp.int("nights")!!)
        return mapOf("experience" to mapOf("id" to exp["id"]), "isBookable" to days.any { it["status"] != "unavailable" },
            "instantBooking" to act["isInstantBooking"], "minimumBookingDuration" to nights, "minimumOrderQuantity" to nights,
            "availabilities" to days)
    }

    /** Open from tomorrow for availabilityDays, closed on the experience's weekdays, and full on some days. */
    private fun dayStatus(act: J, exp: J, d: LocalDate): String {
        val weekday = d.dayOfWeek.value
        return when {
            !d.isAfter(today) || d.isAfter(today.plusDays(data.int("availabilityDays")!!.toLong())) -> "unavailable"
            exp.list("closed").any { (it as Number).toInt() == weekday } -> "unavailable"
            (d.toEpochDay() + act.str("id")!!.toLong()) % 9 == 0L -> "unavailable"
            exp.list("provisional").any { (it as Number).toInt() == weekday } -> "provisional"
            else -> "available"
        }
    }

    /** The price of a night beyond the included ones (Fridays and Saturdays cost a fifth more); a Plus offer's exchange price. */
    private fun dayPrice(act: J, exp: J, d: LocalDate): Double {
        products.getValue(act.str("productId")!!).num("exchangePrice")?.let { return it }
        return exp.num("extraNight")!! * if (d.dayOfWeek.value in 5..6) 1.2 else 1.0
    }

    // ---- favourites, push -----------------------------------------------------------------------

    private fun favKey(email: String, productId: String) = "$email|$productId"

    private fun favs(c: Call): MutableMap<String, J> {
        val user = c.user
        product(c.g[0])
        return favourites.getOrPut(favKey(user, c.g[0])) { mutableMapOf() }
    }

    private fun addFavourite(c: Call): Any? {
        val favs = favs(c)
        val id = c.body.str("id")
        if (activityById[id]?.get("productId") != c.g[0]) throw ApiError(404, "FV001", "Activity $id is not in product ${c.g[0]}")
        favs[id!!] = mapOf("id" to id) + c.body.pick("language", "brand", "country")
        return null
    }

    private fun subscribe(c: Call): Any {
        val user = c.user
        val token = c.body.str("deviceToken") ?: throw ApiError(400, "400", "deviceToken is missing")
        val id = subscriptions.entries.firstOrNull { it.value["email"] == user && it.value["deviceToken"] == token }?.key
            ?: "SUB${++seq}".also { subscriptions[it] = mapOf("email" to user, "deviceToken" to token, "appId" to c.body["appId"]) }
        return mapOf("id" to id)
    }

    // ---- web pages, images ----------------------------------------------------------------------

    private fun webPage(c: Call): Reply {
        val (title, text) = data["pages"].obj()[c.g[0]] as? List<*> ?: return Reply(404, html("404", "Page inconnue."), HTML)
        val about = c.g[1].split('/').mapNotNull { s ->
            vouchers[s]?.let { "Coffret ${it["id"]}: ${products.getValue(it.str("productId")!!)["name"]}" }
                ?: activityById[s]?.let { "Activité: ${it["name"]}" }
        }
        return Reply(200, html(title.toString(), (listOf(text) + about).joinToString("<br>")), HTML)
    }

    private fun html(title: String, body: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1><p>$body</p></body></html>"

    private fun png(name: String): ByteArray {
        val image = BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.getHSBColor((name.hashCode() and 0xffff) / 65535f, 0.45f, 0.85f)
            fillRect(0, 0, 320, 200)
            dispose()
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    // ---- helpers --------------------------------------------------------------------------------

    private fun <T> paged(list: List<T>, c: Call, key: String, defaultLimit: Int = 20, map: (T) -> Any?): J {
        val offset = c.qi("offset", 0)
        val limit = c.qi("limit", defaultLimit)
        if (offset < 0 || limit < 1) throw ApiError(400, "400", "Bad offset or limit")
        return mapOf(key to list.drop(offset).take(limit).map(map),
            "paging" to mapOf("offset" to offset, "limit" to limit, "totalCount" to list.size))
    }

    private fun date(s: String?): LocalDate = try {
        LocalDate.parse(s!!.take(10))
    } catch (e: Exception) {
        throw ApiError(400, "400", "Bad date $s")
    }

    private fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        fun rad(x: Double) = Math.toRadians(x)
        val h = sin(rad(lat2 - lat1) / 2).pow(2) + cos(rad(lat1)) * cos(rad(lat2)) * sin(rad(lng2 - lng1) / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(h))
    }

    private fun form(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    /** Whole numbers of the data file become Ints, so they are written without ".0". */
    private fun norm(x: Any?): Any? = when (x) {
        is Map<*, *> -> x.entries.associate { it.key.toString() to norm(it.value) }
        is List<*> -> x.map { norm(it) }
        is Double -> if (x % 1.0 == 0.0) x.toInt() else x
        else -> x
    }

    companion object {
        /** Starts the server on 127.0.0.1 at the port given as argument or as -Dstubserver.port (default 8089). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ReplacementServer().start((args.firstOrNull() ?: System.getProperty("stubserver.port") ?: "8089").toInt())
            println("Replacement server on ${server.baseUrl}")
        }
    }
}
