/*
 * Builds a parcelable record of one book's statistics from text parsed off a catalog page. Callers
 * pass raw strings to the builder's setters and add methods in any order, and then call build.
 * build throws when format or size was never set, and otherwise falls back to "RU" for language
 * and 0 for the download count. Size text is kept twice: rounded for display through
 * toReadableSize, and unrounded for the byte count. The built object shares the builder's
 * translator and sequence lists.
 */
package net.solmenix.library.model.catalog_page

import android.os.Parcelable
import android.util.Log
import kotlinx.parcelize.Parcelize
import net.solmenix.library.model.exception.BookStatisticsAttributeMissingException
import net.solmenix.library.model.utils.Grammar

@Parcelize
data class ParsedBookStatistics(
        var pubYear: String? = null,
        var format: String,
        var language: String,
        var size: String,
        val byteSize: Int,
        var description: String,
        var downloadCount: Int,
        val translators: MutableList<BookAttributes.Translator>,
        val sequences: MutableList<BookAttributes.Sequence>
) :
        Parcelable {

    companion object {
        class Builder {
            private var pubYear: String? = null
            private var format: String? = null
            private var language: String? = null
            private var size: String? = null
            /**
             * Holds the trimmed size text from before rounding, so that build computes byteSize
             * from the exact figure rather than the display one.
             */
            private var rawSize: String? = null
            private var downloadCount: Int? = null
            private var description: String? = null
            private val translators: MutableList<BookAttributes.Translator> = mutableListOf()
            private val sequences: MutableList<BookAttributes.Sequence> = mutableListOf()

            fun setPubYear(pubYear: String): Builder {
                this.pubYear = pubYear.trim()
                return this
            }

            fun setFormat(format: String): Builder {
                this.format = format.trim()
                return this
            }

            fun setLanguage(language: String): Builder {
                this.language = language.trim()
                return this
            }

            /**
             * One call fills both size fields; for example "2048 Kb" stores size "2Mb" while
             * rawSize keeps "2048 Kb".
             */
            fun setSize(size: String): Builder {
                this.rawSize = size.trim()
                this.size = size.trim().toReadableSize()
                return this
            }

            fun setDescription(description: String): Builder {
                this.description = description.trim()
                return this
            }

            fun setDownloadsCount(count: Int): Builder {
                this.downloadCount = count
                return this
            }

            fun addTranslator(translator: BookAttributes.Translator): Builder {
                this.translators.add(translator)
                return this
            }

            @Throws(BookStatisticsAttributeMissingException::class)
            fun build(): ParsedBookStatistics {
                // byteSize is read from the size text as given to setSize, before it was rounded
                // for display. The lists passed are the builder's own, so later addTranslator or
                // addSequence calls also change the built object.
                return ParsedBookStatistics(
                        pubYear = pubYear,
                        format = format ?: throw BookStatisticsAttributeMissingException("format $description"),
                        language = language ?: "RU",
                        size = size ?: throw BookStatisticsAttributeMissingException("size"),
                        byteSize = Grammar.textToByteSize(rawSize.orEmpty()),
                        description = description.orEmpty(),
                        downloadCount = downloadCount ?: 0,
                        translators = translators,
                        sequences = sequences
                )

            }

            /**
             * Unlike the setters, this returns Unit and cannot be chained.
             */
            @Throws(BookStatisticsAttributeMissingException::class)
            fun addSequence(sequenceName: String, sequenceLink: RawCatalogLink?) {
                // A null link throws after logging, but a link whose last path segment is not an
                // integer is skipped without any error.
                if (sequenceLink == null) {
                    Log.d("sequence_name", "addSequence 90: no sequence link found for $sequenceName")
                    throw BookStatisticsAttributeMissingException("sequence link")
                }
                // An href ending in "/123" gives id 123; an href ending in a slash leaves an empty
                // segment, so toIntOrNull yields null and nothing is added.
                val sequenceId = sequenceLink.href.substringAfterLast("/").toIntOrNull()
                if (sequenceId != null) {
                    val sequence = BookAttributes.Sequence(sequenceName, sequenceId)
                    sequences.add(sequence)
                }
            }
        }
    }
}

/**
 * Converts only when the number is strictly greater than 1024, dividing by 1024 with integer
 * division. For example "3000 Kb" becomes "2Mb", dropping the remainder, while "1024 Kb" is
 * returned unchanged. Units other than Kb and Mb pass through trimmed.
 */
internal fun String.toReadableSize(): String {
    return when {
        this.trim().endsWith("Kb") -> {
            // The text before the unit must parse as an Int, so a decimal such as "1.5 Kb" makes
            // toInt throw NumberFormatException.
            val intValue = trim().substringBefore("Kb").trim().toInt()
            when {
                intValue > 1024 -> {
                    "${intValue / 1024}Mb"
                }
                else -> trim()
            }

        }
        // Same rule one unit up; "2048 Mb" becomes "2Gb", and a decimal number throws here as
        // well.
        this.trim().endsWith("Mb") -> {
            val intValue = trim().substringBefore("Mb").trim().toInt()
            when {
                intValue > 1024 -> {
                    "${intValue / 1024}Gb"
                }
                else -> trim()
            }
        }
        else -> {
            trim()
        }
    }
}
