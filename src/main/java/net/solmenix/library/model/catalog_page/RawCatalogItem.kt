/*
 * Turns one feed entry, whose fields a parser fills in piece by piece, into a typed CatalogItem;
 * the value of `type` picks the branch. For a book, the raw content goes to
 * CatalogItemContentParser and the links are sorted into cover, download and book links. The
 * numeric book id comes from the book link and is used to move any matching rows from the compat
 * downloaded and read tables into BookState, deleting each compat row after it is moved. The
 * BookState read back after that is attached to the result. The other item types map title,
 * content and intId straight across and need exactly one navigation link.
 */
package net.solmenix.library.model.catalog_page

import android.util.Log

import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.exception.BookContentNotFoundException
import net.solmenix.library.model.exception.LinkWithoutTypeException
import net.solmenix.library.model.exception.NoCatalogItemIdException
import net.solmenix.library.model.exception.NoCatalogLinkFoundException
import net.solmenix.library.model.exception.TooManyCatalogLinksFoundException
import net.solmenix.library.model.exception.UnknownCatalogItemTypeException
import net.solmenix.library.model.selection.BookFormat

/**
 * All fields start null or empty and are set by the caller before conversion; none are checked
 * until toCatalogItem runs, so a missing value surfaces there as one of the catalog exceptions.
 */
