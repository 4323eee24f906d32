/*
 * String helpers: file-name cleanup, date formatting in the default locale, and conversion of size
 * text to bytes.
 */
package net.solmenix.library.model.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Grammar {
    /**
     * Drops the characters that file systems (and SAF providers) refuse in a file name.
     */
    fun clear(s: String): String {
        // Example: "A/B: C?" becomes "AB C". Only the listed characters are removed; other
        // punctuation stays.
        return s.replace(Regex("[\\\\/:*?\"<>|\\n\\r\\t]"), "").trim()
    }

    fun timestampToHumanDate(ms: Long): String {
        // A new SimpleDateFormat is created on every call, as that class is not thread-safe; the
        // device's default time zone applies.
        return SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(ms))
    }

    fun timestampToHuman(ms: Long): String {
        return SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(ms))
    }

    /**
     * "512Kb" / "2Mb" / "1Gb" (the forms toReadableSize gives) to bytes; a bare number is bytes,
     * text that is no number gives 0.
     */
    fun textToByteSize(s: String): Int {
        val text = s.trim()
        val multiplier = when {
            text.endsWith("Kb") -> 1024L
            text.endsWith("Mb") -> 1024L * 1024
            text.endsWith("Gb") -> 1024L * 1024 * 1024
            else -> 1L
        }
        // The suffixes are case-sensitive, so "2mb" keeps multiplier 1, fails toLongOrNull and
        // gives 0.
        val value = text.removeSuffix("Kb").removeSuffix("Mb").removeSuffix("Gb").trim().toLongOrNull() ?: return 0
        // The product is computed as a Long and capped: "3Gb" is 3221225472 bytes and becomes
        // Int.MAX_VALUE, while "2Mb" gives 2097152.
        return (value * multiplier).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    }
}
