// Shared by the stand-ins for the app's two backends (PlantIdServer, ChatServer): the plant list
// they answer from (stubs/standin-plants.json), digests, a small JSON-over-HTTP host on 127.0.0.1,
// and `main`, which starts both and points the app at them.
package standin.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.nio.ByteBuffer
import java.security.MessageDigest

internal object PlantList {
    val root: JsonObject = PlantList::class.java.getResourceAsStream("/standin-plants.json")!!
        .reader().use { JsonParser.parseReader(it).asJsonObject }
    val plants: List<JsonObject> = root.getAsJsonArray("plants").map { it.asJsonObject }
}

internal fun JsonObject.details(): JsonObject = getAsJsonObject("plant_details")
internal fun JsonObject.str(key: String): String = get(key).asString

internal fun sha256(vararg parts: ByteArray): ByteArray =
    MessageDigest.getInstance("SHA-256").run { parts.forEach { update(it) }; digest() }

/** A number in [0, 1) read from the first four bytes of a digest. */
internal fun unit(digest: ByteArray): Double = ByteBuffer.wrap(digest).int.toUInt().toDouble() / 4294967296.0

internal class Reply(val status: Int, val body: ByteArray, val type: String = "application/json")

internal fun json(status: Int, element: JsonElement) = Reply(status, element.toString().toByteArray())

/**
 * Serves [route] (path, request body, own base URL) on 127.0.0.1:[port] (0 = a free port) and returns
 * the base URL. A request the route cannot read (no JSON, a field missing) gets 400.
 */
internal fun serve(port: Int, route: (path: String, body: String, base: String) -> Reply): URL {
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val base = "http://127.0.0.1:${server.address.port}/"
    server.createContext("/") { exchange ->
        val reply = try {
            route(exchange.requestURI.path, exchange.requestBody.readBytes().decodeToString(), base)
        } catch (e: RuntimeException) {
            json(400, JsonObject().apply { addProperty("error", e.toString()) })
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }
    server.start()
    return URL(base)
}

/** Starts both stand-ins (ports from the arguments, else free ones) and points the app's backends at them. */
fun main(args: Array<String>) {
    val plant = PlantIdServer.start(args.getOrNull(0)?.toInt() ?: 0)
    val chat = ChatServer.start(args.getOrNull(1)?.toInt() ?: 0)
    System.setProperty("plantid.plantBaseUrl", plant.toString())
    System.setProperty("plantid.chatBaseUrl", chat.toString())
    println("plant identification stand-in: $plant\nAI chat stand-in: $chat")
}
