/*
 * Defines a sealed set of catalog entries: a Mixed marker, author, book, sequence and genre
 * entries, and their "News" and "Root" variants. Each subclass passes its own id up as itemId.
 * Each one implements Parcelable by hand: writeToParcel writes fields in a fixed order and the
 * matching CREATOR reads them back in exactly that order, so adding, removing or reordering a
 * field must change both sides together. Book also builds folder and file name fragments from its
 * authors and sequences, and asks the book state DAO whether it is downloaded or read.
 */
package net.solmenix.library.model.catalog_page

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID
import kotlinx.parcelize.parcelableCreator
import net.solmenix.library.model.catalog_page.Links.BookLink
import net.solmenix.library.model.catalog_page.Links.CoverBookLink
import net.solmenix.library.model.catalog_page.Links.DownloadBookLink
import net.solmenix.library.model.catalog_page.Links.NavigationLink
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.selection.BookFormat

/**
 * itemId is whatever id the subclass constructor receives; only Mixed fixes it, to -1.
 */
sealed class CatalogItem(val itemId: Int): Parcelable {
    /**
     * Mixed carries no data: writeToParcel writes a single int 1 and CREATOR reads and discards
     * that int before returning the singleton, so both sides must keep consuming exactly one int.
     */
    data object Mixed: CatalogItem(-1), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Mixed> {
            override fun createFromParcel(parcel: Parcel): Mixed {
                parcel.readInt()
                return Mixed
            }

