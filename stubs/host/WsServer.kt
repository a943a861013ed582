// Replacement web service for NebbenWS (stand-in, the real server cannot be had): answers the endpoints the app calls from its own in-memory state.
package com.evvirel.nebben.host

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Use: `val server = WsServer().start()`, point the app at it with `NebbenWS.baseUrl = server.url`, `server.stop()` at the end.
 * Binds 127.0.0.1 on a free port (or the port given). Seed what a test needs through the server's own state:
 * addAccount(email, password), issueToken(email) / expire(accessToken), addDevice(mac, ...) (owner = a linked account),
 * devices[mac].mandatoryUpdate / optionalUpgrade (firmware flags), flavours[code], firmwareBin (served zipped at GET /firmware).
 * A logged-in app: `val t = server.issueToken(email)`, then PreferencesHelper(context).saveUserData(email, UserResponse("ok", null,
 * t.access, "Bearer", t.expiresIn, t.refresh, t.createdAt.toInt(), null)). A start command can run `WsServer [port]` (main below).
 * The shop catalogue and the flavour names are read from ws-catalogue.json (next to this file, a test resource).
 * Replies are HTTP 200 with {status, msg?, data} as the app's response classes read; a missing or expired bearer token
 * gets 401, an unknown device or item 404.
 */
class WsServer(private val port: Int = 0) {

    class Account(val email: String, var password: String, val firstName: String = "", val lastName: String = "", val userType: String = "b2c") {
        /**
         * Eight uppercase hex digits from a random UUID; session is a dash-free UUID that cart
         * returns both as a cookie and in its body.
         */
        val affiliationCode = UUID.randomUUID().toString().substring(0, 8).uppercase()
        val session = UUID.randomUUID().toString().replace("-", "")
        val cart = mutableListOf<CartLine>()
    }
    /**
     * createdAt is in epoch seconds and is mutable so that expire can move it back; handle rejects
     * the token once now reaches createdAt + expiresIn.
     */
    class Token(val email: String, val access: String, val refresh: String, var createdAt: Long, val expiresIn: Long)
    /**
     * owner is an account email, or null while the device is free; the two firmware flags are
     * reported by check_shisha_firmware_version and cleared by set_latest_firmware_to_shisha.
     */
    class Device(val mac: String, val type: String, val serial: String, var owner: String? = null, var name: String = "",
                 var lockLeds: Boolean = false, var lockBurning: Boolean = false,
                 var mandatoryUpdate: Boolean = false, var optionalUpgrade: Boolean = false)
    /**
     * id comes from the server-wide nextLineId counter, so line ids are unique across all
     * accounts; variantId is a products key.
     */
    class CartLine(val id: Int, val variantId: Int, var qty: Int)
    /**
     * volumePrices maps the lower bound of each "N+" range to its unit amount: with {5: 9.0, 10:
     * 8.0}, unitPrice(7) picks key 5 and gives 9.0, and unitPrice(3) matches no key and falls back
     * to price.
     */
    class Product(val id: Int, val name: String, val price: Double, val image: String, val volumePrices: Map<Int, Double>) {
        /** The unit price that the quantity reaches: the volume price of the highest range "N+" met, else the base price. */
        fun unitPrice(qty: Int) = volumePrices.filterKeys { it <= qty }.maxByOrNull { it.key }?.value ?: price
    }

    private val gson = Gson()
    /**
     * Keyed by email; addAccount and signUp put entries here, and login_social adds one for an
     * unknown email.
     */
    val accounts = mutableMapOf<String, Account>()
    /**
     * Keyed by access token; a refresh lookup scans all the values for a matching refresh string.
     */
    val tokens = mutableMapOf<String, Token>()
    val devices = mutableMapOf<String, Device>()
    val flavours = mutableMapOf<String, Map<String, String>>()
    /**
     * Read when a token is issued and by expire, so changing it affects only tokens issued
     * afterwards, apart from expire's offset.
     */
    var tokenLifetimeSeconds = 7200L
    /**
     * Byte i is i*7 truncated to a byte, so byte 40 (280) is stored as 24.
     */
    var firmwareBin: ByteArray = ByteArray(1024) { (it * 7).toByte() }
    /**
     * Kept whole, because the get_ calls return its arrays unchanged.
     */
    private val catalogue: JsonObject
    private val products = mutableMapOf<Int, Product>()
    /**
     * Next cart line id; it grows for every new line and is never reset.
     */
    private var nextLineId = 1
    /**
     * Null before start and after stop; url dereferences it with !!.
     */
    private var server: HttpServer? = null

