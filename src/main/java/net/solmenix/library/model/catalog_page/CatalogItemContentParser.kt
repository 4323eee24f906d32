/*
 * Turns the markup text of a catalog book entry into a ParsedBookStatistics. parseBookContent
 * gathers description text line by line into a StringBuilder. It then splits the content on <br/>
 * and passes the pieces to parseBookStatistics, which fills the same builder by matching label
 * prefixes. The description is set last, right before build() makes the result.
 */
package net.solmenix.library.model.catalog_page

import net.solmenix.library.model.exception.BookStatisticsAttributeMissingException

class CatalogItemContentParser {
    companion object {
        @Throws(BookStatisticsAttributeMissingException::class)
        fun parseBookContent(
            content: String,
            linksInBook: List<RawCatalogLink>
        ): ParsedBookStatistics {
            val resultBuilder = ParsedBookStatistics.Companion.Builder()
            // статистика книги идёт после описания. Для того, чтобы понять, где она, получаю массив сообщения по \n
            val statCandidate = content.split("\n")
            val descriptionBuilder = StringBuilder()
            // Each line is checked on its own, and adds at most one piece to the description.
            statCandidate.forEach {
                // если начинается с тега абзаца - то это описание
                if (it.trim().startsWith("<p")) {
                    // получаю содержимое абзаца
                    descriptionBuilder.appendLine(
                        it.substringAfter("<p class=\"book\">")
                            .substringBefore("</p>")
                    )
                    // проверю, не содержит ли описание текст об отсутствии
                    val descriptionStr = descriptionBuilder.toString()
                    // The check runs on all text gathered so far, so the placeholder prompt
                    // replaces everything collected up to now with the no-description text. Lines
                    // after that are still appended after it.
                    if (descriptionStr.contains("Введите сюда краткую аннотацию")) {
                        descriptionBuilder.clear()
                        descriptionBuilder.append("Нет описания")
                    }
                } else if (it.contains("<br/>") && !it.startsWith("Формат")) {
                    descriptionBuilder.appendLine(
                        it.substringBefore("<br/>")
                    )
                }
            }


            // получаю строку с информацией о файле
            if (content.trim().startsWith("Формат: ")) {
                val fileInfo = content.split("<br/>")
                parseBookStatistics(fileInfo, resultBuilder, linksInBook)
                resultBuilder.setDescription(descriptionBuilder.toString())
                return resultBuilder.build()
            } else {
                // When the content does not start with the format label, the piece before the
                // first <br/> is dropped and only the rest is read as statistics.
                val fileInfo = content.substringAfter("<br/>").split("<br/>")
                parseBookStatistics(fileInfo, resultBuilder, linksInBook)
                resultBuilder.setDescription(descriptionBuilder.toString())
                return resultBuilder.build()
            }
        }

        /**
         * Matches each piece against fixed label prefixes. A piece matching none is ignored, and a
         * repeated label calls its setter again.
         */
        @Throws(BookStatisticsAttributeMissingException::class)
        private fun parseBookStatistics(
            info: List<String>,
            builder: ParsedBookStatistics.Companion.Builder,
            linksInBook: List<RawCatalogLink>
        ) {
            info.forEach {
                if (it.startsWith("Год издания:")) {
                    builder.setPubYear(it.substringAfter("Год издания:"))
                } else if (it.startsWith("Формат:")) {
                    builder.setFormat(it.substringAfter("Формат:"))
                } else if (it.startsWith("Язык:")) {
                    builder.setLanguage(it.substringAfter("Язык:"))
                } else if (it.startsWith("Размер:")) {
                    builder.setSize(it.substringAfter("Размер:"))
                } else if (it.startsWith("Скачиваний:")) {
                    // A count that does not parse becomes zero. For example, " 12 " gives 12 and
                    // "n/a" gives 0.
                    builder.setDownloadsCount(it.substringAfter("Скачиваний:").trim().toIntOrNull() ?: 0)
                } else if (it.startsWith("Перевод")) {
                    // Any piece starting with "Перевод" lands here. For example, "Перевод: A, B"
                    // adds two translators, "A" and "B".
                    val translators = it.substringAfter("Перевод:").trim().split(",")
                    for(line in translators){
                        builder.addTranslator(BookAttributes.Translator(line.trim()))
                    }
                } else if (it.startsWith("Серия: ")){
                    val sequenceName = it.substringAfter("Серия: ").trim()
                    // Drops the series number, so "Foo #3" gives "Foo" for matching links, while
                    // the full "Foo #3" is stored.
                    val sequenceNorm = sequenceName.substringBefore("#").trim()
                    // Link titles match with or without a space after the opening quote. If no
                    // title matches, null is passed.
                    val link = linksInBook.firstOrNull { link ->
                         link.title?.startsWith("Все книги серии \"" + sequenceNorm) == true || link.title?.startsWith("Все книги серии \" " + sequenceNorm) == true
                    }
                    builder.addSequence(sequenceName, link)
                }
            }
        }
    }
}
