// STAND-IN for the library's web site (not reachable here): a small local HTTP server (JDK
// com.sun.net.httpserver, 127.0.0.1) that serves the OPDS catalogue contract the app reads (Atom
// feeds under /opds, HTML book pages /b/<id>, covers /i/<id>/cover.jpg, book files /b/<id>/<format>,
// login through /opds with Basic auth). Its catalogue is generated in memory by the code below
// (authors, genres with sub-genres, sequences, books); every page is built per request.
// The app reaches it through Preference.UseOwnLibraryMirror = true, OwnLibraryMirror = "127.0.0.1:PORT/".
// Start: LibraryStandIn.start(port) in tests, or main(arrayOf("PORT")) from the command line.
package net.solmenix.stubs.library

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

class LibraryStandIn private constructor(private val server: HttpServer) {
    val port: Int get() = server.address.port
    /** accepted login (user to password) */
    val accounts = mutableMapOf("reader" to "reader")
    /** requests seen, newest last (paths with query) */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    /** the Cookie header of each request (null: none), in the order of requests */
    val cookies: MutableList<String?> = java.util.Collections.synchronizedList(mutableListOf())

    fun stop() = server.stop(0)

    // ---------------- the catalogue ----------------
    class Author(val id: Int, val name: String)
    class Genre(val id: Int, val name: String, val parent: Genre?)
    class Sequence(val id: Int, val name: String)
    class Book(
        val id: Int, val title: String, val authors: List<Author>, val genre: Genre,
        val sequence: Sequence?, val seqNumber: Int, val translator: String?, val year: Int,
        val sizeKb: Int, val downloads: Int, val language: String, val annotation: String, val updated: String
    )

    val authors: List<Author>
    val rootGenres: List<Genre>
    val subGenres: List<Genre>
    val sequences: List<Sequence>
    val books: MutableList<Book> = java.util.concurrent.CopyOnWriteArrayList()

    init {
        val first = listOf("Анна", "Борис", "Вера", "Глеб", "Дарья", "Егор", "Жанна")
        val last = listOf("Абрамова", "Белов", "Васильева", "Громов", "Денисова", "Ершов", "Жукова")
        authors = first.indices.map { Author(10 + it, "${last[it]} ${first[it]}") }
        val tree = listOf(
            "Фантастика" to listOf("Космическая фантастика", "Фэнтези"),
            "Детективы" to listOf("Классический детектив", "Исторический детектив"),
            "Проза" to listOf("Современная проза", "Русская классика")
        )
        rootGenres = tree.mapIndexed { i, (name, _) -> Genre(100 + i, name, null) }
        subGenres = tree.flatMapIndexed { i, (_, subs) -> subs.mapIndexed { j, s -> Genre(200 + i * 10 + j, s, rootGenres[i]) } }
        val words = listOf("Северного ветра", "Старого маяка", "Последней звезды", "Зелёных холмов")
        sequences = words.mapIndexed { i, w -> Sequence(30 + i, "Хроники ${w.lowercase()}") }
        val heads = listOf("Тайна", "Тень", "Дорога", "Песня", "Город")
        val tails = listOf("северного ветра", "старого маяка", "последней звезды", "зелёных холмов", "ночного поезда")
        val seqCounters = IntArray(sequences.size)
        books += (1..24).map { i ->
            var title = "${heads[i % 5]} ${tails[(i / 5) % 5]}"
            if (i % 12 == 0) title += ": 50% + 50%"
            val a = mutableListOf(authors[i % authors.size])
            if (i % 4 == 0) a.add(authors[(i + 1) % authors.size])
            val seq = if (i % 3 != 0) sequences[i % sequences.size] else null
            val num = if (seq != null) ++seqCounters[sequences.indexOf(seq)] else 0
            Book(
                id = i, title = title, authors = a, genre = subGenres[i % subGenres.size],
                sequence = seq, seqNumber = num, translator = if (i % 5 == 0) "Иванов Пётр, Петрова Ольга" else null,
                year = 1990 + i, sizeKb = (i * 137) % 3000 + 200, downloads = i * 7,
                language = if (i % 7 == 0) "en" else "ru",
                annotation = "Книга номер $i: история о том, как ${tails[i % 5]} изменили жизнь героев.",
                updated = String.format("2024-02-%02dT10:00:00+03:00", i)
            )
        }
    }