data class RawCatalogItem(
    var id: String? = null,
    var intId: Int? = null,
    var updated: String? = null,
    var title: String? = null,
    var issued: String? = null,
    val authors: MutableList<RawAuthorCatalogItem> = mutableListOf(),
    val sequences: MutableList<RawSequenceCatalogItem> = mutableListOf(),
    val categories: MutableList<String> = mutableListOf(),
    var language: String? = null,
    var format: String? = null,
    val links: MutableList<RawCatalogLink> = mutableListOf(),
    var content: String? = null,
    var type: CatalogItemType? = null,
    var bookOnSiteLink: CatalogLink? = null
) {
    /**
     * A null type, or a type with no branch below, ends in UnknownCatalogItemTypeException; each
     * branch returns, so nothing after the when runs.
     */
    fun toCatalogItem(): CatalogItem {
        when {
            // The whole book branch sits inside content?.let, so a null content skips everything,
            // including the database writes, and throws BookContentNotFoundException.
            type == CatalogItemType.Book -> {
                // нужно обработать контент и получить книгу
                content?.let {
                    // The parser gets both the content text and the links; only its sequences and
                    // translators, plus the parsed object itself, go into the Book.
                    val requestBookInfo = CatalogItemContentParser.parseBookContent(
                        it,
                        links
                    )
                    // извлечём ссылки на скачивание книги
                    val downloadLinks = getDownloadLinks(links)
                    // Stays null when no image link is present, but an image link without a MIME
                    // type throws instead.
                    val coverLink = getCoverBookLink(links)
                    // ссылка на книгу
                    val bookLink = getBookLink(links)
                    val genres = getBookGenres(categories)
                    val bookAuthors = getBookAuthors(authors)
                    // The id is the last path segment of the alternate link, e.g. "/b/12345"
                    // splits into "", "b", "12345" and gives 12345; a trailing slash or a
                    // non-numeric segment gives null and throws NoCatalogItemIdException.
                    val bookId = bookLink.href.split("/").last().toIntOrNull()
                        ?: throw NoCatalogItemIdException()
                    // нужно проверить, находится ли книга в компат-базе загруженных и в базе
                    // прочитанных
                    // проверка загруженности
                    AppDatabase.getDatabase().compatDownloadedBooksDao()
                        .getBookByBookId(bookId)?.let { compatBook ->
                            val  book = AppDatabase.getDatabase().bookStateDao().getBookState(bookId)
                            // BookState is read again inside each pass, so a row inserted by an
                            // earlier pass is updated here rather than inserted twice.
                            if(book == null){
                                AppDatabase.getDatabase().bookStateDao().insert(
                                    BookState(
                                        bookId = bookId,
                                        downloaded = true,
                                        read = false
                                    )
                                )
                            }
                            else{
                                // Only the downloaded flag is set, so an existing read flag is
                                // kept.
                                book.downloaded = true
                                AppDatabase.getDatabase().bookStateDao().update(book)
                            }
                            // Deleting the compat row means the same record is moved only once;
                            // later conversions of this book find nothing here.
                            AppDatabase.getDatabase().compatDownloadedBooksDao()
                                .delete(compatBook)
                        }
                    // проверка по старому id
                    AppDatabase.getDatabase().compatDownloadedBooksDao()
                        .getBookByTagBookId(id ?: "")?.let { compatBook ->
                            val  book = AppDatabase.getDatabase().bookStateDao().getBookState(bookId)
                            // This pass looks the compat table up by the entry's string id rather
                            // than the numeric id taken from the link, but writes the result under
                            // the numeric id.
                            if(book == null){
                                AppDatabase.getDatabase().bookStateDao().insert(
                                    BookState(
                                        bookId = bookId,
                                        downloaded = true,
                                        read = false
                                    )
                                )
                            }
                            else{
                                book.downloaded = true
                                AppDatabase.getDatabase().bookStateDao().update(book)
                            }
                            AppDatabase.getDatabase().compatDownloadedBooksDao()
                                .delete(compatBook)
                        }

                    // проверка в прочитанных
                    AppDatabase.getDatabase().compatReadBooksDao()
                        .getBookByBookId(bookId)?.let { compatBook ->
                            val  book = AppDatabase.getDatabase().bookStateDao().getBookState(bookId)
                            // A book found in the read table is also marked downloaded.
                            if(book == null){
                                AppDatabase.getDatabase().bookStateDao().insert(
                                    BookState(
                                        bookId = bookId,
                                        downloaded = true,
                                        read = true
                                    )
                                )
                            }
                            else{
                                // Both flags are forced to true on the existing row, whatever it
                                // held before.
                                book.downloaded = true
                                book.read = true
                                AppDatabase.getDatabase().bookStateDao().update(book)
                            }
                            AppDatabase.getDatabase().compatReadBooksDao()
                                .delete(compatBook)
                        }

                    // проверка в прочитанных по тегу
                    AppDatabase.getDatabase().compatReadBooksDao()
                        .getBookByTagBookId(id ?: "")?.let { compatBook ->
                            val  book = AppDatabase.getDatabase().bookStateDao().getBookState(bookId)
                            // Same as the read pass above, but matched by the entry's string id.
                            if(book == null){
                                AppDatabase.getDatabase().bookStateDao().insert(
                                    BookState(
                                        bookId = bookId,
                                        downloaded = true,
                                        read = true
                                    )
                                )
                            }
                            else{
                                book.downloaded = true
                                book.read = true
                                AppDatabase.getDatabase().bookStateDao().update(book)
                            }
                            AppDatabase.getDatabase().compatReadBooksDao()
                                .delete(compatBook)
                        }
                    // BookState is fetched after all four passes so it reflects what they wrote;
                    // when no row exists, an unsaved all-false state is used.
                    return CatalogItem.Book(
                        id = bookId,
                        title = title,
                        updated = updated,
                        authors = bookAuthors,
                        genres = genres,
                        sequences = requestBookInfo.sequences,
                        translators = requestBookInfo.translators,
                        coverLink = coverLink,
                        downloadLinks = downloadLinks,
                        bookLink = bookLink,
                        // содержимое
                        content = content ?: "",
                        parsedContent = requestBookInfo,
                        bookState = AppDatabase.getDatabase().bookStateDao().getBookState(bookId)
                            ?: BookState(bookId = bookId, downloaded = false, read = false)
                    )
                } ?: throw BookContentNotFoundException()
            }
            // NewsAuthor, NewsGenre, NewsSequence, Author and Sequence require intId and throw
            // without it; a missing title or content becomes an empty string.
            type == CatalogItemType.NewsAuthor -> {
                return CatalogItem.NewsAuthor(
                    id = intId ?: throw NoCatalogItemIdException(),
                    title = title ?: "",
                    description = content ?: "",
                    link = getNavigationLink(links)
                )
            }
            // Root types carry no id, so intId is ignored here.
            type == CatalogItemType.RootAuthor -> {
                return CatalogItem.RootAuthor(
                    title = title ?: "",
                    description = content ?: "",
                    link = getNavigationLink(links)
                )
            }
            type == CatalogItemType.NewsGenre -> {
                return CatalogItem.NewsGenre(
                    id = intId ?: throw NoCatalogItemIdException(),
                    title = title ?: "",
                    description = content ?: "",
                    link = getNavigationLink(links)
                )
            }
            type == CatalogItemType.NewsSequence -> {
                return CatalogItem.NewsSequence(
                    id = intId ?: throw NoCatalogItemIdException(),
                    title = title ?: "",
                    description = content ?: "",
                    link = getNavigationLink(links)
                )
            }
            // Author is the only type built without a link, so its links are not counted or
            // checked.
            type == CatalogItemType.Author -> {
                return CatalogItem.Author(
                    id = intId ?: throw NoCatalogItemIdException(),
                    title = title ?: "",
                    description = content ?: ""
                )
            }
            type == CatalogItemType.RootGenre -> {
                return CatalogItem.RootGenre(
                    title = title ?: "",
                    description = content ?: "",
                    link = getNavigationLink(links)
                )
            }
            type == CatalogItemType.RootSequence -> {
                return CatalogItem.RootSequence(
                    title = title ?: "",
                    description = content ?: "",
                    link = getNavigationLink(links)
                )
            }
            type == CatalogItemType.Sequence -> {
                return CatalogItem.Sequence(
                    id = intId ?: throw NoCatalogItemIdException(),
                    title = title ?: "",
                    description = content ?: "",
                    link = getNavigationLink(links)
                )
            }
            else -> throw UnknownCatalogItemTypeException()
        }
    }

    /**
     * Names are trimmed of surrounding whitespace; ids pass through unchanged, and list order is
     * kept.
     */
    private fun getBookAuthors(authors: MutableList<RawAuthorCatalogItem>): MutableList<BookAttributes.Author> {
        val results = mutableListOf<BookAttributes.Author>()
        authors.forEach {
            results.add(
                BookAttributes.Author(
                    name = it.name.trim(),
                    id = it.id
                )
            )
        }
        return results
    }

    /**
     * One Genre per category string, in the same order; duplicates are not removed.
     */
    private fun getBookGenres(categories: List<String>): MutableList<BookAttributes.Genre> {
        val result = mutableListOf<BookAttributes.Genre>()
        categories.forEach {
            result.add(
                BookAttributes.Genre(
                    name = it
                )
            )
        }
        return result
    }

    /**
     * The first link with rel "alternate" wins even if there are several; none at all throws
     * NoCatalogLinkFoundException.
     */
    private fun getBookLink(links: MutableList<RawCatalogLink>): Links.BookLink {
        links.forEach {
            if (it.rel == "alternate") {
                return Links.BookLink(
                    href = it.href
                )
            }
        }
        throw NoCatalogLinkFoundException()
    }

    /**
     * Returns the first link with the OPDS image rel; later image links are ignored.
     */
    private fun getCoverBookLink(links: MutableList<RawCatalogLink>): Links.CoverBookLink? {
        links.forEach {
            // ищу ссылку на обложку
            if (it.rel == "http://opds-spec.org/image") {
                return Links.CoverBookLink(
                    href = it.href,
                    type = it.type ?: throw LinkWithoutTypeException()
                )
            }
        }
        return null
    }
    /**
     * Counts every link whatever its rel, e.g. an entry with a navigation link and one other link
     * throws TooManyCatalogLinksFoundException.
     */
    private fun getNavigationLink(links: MutableList<RawCatalogLink>): Links.NavigationLink {
        // получу ссылку на каталог, ошибка в случае, если более одной или отсутствует
        if (links.isEmpty()) {
            throw NoCatalogLinkFoundException()
        }
        if (links.size != 1) {
            throw TooManyCatalogLinksFoundException()
        }
        // у нас одна ссылка, проверять не имеет смысла
        return Links.NavigationLink(
            href = links[0].href
        )
    }

    /**
     * Keeps only open-access acquisition links that have a MIME type, in feed order; with none the
     * result is an empty list.
     */
    private fun getDownloadLinks(links: MutableList<RawCatalogLink>): MutableList<Links.DownloadBookLink> {
        val result = mutableListOf<Links.DownloadBookLink>()
        links.forEach {
            if (it.rel == "http://opds-spec.org/acquisition/open-access" && it.type != null) {
                // нужно определить тип скачиваемого файла
                val fileType = BookFormat.getFormatByMime(it.type!!)
                // A MIME type BookFormat does not map is logged and that link is skipped, so the
                // list can be shorter than the number of open-access links.
                if (fileType == null) {
                    Log.d("surprise", "getDownloadLinks 168: unexpected format ${it.type}")
                    return@forEach
                }
                result.add(
                    Links.DownloadBookLink(
                        href = it.href,
                        mime = it.type ?: throw LinkWithoutTypeException(),
                        formatType = fileType
                    )
                )
            }
        }
        return result
    }
}
