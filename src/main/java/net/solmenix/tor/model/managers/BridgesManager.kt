/*
 * Keeps the bridge list that AndroidOnionProxyManager writes into the torrc at each start, one
 * trimmed line per bridge in a file under files/tor. The list is refilled from a fetched TG list,
 * from the official distributor's form, or from text the user enters. Every source passes through
 * parseBridgeLines and saveBridges, which replace the whole list. The official route takes two
 * calls: requestOfficialBridgesCaptcha returns the image and the token that getOfficialBridges
 * must send back with the answer.
 */
package net.solmenix.tor.model.managers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import net.solmenix.tor.model.exceptions.InvalidParsedCaptchaException
import net.solmenix.tor.model.helper.StringHelper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Keeps the bridges Tor is started with (one line each in files/tor/bridges) and fetches them from
 * the official distributor (captcha page) or the "TG" list.
 * Sources: system properties "net.solmenix.tor.bridges_url" (official distributor, default
 * https://bridges.torproject.org/) and "net.solmenix.tor.tg_bridges_url" (no default: no TG list).
 */
class BridgesManager(private val context: Context) {

    private val bridgesFile: File
        get() = File(File(context.filesDir, "tor"), "bridges")

    /**
     * Returns false when no URL is set, on any error, or for an empty list. The saved bridges
     * change only on success.
     */
    fun loadTgBridges(): Boolean {
        val url = System.getProperty("net.solmenix.tor.tg_bridges_url") ?: return false
        return try {
            val bridges = parseBridgeLines(StringHelper.streamToString(open(url).inputStream))
            if (bridges.isEmpty()) return false
            saveBridges(bridges)
            true
        } catch (e: Exception) {
            Log.d("tor_bridges", "loadTgBridges: ${e.message}")
            false
        }
    }

    /**
     * Captcha image and the challenge token its answer must be sent back with.
     */
    fun requestOfficialBridgesCaptcha(): Pair<Bitmap?, String?> {
        // Request errors are not caught here and reach the caller. A page without an inline base64
        // image gives Pair(null, null).
        val page = StringHelper.streamToString(open(officialUrl()).inputStream) ?: return Pair(null, null)
        val image = CAPTCHA_IMAGE.find(page)?.groupValues?.get(1) ?: return Pair(null, null)
        val token = CAPTCHA_CHALLENGE.find(page)?.groupValues?.get(1)
        val bytes = Base64.decode(image, Base64.DEFAULT)
        // decodeByteArray returns null for bytes that are not an image, so the bitmap can be null
        // while the token is set.
        return Pair(BitmapFactory.decodeByteArray(bytes, 0, bytes.size), token)
    }

    fun getOfficialBridges(captchaText: String, captchaCallbackToken: String, context: Context): Boolean {
        return try {
            val connection = open(officialUrl())
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            // Both values are URL-encoded, so spaces or ampersands in the answer cannot split the
            // form fields.
            connection.outputStream.use {
                it.write(
                    ("captcha_challenge_field=" + URLEncoder.encode(captchaCallbackToken, "UTF-8") +
                            "&captcha_response_field=" + URLEncoder.encode(captchaText, "UTF-8") +
                            "&submit=submit").toByteArray()
                )
            }
            val page = StringHelper.streamToString(connection.inputStream) ?: ""
            // A page without the bridgelines block throws, and the catch below turns that into
            // false.
            val lines = BRIDGE_LINES.find(page)?.groupValues?.get(1)
                ?: throw InvalidParsedCaptchaException("no bridges in answer")
            // The block separates bridges with br tags, which become newlines before the lines are
            // split and trimmed.
            val bridges = parseBridgeLines(lines.replace(Regex("<br\\s*/?>"), "\n"))
            if (bridges.isEmpty()) throw InvalidParsedCaptchaException("no bridges in answer")
            saveBridges(bridges)
            true
        } catch (e: Exception) {
            Log.d("tor_bridges", "getOfficialBridges: ${e.message}")
            false
        }
    }

    /**
     * Replaces the list with the entered text. Blank text writes an empty file, which
     * getSavedBridges reads as no bridges.
     */
    fun saveCustomBridges(context: Context, bridges: String) {
        saveBridges(parseBridgeLines(bridges))
    }

    fun getSavedBridges(): List<String> {
        return if (bridgesFile.exists()) parseBridgeLines(bridgesFile.readText()) else emptyList()
    }

    fun clearBridges(context: Context) {
        bridgesFile.delete()
    }

    private fun saveBridges(bridges: List<String>) {
        bridgesFile.parentFile?.mkdirs()
        bridgesFile.writeText(bridges.joinToString("\n"))
    }

    private fun parseBridgeLines(text: String?): List<String> {
        // Null gives an empty list. Lines " a ", "" and "b" give [a, b].
        return text?.lines()?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
    }

    private fun officialUrl(): String {
        // The path is appended as is, so a configured base needs its trailing slash.
        return (System.getProperty("net.solmenix.tor.bridges_url") ?: "https://bridges.torproject.org/") +
                "bridges/?transport=obfs4"
    }

    private fun open(url: String): HttpURLConnection {
        return (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10000
            readTimeout = 20000
        }
    }

    companion object {
        private val CAPTCHA_IMAGE = Regex("<img[^>]*src=\"data:image/[a-z]+;base64,([^\"]+)\"")
        private val CAPTCHA_CHALLENGE = Regex("name=\"captcha_challenge_field\"[^>]*value=\"([^\"]*)\"")
        private val BRIDGE_LINES = Regex("id=\"bridgelines\"[^>]*>(.*?)</div>", RegexOption.DOT_MATCHES_ALL)
    }
}