    init {
        // The resource must be on the classpath; without it, construction fails.
        val text = WsServer::class.java.getResourceAsStream("/ws-catalogue.json")!!.reader().readText()
        catalogue = JsonParser.parseString(text).asJsonObject
        // Each code maps a locale to a name, which get_flavor_by_code looks up after uppercasing
        // the code.
        catalogue.getAsJsonObject("flavours").entrySet().forEach { (code, names) ->
            flavours[code] = names.asJsonObject.entrySet().associate { it.key to it.value.asString }
        }
        // Every sold item (shishas, accessories, the pods of each category) can be added to the cart by its id
        val items = catalogue.getAsJsonArray("shishas") + catalogue.getAsJsonArray("accessories") +
            catalogue.getAsJsonArray("pod_categories").flatMap { it.asJsonObject.getAsJsonArray("items") }
        // Only ranges ending in "+" become volume prices, so a "10+" range with amount 8.5 becomes
        // 10 to 8.5 and any other range form is dropped.
        items.map { it.asJsonObject }.forEach {
            val volumePrices = it.getAsJsonArray("volume_pricings")?.map { v -> v.asJsonObject }?.filter { v -> v["range"].asString.endsWith("+") }
                ?.associate { v -> v["range"].asString.removeSuffix("+").toInt() to v["amount"].asDouble }.orEmpty()
            // The first image is kept for cart lines; an item with an empty images array makes
            // construction throw.
            products[it["id"].asInt] = Product(it["id"].asInt, it["title"].asString, it["price"].asDouble, it.getAsJsonArray("images")[0].asString, volumePrices)
        }
    }

    /**
     * Reports the port actually bound, so the port the system chose shows up when the server was
     * created with 0.
     */
    val url: String get() = "http://127.0.0.1:${server!!.address.port}/"

    /**
     * An existing account with the same email is replaced; its tokens then resolve to the new
     * account because they store only the email.
     */
    @Synchronized fun addAccount(email: String, password: String): Account = Account(email, password).also { accounts[email] = it }

    /**
     * The lifetime is copied into the token when it is issued.
     */
    @Synchronized fun issueToken(email: String): Token {
        val t = Token(email, UUID.randomUUID().toString(), UUID.randomUUID().toString(), System.currentTimeMillis() / 1000, tokenLifetimeSeconds)
        tokens[t.access] = t
        return t
    }

    /** Makes the token expired, as if it had been issued a lifetime ago. */
    @Synchronized fun expire(access: String) { tokens[access]!!.createdAt -= tokenLifetimeSeconds + 1 }

    /**
     * An existing device with the same mac is replaced, and owner and flags reset to the given
     * values.
     */
    @Synchronized fun addDevice(mac: String, type: String = "nebbula_onix", serial: String = "SN-$mac", owner: String? = null, name: String = ""): Device =
        Device(mac, type, serial, owner, name).also { devices[mac] = it }

    fun start(): WsServer {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        // Every path goes through handle while holding the server's lock; finally closes the
        // exchange whether the reply succeeded or not.
        s.createContext("/") { ex -> try { synchronized(this) { handle(ex) } } catch (e: Exception) { reply(ex, 500, err(e.toString())) } finally { ex.close() } }
        s.start()
        server = s
        return this
    }

    /**
     * stop(0) doesn't wait for exchanges in progress, and url throws afterwards.
     */
    fun stop() { server?.stop(0); server = null }

