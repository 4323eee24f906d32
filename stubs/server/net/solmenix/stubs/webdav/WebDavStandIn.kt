// STAND-IN for a WebDAV server (the user's own, not reachable here): a small local one on the JDK's
// com.sun.net.httpserver (127.0.0.1) over a folder, with HTTP Basic auth. It does what the app's
// WebDavUploader uses: PROPFIND (Depth 0/1, multistatus with collections), MKCOL, PUT, GET, HEAD.
// Start: WebDavStandIn.start(root, "user", "password") in tests (port 0 = a free port; `port`,
// `stop()`); the app's address is then "http://127.0.0.1:PORT/dav/".
package net.solmenix.stubs.webdav

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.util.Base64

class WebDavStandIn private constructor(private val server: HttpServer, val root: File) {
    val port: Int get() = server.address.port

    fun stop() = server.stop(0)

    companion object {
        const val PREFIX = "/dav"

        fun start(root: File, user: String, password: String, port: Int = 0): WebDavStandIn {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val standIn = WebDavStandIn(server, root)
            val expected = "Basic " + Base64.getEncoder().encodeToString("$user:$password".toByteArray())
            server.createContext(PREFIX) { exchange ->
                try {
                    exchange.requestBody.use { body ->
                        if (exchange.requestHeaders.getFirst("Authorization") != expected) {
                            exchange.responseHeaders.add("WWW-Authenticate", "Basic realm=\"dav\"")
                            exchange.sendResponseHeaders(401, -1)
                        } else {
                            standIn.handle(exchange, body.readBytes())
                        }
                    }
                } catch (e: Exception) {
                    exchange.sendResponseHeaders(500, -1)
                } finally {
                    exchange.close()
                }
            }
            server.start()
            return standIn
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val dir = File(args.getOrElse(0) { "webdav-root" }).apply { mkdirs() }
            val s = start(dir, args.getOrElse(1) { "user" }, args.getOrElse(2) { "password" }, args.getOrElse(3) { "8081" }.toInt())
            println("WebDAV on http://127.0.0.1:${s.port}$PREFIX/ over ${dir.absolutePath}")
        }
    }

    private fun handle(exchange: HttpExchange, body: ByteArray) {
        val path = exchange.requestURI.path.removePrefix(PREFIX).trim('/')
        val file = if (path.isEmpty()) root else File(root, path)
        // Methods other than these five, OPTIONS, DELETE, COPY and MOVE included, get 405, unlike
        // a WebDAV server, which handles them.
        when (exchange.requestMethod) {
            "PROPFIND" -> {
                if (!file.exists()) return exchange.sendResponseHeaders(404, -1)
                // A request without Depth is listed one level deep here, and any value but 0,
                // infinity included, also lists one level, while RFC 4918 treats a missing Depth
                // as infinity.
                val depth = exchange.requestHeaders.getFirst("Depth") ?: "1"
                // The PROPFIND body is never read, so the same few properties come back whatever
                // the client asked for.
                val entries = listOf(file) + if (depth != "0" && file.isDirectory) file.listFiles().orEmpty().sortedBy { it.name } else emptyList()
                val xml = StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\">")
                for (entry in entries) {
                    val relative = entry.relativeTo(root).invariantSeparatorsPath
                    val href = URI(null, null, "$PREFIX/$relative" + if (entry.isDirectory && relative.isNotEmpty()) "/" else "", null).rawPath
                    xml.append("<D:response><D:href>").append(href).append("</D:href><D:propstat><D:prop>")
                        .append("<D:displayname>").append(entry.name).append("</D:displayname>")
                        .append(if (entry.isDirectory) "<D:resourcetype><D:collection/></D:resourcetype>" else "<D:resourcetype/><D:getcontentlength>${entry.length()}</D:getcontentlength>")
                        .append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>")
                }
                xml.append("</D:multistatus>")
                send(exchange, 207, xml.toString().toByteArray(), "application/xml; charset=utf-8")
            }
            "MKCOL" -> exchange.sendResponseHeaders(
                if (file.exists()) 405 else if (!file.parentFile.isDirectory) 409 else { file.mkdir(); 201 }, -1
            )
            "PUT" -> {
                if (!file.parentFile.isDirectory) return exchange.sendResponseHeaders(409, -1)
                val existed = file.exists()
                file.writeBytes(body)
                exchange.sendResponseHeaders(if (existed) 204 else 201, -1)
            }
            "GET", "HEAD" -> {
                if (!file.isFile) return exchange.sendResponseHeaders(if (file.isDirectory) 200 else 404, -1)
                if (exchange.requestMethod == "HEAD") exchange.sendResponseHeaders(200, -1)
                else send(exchange, 200, file.readBytes(), "application/octet-stream")
            }
            else -> exchange.sendResponseHeaders(405, -1)
        }
    }

    private fun send(exchange: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
