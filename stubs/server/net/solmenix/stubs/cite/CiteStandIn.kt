// STAND-IN for the quote service CiteLoader calls (POST https://<quote host>/ajax/random_quote/...),
// which can't be reached here. Two local servers (JDK com.sun.net.httpserver, 127.0.0.1):
//  - an HTTPS server with a self-signed certificate for the quote host (made with the JDK's keytool),
//    answering the POST with a Drupal-style ajax reply (JSON, markup escaped as \uXXXX) holding one
//    quote picked at random from the list below, never the same twice in a row;
//  - an HTTP proxy (CONNECT only) in front of it, so the app's fixed https address is reached through
//    the JVM's standard proxy settings, not by changing CiteLoader.
// Start: CiteStandIn.start() in tests, then useInThisJvm() (sets https.proxyHost/https.proxyPort and
// trusts the certificate); or main(arrayOf("PORT")) from the command line (prints the proxy port).
package net.solmenix.stubs.cite

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread

class CiteStandIn private constructor(
    private val https: HttpsServer,
    private val proxy: ServerSocket,
    private val clientContext: SSLContext,
) {
    /** port of the HTTP proxy (the JVM's https.proxyPort) */
    val port: Int get() = proxy.localPort
    /** quotes served, newest last */
    val served: MutableList<Quote> = java.util.Collections.synchronizedList(mutableListOf())

    data class Quote(val text: String, val author: String, val book: String)

    fun stop() {
        proxy.close()
        https.stop(0)
    }

    /** Points this JVM's https traffic at the proxy and trusts the stand-in's certificate. */
    fun useInThisJvm() {
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", port.toString())
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.socketFactory)
    }

    private fun nextQuote(): Quote {
        val last = served.lastOrNull()
        val quote = QUOTES.filter { it != last }.random()
        served.add(quote)
        return quote
    }

    private fun reply(quote: Quote): String {
        val html = "<div class=\"node node-quote\"><div class=\"field field-name-body\"><div class=\"field-items\">" +
            "<div class=\"field-item even last\"><p>${quote.text.replace("\n", "<br />\n")}</p>\n</div></div></div>" +
            "<div class=\"field field-name-quote-source\"><a href=\"/author/${quote.author.hashCode()}\" title=\"Автор цитаты\">" +
            "${quote.author}</a> &mdash; <a href=\"/book/${quote.book.hashCode()}\" title=\"Цитата из книги\">${quote.book}</a>" +
            "</div></div>"
        return "[{\"command\":\"settings\",\"settings\":{\"basePath\":\"\\/\"},\"merge\":true}," +
            "{\"command\":\"insert\",\"method\":\"replaceWith\",\"selector\":null,\"data\":\"${jsonEscape(html)}\",\"settings\":null}]"
    }

    companion object {
        const val QUOTE_HOST = "citaty.info"
        private const val PASSWORD = "standin"

        val QUOTES = listOf(
            Quote("Все счастливые семьи похожи друг на друга, каждая несчастливая семья несчастлива по-своему.", "Лев Толстой", "Анна Каренина"),
            Quote("Рукописи не горят.", "Михаил Булгаков", "Мастер и Маргарита"),
            Quote("Красота спасёт мир.", "Фёдор Достоевский", "Идиот"),
            Quote("В человеке должно быть всё прекрасно: и лицо, и одежда, и душа, и мысли.", "Антон Чехов", "Дядя Ваня"),
            Quote("Привычка свыше нам дана:\nЗамена счастию она.", "Александр Пушкин", "Евгений Онегин"),
            Quote("Чем меньше женщину мы любим,\nТем легче нравимся мы ей.", "Александр Пушкин", "Евгений Онегин"),
            Quote("Счастливые часов не наблюдают.", "Александр Грибоедов", "Горе от ума"),
            Quote("Есть только миг между прошлым и будущим, именно он называется жизнь.", "Леонид Дербенёв", "Земля Санникова"),
        )

        /** JSON string escaping as the quote site's ajax replies do it (markup and non-ASCII as \uXXXX, "/" as "\/"). */
        fun jsonEscape(s: String): String = buildString {
            for (c in s) when {
                c == '\n' -> append("\\n")
                c == '/' -> append("\\/")
                c == '\\' -> append("\\\\")
                c in "\"<>&'" || c.code > 126 || c.code < 32 -> append(String.format("\\u%04x", c.code))
                else -> append(c)
            }
        }

        private fun makeKeyStore(): KeyStore {
            val file = File.createTempFile("cite-standin", ".p12")
            file.delete()
            val keytool = File(System.getProperty("java.home"), "bin/keytool").absolutePath
            val p = ProcessBuilder(
                keytool, "-genkeypair", "-alias", "cite", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=$QUOTE_HOST", "-ext", "SAN=dns:$QUOTE_HOST", "-validity", "30",
                "-keystore", file.absolutePath, "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD
            ).redirectErrorStream(true).start()
            val out = p.inputStream.readBytes().decodeToString()
            check(p.waitFor() == 0) { "keytool failed: $out" }
            return KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, PASSWORD.toCharArray()) } }
                .also { file.delete() }
        }

        fun start(port: Int = 0): CiteStandIn {
            val keyStore = makeKeyStore()
            val serverContext = SSLContext.getInstance("TLS").apply {
                init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
                    .apply { init(keyStore, PASSWORD.toCharArray()) }.keyManagers, null, SecureRandom())
            }
            val trustStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
                load(null, null)
                setCertificateEntry("cite", keyStore.getCertificate("cite"))
            }
            val clientContext = SSLContext.getInstance("TLS").apply {
                init(null, TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    .apply { init(trustStore) }.trustManagers, SecureRandom())
            }
            val loopback = InetAddress.getByName("127.0.0.1")
            val https = HttpsServer.create(InetSocketAddress(loopback, 0), 0)
            https.httpsConfigurator = HttpsConfigurator(serverContext)
            val proxy = ServerSocket(port, 50, loopback)
            val standIn = CiteStandIn(https, proxy, clientContext)
            https.createContext("/ajax/random_quote/") { ex ->
                val body = if (ex.requestMethod == "POST") standIn.reply(standIn.nextQuote()).toByteArray() else null
                ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                ex.sendResponseHeaders(if (body != null) 200 else 405, body?.size?.toLong() ?: -1)
                body?.let { ex.responseBody.write(it) }
                ex.close()
            }
            https.start()
            thread(isDaemon = true, name = "cite-standin-proxy") {
                while (!proxy.isClosed) {
                    val client = try { proxy.accept() } catch (e: Exception) { break }
                    thread(isDaemon = true) { standIn.tunnel(client) }
                }
            }
            return standIn
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val s = start(args.firstOrNull()?.toInt() ?: 0)
            println("quote stand-in: proxy on 127.0.0.1:${s.port} (https.proxyHost/https.proxyPort) for https://$QUOTE_HOST")
            Thread.currentThread().join()
        }
    }

    // CONNECT <quote host>:443 is tunnelled to the HTTPS server; any other target is refused.
    private fun tunnel(client: Socket) {
        client.use {
            val input = client.getInputStream()
            val head = generateSequence { readLine(input) }.takeWhile { it.isNotEmpty() }.toList()
            val target = head.firstOrNull()?.split(" ")
            val out = client.getOutputStream()
            if (target == null || target[0] != "CONNECT" || target.getOrNull(1)?.substringBefore(':') != QUOTE_HOST) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".toByteArray())
                return
            }
            Socket("127.0.0.1", https.address.port).use { upstream ->
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
                out.flush()
                val back = thread(isDaemon = true) { pump(upstream.getInputStream(), out) }
                pump(input, upstream.getOutputStream())
                upstream.shutdownOutput()
                back.join(5000)
            }
        }
    }

    private fun pump(from: InputStream, to: OutputStream) {
        try {
            val buf = ByteArray(8192)
            while (true) {
                val n = from.read(buf)
                if (n < 0) break
                to.write(buf, 0, n)
                to.flush()
            }
        } catch (_: Exception) {
        }
    }

    private fun readLine(input: InputStream): String? {
        val sb = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) return if (sb.isEmpty()) null else sb.toString()
            if (c == '\n'.code) return sb.toString().trimEnd('\r')
            sb.append(c.toChar())
        }
    }
}
