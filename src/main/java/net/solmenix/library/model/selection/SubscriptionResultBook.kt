/*
 * Holds a book found through a subscription rule together with that rule, so it can be shown as a
 * subscription result, sent through Android Parcels and turned back into a catalog book. from()
 * builds it out of a BookBySubscribe, and toCatalogItem() goes the other way, dropping the
 * subscription-only fields. writeToParcel and CREATOR.createFromParcel form a hand-written pair.
 * They must stay in lockstep: the same field order, each list preceded by its size, the nullable
 * cover preceded by a 0/1 flag, and booleans stored as ints.
 */
package net.solmenix.library.model.selection

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.model.catalog_page.ParsedBookStatistics
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.database.entity.SubscriptionItem

/**
 * Most fields are var so the UI can change selection and read state in place. Any new field must
 * be added to from(), writeToParcel and createFromParcel at the same position.
 */
data class SubscriptionResultBook(
        var id: Int,
        var format: BookFormat = BookFormat.Initial,
        var title: String? = null,
        var updated: String? = null,
        var authors: List<BookAttributes.Author>,
        var genres: List<BookAttributes.Genre>,
        var sequences: List<BookAttributes.Sequence>,
        var translators: List<BookAttributes.Translator>,
        var coverLink: Links.CoverBookLink? = null,
        var downloadLinks: List<Links.DownloadBookLink> = arrayListOf(),
        val bookLink: Links.BookLink,
        val content: String,
        var parsedContent: ParsedBookStatistics,
        var language: String = "RU",
        var bookState: BookState,
        var selectedForDownload: Boolean = false,
        var subscribeRule: SubscriptionItem,
        var isRead: Boolean = false,
        var isDownloaded: Boolean = false) : Parcelable {


    companion object {
        /**
         * Copies every field of the wrapped book and keeps the subscription rule that matched it.
         * isRead and isDownloaded always start as false here, whatever the source holds.
         */
        fun from(book: BookBySubscribe): SubscriptionResultBook {
            val id = book.book.id
            val title = book.book.title
            val updated = book.book.updated
            val authors = book.book.authors
            val genres = book.book.genres
            val sequences = book.book.sequences
            val translators = book.book.translators
            val coverLink = book.book.coverLink
            val downloadLinks = book.book.downloadLinks
            val bookLink = book.book.bookLink
            val content = book.book.content
            val parsedContent = book.book.parsedContent
            val language = book.book.language
            val bookState = book.book.bookState
            val selectedForDownload = book.book.selectedForDownload
            // The result's format field is filled from selectedForDownloadFormat, so the chosen
            // download format is what travels with the result.
            val selectedForDownloadFormat = book.book.selectedForDownloadFormat
            val rule  = book.rule

            return SubscriptionResultBook(id,
                    selectedForDownloadFormat,
                    title,
                    updated,
                    authors,
                    genres,
                    sequences,
                    translators,
                    coverLink,
                    downloadLinks,
                    bookLink,
                    content,
                    parsedContent,
                    language,
                    bookState,
                    selectedForDownload,
                    rule,
                    false,
                    false
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionResultBook> = object : Parcelable.Creator<SubscriptionResultBook> {
            override fun createFromParcel(source: Parcel): SubscriptionResultBook {
                val id = source.readInt()
                // format was written with writeParcelable, which stores type information before
                // the body, so it has to be read back with readParcelable and a class loader. The
                // !! throws if a null was stored.
                val format = source.readParcelable<BookFormat>(SubscriptionResultBook::class.java.classLoader)!!
                val title = source.readString()
                val updated = source.readString()
                val authorsSize = source.readInt()
                val authors = mutableListOf<BookAttributes.Author>()
                // The writer stores the count first and then each author's body with no type
                // header, so exactly authorsSize items are read with the type's creator. A count
                // of zero yields an empty list.
                for (i in 0 until authorsSize) {
                    authors.add(parcelableCreator<BookAttributes.Author>().createFromParcel(source))
                }
                val genreSize = source.readInt()
                val genres = mutableListOf<BookAttributes.Genre>()
                for (i in 0 until genreSize) {
                    genres.add(parcelableCreator<BookAttributes.Genre>().createFromParcel(source))
                }
                val sequenceSize = source.readInt()
                val sequences = mutableListOf<BookAttributes.Sequence>()
                for (i in 0 until sequenceSize) {
                    sequences.add(parcelableCreator<BookAttributes.Sequence>().createFromParcel(source))
                }
                val translatorsSize = source.readInt()
                val translators = mutableListOf<BookAttributes.Translator>()
                for (i in 0 until translatorsSize) {
                    translators.add(parcelableCreator<BookAttributes.Translator>().createFromParcel(source))
                }
                var coverLink: Links.CoverBookLink? = null
                // A flag of 0 means no cover body follows. Any other value means a CoverBookLink
                // was written next and must be read before the download links.
                var hasLink = source.readInt()
                if (hasLink != 0) {
                    coverLink = Links.CoverBookLink.CREATOR.createFromParcel(source)
                }
                val downloadLinksSize = source.readInt()
                val downloadLinks = mutableListOf<Links.DownloadBookLink>()
                for(i in 0 until downloadLinksSize){
                    downloadLinks.add(Links.DownloadBookLink.CREATOR.createFromParcel(source))
                }
                val bookLink = Links.BookLink.CREATOR.createFromParcel(source)
                // content and language are non-null properties, so a null read here fails with !!
                // instead of producing an invalid object.
                val content = source.readString()!!
                val parsedStatistics = parcelableCreator<ParsedBookStatistics>().createFromParcel(source)
                val language = source.readString()!!
                val bookState = BookState.CREATOR.createFromParcel(source)
                // Booleans are written as 1 or 0, and any non-zero value reads back as true.
                val selectedForDownload = source.readInt() != 0
                val subscribeRule = SubscriptionItem.CREATOR.createFromParcel(source)
                val isRead = source.readInt() != 0
                val isDownloaded = source.readInt() != 0

                return SubscriptionResultBook(
                        id,
                        format,
                        title,
                        updated,
                        authors,
                        genres,
                        sequences,
                        translators,
                        coverLink,
                        downloadLinks,
                        bookLink,
                        content,
                        parsedStatistics,
                        language,
                        bookState,
                        selectedForDownload,
                        subscribeRule,
                        isRead,
                        isDownloaded
                )
            }

            // Used by the framework to size arrays of this type, and every slot starts as null.
            override fun newArray(size: Int): Array<SubscriptionResultBook?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Each write here has a matching read in createFromParcel, in the same order. For example, a
     * book with two genres writes 2 and then two genre bodies. Dropping the count, or reordering
     * it with any other write, shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeParcelable(format, flags)
        dest.writeString(title)
        dest.writeString(updated)
        dest.writeInt(authors.size)
        authors.forEach {it.writeToParcel(dest, flags)}
        dest.writeInt(genres.size)
        genres.forEach {it.writeToParcel(dest, flags)}
        dest.writeInt(sequences.size)
        sequences.forEach {it.writeToParcel(dest, flags)}
        dest.writeInt(translators.size)
        translators.forEach {it.writeToParcel(dest, flags)}
        // Writing only the flag when there is no cover keeps the stream aligned. The reader then
        // skips straight to the download links count.
        if (coverLink == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            coverLink?.writeToParcel(dest, flags)
        }
        dest.writeInt(downloadLinks.size)
        downloadLinks.forEach {it.writeToParcel(dest, flags)}
        bookLink.writeToParcel(dest, flags)
        dest.writeString(content)
        parsedContent.writeToParcel(dest, flags)
        dest.writeString(language)
        bookState.writeToParcel(dest, flags)
        dest.writeInt(if(selectedForDownload) 1 else 0)
        subscribeRule.writeToParcel(dest, flags)
        dest.writeInt(if(isRead) 1 else 0)
        dest.writeInt(if(isDownloaded) 1 else 0)
    }

    /**
     * Builds the catalog form from the shared fields only. format, subscribeRule, isRead and
     * isDownloaded are not carried over, so a round trip through from() loses any changes made to
     * them.
     */
    fun toCatalogItem(): CatalogItem.Book {
        return CatalogItem.Book(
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
            content,
            parsedContent,
            language,
            bookState,
            selectedForDownload
        )
    }
}
