/*
 * Defines a fixed set of book formats, each a singleton object that is Parcelable and carries a
 * format tag, a color resource and a TalkBack string resource. The companion object converts
 * between those objects and MIME types, file names and the FormatType enum, and every lookup there
 * scans values(). The Saver lets a Compose MutableState holding a format survive saved state by
 * storing only the enum name and resolving it back to the same object.
 */
package net.solmenix.library.model.selection

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.SaverScope
import kotlinx.parcelize.Parcelize
import net.solmenix.library.R

/**
 * Subclasses differ only in these three constructor values. Initial reuses FB2's color and
 * TalkBack string, so it looks and reads like FB2 on screen while still carrying its own Initial
 * tag.
 */
sealed class BookFormat(
    val format: FormatType,
    @ColorRes val colorResId: Int,
    @StringRes val talkbackResourceResId: Int
) :
    Parcelable {
    /**
     * Initial is never returned by fromType or fromFileName. getMimeByFormat maps it to the FB2
     * MIME type, and Saver.restore still accepts its name.
     */
    @Parcelize
    data object Initial :
        BookFormat(FormatType.Initial, R.color.fb2_color, R.string.talkback_fb2_format)

    @Parcelize
    data object FB2 : BookFormat(FormatType.FB2, R.color.fb2_color, R.string.talkback_fb2_format)

    @Parcelize
    data object EPUB :
        BookFormat(FormatType.EPUB, R.color.epub_color, R.string.talkback_epub_format)

    @Parcelize
    data object MOBI :
        BookFormat(FormatType.MOBI, R.color.mobi_color, R.string.talkback_mobi_format)

    @Parcelize
    data object PDF : BookFormat(FormatType.PDF, R.color.pdf_color, R.string.talkback_pdf_format)

    @Parcelize
    data object DJVU :
        BookFormat(FormatType.DJVU, R.color.djvu_color, R.string.talkback_djvu_format)

    @Parcelize
    data object DOC : BookFormat(FormatType.DOC, R.color.doc_color, R.string.talkback_doc_format)

    @Parcelize
    data object DOCX :
        BookFormat(FormatType.DOCX, R.color.docx_color, R.string.talkback_docx_format)

    @Parcelize
    data object HTML :
        BookFormat(FormatType.HTML, R.color.html_color, R.string.talkback_html_format)

    @Parcelize
    data object TXT : BookFormat(FormatType.TXT, R.color.txt_color, R.string.talkback_txt_format)

    @Parcelize
    data object RTF : BookFormat(FormatType.RTF, R.color.rtf_color, R.string.talkback_rtf_format)

    @Parcelize
    data object ZIP : BookFormat(FormatType.ZIP, R.color.zip_color, R.string.talkback_zip_format)

    @Parcelize
    data object CHM : BookFormat(FormatType.CHM, R.color.chm_color, R.string.talkback_chm_format)

    @Parcelize
    data object PRC : BookFormat(FormatType.PRC, R.color.prc_color, R.string.talkback_prc_format)

    @Parcelize
    data object RAR : BookFormat(FormatType.RAR, R.color.rar_color, R.string.talkback_rar_format)

    companion object {
        // fromFileName compares these names, ignoring case, against file-name endings, and Saver
        // stores them as saved strings. Renaming an entry changes which files match and makes
        // previously saved names fail to restore.
        enum class FormatType {
            FB2,
            EPUB,
            MOBI,
            PDF,
            DJVU,
            DOC,
            DOCX,
            HTML,
            TXT,
            RTF,
            ZIP,
            CHM,
            PRC,
            RAR,
            Initial
        }

        // These are lowercase extension strings, not FormatType names. "azw" and "azw3" have no
        // matching BookFormat object.
        val kindleAcceptableFormats = listOf(
            "mobi", "azw", "azw3",
            "txt", "pdf", "doc", "docx", "epub"
        )

        /**
         * Функция, определяющая формат файла по его MIME-типу
         */
        fun getFormatByMime(mime: String): FormatType? {
            // Matching is exact and case-sensitive. Several aliases collapse to one type:
            // "application/fb2+zip" gives FB2, and "application/msword" gives DOC. Any MIME type
            // not listed gives null.
            return when (mime) {
                "application/fb2" -> FormatType.FB2
                "application/fb2+zip" -> FormatType.FB2
                "application/epub" -> FormatType.EPUB
                "application/epub+zip" -> FormatType.EPUB
                "application/x-mobipocket-ebook" -> FormatType.MOBI
                "application/pdf" -> FormatType.PDF
                "application/pdf+zip" -> FormatType.PDF
                "application/djv" -> FormatType.DJVU
                "application/djvu" -> FormatType.DJVU
                "application/djvu+zip" -> FormatType.DJVU
                "application/doc" -> FormatType.DOC
                "application/msword" -> FormatType.DOC
                "application/doc+zip" -> FormatType.DOC
                "application/docx" -> FormatType.DOCX
                "application/html+zip" -> FormatType.HTML
                "application/txt" -> FormatType.TXT
                "application/txt+zip" -> FormatType.TXT
                "application/rtf" -> FormatType.RTF
                "application/rtf+zip" -> FormatType.RTF
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> FormatType.DOCX
                "application/zip" -> FormatType.ZIP
                "application/vnd.ms-htmlhelp" -> FormatType.CHM
                "application/prc" -> FormatType.PRC
                "application/x-rar-compressed" -> FormatType.RAR
                else -> null
            }
        }

        // A null argument or Initial matches nothing in values(), so both fall through to the FB2
        // object.
        fun fromType(format: FormatType?): BookFormat {
            values().forEach {
                if (it.format == format) {
                    return it
                }
            }
            // default
            return FB2
        }

        @OptIn(ExperimentalStdlibApi::class)
        fun values(): List<BookFormat> {
            // Initial is filtered out by its simple name, so every lookup built on values()
            // (fromType, fromFileName) can never return Initial. Renaming that
            // object would break this filter.
            return BookFormat::class.sealedSubclasses.filter { it.simpleName != "Initial" }
                .map { it.objectInstance as BookFormat }
        }

        /**
         * Функция, возвращающая значение формата (enum) на основании расширения файла
         */
        fun fromFileName(name: String): BookFormat {
            // The first object whose enum name ends the file name wins, and no dot is required.
            // "Story.EPUB" gives EPUB. "book.fb2.zip" gives ZIP, not FB2. "notes.odt" matches
            // nothing and falls back to FB2.
            values().forEach {
                if (name.endsWith(
                        it.format.name,
                        true
                    )
                ) {
                    return it
                }
            }
            // default
            return FB2

        }

        fun getMimeByFormat(format: BookFormat): String {
            // The when is exhaustive over the sealed class, so adding a subclass without a branch
            // here stops compilation. Passing the result to getFormatByMime gives back each
            // object's own type, except for Initial, which comes back as FB2.
            return when (format) {
                is FB2 -> "application/fb2"
                is Initial -> "application/fb2"
                is EPUB -> "application/epub+zip"
                is MOBI -> "application/x-mobipocket-ebook"
                is PDF -> "application/pdf"
                is DJVU -> "application/djvu"
                is DOC -> "application/msword"
                is DOCX -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                is HTML -> "application/html+zip"
                is RTF -> "application/rtf"
                is TXT -> "application/txt"
                is ZIP -> "application/zip"
                is CHM -> "application/vnd.ms-htmlhelp"
                is PRC -> "application/prc"
                is RAR -> "application/x-rar-compressed"
            }
        }
    }

    /**
     * Saver state holds only a String, so it needs no Parcelable support from the saving side.
     */
    class Saver : androidx.compose.runtime.saveable.Saver<MutableState<BookFormat>, Any> {
        override fun restore(value: Any): MutableState<BookFormat>? {
            if (value is String) {
                // Only names of formats in values() and Initial are accepted. Any other string makes
                // first throw NoSuchElementException, and a non-String value yields null.
                return mutableStateOf((values() + Initial).first { it.format.name == value })
            }
            return null
        }

        override fun SaverScope.save(value: MutableState<BookFormat>): Any? {
            // Saving an EPUB selection writes "EPUB", and restore later maps that string back to
            // the EPUB singleton in a new MutableState.
            return value.value.format.name
        }

    }
}
