/*
 * Builds and runs HTTP requests to the library. open picks a Tor or a plain URL connection and
 * applies timeouts, redirects and the stored cookie; execute sends the request and packs status,
 * headers and the body stream into a WebResponse. request and login differ only in the path and
 * the Basic Authorization header.
 */
package net.solmenix.library.model.connection

import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import net.solmenix.library.App
import net.solmenix.library.model.preferences.Preference
import net.solmenix.tor.model.connection.TorClient

/**
 * Запросы к библиотеке: напрямую или через Tor, с сохранённой кукой входа.
 * Network faults are thrown (SocketException, SocketTimeoutException).
 */
class LibraryConnector {

    fun request(url: String): WebResponse {
        return execute(open(LibraryUrlHelper.appendLibraryName(url)))
    }

    /** OPDS login: the root feed with Basic credentials; 401 when they are refused */
    fun login(login: String, password: String): WebResponse {
        val connection = open(LibraryUrlHelper.appendLibraryName("opds"))
        // The header carries base64 of the UTF-8 bytes of "login:password".
        connection.setRequestProperty(
            "Authorization",
            "Basic " + Base64.getEncoder().encodeToString("$login:$password".toByteArray())
        )
        return execute(connection)
    }

    private fun open(url: String): HttpURLConnection {
        val connection = if (App.appInstance.useTor) {
            TorClient().rawRequest(url)
        } else {
            URL(url).openConnection() as HttpURLConnection
        }
        connection.connectTimeout = TIMEOUT
        connection.readTimeout = TIMEOUT
        connection.instanceFollowRedirects = true
        // The cookie from an earlier login goes on every request, login included; a null or empty
        // one sends no Cookie header.
        Preference.AuthCookie.get()?.let {
            if (it.isNotEmpty()) connection.setRequestProperty("Cookie", it)
        }
        return connection
    }

    private fun execute(connection: HttpURLConnection): WebResponse {
        val code = connection.responseCode
        val headers = HashMap<String, String>()
        connection.headerFields.forEach { (key, values) ->
            // header names are case-insensitive: keep them in their usual form ("Set-Cookie")
            if (key != null && values.isNotEmpty()) {
                // For example "content-TYPE" becomes "Content-Type" and repeated values are joined
                // with commas; the null key of the status line is skipped.
                headers[key.split("-").joinToString("-") { it.lowercase().replaceFirstChar(Char::uppercase) }] = values.joinToString(",")
            }
        }
        // From 400 up the body is the error stream, which may be null when the server sent none;
        // either stream is returned open for the caller to read.
        val stream = if (code < 400) connection.inputStream else connection.errorStream
        return WebResponse(code, stream, headers)
    }

    companion object {
        private const val TIMEOUT = 30000
    }
}
