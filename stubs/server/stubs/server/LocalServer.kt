/*
 * Stand-in for the servers that the project talks to (the RTM log server, the divpro publications
 * server): a small HTTP server on 127.0.0.1, its port from the setting server.port (0, the default,
 * picks a free one). It takes the uploads as they come (POST with a form-encoded payload) and
 * answers each with postStatus; it serves the divpro publications of a JSON file for
 * GET <base path>/<app key>, keeping only the screens whose type the request's filter_type names;
 * "$SERVER" in that file stands for the server's own address. A GET of a path in bodies gets that
 * body, cacheable for an hour; a GET of a .png path gets a small solid image; every other GET (log
 * urls) gets an empty 200. It records the requests and prints each. The same handler serves TLS on
 * a second port (the setting server.tlsPort) with the key in server.p12, whose certificate is
 * res/raw/bundled_cert.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.json.JSONArray
import org.json.JSONObject

class LocalServer(
    port: Int = System.getProperty("server.port", "0").toInt(),
    tlsPort: Int = System.getProperty("server.tlsPort", "0").toInt()
) : AutoCloseable {

    /** A request received; header names are in lower case. */
    data class Request(val method: String, val uri: String, val body: String, val headers: Map<String, String> = emptyMap())

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    private val tlsServer = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), tlsPort), 0)

    private val executor = Executors.newCachedThreadPool()

    /** Every request received, in order. */
    val requests: MutableList<Request> = CopyOnWriteArrayList()

    /** The publications file served under the base path, and the path. */
    @Volatile
    var publications: Pair<String, File>? = null

    /** Bodies served for GET by path. */
    val bodies: MutableMap<String, String> = ConcurrentHashMap()

    /** The status that a POST is answered with. */
    @Volatile
    var postStatus = 200

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    val tlsBaseUrl: String get() = "https://127.0.0.1:${tlsServer.address.port}"

    init {
        val keyStore = KeyStore.getInstance("PKCS12")
        File(KEY_STORE).inputStream().use { keyStore.load(it, PASSWORD) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore, PASSWORD) }.keyManagers
        tlsServer.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) })
        for (http in listOf(server, tlsServer)) {
            http.createContext("/") { exchange -> exchange.use { handle(it) } }
            http.executor = executor
            http.start()
        }
    }

    private fun handle(exchange: HttpExchange) {
        val request = Request(
            exchange.requestMethod,
            exchange.requestURI.toString(),
            exchange.requestBody.readBytes().toString(Charsets.UTF_8),
            exchange.requestHeaders.entries.associate { (name, values) -> name.lowercase() to values.joinToString(",") }
        )
        requests.add(request)
        val path = exchange.requestURI.path
        val served = publications?.takeIf { (base, _) -> request.method == "GET" && path.startsWith("$base/") }
        val body = served?.let { (_, file) -> filtered(file, exchange.requestURI.rawQuery).toByteArray() }
            ?: bodies[path]?.toByteArray()?.also { exchange.responseHeaders.add("Cache-Control", "max-age=3600") }
            ?: if (request.method == "GET" && path.endsWith(".png")) IMAGE else null
        val status = if (request.method == "POST") postStatus else 200
        val flags = request.headers["x-divpro-flags"]?.let { " [flags $it]" } ?: ""
        println("server: ${request.method} ${request.uri} -> $status ${request.body}${served?.let { " (publications)" } ?: ""}$flags")
        if (body == null) {
            exchange.sendResponseHeaders(status, -1)
        } else {
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.write(body)
        }
    }

    /** The publications with only the screens of the types that the query's filter_type lists. */
    private fun filtered(file: File, query: String?): String {
        val json = JSONObject(file.readText().replace("\$SERVER", baseUrl))
        val types = query.orEmpty().split("&").map { it.split("=", limit = 2) }
            .firstOrNull { it[0] == "filter_type" }?.getOrNull(1)?.let { URLDecoder.decode(it, "UTF-8").split(",") }
        val screens = json.optJSONArray("screens") ?: return json.toString()
        val kept = JSONArray()
        for (i in 0 until screens.length()) {
            val screen = screens.getJSONObject(i)
            if (types == null || screen.optString("type") in types) kept.put(screen)
        }
        return json.put("screens", kept).toString()
    }

    override fun close() {
        server.stop(0)
        tlsServer.stop(0)
        executor.shutdown()
    }

    private companion object {
        const val KEY_STORE = "stubs/server/server.p12"
        val PASSWORD = "changeit".toCharArray()

        /** A 4 by 4 solid orange PNG. */
        val IMAGE: ByteArray = java.io.ByteArrayOutputStream().also { out ->
            val image = java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 4) for (y in 0 until 4) image.setRGB(x, y, 0xFF8800)
            javax.imageio.ImageIO.write(image, "png", out)
        }.toByteArray()
    }
}