            override fun newArray(size: Int): Array<Mixed?> {
                return arrayOfNulls(size)
            }
        }
    }
    /**
     * When id is omitted it defaults to the hash of a fresh random UUID, so two RootAuthor values
     * built with the same title, description and link are still unequal. Parcelling keeps the id,
     * so a round trip keeps equality.
     */
    data class RootAuthor(
        val id: Int = UUID.randomUUID().hashCode(),
        val title: String,
        val description: String,
        val link: NavigationLink
    ) :
        CatalogItem(id), Parcelable {
        /**
         * Layout is id, title, description, then the link's own fields written inline, with no
         * class header; createFromParcel reads in the same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(title)
            parcel.writeString(description)
            link.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<RootAuthor> {
            /**
             * readString()!! throws if a null string was written; title and description are
             * non-null properties, so writeToParcel never writes null for them.
             */
            override fun createFromParcel(parcel: Parcel): RootAuthor {
                return RootAuthor(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    NavigationLink.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<RootAuthor?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Unlike the other named entries, Author has no link, so its parcel holds only id, title and
     * description.
     */
    data class Author(
        val id: Int,
        val title: String,
        val description: String,
    ) : CatalogItem(id), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(title)
            parcel.writeString(description)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Author> {
            override fun createFromParcel(parcel: Parcel): Author {
                return Author(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<Author?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Most properties are var, so the same instance can be edited in place, for example its
     * download selection and chosen format. Equality and hashCode follow the current values.
     */
    data class Book(
        var id: Int,
        var title: String? = null,
        var updated: String? = null,
        var authors: List<BookAttributes.Author>,
        var genres: List<BookAttributes.Genre>,
        var sequences: List<BookAttributes.Sequence>,
        var translators: List<BookAttributes.Translator>,
        var coverLink: CoverBookLink ?= null,
        var downloadLinks: List<DownloadBookLink> = ArrayList(),
        val bookLink: BookLink,
        val content: String,
        var parsedContent: ParsedBookStatistics,
        var language: String = "RU",
        var bookState: BookState,
        var selectedForDownload: Boolean = false,
        var selectedForDownloadFormat: BookFormat = BookFormat.Initial,
    ) : CatalogItem(id), Parcelable {
        /**
         * Falls back to "Автор неизвестен" (author unknown) when there are no authors. One author
         * gives the full name. Two or three authors give the first word of each name joined by
         * hyphens. Four or more give "Антологии" (anthologies).
         */
        fun createAuthorsDirName(): String {
            // ищу имя автора
            return if(authors.isEmpty()) {
                "Автор неизвестен"
            }
            else if(authors.size == 1){
                // автор единственный - просто используем его
                authors[0].name
            }
            else if (authors.size < 4){
                // список авторов небольшой - выведу всех
                val builder = StringBuilder()
                // Example: authors "Ivan Petrov" and "Anna Sidorova" give "Ivan-Anna". A name with
                // no space is kept whole, because substringBefore returns the whole string when
                // the delimiter is missing.
                for(i in authors.indices){
                    builder.append(
                        authors[i].name.substringBefore(
                            " "
                        )
                    )
                    // The hyphen goes only between names, never after the last one.
                    if(i < authors.size - 1){
                        builder.append("-")
                    }
                }
                builder.toString()
            }
            else{
                "Антологии"
            }
        }

        /**
         * Only the first sequence is used. Its name is cut at the first '#' and trimmed, so "Saga
         * #3" becomes "Saga". A name without '#' is only trimmed. Null means the book belongs to
         * no sequence.
         */
        fun createSequenceDirName(): String? {
            return if (sequences.isEmpty()){
                null
            } else sequences[0].name.substringBefore("#").trim()
        }

        /**
         * Calls the DAO on every invocation and caches nothing. A missing row counts as not
         * downloaded.
         */
        fun isDownloaded(): Boolean {
            val bookState = AppDatabase.database.bookStateDao().getBookState(id)
            return bookState != null && bookState.downloaded
        }

        /**
         * Same lookup as isDownloaded; a missing row counts as not read.
         */
        fun isRead(): Boolean {
            val bookState = AppDatabase.database.bookStateDao().getBookState(id)
            return bookState != null && bookState.read
        }

        /**
         * Unlike createSequenceDirName, the name is neither cut nor trimmed, so "Saga #3" gives
         * "Saga #3_". With no sequences the result is "_" alone.
         */
        fun generateSequenceName(): String {
            return if (sequences.isEmpty()) {
                "_"
            } else sequences[0].name + "_"
        }

        /**
         * Reads sequences from parsedContent, not from the book's own list, and returns an empty
         * string rather than "_" when there are none.
         */
        fun generateSequenceNameForBook(): String {
            return if (parsedContent.sequences.isEmpty()) {
                ""
            } else parsedContent.sequences[0].name + "_"
        }

        /**
         * Each list is written as its size followed by that many elements written inline. This
         * count is the only way the reader knows how many elements to consume.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(title)
            parcel.writeString(updated)
            parcel.writeInt(authors.size)
            authors.forEach { it.writeToParcel(parcel, flags) }
            parcel.writeInt(genres.size)
            genres.forEach { it.writeToParcel(parcel, flags) }
            parcel.writeInt(sequences.size)
            sequences.forEach { it.writeToParcel(parcel, flags) }
            parcel.writeInt(translators.size)
            translators.forEach { it.writeToParcel(parcel, flags) }
            // The nullable cover is written as a presence flag: 0 means absent and nothing
            // follows, 1 means the cover's fields follow.
            if(coverLink == null){
                parcel.writeInt(0)
            }
            else{
                parcel.writeInt(1)
                coverLink?.writeToParcel(parcel, flags)
            }
            parcel.writeInt(downloadLinks.size)
            downloadLinks.forEach { it.writeToParcel(parcel, flags) }
            bookLink.writeToParcel(parcel, flags)
            parcel.writeString(content)
            parsedContent.writeToParcel(parcel, flags)
            parcel.writeString(language)
            bookState.writeToParcel(parcel, flags)
            // The boolean is stored as an int, 1 or 0, and read back as nonzero.
            parcel.writeInt(if(selectedForDownload) 1 else 0)
            // writeParcelable records the class name before the object, so the reader must use
            // readParcelable with a class loader rather than calling a creator directly.
            parcel.writeParcelable(selectedForDownloadFormat, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Book> {
            override fun createFromParcel(parcel: Parcel): Book {
                // The reads mirror writeToParcel step by step; a single mismatched read shifts
                // every field after it.
                val id = parcel.readInt()
                val title = parcel.readString()
                val updated = parcel.readString()
                // count is reused for each list in turn and always holds the size read just before
                // that list's loop.
                var count = parcel.readInt()
                val authors = ArrayList<BookAttributes.Author>(count)
                for(i in 0 until count) {
                    // parcelableCreator<T>() gets the CREATOR of the element type, and
                    // createFromParcel reads one element with no class header, matching the inline
                    // writes.
                    authors.add(parcelableCreator<BookAttributes.Author>().createFromParcel(parcel))
                }
                count = parcel.readInt()
                val genres = ArrayList<BookAttributes.Genre>(count)
                for(i in 0 until count) {
                    genres.add(parcelableCreator<BookAttributes.Genre>().createFromParcel(parcel))
                }
                count = parcel.readInt()
                val sequences = ArrayList<BookAttributes.Sequence>(count)
                for(i in 0 until count) {
                    sequences.add(parcelableCreator<BookAttributes.Sequence>().createFromParcel(parcel))
                }
                count = parcel.readInt()
                val translators = ArrayList<BookAttributes.Translator>(count)
                for(i in 0 until count) {
                    translators.add(parcelableCreator<BookAttributes.Translator>().createFromParcel(parcel))
                }
                // test is the cover presence flag: 0 yields a null coverLink, any other value
                // reads a cover.
                val test = parcel.readInt()
                val coverLink = if(test == 0) null else CoverBookLink.createFromParcel(parcel)
                count = parcel.readInt()
                val downloadLinks = ArrayList<DownloadBookLink>(count)
                for(i in 0 until count) {
                    downloadLinks.add(DownloadBookLink.CREATOR.createFromParcel(parcel))
                }
                val bookLink = BookLink.createFromParcel(parcel)
                val content = parcel.readString()
                val parsedContent = parcelableCreator<ParsedBookStatistics>().createFromParcel(parcel)
                val language = parcel.readString()
                val bookState = BookState.CREATOR.createFromParcel(parcel)
                val selectedForDownload = parcel.readInt() != 0
                // Book's class loader resolves the BookFormat class named in the parcel. !! fails
                // if a null was written, which a non-null selectedForDownloadFormat never causes.
                val selectedForDownloadFormat = parcel.readParcelable<BookFormat>(Book::class.java.classLoader)!!
                // content!! and language!! throw if either string came back null; writeToParcel
                // writes both from non-null properties.
                return  Book(
                    id,
                    title,
                    updated,
                    authors,
                    genres,
                    sequences,
                    translators,
                    coverLink,
                    downloadLinks,
                    bookLink,
                    content!!,
                    parsedContent,
                    language!!,
                    bookState,
                    selectedForDownload,
                    selectedForDownloadFormat
                )
            }

            override fun newArray(size: Int): Array<Book?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same parcel layout as RootAuthor, but the id must be supplied because there is no default.
     */
    data class Sequence(
        val id: Int,
        val title: String,
        val description: String,
        val link: NavigationLink
    ) : CatalogItem(id), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(title)
            parcel.writeString(description)
            link.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Sequence> {
            override fun createFromParcel(parcel: Parcel): Sequence {
                return Sequence(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    NavigationLink.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<Sequence?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same fields and layout as Sequence, with a required id.
     */
    data class NewsAuthor(
        val id: Int,
        val title: String,
        val description: String,
        val link: NavigationLink
    ) : CatalogItem(id), Parcelable {

        /**
         * Produces an Author with the same id, title and description; the link is dropped.
         */
        fun toCatalogAuthor():Author{
            return Author(id, title, description)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(title)
            parcel.writeString(description)
            link.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<NewsAuthor> {
            override fun createFromParcel(parcel: Parcel): NewsAuthor {
                return NewsAuthor(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    NavigationLink.createFromParcel(parcel),
                )
            }

            override fun newArray(size: Int): Array<NewsAuthor?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Identical layout to NewsAuthor, without the conversion to Author.
     */
    data class NewsSequence(
        val id: Int,
        val title: String,
        val description: String,
        val link: NavigationLink
    ):CatalogItem(id), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(title)
            parcel.writeString(description)
            link.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<NewsSequence> {
            override fun createFromParcel(parcel: Parcel): NewsSequence {
                return NewsSequence(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    NavigationLink.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<NewsSequence?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Like RootAuthor, the id defaults to a random UUID's hash, so entries built with the default
     * id differ from each other, while parcelling keeps the id.
     */
    data class RootGenre(
        val id: Int = UUID.randomUUID().hashCode(),
        val title: String,
        val description: String,
        val link: NavigationLink
    ) : CatalogItem(id), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(title)
            parcel.writeString(description)
            link.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<RootGenre> {
            override fun createFromParcel(parcel: Parcel): RootGenre {
                return RootGenre(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    NavigationLink.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<RootGenre?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same fields and parcel layout as NewsSequence; the id is required.
     */
    data class NewsGenre(
        val id: Int,
        val title: String,
        val description: String,
        val link: NavigationLink
    ): CatalogItem(id), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(title)
            parcel.writeString(description)
            link.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<NewsGenre> {
            override fun createFromParcel(parcel: Parcel): NewsGenre {
                return NewsGenre(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    NavigationLink.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<NewsGenre?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * As with RootAuthor and RootGenre, the default id comes from a random UUID, and the parcel
     * stores id, title, description and the link inline.
     */
    data class RootSequence(
        val id: Int = UUID.randomUUID().hashCode(),
        val title: String,
        val description: String,
        val link: NavigationLink
    ) : CatalogItem(id), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(title)
            parcel.writeString(description)
            link.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<RootSequence> {
            override fun createFromParcel(parcel: Parcel): RootSequence {
                return RootSequence(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    NavigationLink.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<RootSequence?> {
                return arrayOfNulls(size)
            }
        }
    }

}
