// Stand-in for the donation backend behind com.soldalor.network.ApiEndPoints (it can't be had): a
// small HTTP server on a loopback port, keeping its payment intents in memory and capturing them
// through the terminal stand-in's payment service. It reads form-encoded parameters and answers
// JSON; whoever started it reads back what it recorded.
package host

import com.google.gson.Gson
import com.stripe.stripeterminal.Terminal
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class DonationBackend : AutoCloseable {
    /** A payment intent as the backend recorded it; amount in pence. */
    class Intent(val id: String, val amount: Long, val currency: String) {
        @Volatile
        var captured = false
    }

    val intents = ConcurrentHashMap<String, Intent>()

    /** Where a test sets it, the capture's answer in place of the backend's own: status and body (JSON, or text as it stands). */
    @Volatile
    var captureAnswer: Pair<Int, Any>? = null
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val baseUrl get() = "http://localhost:${server.address.port}/"

    init {
        route("connection_token") { p ->
            if (p["business_id"].isNullOrBlank() || p["location_id"].isNullOrBlank()) {
                422 to mapOf("message" to "business_id and location_id are required")
            } else {
                200 to mapOf("secret" to "pst_${random()}")
            }
        }
        route("payment_intent") { p ->
            val pence = p["amount"]?.toBigDecimalOrNull()?.movePointRight(2)?.toLong() ?: 0
            when {
                pence <= 0 -> 422 to mapOf("success" to false, "message" to "A positive amount is required")
                p["organization_id"].isNullOrBlank() -> 422 to mapOf("success" to false, "message" to "organization_id is required")
                else -> {
                    val intent = Intent("pi_${random()}", pence, p["currency"] ?: "GBP")
                    intents[intent.id] = intent
                    200 to mapOf("success" to true, "paymentIntentClientSecret" to "${intent.id}_secret_${random()}")
                }
            }
        }
        route("capture_payment_intent") { p ->
            captureAnswer?.let { return@route it }
            val intent = intents[p["payment_intent_id"]]
            when {
                intent == null -> 404 to mapOf("message" to "No such payment intent")
                !Terminal.capturePaymentIntent(intent.id) -> 422 to mapOf("message" to "The payment intent is not authorised, or was already captured")
                else -> {
                    intent.captured = true
                    val charge = mapOf("id" to "ch_${random()}", "amount" to intent.amount, "currency" to intent.currency)
                    200 to mapOf("success" to true, "charges" to mapOf("data" to listOf(charge)))
                }
            }
        }
        server.start()
    }

    private fun route(path: String, handle: (Map<String, String>) -> Pair<Int, Any>) {
        server.createContext("/$path") { exchange: HttpExchange ->
            val form = exchange.requestBody.readBytes().decodeToString()
            val params = form.split('&').filter { '=' in it }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
            val (status, body) = handle(params)
            val bytes = (body as? String ?: Gson().toJson(body)).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    private fun random() = UUID.randomUUID().toString().replace("-", "").take(16)

    override fun close() = server.stop(0)
}