    /** a new book with the next id (it tops /opds/new/0/new), in the first sub-genre, no sequence */
    fun addNewBook(title: String, author: Author): Book {
        val id = books.maxOf { it.id } + 1
        return Book(id, title, listOf(author), subGenres[0], null, 0, null, 2024, 300, 0, "ru",
            "Новая книга $id.", String.format("2024-03-%02dT10:00:00+03:00", id % 28 + 1)).also { books.add(it) }
    }

    // ---------------- HTTP ----------------
    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val query = parseQuery(ex.requestURI.rawQuery)
            synchronized(requests) {
                requests.add(ex.requestURI.toString())
                cookies.add(ex.requestHeaders.getFirst("Cookie"))
            }
            if (path == "/opds" || path == "/opds/") return login(ex)
            val page = query["page"]?.toIntOrNull() ?: 0
            val seg = path.trim('/').split("/")
            when {
                path.startsWith("/opds/") -> opds(ex, seg.drop(1), query, page)
                seg[0] == "b" && seg.size == 2 -> bookPage(ex, seg[1].toIntOrNull())
                seg[0] == "b" && seg.size == 3 -> bookFile(ex, seg[1].toIntOrNull(), seg[2])
                seg[0] == "i" && seg.size == 3 -> cover(ex, seg[1].toIntOrNull())
                seg[0] == "a" && seg.size == 2 -> authorPage(ex, seg[1].toIntOrNull())
                path == "/" -> html(ex, page("Библиотека", "<p><a href=\"/b/${books.last().id}\">Последняя книга</a></p>" +
                        authors.joinToString("") { "<p><a href=\"/a/${it.id}\">${esc(it.name)}</a></p>" }))
                else -> send(ex, 404, "text/plain", "not found".toByteArray())
            }
        } catch (e: Throwable) {
            send(ex, 500, "text/plain", e.toString().toByteArray())
        }
    }

    private fun opds(ex: HttpExchange, s: List<String>, q: Map<String, String>, page: Int) {
        val n = s.getOrNull(1)
        val id = s.lastOrNull()?.toIntOrNull()
        when {
            // /opds/new/<page>/new and /opds/new/<page>/newauthors|newgenres|newsequences/<id>
            s[0] == "new" && s.size == 3 && s[2] == "new" ->
                bookFeed(ex, "tag:new", "Новинки", books.sortedByDescending { it.id }, s[1].toInt()) { "/opds/new/$it/new" }
            s[0] == "new" && s.size == 4 -> {
                val p = s[1].toInt()
                val list = books.filter {
                    when (s[2]) {
                        "newauthors" -> it.authors.any { a -> a.id == id }
                        "newgenres" -> it.genre.id == id
                        else -> it.sequence?.id == id
                    }
                }.sortedByDescending { it.id }
                bookFeed(ex, "tag:new:${s[2]}:$id", "Новинки", list, p) { "/opds/new/$it/${s[2]}/$id" }
            }
            s[0] == "newauthors" -> navFeed(ex, "Новые авторы", authors.map { a ->
                nav("tag:search:new:author:${a.id}", a.name, count(books.count { a in it.authors }), "/opds/new/0/newauthors/${a.id}")
            })
            s[0] == "newgenres" -> navFeed(ex, "Новые жанры", subGenres.map { g ->
                nav("tag:search:new:genres:${g.id}", g.name, count(books.count { it.genre == g }), "/opds/new/0/newgenres/${g.id}")
            })
            s[0] == "newsequences" -> navFeed(ex, "Новые серии", sequences.map { sq ->
                nav("tag:search:new:sequence:${sq.id}", sq.name, count(books.count { it.sequence == sq }), "/opds/new/0/newsequences/${sq.id}")
            })
            // author index: first letters, then authors
            s[0] == "authorsindex" && n == null -> navFeed(ex, "Авторы", authors.map { it.name.take(1) }.distinct().sorted().map { l ->
                nav("tag:authors:$l", l, count(authors.count { it.name.startsWith(l) }, "автор"), "/opds/authorsindex/" + enc(l))
            })
            s[0] == "authorsindex" -> navFeed(ex, "Авторы на $n", authors.filter { it.name.startsWith(n!!) }.map(::authorEntry))
            s[0] == "author" && s.size == 3 -> {
                val mine = books.filter { b -> b.authors.any { it.id == s[1].toIntOrNull() } }
                val list = when (s[2]) {
                    "authorsequenceless" -> mine.filter { it.sequence == null }
                    "alphabet" -> mine.sortedBy { it.title }
                    "time" -> mine.sortedByDescending { it.updated }
                    else -> return send(ex, 404, "text/plain", ByteArray(0))
                }
                bookFeed(ex, "tag:author:${s[1]}:${s[2]}", "Книги автора", list, page) { "/opds/author/${s[1]}/${s[2]}?page=$it" }
            }
            s[0] == "author" && s.size == 2 ->
                bookFeed(ex, "tag:author:${s[1]}", "Книги автора", books.filter { b -> b.authors.any { it.id == id } }, page) { "/opds/author/${s[1]}?page=$it" }
            s[0] == "authorsequences" -> navFeed(ex, "Серии автора",
                books.filter { b -> b.authors.any { it.id == id } }.mapNotNull { it.sequence }.distinct().map { sq ->
                    nav("tag:author:$id:sequence:${sq.id}", sq.name, count(books.count { it.sequence == sq }), "/opds/sequencebooks/${sq.id}")
                })
            // genres: roots, then their sub-genres, then books
            s[0] == "genres" && n == null -> navFeed(ex, "Жанры", rootGenres.map { g ->
                nav("tag:root:genre:${g.id}", g.name, subGenres.filter { it.parent == g }.joinToString(", ") { it.name }, "/opds/genres/${g.id}")
            })
            s[0] == "genres" -> navFeed(ex, "Жанры", subGenres.filter { it.parent?.id == id }.map { g ->
                nav("tag:root:genre:${g.id}", g.name, count(books.count { it.genre == g }), "/opds/genre/${g.id}")
            })
            s[0] == "genre" -> bookFeed(ex, "tag:genre:$id", "Жанр", books.filter { it.genre.id == id }, page) { "/opds/genre/$id?page=$it" }
            // sequences: index by first letters, then sequences, then books
            s[0] == "sequencesindex" && n == null -> navFeed(ex, "Серии", sequences.map { it.name.take(1) }.distinct().map { l ->
                nav("tag:sequences:$l", l, count(sequences.count { it.name.startsWith(l) }, "серия"), "/opds/sequencesindex/" + enc(l))
            })
            s[0] == "sequencesindex" -> navFeed(ex, "Серии на $n", sequences.filter { it.name.startsWith(n!!) }.map(::sequenceEntry))
            s[0] == "sequencebooks" -> bookFeed(ex, "tag:sequence:$id", "Серия",
                books.filter { it.sequence?.id == id }.sortedBy { it.seqNumber }, page) { "/opds/sequencebooks/$id?page=$it" }
            s[0] == "sequences" && n != null -> navFeed(ex, "Серии",
                sequences.filter { it.name.contains(n, true) }.map(::sequenceEntry))
            s[0] == "search" -> {
                val term = q["searchTerm"].orEmpty()
                when (q["searchType"]) {
                    "books" -> bookFeed(ex, "tag:search:books", "Поиск", books.filter { it.title.contains(term, true) }, page) {
                        "/opds/search?searchType=books&searchTerm=${enc(term)}&page=$it"
                    }
                    "authors" -> navFeed(ex, "Поиск", authors.filter { it.name.contains(term, true) }.map(::authorEntry))
                    else -> send(ex, 400, "text/plain", ByteArray(0))
                }
            }
            else -> send(ex, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun count(n: Int, word: String = "книг") = "$n $word"

    private fun authorEntry(a: Author) =
        nav("tag:author:${a.id}", a.name, count(books.count { a in it.authors }), "/opds/author/${a.id}")

    private fun sequenceEntry(sq: Sequence) =
        nav("tag:sequence:${sq.id}", sq.name, count(books.count { it.sequence == sq }), "/opds/sequencebooks/${sq.id}")

    private fun nav(id: String, title: String, content: String, href: String) =
        "<entry><updated>2024-02-01T10:00:00+03:00</updated><id>${esc(id)}</id><title>${esc(title)}</title>" +
                "<content type=\"text\">${esc(content)}</content>" +
                "<link href=\"${esc(href)}\" type=\"application/atom+xml;profile=opds-catalog\"/></entry>"

    private fun bookEntry(b: Book): String {
        val content = StringBuilder("<p class=\"book\">${b.annotation}</p><br/>")
        content.append("Год издания: ${b.year}<br/>Формат: fb2<br/>Язык: ${b.language}<br/>Размер: ${b.sizeKb}Kb<br/>Скачиваний: ${b.downloads}<br/>")
        b.translator?.let { content.append("Перевод: $it<br/>") }
        b.sequence?.let { content.append("Серия: ${it.name} #${b.seqNumber}<br/>") }
        return buildString {
            append("<entry><updated>${b.updated}</updated><id>tag:book:${b.id}</id><title>${esc(b.title)}</title>")
            b.authors.forEach { append("<author><name>${esc(it.name)}</name><uri>/a/${it.id}</uri></author>") }
            append("<category term=\"${esc(b.genre.name)}\" label=\"${esc(b.genre.name)}\"/>")
            append("<dc:language>${b.language}</dc:language><dc:format>fb2</dc:format><dc:issued>${b.year}</dc:issued>")
            append("<content type=\"text/html\">${esc(content.toString())}</content>")
            append("<link href=\"/b/${b.id}\" rel=\"alternate\" type=\"text/html\" title=\"Книга на сайте\"/>")
            append("<link href=\"/i/${b.id}/cover.jpg\" rel=\"http://opds-spec.org/image\" type=\"image/jpeg\"/>")
            append("<link href=\"/i/${b.id}/cover.jpg\" rel=\"http://opds-spec.org/image/thumbnail\" type=\"image/jpeg\"/>")
            FORMATS.forEach { (f, mime) -> append("<link href=\"/b/${b.id}/$f\" rel=\"http://opds-spec.org/acquisition/open-access\" type=\"$mime\"/>") }
            b.authors.forEach { append("<link href=\"/opds/author/${it.id}\" rel=\"related\" type=\"application/atom+xml\" title=\"Все книги автора ${esc(it.name)}\"/>") }
            b.sequence?.let { append("<link href=\"/opds/sequencebooks/${it.id}\" rel=\"related\" type=\"application/atom+xml\" title=\"Все книги серии &quot;${esc(it.name)}&quot;\"/>") }
            append("</entry>")
        }
    }

    private fun bookFeed(ex: HttpExchange, id: String, title: String, list: List<Book>, page: Int, next: (Int) -> String) {
        val slice = list.drop(page * PAGE_SIZE).take(PAGE_SIZE)
        val more = list.size > (page + 1) * PAGE_SIZE
        xml(ex, feed(id, title, slice.map(::bookEntry), if (more) next(page + 1) else null))
    }

    private fun navFeed(ex: HttpExchange, title: String, entries: List<String>) = xml(ex, feed("tag:nav", title, entries, null))

    private fun feed(id: String, title: String, entries: List<String>, next: String?) = buildString {
        append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
        append("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:dc=\"http://purl.org/dc/terms/\" xmlns:os=\"http://a9.com/-/spec/opensearch/1.1/\" xmlns:opds=\"http://opds-spec.org/2010/catalog\">")
        append("<id>${esc(id)}</id><title>${esc(title)}</title><updated>2024-02-25T10:00:00+03:00</updated>")
        append("<link href=\"/opds\" rel=\"start\" type=\"application/atom+xml;profile=opds-catalog\"/>")
        next?.let { append("<link href=\"${esc(it)}\" rel=\"next\" type=\"application/atom+xml;profile=opds-catalog\"/>") }
        entries.forEach { append(it) }
        append("</feed>")
    }

    // login: Basic credentials checked against accounts; good ones get a session cookie
    private fun login(ex: HttpExchange) {
        val auth = ex.requestHeaders.getFirst("Authorization")
        if (auth != null) {
            val pair = String(Base64.getDecoder().decode(auth.substringAfter("Basic ").trim())).split(":", limit = 2)
            if (pair.size != 2 || accounts[pair[0]] != pair[1]) return send(ex, 401, "text/plain", "unauthorized".toByteArray())
            ex.responseHeaders.add("Set-Cookie", "SESS${pair[0].hashCode().toUInt()}=${System.nanoTime()}; path=/; HttpOnly")
        }
        xml(ex, feed("tag:root", "Библиотека", listOf(
            nav("tag:root:genre:all", "Жанры", "Книги по жанрам", "/opds/genres"),
            nav("tag:authors:all", "Авторы", "Книги по авторам", "/opds/authorsindex"),
            nav("tag:sequences:all", "Серии", "Книги по сериям", "/opds/sequencesindex")
        ), null))
    }

    // ---------------- HTML, covers, files ----------------
    private fun bookPage(ex: HttpExchange, id: Int?) {
        val b = books.firstOrNull { it.id == id } ?: return send(ex, 404, "text/html", page("Нет книги", "<p>Книга не найдена</p>").toByteArray())
        val pages = b.sizeKb / 3
        val body = buildString {
            append("<h1 class=\"title\">${esc(b.title)}</h1>")
            append("<div class=\"authors\">${b.authors.joinToString(", ") { "<a href=\"/a/${it.id}\">${esc(it.name)}</a>" }}</div>")
            append("<div class=\"genres\"><a href=\"/opds/genre/${b.genre.id}\">${esc(b.genre.name)}</a></div>")
            append("<img class=\"cover\" src=\"/i/${b.id}/cover.jpg\" alt=\"Обложка\"/>")
            append("<p class=\"pages\">$pages</p>")
            append("<div class=\"annotation\">${esc(b.annotation)}</div>")
            append("<div class=\"downloads\">")
            FORMATS.forEach { (f, mime) -> append("<a class=\"download\" href=\"/b/${b.id}/$f\" type=\"$mime\">($f)</a> ") }
            append("</div><div class=\"comments\">")
            (0 until b.id % 3).forEach { c ->
                val who = authors[(b.id + c) % authors.size]
                append("<div class=\"comment\"><a class=\"comment-author\" href=\"/a/${who.id}\">${esc(who.name)}</a>")
                append("<span class=\"comment-date\">2024-03-0${c + 1}</span><p class=\"comment-text\">Отзыв ${c + 1} о книге «${esc(b.title)}»</p></div>")
            }
            append("</div>")
        }
        html(ex, page(b.title, body))
    }

    private fun authorPage(ex: HttpExchange, id: Int?) {
        val a = authors.firstOrNull { it.id == id } ?: return send(ex, 404, "text/plain", ByteArray(0))
        html(ex, page(a.name, "<h1>${esc(a.name)}</h1>" + books.filter { a in it.authors }
            .joinToString("") { "<p><a href=\"/b/${it.id}\">${esc(it.title)}</a></p>" }))
    }

    private fun page(title: String, body: String) =
        "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/><title>${esc(title)}</title></head><body>$body</body></html>"

    private fun cover(ex: HttpExchange, id: Int?) {
        val b = books.firstOrNull { it.id == id } ?: return send(ex, 404, "text/plain", ByteArray(0))
        val img = BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.getHSBColor(b.id / 24f, 0.6f, 0.8f)
        g.fillRect(0, 0, 60, 90)
        g.color = Color.WHITE
        g.fillRect(8, 10 + b.id, 44, 6)
        g.dispose()
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "jpg", out)
        send(ex, 200, "image/jpeg", out.toByteArray())
    }

    private fun bookFile(ex: HttpExchange, id: Int?, format: String) {
        val b = books.firstOrNull { it.id == id } ?: return send(ex, 404, "text/plain", ByteArray(0))
        val mime = FORMATS.firstOrNull { it.first == format }?.second ?: return send(ex, 404, "text/plain", ByteArray(0))
        val fb2 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\">" +
                "<description><title-info><book-title>${esc(b.title)}</book-title></title-info></description>" +
                "<body><section><p>${esc(b.annotation)}</p></section></body></FictionBook>"
        val name = "book_${b.id}.${format.substringBefore('.')}"
        val bytes = if (mime.endsWith("zip")) {
            val out = ByteArrayOutputStream()
            ZipOutputStream(out).use { z -> z.putNextEntry(ZipEntry(if (format == "fb2") "book_${b.id}.fb2" else "content.txt")); z.write(fb2.toByteArray()); z.closeEntry() }
            out.toByteArray()
        } else fb2.toByteArray()
        ex.responseHeaders.add("Content-Disposition", "attachment; filename=\"${if (format == "fb2") "$name.zip" else name}\"")
        send(ex, 200, mime, bytes)
    }

    private fun xml(ex: HttpExchange, s: String) = send(ex, 200, "application/atom+xml; charset=utf-8", s.toByteArray())
    private fun html(ex: HttpExchange, s: String) = send(ex, 200, "text/html; charset=utf-8", s.toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
        ex.close()
    }

    companion object {
        const val PAGE_SIZE = 10
        val FORMATS = listOf("fb2" to "application/fb2+zip", "epub" to "application/epub+zip", "mobi" to "application/x-mobipocket-ebook")

        fun start(port: Int = 0): LibraryStandIn {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val standIn = LibraryStandIn(server)
            server.createContext("/") { standIn.handle(it) }
            server.executor = java.util.concurrent.Executors.newFixedThreadPool(4) { r -> Thread(r).apply { isDaemon = true } }
            server.start()
            return standIn
        }

        fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")
        fun parseQuery(raw: String?): Map<String, String> = raw?.split("&")?.filter { it.isNotEmpty() }?.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        } ?: emptyMap()
    }
}

/** command line start: LibraryStandIn [port] (default 8080); runs until the process is stopped */
fun main(args: Array<String>) {
    val s = LibraryStandIn.start(args.firstOrNull()?.toIntOrNull() ?: 8080)
    println("library stand-in on 127.0.0.1:${s.port}")
    Thread.currentThread().join()
}
