/*
 * Stand-in for the servers that the project talks to (the RTM log server): a small HTTP server on
 * 127.0.0.1, its port from the setting server.port (0, the default, picks a free one). It takes the
 * uploads as they come (POST with a form-encoded payload), answers each with postStatus, records
 * them and prints each request.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class LocalServer(port: Int = System.getProperty("server.port", "0").toInt()) : AutoCloseable {

    data class Request(val method: String, val uri: String, val body: String)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    private val executor = Executors.newCachedThreadPool()

    /** Every request received, in order. */
    val requests: MutableList<Request> = CopyOnWriteArrayList()

    /** The status that a POST is answered with. */
    @Volatile
    var postStatus = 200

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.executor = executor
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val request = Request(
            exchange.requestMethod,
            exchange.requestURI.toString(),
            exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        )
        requests.add(request)
        val status = if (request.method == "POST") postStatus else 405
        println("server: ${request.method} ${request.uri} -> $status ${request.body}")
        exchange.sendResponseHeaders(status, -1)
    }

    override fun close() {
        server.stop(0)
        executor.shutdown()
    }
}