    companion object {
        /** For a start command: `WsServer [port]` serves on 127.0.0.1 until the process is stopped. */
        @JvmStatic fun main(args: Array<String>) { println(WsServer(args.firstOrNull()?.toInt() ?: 0).start().url) }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        // A missing query gives an empty map.
        val query = form(ex.requestURI.rawQuery)
        val bodyText = ex.requestBody.reader().readText()
        // The body is parsed as a form only for a urlencoded Content-Type; otherwise any non-blank
        // body must be a JSON object.
        val isForm = ex.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true
        val form = if (isForm) form(bodyText) else emptyMap()
        val json = if (!isForm && bodyText.isNotBlank()) JsonParser.parseString(bodyText).asJsonObject else JsonObject()
        val method = ex.requestMethod

        // Calls that need no session
        when ("$method $path") {
            "POST spree_oauth/token" -> return token(ex, form)
            "POST api/v2/storefront/account" -> return signUp(ex, json.getAsJsonObject("user"))
            "POST ws/v1/reset_password" -> {
                // A body without email throws and becomes a 500.
                val known = accounts.containsKey(json["email"].asString)
                return if (known) reply(ex, 200, ok(mapOf("message" to "Instructions sent"))) else reply(ex, 404, err("Email not found"))
            }
            "POST ws/v1/login_social" -> {
                // The social platform cannot be asked: its token is taken as proof of the email
                val acc = accounts[form["email"]!!] ?: addAccount(form["email"]!!, UUID.randomUUID().toString())
                // Any email gets a fresh token, and an unknown one gets an account with a random
                // password first.
                return reply(ex, 200, ok(tokenMap(issueToken(acc.email), acc)))
            }
            "GET firmware" -> return sendZip(ex)
        }

        // A header without the "Bearer " prefix is looked up as is; a missing header gives null,
        // which finds no token.
        val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val token = tokens[bearer]
        // With createdAt 1000 and expiresIn 7200, the token works through second 8199 and gets 401
        // from 8200 on; expire moves createdAt back 7201 seconds, so it fails at once.
        if (token == null || System.currentTimeMillis() / 1000 >= token.createdAt + token.expiresIn)
            return reply(ex, 401, err("Invalid or expired token"))
        // Throws, and so gives a 500, if the token's account is gone from accounts.
        val acc = accounts[token.email]!!
        // The query's mac wins over one in the JSON body.
        val mac = query["mac"] ?: json["mac"]?.asString
        val device = mac?.let { devices[it] }

        when {
            method == "PATCH" && path == "api/v2/storefront/account" -> {
                val u = json.getAsJsonObject("user")
                // The mismatch check comes first and answers 200 with an error; only a matching
                // blank password gets 422.
                if (u["password"].asString != u["password_confirmation"].asString) return reply(ex, 200, err("Password confirmation doesn't match"))
                if (u["password"].asString.isBlank()) return reply(ex, 422, err("Password can't be blank"))
                acc.password = u["password"].asString
                // The reply repeats the current token rather than issuing a new one.
                reply(ex, 200, mapOf("status" to "ok") + tokenMap(token, acc))
            }
            method == "GET" && path == "ws/v1/get_devices" ->
                reply(ex, 200, ok(mapOf("devices" to devices.values.filter { it.owner == acc.email }.map {
                    mapOf("mac" to it.mac, "name" to it.name, "type" to it.type, "serial_number" to it.serial)
                })))
            // Answers for any method; an unknown mac counts as not free.
            path == "ws/v1/is_free" -> reply(ex, 200, ok(mapOf("is_free" to (device != null && device.owner == null))))
            path == "ws/v1/im_the_user" -> reply(ex, 200, ok(mapOf("im_the_user" to (device?.owner == acc.email))))
            path == "ws/v1/link_shisha" -> {
                // This error is a plain string under data, not the msg envelope that err builds.
                if (device == null || device.owner != null) return reply(ex, 200, mapOf("status" to "error", "data" to "not free"))
                device.owner = acc.email
                device.name = json["name"].asString
                reply(ex, 200, ok("ok"))
            }
            path == "ws/v1/get_flavor_by_code" -> {
                // A request without code throws and becomes a 500; a locale with no name falls
                // back to the "en" name.
                val names = flavours[query["code"]!!.uppercase()] ?: return reply(ex, 404, err("Unknown flavour"))
                reply(ex, 200, ok(mapOf("name" to (names[query["locale"]] ?: names["en"]))))
            }
            path.startsWith("ws/v1/") && path.substringAfter("ws/v1/") in listOf("unlink_shisha", "update_shisha", "shisha_configurations",
                "check_shisha_firmware_version", "set_latest_firmware_to_shisha") -> {
                // unlink_shisha is checked first, so a stranger or an unknown mac gets a 200 error
                // there, while the other calls answer 404.
                if (path.endsWith("unlink_shisha") && device?.owner != acc.email) return reply(ex, 200, mapOf("status" to "error", "data" to "not linked to you"))
                if (device == null || device.owner != acc.email) return reply(ex, 404, err("Not your shisha"))
                deviceCall(ex, path.substringAfter("ws/v1/"), device, json)
            }
            // The catalogue array comes back under the same key, so GET ws/v1/get_top_sales
            // returns data.top_sales.
            method == "GET" && path.substringAfter("ws/v1/get_") in listOf("shishas", "accessories", "pod_categories", "top_sales") -> {
                val key = path.substringAfter("ws/v1/get_")
                reply(ex, 200, ok(mapOf(key to catalogue[key])))
            }
            method == "GET" && path == "ws/v1/get_cart" -> cart(ex, acc)
            method == "POST" && path == "api/v2/storefront/cart/add_item" -> {
                // A missing or non-numeric field throws and becomes a 500.
                val variant = form["variant_id"]!!.toInt()
                val qty = form["quantity"]!!.toInt()
                if (!products.containsKey(variant) || qty < 1) return reply(ex, 404, err("Unknown item"))
                // Repeated adds of one variant merge into its existing line: adding 2 and then 3
                // leaves one line with qty 5.
                acc.cart.find { it.variantId == variant }?.let { it.qty += qty } ?: acc.cart.add(CartLine(nextLineId++, variant, qty))
                reply(ex, 200, mapOf("status" to "ok"))
            }
            method == "PATCH" && path == "ws/v1/set_quantity" -> {
                // Both fields are read as strings and parsed, which accepts JSON numbers as well
                // as numeric strings.
                val line = acc.cart.find { it.id == json["line_item_id"].asString.toInt() } ?: return reply(ex, 404, err("Unknown line"))
                val qty = json["quantity"].asString.toInt()
                // A quantity below 1 removes the line instead of storing it.
                if (qty < 1) acc.cart.remove(line) else line.qty = qty
                cart(ex, acc)
            }
            method == "DELETE" && path.startsWith("ws/v1/remove_line_item/") -> {
                // The line id is the last path segment; a non-numeric one throws and becomes a
                // 500.
                if (!acc.cart.removeIf { it.id == path.substringAfterLast('/').toInt() }) return reply(ex, 404, err("Unknown line"))
                cart(ex, acc)
            }
            else -> reply(ex, 404, err("No such endpoint: $method $path"))
        }
    }

