/*
 * Implements Function1 over root authors, so it fits any slot expecting that callback type.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * Ignores clicks on an author.
 */
internal class AuthorClickLambda : Function1<CatalogItem.RootAuthor, Unit> {
  override fun invoke(author: CatalogItem.RootAuthor) {}
}
