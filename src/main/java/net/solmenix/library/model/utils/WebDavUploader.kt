/*
 * Talks WebDAV through one OkHttp client per instance, with Basic credentials built on each call.
 * uploadFile walks the collection path, checking each level with a depth-0 PROPFIND and creating
 * missing ones with MKCOL, then PUTs the whole file. getDirs sends a depth-1 PROPFIND and parses
 * the multistatus XML for collections. Every request goes through execute, which turns any
 * unsuccessful answer into an IOException; exists instead only reports whether a request
 * succeeded.
 */
package net.solmenix.library.model.utils

import android.content.Context
import android.net.Uri
import android.util.Xml
import androidx.documentfile.provider.DocumentFile
import net.solmenix.library.model.preferences.Preference
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.xmlpull.v1.XmlPullParser
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * Sends books to the WebDAV server of the settings (address = base url, login, password, catalog):
 * PROPFIND to list collections, MKCOL for missing ones, PUT for the file, over OkHttp with Basic
 * auth.
 */
class WebDavUploader(private val context: Context) {
    /**
     * Shared by all calls on this instance so connections can be reused; reads may wait 60 s,
     * against a 15 s connect limit.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Puts the file to WebDavCatalog + path (path holds the sub-folders and the file name),
     * creating the collections that are missing.
     */
    fun uploadFile(file: DocumentFile, address: String, login: String, password: String, path: String) {
        // UTF-8 keeps non-ASCII logins and passwords intact in the Basic header.
        val auth = Credentials.basic(login, password, Charsets.UTF_8)
        // Empty parts are dropped: catalog "/books/" and path "A/x.epub" give [books, A, x.epub].
        // The last part is the file; the others are collections.
        val segments = (Preference.WebDavCatalog.get().orEmpty() + "/" + path).split("/").filter { it.isNotEmpty() }
        var url = address.trimEnd('/')
        for (dir in segments.dropLast(1)) {
            url += "/" + encode(dir)
            // The trailing slash marks a collection URL. exists treats any unsuccessful answer,
            // 404 and auth failures alike, as missing, and a MKCOL that then fails throws through
            // execute.
            if (!exists("$url/", auth)) {
                execute(Request.Builder().url("$url/").header("Authorization", auth).method("MKCOL", null).build())
            }
        }
        // The whole file is read into memory before the PUT, so the request body has a known
        // length.
        val bytes = context.contentResolver.openInputStream(file.uri)?.use { it.readBytes() }
            ?: throw IOException("can't read ${file.uri}")
        // The provider's MIME type, or octet-stream when it is unknown, becomes the PUT content
        // type.
        val type = (file.type ?: "application/octet-stream").toMediaType()
        execute(
            Request.Builder().url(url + "/" + encode(segments.last())).header("Authorization", auth)
                .put(bytes.toRequestBody(type)).build()
        )
    }

    /**
     * Names of the sub-collections of path ("" is the root of the address).
     */
    fun getDirs(path: String): Array<String> {
        val auth = Credentials.basic(
            Preference.WebDavLogin.get().orEmpty(),
            Preference.WebDavPassword.get().orEmpty(),
            Charsets.UTF_8
        )
        // Each path segment is encoded separately so the "/" separators survive, and the URL ends
        // with "/" as a collection URL. Example: path "A B/C" appends "/A%20B/C/" to the base.
        val url = Preference.WebDavAddress.get().orEmpty().trimEnd('/') +
                path.split("/").filter { it.isNotEmpty() }.joinToString("") { "/" + encode(it) } + "/"
        // This is the decoded path of the listed collection itself; it is dropped from the results
        // because a depth-1 answer includes the requested collection alongside its children.
        val self = Uri.parse(url).path.orEmpty().trimEnd('/')
        val multistatus = execute(propfind(url, auth, "1"))
        // Names are the last segment of each decoded path: "/dav/A B" gives "A B".
        return parseCollections(multistatus)
            .filter { it != self }
            .map { it.substringAfterLast('/') }
            .toTypedArray()
    }

    /**
     * The body asks only for resourcetype, which is all parseCollections needs to tell collections
     * from files.
     */
    private fun propfind(url: String, auth: String, depth: String) = Request.Builder().url(url)
        .header("Authorization", auth)
        .header("Depth", depth)
        .method(
            "PROPFIND",
            "<?xml version=\"1.0\" encoding=\"utf-8\"?><D:propfind xmlns:D=\"DAV:\"><D:prop><D:resourcetype/></D:prop></D:propfind>"
                .toRequestBody("application/xml; charset=utf-8".toMediaType())
        )
        .build()

    private fun exists(url: String, auth: String): Boolean {
        // use closes the response; only the status decides, and no body is read.
        client.newCall(propfind(url, auth, "0")).execute().use { return it.isSuccessful }
    }

    private fun execute(request: Request): String {
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("${request.method} ${request.url}: ${response.code} ${response.message}")
            }
            // A missing body becomes an empty string; string() reads it before use closes the
            // response.
            return response.body?.string().orEmpty()
        }
    }

    /**
     * Decoded paths (without the trailing "/") of the collections of a multistatus answer.
     */
    private fun parseCollections(xml: String): List<String> {
        val parser = Xml.newPullParser()
        // Namespace processing lets tags match on the DAV: namespace whatever prefix the server
        // uses.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        parser.setInput(xml.reader())
        val result = ArrayList<String>()
        var href: String? = null
        var collection = false
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.namespace == "DAV:") {
                // Each response element resets href and the flag, so neither carries over from the
                // previous entry.
                when (parser.name) {
                    "response" -> { href = null; collection = false }
                    "href" -> href = parser.nextText().trim()
                    "collection" -> collection = true
                }
            } else if (parser.eventType == XmlPullParser.END_TAG && parser.namespace == "DAV:" && parser.name == "response") {
                // An entry is kept only if it had both a collection resourcetype and an href.
                // Uri.path decodes percent escapes and leaves out scheme and host when the href is
                // absolute.
                if (collection && href != null) {
                    result.add(Uri.parse(href).path.orEmpty().trimEnd('/'))
                }
            }
        }
        return result
    }

    /**
     * URLEncoder does form encoding and turns spaces into "+"; these are rewritten as %20 for a
     * URL path, while "/" is encoded too, so each segment must be passed separately.
     */
    private fun encode(segment: String) = URLEncoder.encode(segment, "UTF-8").replace("+", "%20")
}