    /**
     * Bad credentials get HTTP 200 with an error body; only an unknown grant type gets 400.
     */
    private fun token(ex: HttpExchange, form: Map<String, String>) {
        when (form["grant_type"]) {
            "password" -> {
                val acc = accounts[form["username"]]
                if (acc == null || acc.password != form["password"]) return reply(ex, 200, err("Invalid email or password"))
                reply(ex, 200, mapOf("status" to "ok") + tokenMap(issueToken(acc.email), acc))
            }
            "refresh_token" -> {
                // A refresh works even after the access token has expired, since no age is checked
                // here.
                val old = tokens.values.find { it.refresh == form["refresh_token"] } ?: return reply(ex, 401, err("Invalid refresh token"))
                // Removing the old token makes both its access and its refresh string unusable, so
                // each refresh string works only once.
                tokens.remove(old.access)
                val acc = accounts[old.email]!!
                reply(ex, 200, mapOf("status" to "ok") + tokenMap(issueToken(acc.email), acc))
            }
            else -> reply(ex, 400, err("Unsupported grant type"))
        }
    }

    private fun signUp(ex: HttpExchange, u: JsonObject) {
        val email = u["email"].asString
        // A taken email and a password mismatch both answer 200 with an error; a missing field
        // throws and becomes a 500.
        if (accounts.containsKey(email)) return reply(ex, 200, err("Email has already been taken"))
        if (u["password"].asString != u["password_confirmation"].asString) return reply(ex, 200, err("Password confirmation doesn't match"))
        val acc = Account(email, u["password"].asString, u["first_name"].asString, u["last_name"].asString, u["user_type"].asString)
        accounts[email] = acc
        reply(ex, 200, mapOf("status" to "ok") + tokenMap(issueToken(email), acc))
    }

