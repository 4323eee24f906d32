/*
 * Parcelable attribute values for a book: genre and translator hold only a name, while author and
 * sequence also carry an id and can become catalog entries with an empty description. Being
 * sealed, the four kinds can be matched exhaustively.
 */
package net.solmenix.library.model.catalog_page

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class BookAttributes : Parcelable {
    @Parcelize
    data class Genre(
        val name: String
    ) : BookAttributes()

    @Parcelize
    data class Translator(
        val name: String
    ) : BookAttributes()

    @Parcelize
    data class Author(
        val name: String,
        val id: Int
    ) : BookAttributes() {
        /**
         * Unlike Sequence, there is no id check here, so any id, 0 included, yields an entry.
         */
        fun toCatalogItem() = CatalogItem.Author(
                id = id,
                title = name,
                description = "",
            )
    }

    @Parcelize
    data class Sequence(
        val name: String,
        val id: Int
    ) : BookAttributes() {
        val link
            get() = "opds/sequencebooks/" + id

        // null when the sequence has no id
        fun toCatalogItem() = id.takeIf { it != 0 }?.let {
            CatalogItem.Sequence(
                id = it,
                title = name,
                description = "",
                link = Links.NavigationLink("opds/sequencebooks/" + it)
            )
        }
    }
}
