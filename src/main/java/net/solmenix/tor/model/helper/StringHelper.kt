/*
 * Reads a whole stream as UTF-8 text; a null stream or any read error yields null.
 */
package net.solmenix.tor.model.helper

import java.io.BufferedReader
import java.io.InputStream

object StringHelper {
    fun streamToString(inputStream: InputStream?): String? {
        if (inputStream == null) {
            return null
        }
        return try {
            // use closes the stream afterwards, even when reading throws.
            inputStream.bufferedReader().use(BufferedReader::readText)
        } catch (_: Throwable) {
            null
        }
    }
}
