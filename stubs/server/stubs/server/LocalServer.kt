/*
 * Stand-in for the servers that the project talks to (the RTM log server): a small HTTP server on
 * 127.0.0.1, its port from the setting server.port (0, the default, picks a free one). It takes the
 * uploads as they come (POST with a form-encoded payload), answers each with postStatus, answers
 * every GET, records the requests and prints each. The same handler serves TLS on a second port (the
 * setting server.tlsPort) with the key in server.p12, whose certificate is res/raw/bundled_cert.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class LocalServer(
    port: Int = System.getProperty("server.port", "0").toInt(),
    tlsPort: Int = System.getProperty("server.tlsPort", "0").toInt()
) : AutoCloseable {

    data class Request(val method: String, val uri: String, val body: String)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    private val tlsServer = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), tlsPort), 0)

    private val executor = Executors.newCachedThreadPool()

    /** Every request received, in order. */
    val requests: MutableList<Request> = CopyOnWriteArrayList()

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
            exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        )
        requests.add(request)
        val status = if (request.method == "POST") postStatus else 200
        println("server: ${request.method} ${request.uri} -> $status ${request.body}")
        exchange.sendResponseHeaders(status, -1)
    }

    override fun close() {
        server.stop(0)
        tlsServer.stop(0)
        executor.shutdown()
    }

    private companion object {
        const val KEY_STORE = "stubs/server/server.p12"
        val PASSWORD = "changeit".toCharArray()
    }
}
