/*
 * Decides the library base address and completes catalog paths with it. getBaseUrl reads the Tor
 * flag and the mirror preferences on every call, so a change applies to the next request; the
 * other helpers return relative paths for appendLibraryName.
 */
package net.solmenix.library.model.connection

import java.net.URLEncoder
import net.solmenix.library.App
import net.solmenix.library.model.preferences.Preference

/**
 * Адреса библиотеки: база (Tor, своё зеркало или основной адрес) и пути страниц каталога.
 */
object LibraryUrlHelper {
    private const val LIBRARY_HOST = "flibusta.is/"
    private const val ONION_HOST = "flibustaongezhld6dibs2dps6vm4nvqg2kp7vgowbu76tzopgnhazqd.onion/"

    /**
     * Same choice as CheckInternetConnection: Tor first, then the own mirror ("host:port/"),
     * else the library host; https when the secure connection is set.
     */
    fun getBaseUrl(): String {
        // Under Tor the onion host is always plain http, whatever the secure and mirror settings.
        if (App.appInstance.useTor) {
            return "http://$ONION_HOST"
        }
        val scheme = if (Preference.UseSecureConnection.get()) "https://" else "http://"
        val mirror = Preference.OwnLibraryMirror.get()
        // The mirror is used as stored, only when its flag is on and it is non-empty.
        return if (Preference.UseOwnLibraryMirror.get() && mirror?.isNotEmpty() == true) {
            scheme + mirror
        } else {
            scheme + LIBRARY_HOST
        }
    }

    /** a path ("/opds/..." or "opds/...") becomes a full address; a full address stays */
    fun appendLibraryName(url: String): String {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url
        }
        // "/opds/new" and "opds/new" both become the base followed by "opds/new"; the built-in
        // hosts end with "/", so the leading slash is dropped.
        return getBaseUrl() + url.removePrefix("/")
    }

    fun generateBookPageLink(bookId: Int): String {
        return "/b/$bookId"
    }

    fun appendBookSearchUrl(request: String?): String {
        // Form encoding turns spaces into "+", which a query accepts; null searches for the empty
        // term.
        return "opds/search?searchType=books&searchTerm=" + URLEncoder.encode(request ?: "", "UTF-8")
    }

    fun appendAuthorSearchUrl(request: String?): String {
        return "opds/search?searchType=authors&searchTerm=" + URLEncoder.encode(request ?: "", "UTF-8")
    }

    fun appendSequenceSearchUrl(request: String?): String {
        // In a path "+" is not a space, so it becomes "%20": "War and Peace" gives
        // "War%20and%20Peace"; a literal plus was already "%2B".
        return "opds/sequences/" + URLEncoder.encode(request ?: "", "UTF-8").replace("+", "%20")
    }

    /** "host[:port][/path]" with or without a scheme */
    fun isUrl(value: String): Boolean {
        // A dotted suffix or a port is required, so "localhost" fails while "localhost:8080/opds"
        // passes.
        return Regex("^(https?://)?[\\w.-]+(\\.[\\w-]+|:\\d+)+(/\\S*)?$").matches(value.trim())
    }
}
