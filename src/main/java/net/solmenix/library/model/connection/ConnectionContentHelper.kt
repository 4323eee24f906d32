/*
 * Holds two stateless parsers for OPDS values. Each throws a domain exception instead of returning
 * null. parseAuthorIdFromUri reads the last path segment of an address as an integer.
 * parseCatalogItemTypeFromId maps an entry id to a CatalogItemType by its prefix.
 */
package net.solmenix.library.model.connection

import net.solmenix.library.model.catalog_page.CatalogItemType
import net.solmenix.library.model.exception.NoAutorIdException
import net.solmenix.library.model.exception.UnknownCatalogItemTypeException

/**
 * Вспомогательные функции для работы с контентом.
 * */
object ConnectionContentHelper {

    /**
     * Выделяет идентификатор автора из его адреса
     * @param readText содержит адрес страницы автора
     * @return Выделенный из адреса идентификатор автора
     */
    @Throws(NoAutorIdException::class)
    fun parseAuthorIdFromUri(readText: String): Int {
        // For example, "/a/123" gives 123. "/a/123/" leaves an empty segment and throws. A string
        // with no slash is parsed whole.
        readText.substringAfterLast("/").toIntOrNull()?.let { return it }
        throw NoAutorIdException()
    }

    /**
     * Выделить тип элемента каталога из идентификатора
     * @param idString строка с идентификатором
     * @return вернёт тип элемента из его идентификатора
     */
    @Throws(UnknownCatalogItemTypeException::class)
    fun parseCatalogItemTypeFromId(idString: String): CatalogItemType {
        // The first matching prefix wins, so the order is significant. "tag:authors:" must come
        // before "tag:author", and "tag:sequences:" before "tag:sequence". Otherwise the root
        // lists would fall into the broader branches.
        return when {
            idString.startsWith("tag:book") -> {
                CatalogItemType.Book
            }

            idString.startsWith("tag:search:new:author") -> {
                CatalogItemType.NewsAuthor
            }

            idString.startsWith("tag:search:new:genres") -> {
                CatalogItemType.NewsGenre
            }

            idString.startsWith("tag:search:new:sequence") -> {
                CatalogItemType.NewsSequence
            }

            idString.startsWith("tag:authors:") -> {
                CatalogItemType.RootAuthor
            }

            idString.startsWith("tag:sequences:") -> {
                CatalogItemType.RootSequence
            }

            idString.startsWith("tag:author") -> {
                // "sequence" may appear anywhere in the id. For example, "tag:author:5:sequences"
                // gives Sequence, not Author.
                if (idString.contains("sequence")) {
                    CatalogItemType.Sequence
                } else {
                    CatalogItemType.Author
                }
            }

            idString.startsWith("tag:root:genre") -> {
                CatalogItemType.RootGenre
            }

            idString.startsWith("tag:sequence") -> {
                CatalogItemType.Sequence
            }

            else -> {
                // The exception message includes the id that was not recognised.
                throw UnknownCatalogItemTypeException("Unknown catalog item type $idString")
            }
        }
    }
}
