// Replacement of the library server, which can't be had here: a small HTTP server on a loopback
// port that answers every path of velvitro.reader_kotlin.data.server.RetrofitService from state
// loaded from a JSON data file, and changes that state as each call asks.
package libraryserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class LibraryServer(dataFile: File, port: Int = 0) {

    private class HttpError(val status: Int, message: String) : Exception(message)

    private val state = JsonParser().parse(dataFile.readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private var nextId = 1

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> answer(exchange) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** The data file's patrons, as the server keeps them now. */
    fun patron(id: String) = find("patrons", "id", id)

    private fun answer(exchange: HttpExchange) {
        val (status, reply) = try {
            val path = exchange.requestURI.path.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val text = exchange.requestBody.reader().readText()
            val body = if (text.isBlank()) JsonObject() else JsonParser().parse(text).asJsonObject
            synchronized(state) { 200 to route(exchange.requestMethod, path, query, body) }
        } catch (e: HttpError) {
            e.status to JsonObject().apply { addProperty("error", e.message) }
        } catch (e: RuntimeException) {
            400 to JsonObject().apply { addProperty("error", e.toString()) }
        }
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun list(name: String): JsonArray = state.getAsJsonArray(name) ?: JsonArray().also { state.add(name, it) }

    private fun find(name: String, key: String, value: String): JsonObject =
        list(name).map { it.asJsonObject }.firstOrNull { it.get(key)?.asString == value }
            ?: throw HttpError(404, "No $name entry with $key $value")

    private fun remove(name: String, item: JsonObject): JsonObject = item.also { list(name).remove(it) }

    private fun ofPatron(name: String, key: String, patronId: String) =
        list(name).map { it.asJsonObject }.filter { it.get(key)?.asString == patronId }

    private fun page(items: List<JsonObject>, query: Map<String, String>): JsonArray {
        val size = query["size"]?.toInt() ?: items.size
        val from = (query["page"]?.toInt() ?: 0) * size
        return JsonArray().apply { items.drop(from).take(size).forEach { add(it) } }
    }

    /** Copies available for the record, or for one issue of it when an issue date is given. */
    private fun copies(record: JsonObject, issueDate: String?): Int = if (issueDate.isNullOrEmpty()) {
        record.get("availableCopies").asInt
    } else {
        record.getAsJsonObject("issues")?.get(issueDate)?.asInt ?: throw HttpError(404, "No issue $issueDate")
    }

    private fun route(method: String, path: List<String>, query: Map<String, String>, body: JsonObject): JsonElement {
        val id = path.getOrNull(1).orEmpty()
        // Ids stand at the 2nd, 4th and 5th place of a path
        val key = method + " " + path.mapIndexed { i, part -> if (i == 1 || i >= 3) "*" else part }.joinToString("/")
        return when (key) {
            "GET patrons/*" -> patron(id)
            "POST patrons/*/pendingSettings" -> {
                body.entrySet().forEach { (name, value) -> patron(id).add(name, value) }
                patron(id)
            }
            "POST patrons/*/autoAcceptHolds" -> {
                patron(id).addProperty("autoAcceptHolds", body.get("autoAcceptHolds").asString.toBoolean())
                JsonObject()
            }
            "GET patrons/*/holds" -> page(ofPatron("holds", "patronId", id), query)
            "DELETE holds/*" -> remove("holds", find("holds", "id", id))
            "POST records/*/holds" -> {
                val record = find("records", "id", id)
                val hold = JsonObject().apply {
                    addProperty("id", "h${nextId++}")
                    addProperty("patronId", body.get("patronId").asString)
                    addProperty("recordId", id)
                    addProperty("title", record.get("title").asString)
                    addProperty("status", "WAITING")
                    addProperty("from", body.get("from").asString)
                }
                list("holds").add(hold)
                hold.deepCopy().apply { add("holdId", remove("id")) }
            }
            "POST records/*/loans" -> {
                val record = find("records", "id", id)
                val issueDate = body.get("issueDate")?.asString
                if (copies(record, issueDate) <= 0) throw HttpError(409, "No copies of $id left")
                if (issueDate == null) {
                    record.addProperty("availableCopies", copies(record, null) - 1)
                } else {
                    record.getAsJsonObject("issues").addProperty(issueDate, copies(record, issueDate) - 1)
                }
                val loan = JsonObject().apply {
                    addProperty("id", "l${nextId++}")
                    addProperty("patronId", body.get("patronId").asString)
                    addProperty("recordId", id)
                    addProperty("title", record.get("title").asString)
                    addProperty("issueDate", issueDate)
                    addProperty("startTime", System.currentTimeMillis())
                    addProperty("endTime", System.currentTimeMillis() + 21L * 24 * 3600 * 1000)
                    add("format", record.get("format"))
                }
                list("loans").add(loan)
                loan
            }
            "GET records/*/availability" -> {
                val copies = copies(find("records", "id", id), query["issueDate"])
                JsonObject().apply {
                    addProperty("recordId", id)
                    addProperty("available", copies > 0)
                    addProperty("availableCopies", copies)
                    addProperty("issueDate", query["issueDate"])
                }
            }
            "GET patrons/*/history" ->
                page(ofPatron("history", "patronId", id).filter { !it.get("hidden").asBoolean }, query)
            "PUT patrons/*/history/*/*" -> {
                if (path[4] != "hide") throw HttpError(404, "No route")
                find("history", "checkOutId", path[3]).apply { addProperty("hidden", true) }
            }
            "GET patrons/*/notifications" -> page(ofPatron("notifications", "patronId", id), query)
            "GET patrons/*/notifications/*" -> {
                if (path[3] != "unread") throw HttpError(404, "No route")
                page(ofPatron("notifications", "patronId", id).filter { !it.get("read").asBoolean }, query)
            }
            "POST patrons/*/notifications/*/*" -> {
                if (path[4] != "read") throw HttpError(404, "No route")
                find("notifications", "id", path[3]).addProperty("read", true)
                JsonObject()
            }
            "DELETE patrons/*/notifications/*" -> {
                remove("notifications", find("notifications", "id", path[3]))
                JsonObject()
            }
            "GET patrons/*/visualizations" ->
                JsonObject().apply { add("visualizations", page(ofPatron("visualizations", "patronId", id), query)) }
            "PUT patrons/*/visualizations/*/*" -> {
                val visualization = ofPatron("visualizations", "patronId", id)
                    .firstOrNull { it.get("recordId").asString == path[3] && it.get("id").asString == path[4] }
                remove("visualizations", visualization ?: throw HttpError(404, "No visualization ${path[4]} of ${path[3]}"))
            }
            "GET patrons/*/purchaseSuggestions" -> page(ofPatron("purchaseSuggestions", "userId", id), query)
            "DELETE patrons/*/purchaseSuggestions/*" ->
                remove("purchaseSuggestions", find("purchaseSuggestions", "id", path[3]))
            else -> throw HttpError(404, "No route for $method ${path.joinToString("/")}")
        }
    }

    companion object {
        /** Arguments: the loopback port (0 for a free one) and the data file. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = LibraryServer(File(args[1]), args[0].toInt()).start()
            println("Library server at ${server.url}")
        }
    }
}