    /**
     * handle has already checked that d belongs to the caller; the else branch serves
     * set_latest_firmware_to_shisha.
     */
    private fun deviceCall(ex: HttpExchange, call: String, d: Device, json: JsonObject) {
        when (call) {
            "unlink_shisha" -> { d.owner = null; d.name = ""; reply(ex, 200, ok("ok")) }
            "update_shisha" -> {
                val s = json.getAsJsonObject("shisha")
                // Only the fields present in the request change.
                s["name"]?.let { d.name = it.asString }
                s["lock_leds"]?.let { d.lockLeds = it.asBoolean }
                s["lock_burning"]?.let { d.lockBurning = it.asBoolean }
                reply(ex, 200, ok("ok"))
            }
            "shisha_configurations" -> reply(ex, 200, ok(mapOf("name" to d.name, "type" to d.type, "serial_number" to d.serial,
                "lock_leds" to d.lockLeds, "lock_burning" to d.lockBurning)))
            "check_shisha_firmware_version" -> reply(ex, 200, ok(mapOf("mandatory_update" to d.mandatoryUpdate, "optional_upgrade" to d.optionalUpgrade)))
            else -> { d.mandatoryUpdate = false; d.optionalUpgrade = false; reply(ex, 200, ok("ok")) }
        }
    }

    private fun cart(ex: HttpExchange, acc: Account) {
        // Each line shows the unit price its own quantity reaches, so the price drops once a
        // volume range is met.
        val list = acc.cart.map { val p = products[it.variantId]!!; mapOf("id" to it.id, "image" to p.image, "qty" to it.qty, "price" to p.unitPrice(it.qty), "name" to p.name) }
        // Rounded to cents: 3 × 9.99 gives 29.97 rather than a long binary fraction.
        val subtotal = Math.round(acc.cart.sumOf { products[it.variantId]!!.unitPrice(it.qty) * it.qty } * 100) / 100.0
        ex.responseHeaders.add("Set-Cookie", "_e_commerce_nebben_session=${acc.session}; path=/; HttpOnly")
        reply(ex, 200, ok(mapOf("list" to list, "subtotal" to subtotal, "_e_commerce_nebben_session" to acc.session)))
    }

    private fun sendZip(ex: HttpExchange) {
        val bytes = ByteArrayOutputStream()
        // use closes the stream, which finishes the zip before its size is taken; the archive
        // holds one entry with firmwareBin.
        ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("nebben_firmware.bin")); it.write(firmwareBin); it.closeEntry() }
        ex.responseHeaders.add("Content-Type", "application/zip")
        // The length is known, so the response has a fixed length.
        ex.sendResponseHeaders(200, bytes.size().toLong())
        ex.responseBody.write(bytes.toByteArray())
    }

    /**
     * created_at is in epoch seconds, as issueToken sets it.
     */
    private fun tokenMap(t: Token, acc: Account) = mapOf("access_token" to t.access, "token_type" to "Bearer", "expires_in" to t.expiresIn,
        "refresh_token" to t.refresh, "created_at" to t.createdAt, "affiliation_code" to acc.affiliationCode)

    /**
     * Success and error replies share this envelope: data for results, msg.message for errors.
     */
    private fun ok(data: Any) = mapOf("status" to "ok", "data" to data)
    private fun err(message: String) = mapOf("status" to "error", "msg" to mapOf("message" to message))

    /**
     * Pairs without '=' are dropped and a repeated key keeps its last value, so "a=1&b&a=2" gives
     * {a=2}; URLDecoder also turns '+' into a space.
     */
    private fun form(text: String?): Map<String, String> = text.orEmpty().split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    private fun reply(ex: HttpExchange, code: Int, body: Any) {
        // Encoded as UTF-8, so the Content-Length sent next matches the bytes written.
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
