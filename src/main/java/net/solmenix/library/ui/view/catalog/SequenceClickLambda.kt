/*
 * Implements Function1 over sequences with an empty body, so invoking it changes no state.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.CatalogItem

/**
 * Ignores clicks on a sequence.
 */
internal class SequenceClickLambda : Function1<CatalogItem.Sequence, Unit> {
  override fun invoke(sequence: CatalogItem.Sequence) {}
}
