// STAND-IN for the Tor bridge sources (not reachable here): a small local HTTP server (JDK
// com.sun.net.httpserver, 127.0.0.1) with
//  - the official distributor's captcha page: GET /bridges/?transport=obfs4 gives an HTML page with a
//    PNG captcha (7 digits, drawn by the code below) as data URI and a hidden captcha_challenge_field;
//    POST of captcha_challenge_field + captcha_response_field gives the bridge lines in
//    <div id="bridgelines">, a wrong answer gives a new captcha page (no bridges);
//  - the "TG" bridge list: GET /tg gives bridge lines as plain text.
// Bridges are made up from its own counter (local addresses, random fingerprints).
// The app reaches it through the system properties net.solmenix.tor.bridges_url = "http://127.0.0.1:PORT/"
// and net.solmenix.tor.tg_bridges_url = "http://127.0.0.1:PORT/tg".
// Start: BridgesStandIn.start(port) in tests, or main(arrayOf("PORT")) from the command line.
package net.solmenix.stubs.bridges

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import kotlin.random.Random

class BridgesStandIn private constructor(private val server: HttpServer) {
    val port: Int get() = server.address.port
    /** open challenges: token to the digits the captcha shows */
    val challenges = ConcurrentHashMap<String, String>()
    private var counter = 0

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            when {
                path == "/tg" -> send(ex, "text/plain; charset=utf-8", (1..3).joinToString("\n") { bridge("obfs4") })
                path.startsWith("/bridges") && ex.requestMethod == "POST" -> {
                    val form = ex.requestBody.readBytes().toString(Charsets.UTF_8).split("&").associate {
                        val kv = it.split("=", limit = 2)
                        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
                    }
                    val expected = form["captcha_challenge_field"]?.let { challenges.remove(it) }
                    if (expected != null && expected == form["captcha_response_field"]?.trim()) {
                        val lines = (1..2).joinToString("<br />\n") { bridge("obfs4") }
                        send(ex, "text/html; charset=utf-8", "<html><body><div class=\"bridge-lines\" id=\"bridgelines\">\n$lines<br />\n</div></body></html>")
                    } else {
                        captchaPage(ex)
                    }
                }
                path.startsWith("/bridges") -> captchaPage(ex)
                else -> { ex.sendResponseHeaders(404, -1); ex.close() }
            }
        } catch (e: Exception) {
            ex.sendResponseHeaders(500, -1); ex.close()
        }
    }

    @Synchronized
    private fun bridge(transport: String): String {
        counter++
        val fingerprint = (1..40).map { "0123456789ABCDEF"[Random.nextInt(16)] }.joinToString("")
        return "$transport 127.0.${counter / 250}.${counter % 250 + 1}:${9000 + counter} $fingerprint cert=${UUID.randomUUID()} iat-mode=0"
    }

    private fun captchaPage(ex: HttpExchange) {
        val digits = (1..7).map { Random.nextInt(10) }.joinToString("")
        val token = UUID.randomUUID().toString()
        challenges[token] = digits
        val png = Base64.getEncoder().encodeToString(drawDigits(digits))
        send(
            ex, "text/html; charset=utf-8",
            "<html><body><form method=\"POST\"><div id=\"bridgedb-captcha\">" +
                    "<img alt=\"Your browser is not displaying images properly.\" src=\"data:image/png;base64,$png\" />" +
                    "<input type=\"text\" name=\"captcha_response_field\" value=\"\" />" +
                    "<input type=\"hidden\" name=\"captcha_challenge_field\" id=\"captcha_challenge_field\" value=\"$token\" />" +
                    "</div></form></body></html>"
        )
    }

    private fun send(ex: HttpExchange, type: String, body: String) {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        // 3x5 digit glyphs, one row of 3 bits per entry
        private val GLYPHS = listOf(
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"
        )

        /** PNG with the digits drawn in 3x5 cells, 6 px per cell */
        fun drawDigits(digits: String): ByteArray {
            val scale = 6
            val image = BufferedImage((digits.length * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until image.width) for (y in 0 until image.height) image.setRGB(x, y, 0xFFFFFF)
            digits.forEachIndexed { i, d ->
                val glyph = GLYPHS[d - '0']
                for (row in 0 until 5) for (col in 0 until 3) if (glyph[row * 3 + col] == '1') {
                    for (dx in 0 until scale) for (dy in 0 until scale)
                        image.setRGB((1 + i * 4 + col) * scale + dx, (1 + row) * scale + dy, 0x202020)
                }
            }
            return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }

        fun start(port: Int = 0): BridgesStandIn {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val standIn = BridgesStandIn(server)
            server.createContext("/") { standIn.handle(it) }
            server.start()
            return standIn
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = start(args.firstOrNull()?.toInt() ?: 0)
            println("bridges stand-in on http://127.0.0.1:${standIn.port}/")
        }
    }
}
