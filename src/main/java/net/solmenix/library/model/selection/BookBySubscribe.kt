package net.solmenix.library.model.selection

import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.database.entity.SubscriptionItem

/**
 * A book of the new-books feed that matched a subscription rule; isLoaded is set once its
 * download was queued.
 */
data class BookBySubscribe(
    val book: CatalogItem.Book,
    val rule: SubscriptionItem,
    var isLoaded: Boolean = false
)
