// Stand-in for the exchange backend that helpers/GiftExchangeClient calls: a small HTTP server on
// localhost over the Firestore and Cloud Messaging stand-ins of this JVM.
//   POST exchange/start  {exchangeUID, organizerUID}: draws, writes "sorteo" and "iniciado",
//                        pushes "Exchange:Start" to every participant.
//   POST giftlist/notify {friendUID, exchangeUID}: pushes "GiftList:Request" to the friend.
// Answers {status, message}; a bad request gets a non-2xx status.
// start() points the app's client at it through the system property "giftexchange.baseUrl";
// while [ExchangeBackend.unreachable] is set, requests are dropped unanswered.
package exchangebackend

import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.random.Random

object ExchangeBackend {
    const val BASE_URL_PROPERTY = "giftexchange.baseUrl"

    private class Failure(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private var server: HttpServer? = null
    private val db get() = FirebaseFirestore.getInstance()

    /** For tests: while true, each request's connection is closed with no answer, as when the server can't be reached. */
    @Volatile
    var unreachable = false

    /** Starts the server once per JVM on a free loopback port and returns its base URL. */
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/api/v1/exchange/start") { answer(it) { body -> startExchange(body["exchangeUID"], body["organizerUID"]) } }
            createContext("/api/v1/giftlist/notify") { answer(it) { body -> notifyFriend(body["friendUID"], body["exchangeUID"]) } }
            start()
        }
        server = running
        val url = "http://127.0.0.1:${running.address.port}/api/v1/"
        System.setProperty(BASE_URL_PROPERTY, url)
        return url
    }

    private fun answer(http: HttpExchange, handle: (Map<String, String?>) -> String) {
        if (unreachable) return http.close()
        val (code, message) = try {
            if (http.requestMethod != "POST") throw Failure(405, "Only POST is served")
            @Suppress("UNCHECKED_CAST")
            val body = gson.fromJson(http.requestBody.reader().readText(), Map::class.java) as Map<String, String?>?
            200 to handle(body ?: emptyMap())
        } catch (e: Failure) {
            e.code to e.message!!
        } catch (e: Exception) {
            400 to "Bad request: ${e.message}"
        }
        val bytes = gson.toJson(mapOf("status" to if (code == 200) "success" else "error", "message" to message)).toByteArray()
        http.responseHeaders.add("Content-Type", "application/json")
        http.sendResponseHeaders(code, bytes.size.toLong())
        http.responseBody.use { it.write(bytes) }
    }

    private fun exchange(uid: String?): DocumentSnapshot {
        if (uid.isNullOrBlank()) throw Failure(400, "exchangeUID is missing")
        val snapshot = Tasks.await(db.collection("intercambio").document(uid).get())
        if (!snapshot.exists()) throw Failure(404, "Exchange $uid does not exist")
        return snapshot
    }

    private fun startExchange(exchangeUID: String?, organizerUID: String?): String {
        val exchange = exchange(exchangeUID)
        if (organizerUID.isNullOrBlank() || exchange.getString("uidOrganizador") != organizerUID)
            throw Failure(403, "Only the organizer can start the exchange")
        if (exchange.getBoolean("iniciado") == true) throw Failure(409, "The exchange has already started")
        @Suppress("UNCHECKED_CAST")
        val participants = (exchange["participantes"] as Map<String, String>?).orEmpty().keys.toList()
        if (participants.size < 3) throw Failure(400, "An exchange needs at least three participants")
        @Suppress("UNCHECKED_CAST")
        val restrictions = (exchange["restriccion"] as Map<String, String>?).orEmpty()
        val draw = draw(participants, restrictions) ?: throw Failure(409, "No draw honours every restriction")
        Tasks.await(exchange.reference.set(mapOf("sorteo" to draw, "iniciado" to true), SetOptions.merge()))
        participants.forEach { push(it, "Exchange:Start", exchangeUID!!, "The draw is done", "Find out whom you give a gift to") }
        return "Exchange started"
    }

    private fun notifyFriend(friendUID: String?, exchangeUID: String?): String {
        exchange(exchangeUID)
        if (friendUID.isNullOrBlank()) throw Failure(400, "friendUID is missing")
        if (!push(friendUID, "GiftList:Request", exchangeUID!!, "Your friend is waiting", "Write your gift list"))
            throw Failure(404, "User $friendUID has no device to notify")
        return "Notification sent"
    }

    /**
     * Gives each participant someone else to give a gift to, each one received once, and never the
     * person that participant restricted. Returns null when no such draw exists. A matching by
     * augmenting paths (polynomial, so a draw that cannot be made is found out at once); the
     * shuffles make the draw random.
     */
    fun draw(participants: List<String>, restrictions: Map<String, String>, random: Random = Random.Default): Map<String, String>? {
        val options = participants.associateWith { giver -> participants.filter { it != giver && restrictions[giver] != it }.shuffled(random) }
        val giverOf = HashMap<String, String>()
        fun place(giver: String, seen: MutableSet<String>): Boolean {
            for (receiver in options.getValue(giver)) {
                if (!seen.add(receiver)) continue
                val other = giverOf[receiver]
                if (other == null || place(other, seen)) { giverOf[receiver] = giver; return true }
            }
            return false
        }
        if (!participants.shuffled(random).all { place(it, HashSet()) }) return null
        return giverOf.entries.associate { (receiver, giver) -> giver to receiver }
    }

    /** Pushes a message to the devices of [uid]; false when the user has no token. */
    private fun push(uid: String, type: String, exchangeUID: String, title: String, body: String): Boolean {
        val tokens = Tasks.await(db.collection("usuarios").whereEqualTo("uid", uid).get())
            .mapNotNull { it.getString("token") }.filter { it.isNotBlank() }
        tokens.forEach {
            FirebaseMessaging.send(it, mapOf("type" to type, "exchange" to exchangeUID, "title" to title, "body" to body))
        }
        return tokens.isNotEmpty()
    }
}
