package net.solmenix.library.model.connection

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.io.readText
import net.solmenix.library.model.selection.Cite

class CiteLoader {
    @Throws(IOException::class)
    fun loadCite(): Cite {
        val url = URL("https://citaty.info/ajax/random_quote/0/quote_book/0/undefined")
        val urlConnection = url.openConnection() as HttpURLConnection
        urlConnection.requestMethod = "POST"
        try {
            val stream = BufferedInputStream(urlConnection.inputStream)
            val reader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8))
            val textAsHtml = convertUnicodeToUTF8(reader.readText())
            return parseCite(textAsHtml)
        } finally {
            urlConnection.disconnect()
        }
    }

    private fun parseCite(textAsHtml: String): Cite{
        // The slice starts at the opening div tag itself, and the tag regex below removes it.
        var startPosition = textAsHtml.indexOf("<div class=\"field-item even last\">")
        val endPosition = textAsHtml.indexOf("<\\/div>", startPosition)
        val cuted = textAsHtml.substring(startPosition, endPosition)
        // Escapes are expanded again after &nbsp; is replaced. An em dash entity becomes a plain
        // hyphen.
        val cleaned = convertUnicodeToUTF8(cuted.replace("&nbsp;", " "))
            .replace("&mdash;", "-")
            .replace("&laquo;", "«")
            .replace("&raquo;", "»")
        // First removes every tag, then turns the literal two characters backslash and n into real
        // newlines.
        val citeText = cleaned.replace("<[^>]*>".toRegex(), "").replace("\\n", "\n")
        startPosition = textAsHtml.indexOf("title=\"Автор цитаты\">")
        var endHref = textAsHtml.indexOf("<\\/a>", startPosition)
        // Adding the marker's length leaves the marker out. The author is the raw text up to the
        // next escaped closing anchor, and no tags or entities are removed from it.
        val citeAuthor = textAsHtml.substring(startPosition + "title=\"Автор цитаты\">".length, endHref)
        startPosition = textAsHtml.indexOf("title=\"Цитата из книги\">")
        endHref = textAsHtml.indexOf("<\\/a>", startPosition)
        // The same pattern gives the book the quote comes from.
        val citeSource = textAsHtml.substring(startPosition + "title=\"Цитата из книги\">".length, endHref)
        return Cite(citeText, citeAuthor, citeSource)
    }

    private fun convertUnicodeToUTF8(input: String): String {
        val result = StringBuilder()
        var i = 0
        while (i < input.length) {
            val ch = input[i]
            if (ch == '\\' && i + 1 < input.length && input[i + 1] == 'u') {
                // Найдена последовательность \uXXXX
                val codePoint = input.substring(i + 2, i + 6).toInt(16)
                result.appendCodePoint(codePoint)
                i += 6 // Пропустить последовательность
            } else {
                // Добавить обычный символ
                result.append(ch)
                i++
            }
        }
        return result.toString()
    }
}
