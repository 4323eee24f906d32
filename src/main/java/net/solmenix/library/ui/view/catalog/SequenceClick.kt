/*
 * Adapts a sequence callback into a no-argument function that always passes the sequence captured
 * at construction.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.BookAttributes

private class SequenceClick(
    private val sequenceClicked: (BookAttributes.Sequence) -> Unit,
    private val sequence: BookAttributes.Sequence
) : () -> Unit {
    override fun invoke() {
        sequenceClicked(sequence)
    }
}
